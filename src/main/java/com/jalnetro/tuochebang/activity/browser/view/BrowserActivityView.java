/*
 * Declares the callbacks a web browser screen offers its presenter: page load start, finish and
 * error, load progress, page title, running a JavaScript function, loading a URL, clearing
 * history, a password change result, saving a base64 image and refreshing.
 */
package com.jalnetro.tuochebang.activity.browser.view;

import com.tencent.smtt.sdk.WebView;
import com.jalnetro.tuochebang.activity.browser.presenter.BrowserActivityPresenter;
import com.jalnetro.tuochebang.base.classes.IBaseView;

/**
 * 描述：浏览器界面视图
 */

public interface BrowserActivityView extends IBaseView {

    BrowserActivityPresenter getPresenter();

    void onPageStartingLoading();

    void onPageLoadFinished();

    void onReceivedError();

    void onProgressChanged(WebView webView, int progress);

    void onReceivedTitle(String title);

    void loadJavaScriptFunction(String jsFunction);

    void clearHistory();

    void onLoadUrl(String url);

    void onChangePasswordSuccess(String ticket);

    void saveImage(String base64Image);

    void refreshData();
}
