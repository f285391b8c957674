/*
 * Forwards calls from page JavaScript to the browser screen. The presenter registers an instance
 * under the name "android", and each annotated method passes its argument straight to the view.
 */
package com.jalnetro.tuochebang.activity.browser.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalnetro.tuochebang.activity.browser.view.BrowserActivityView;

/**
 * web调用 android方法的接口 需要在注册在web中
 */
public class WebViewJavaScriptInterface {

    private static String TAG = WebViewJavaScriptInterface.class.getCanonicalName();
    /**
     * Target of every forwarded call; when null, each bridge method returns without doing
     * anything.
     */
    private BrowserActivityView mBrowserActivityView;

    public WebViewJavaScriptInterface(BrowserActivityView browserActivityView) {
        this.mBrowserActivityView = browserActivityView;
    }

    @JavascriptInterface
    public void onChangePasswordSuccess(String value) {
        if (mBrowserActivityView == null) {
            return;
        }

        mBrowserActivityView.onChangePasswordSuccess(value);
    }

    @JavascriptInterface
    public void clearHistory() {
        if (mBrowserActivityView == null) {
            return;
        }

        mBrowserActivityView.clearHistory();
    }

    @JavascriptInterface
    public void saveImage(String base64Image) {
        if (mBrowserActivityView == null) {
            return;
        }

        mBrowserActivityView.saveImage(base64Image);
    }

    @JavascriptInterface
    public void finish() {
        if (mBrowserActivityView == null) {
            return;
        }

        // The result is set before finish() so the launching activity receives RESULT_CANCELED
        // when the page closes the screen itself.
        mBrowserActivityView.getBaseActivity().setResult(Activity.RESULT_CANCELED);
        mBrowserActivityView.getBaseActivity().finish();
    }
}
