/*
 * Full-screen activity that scans a code with ZBarView and returns it to the caller through
 * setResult. afterCreate finds the scanner, creates BaseScanQrCodePresenter and wires the toolbar,
 * close, history and flash buttons. Only after that does it call the presenter's init, so the view
 * getters already return the found widgets. Subclasses supply the title, the hint text and code
 * validation. RESULT_OK carries either the code or the history marker in the "qrCode" extra, while
 * close and back give RESULT_CANCELED. The remaining view hooks are left empty here.
 */
package com.jalnetro.tuochebang.activity.scan.qrcode.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.scan.qrcode.presenter.BaseScanQrCodePresenter;
import com.jalnetro.tuochebang.activity.scan.qrcode.view.BaseScanQrCodeView;
import com.jalnetro.tuochebang.base.BaseActivity;
import com.jalnetro.tuochebang.base.utils.StatusBarWindowUtils;
import com.jalnetro.tuochebang.base.utils.StringUtils;

import gov.lanrario.lunzi.util.LanrarioDensityUtils;
import gov.lanrario.lunzi.view.CursorTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseScanQrCodeActivity extends BaseActivity<BaseScanQrCodePresenter> implements BaseScanQrCodeView{
    /**
     * Sent in the "qrCode" extra instead of a scanned code, so the caller can tell a history
     * request apart from a scan result.
     */
    private static final String GO_HISTORY = "action:history";

    private RelativeLayout toolbarView;
    private ImageButton backImageButton;
    private ZBarView mZBarView;
    private ImageButton actionHistory;
    private TextView toolbarTitleTextView;
    private TextView bottomHintTextView;
    private ImageButton openFlashBtn;

    @Override
    public ZBarView getZBarView() {
        return mZBarView;
    }

    @Override
    public ImageButton getFlashControlImageButton() {
        return openFlashBtn;
    }

    @Override
    public void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen on while scanning. On API 23+ the light status bar flag switches the
        // status bar icons to a dark colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarWindowUtils.setTranslucentStatus(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_scan_qr_code;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The order matters. The scanner is looked up before the presenter is built. The presenter
        // exists before initView registers the flash click that calls it. init runs last, once
        // every widget field is assigned.
        initZBarView();
        mPresenter = new BaseScanQrCodePresenter(this);
        initView();
        mPresenter.init();
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView() {
        toolbarView = findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams paramsToolbar = (RelativeLayout.LayoutParams) toolbarView.getLayoutParams();
        // The status bar is translucent, so the toolbar is pushed down by the status bar height to
        // keep it out from under the bar.
        paramsToolbar.topMargin = getStatusBarHeight();
        toolbarView.setLayoutParams(paramsToolbar);
        backImageButton = findViewById(R.id.close_btn);
        backImageButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        actionHistory = findViewById(R.id.action_history);
        // When shown, tapping history finishes with RESULT_OK and GO_HISTORY instead of a code.
        if (showHistoryButton()) {
            actionHistory.setVisibility(View.VISIBLE);
            actionHistory.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("qrCode", GO_HISTORY);
                setResult(RESULT_OK, intent);
                finish();
            });
        } else {
            actionHistory.setVisibility(View.GONE);
        }

        openFlashBtn = findViewById(R.id.open_flash_ib);
        // throttleFirst passes the first click and drops any others within the next 2 seconds, so
        // rapid taps cannot toggle the flash repeatedly. The subscription ends when the activity
        // is destroyed.
        RxView.clicks(openFlashBtn)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mPresenter.changeFlashMode();
                    setCodeInputTextViewRequestFocus();
                });
        // Returning true consumes every key on the flash button. Enter also requests focus for the
        // code input, which does nothing in this class.
        openFlashBtn.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                setCodeInputTextViewRequestFocus();
            }
            return true;
        });

        toolbarTitleTextView = findViewById(R.id.toolbar_title);
        bottomHintTextView = findViewById(R.id.hint_tv);
        // nullStrToEmpty keeps a subclass that returns null from breaking the text views.
        toolbarTitleTextView.setText(StringUtils.nullStrToEmpty(getToolbarTitle()));
        bottomHintTextView.setText(StringUtils.nullStrToEmpty(getHintText()));
    }

    private void initZBarView() {
        mZBarView = findViewById(R.id.zbar_view);
        // The scan box width is the screen width minus a 20 dp margin. For example, a 1080 px
        // screen where 20 dp is 60 px gives a 1020 px box.
        mZBarView.getScanBoxView().setRectWidth(LanrarioDensityUtils.getScreenWidth(this) - LanrarioDensityUtils.dp2px(this, 20.0F));
    }

    protected abstract String getToolbarTitle();

    protected abstract String getHintText();

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Left empty, so focus requests from the flash click and the Enter key have no effect here.
     */
    @Override
    public void setCodeInputTextViewRequestFocus() {

    }

    @Override
    public void setCodeTextViewEmpty() {

    }

    /**
     * Returns null, so any caller on this screen has to check for null.
     */
    @Override
    public CursorTextView getCursorTextView() {
        return null;
    }

    /**
     * These hooks are empty, so presenter calls to refresh tire counts, show the photo hint or
     * hide the toolbar hint change nothing here.
     */
    @Override
    public void requestTireCountRefresh() {

    }

    @Override
    public void showTakePhotoHint() {

    }

    @Override
    public void hideToolbarSpecialHint() {

    }
}
