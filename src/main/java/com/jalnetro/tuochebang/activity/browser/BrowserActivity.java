/*
 * A built-in browser screen that loads a URL with request headers. Page and navigation logic is
 * delegated to BrowserActivityPresenter, which calls back through the BrowserActivityView methods
 * to update the progress bar and title, run JavaScript and load new URLs. It finishes with
 * RESULT_CANCELED when closed or backed out of. It finishes with RESULT_OK and a "ticket" extra
 * when the page reports onChangePasswordSuccess.
 */
package com.jalnetro.tuochebang.activity.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.browser.presenter.BrowserActivityPresenter;
import com.jalnetro.tuochebang.activity.browser.view.BrowserActivityView;
import com.jalnetro.tuochebang.base.BaseActivity;
import com.jalnetro.tuochebang.base.utils.CookieUtils;
import com.jalnetro.tuochebang.base.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * 内置浏览器：extras "path"（地址）、"headers"（请求头）、"noToolbar"（隐藏标题栏）。
 * 网页调用 onChangePasswordSuccess 时以 RESULT_OK 结束，extra "ticket" 为网页交回的值
 */
public class BrowserActivity extends BaseActivity<BrowserActivityPresenter> implements BrowserActivityView {
    /**
     * All three views are looked up in initView. They are null until afterCreate has called it.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private TextView toolbarTitleTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The presenter must exist before initView and the first load, because both read it
        // through mPresenter.
        mPresenter = new BrowserActivityPresenter(this, savedInstanceState);
        initView();
        // The web view is configured by the presenter before the first loadUrl, so its setup
        // applies from the first page onward.
        mPresenter.initWebView(webView);
        webView.loadUrl(mPresenter.getNowLoadingUrl(), mPresenter.getHeaders());
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        toolbarTitleTextView = findViewById(R.id.toolbar_title);
        boolean noToolbar = getIntent().getBooleanExtra("noToolbar", false);
        findViewById(R.id.toolbar).setVisibility(noToolbar ? View.GONE : View.VISIBLE);
        // The close button always reports a cancel, whatever page is showing.
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        // Copies the URL the web view is showing now, which can differ from the presenter's
        // recorded loading URL after in-page navigation.
        findViewById(R.id.copy_link_btn).setOnClickListener(v -> mPresenter.copyToClip(webView.getUrl()));
    }

    @Override
    public BrowserActivityPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onPageStartingLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoadFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError() {
        // A load error hides the progress bar the same way a finished load does, so it doesn't
        // stay spinning.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(String title) {
        toolbarTitleTextView.setText(StringUtils.nullStrToEmpty(title));
    }

    @Override
    public void loadJavaScriptFunction(String jsFunction) {
        // runOnUiThread lets this be called from a non-UI thread. The call is posted in that case
        // and runs at once when already on the UI thread.
        runOnUiThread(() -> webView.evaluateJavascript(jsFunction, null));
    }

    @Override
    public void clearHistory() {
        runOnUiThread(() -> webView.clearHistory());
    }

    @Override
    public void onLoadUrl(String url) {
        // The presenter's recorded URL is updated before loading, so later reads of
        // getNowLoadingUrl see the new page. The same headers are sent with every load.
        mPresenter.setNowLoadingUrl(url);
        webView.loadUrl(url, mPresenter.getHeaders());
    }

    /**
     * 保存网页交回的 ticket（下次打开时写成 Cookie），并把它作为结果返回
     */
    @Override
    public void onChangePasswordSuccess(String ticket) {
        CookieUtils.saveTicket(this, ticket);
        Intent intent = new Intent();
        intent.putExtra("ticket", ticket);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void saveImage(String base64Image) {
        runOnUiThread(() -> mPresenter.saveImage(base64Image));
    }

    @Override
    public void refreshData() {
        webView.reload();
    }

    /**
     * 网页能后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from this activity are passed on to the presenter after the
        // base class has handled them.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class finishes destroying the activity.
        webView.destroy();
        super.onDestroy();
    }
}
