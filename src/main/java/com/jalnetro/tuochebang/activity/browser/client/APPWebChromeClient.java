package com.jalnetro.tuochebang.activity.browser.client;

import android.net.Uri;

import com.jalnetro.tuochebang.activity.browser.view.BrowserActivityView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载进度和标题交给视图，网页选择文件交给 presenter 打开相册
 */
public class APPWebChromeClient extends WebChromeClient {
    private final BrowserActivityView mView;

    public APPWebChromeClient(BrowserActivityView view) {
        this.mView = view;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        mView.onProgressChanged(webView, progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        mView.onReceivedTitle(title);
    }

    /**
     * Android 5.0 以下的文件选择
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        mView.getPresenter().openImageChooserActivity(callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        mView.getPresenter().openImageChooserActivityV5(callback);
        return true;
    }
}
