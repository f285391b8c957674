package com.jalnetro.tuochebang.activity.browser.client;

import android.graphics.Bitmap;

import com.jalnetro.tuochebang.activity.browser.view.BrowserActivityView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

/**
 * 页面加载状态交给视图；http(s) 链接交给视图的 onLoadUrl，用同一份请求头加载
 */
public class APPWebViewClient extends WebViewClient {
    private final BrowserActivityView mView;

    /**
     * @param headers 与 presenter 中的是同一份请求头，视图的 onLoadUrl 加载时会带上
     */
    public APPWebViewClient(BrowserActivityView view, HashMap<String, String> headers) {
        this.mView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String lowerUrl = url == null ? "" : url.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            mView.onLoadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        mView.onPageStartingLoading();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        mView.onPageLoadFinished();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        mView.onReceivedError();
    }
}
