/*
 * Drives a scan screen that accepts codes from two sources: a camera scanner view limited to QR,
 * EAN-13 and Code 128, and a focus-locked text view filled from key events. Typed codes go to the
 * subclass's checkScannedCode unless a check or a server confirmation is already running.
 * checkingFinish ends a check and restarts camera spotting. The presenter also owns the beep
 * players, the flashlight state, a 15-second timer that shows a take-photo hint, and the handler
 * that polls submitted orders. init sets up the poll handler and the input view, so it must run
 * before either is used, while the lifecycle callbacks start and stop the camera, sounds and
 * timer.
 */
package com.jalnetro.tuochebang.activity.scan.base.presenter;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.BarcodeFormat;

import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.scan.base.handler.PollHandler;
import com.jalnetro.tuochebang.activity.scan.base.manager.BeepManager;
import com.jalnetro.tuochebang.activity.scan.base.view.BaseScanView;
import com.jalnetro.tuochebang.base.classes.IBasePresenter;
import com.jalnetro.tuochebang.base.utils.FilterStrUtils;
import com.jalnetro.tuochebang.base.utils.FunctionUtils;

import gov.lanrario.lunzi.view.CursorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：扫描二维码界面Presenter
 */

@SuppressWarnings("unchecked")
public abstract class BaseScanPresenter<T extends BaseAdapter, V extends BaseScanView>
        extends IBasePresenter<V>
        implements QRCodeView.Delegate {
    private static final int REQUEST_CODE_TAKE_PHOTO = 10;
    /**
     * Null until init; it calls checkSubmittedOrderStatus back on this presenter.
     */
    protected PollHandler pollToGetResultHandler;
    protected T tireListAdapter;
    /**
     * True while a scanned code is being checked, and typed input is not checked while it is set.
     * onScanQRCodeSuccess sets it and checkingFinish clears it.
     */
    protected boolean isCheckingCode;
    protected boolean isConfirmingDataToServer;
    private BeepManager mBeepManager;
    private boolean isFlashOpen = false;
    private CountDownTimer showGoToTakePhotoHintTimer;

    public BaseScanPresenter(V view) {
        super(view);

        // initAdapter runs from the superclass constructor, before any subclass field
        // initializers, so an implementation must not depend on subclass fields.
        initAdapter();
    }

    public T getTireListAdapter() {
        // Builds the adapter again if the call from the constructor left it null.
        if (tireListAdapter == null) {
            initAdapter();
        }
        return tireListAdapter;
    }

    public void init() {
        pollToGetResultHandler = new PollHandler(this);
        mBeepManager = new BeepManager(mView.getBaseActivity());
        initInputCodeView();
    }

    private void initInputCodeView() {
        final CursorTextView codeInputTextView = mView.getCursorTextView();
        if (codeInputTextView == null) {
            return;
        }

        // A click and a loss of focus both pull focus back, keeping key events directed at this
        // view.
        codeInputTextView.setOnClickListener(view -> mView.setCodeInputTextViewRequestFocus());

        codeInputTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mView.setCodeInputTextViewRequestFocus();
            }
        });

        codeInputTextView.setFocusableInTouchMode(true);
        codeInputTextView.setCursorVisible(false);
        codeInputTextView.setLongClickable(false);
        codeInputTextView.setTextIsSelectable(false);
        codeInputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts the take-photo countdown.
                reStartCountDownToShowGoToTakePhotoHint();

                if (isCheckingCode || isConfirmingDataToServer) {
                    // While busy, the view is asked to empty the input instead of checking it.
                    mView.setCodeTextViewEmpty();
                } else {
                    String code = codeInputTextView.getText().toString();
                    // Checks the whole accumulated text, so each appended character triggers a
                    // check of the text so far.
                    checkScannedCode(code);
                }
            }
        });

        codeInputTextView.setOnKeyListener(new View.OnKeyListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter and left Shift are consumed here and never reach the view.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    String code = FunctionUtils.convertKeyCodeToString(event.getKeyCode());
                    // Keeps the key only if FilterStrUtils.filterEnglishNumber returns it
                    // unchanged, then appends it in upper case; for example, if the key converts
                    // to "a", the text goes from "X1" to "X1A" and setText fires afterTextChanged.
                    if (FilterStrUtils.filterEnglishNumber(code).equals(code)) {
                        codeInputTextView.setText(codeInputTextView.getText().toString() + code.toUpperCase());
                    }
                    return false;
                }

                return false;
            }
        });

        mView.setCodeInputTextViewRequestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.QRCODE);
        formatList.add(BarcodeFormat.EAN13);
        formatList.add(BarcodeFormat.CODE128);
        // The delegate is set before the camera starts so that results reach this presenter.
        mView.getZBarView().setDelegate(this);
        mView.getZBarView().setType(BarcodeType.CUSTOM, formatList);

        mView.getZBarView().startCamera();
        mView.getZBarView().startSpotAndShowRect();
    }

    @Override
    public void onResume() {
        super.onResume();
        reStartCountDownToShowGoToTakePhotoHint();
        mView.setCodeInputTextViewRequestFocus();
        initBeepManager();
    }

    private void initBeepManager() {
        if (mBeepManager == null) {
            mBeepManager = new BeepManager(mView.getBaseActivity());
        } else {
            mBeepManager.reInit();
        }
    }

    @Override
    public void onPause() {
        if (mBeepManager != null) {
            mBeepManager.close();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        mView.getZBarView().stopCamera();

        // Cancelling keeps the hint from appearing while the screen is stopped.
        if (showGoToTakePhotoHintTimer != null) {
            showGoToTakePhotoHintTimer.cancel();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        mView.getZBarView().onDestroy();
        super.onDestroy();
    }

    protected void playSuccessBeepSound() {
        if (mBeepManager == null) {
            return;
        }
        mBeepManager.playSuccessBeepSound();
    }

    protected void playErrorBeepSound() {
        if (mBeepManager == null) {
            return;
        }
        mBeepManager.playErrorBeepSound();
    }

    public void playCouponBeepSound() {
        if (mBeepManager == null) {
            return;
        }
        mBeepManager.playCouponBeepSound();
    }

    protected void doVibrate() {
        if (mBeepManager != null) {
            mBeepManager.doVibrate();
        }
    }

    public void checkingFinish() {
        mView.dismissLoadingHud();
        // Clearing the flag lets typed input be checked again, and startSpot resumes detection on
        // the camera view.
        isCheckingCode = false;
        mView.setCodeTextViewEmpty();
        mView.getZBarView().startSpot();
    }

    public void reStartCountDownToShowGoToTakePhotoHint() {
        // Subclasses that need no take-photo view get no timer at all.
        if (!isTakePhotoViewNeeded()) {
            return;
        }

        if (showGoToTakePhotoHintTimer != null) {
            showGoToTakePhotoHintTimer.cancel();
            showGoToTakePhotoHintTimer = null;
        }

        // 15秒内没有扫到码则提示去拍照
        showGoToTakePhotoHintTimer = new CountDownTimer(15000L, 15000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mView.showTakePhotoHint();
            }
        };

        // The interval equals the full 15 seconds, so onTick has no role; the hint appears 15
        // seconds after the last restart unless the timer is restarted or cancelled first.
        showGoToTakePhotoHintTimer.start();
    }

    /**
     * 闪关灯切换
     */
    public synchronized void changeFlashMode() {
        if (isFlashOpen) {
            mView.getZBarView().closeFlashlight();
            isFlashOpen = false;
        } else {
            mView.getZBarView().openFlashlight();
            isFlashOpen = true;
        }

        // Goes through onTorchStatusChange so the flag and the button icon are updated together.
        onTorchStatusChange(isFlashOpen);
    }

    /**
     * Public so the torch state can be reported from outside; it only updates the flag and the
     * icon and does not switch the light.
     */
    public void onTorchStatusChange(boolean isOn) {
        if (isOn) {
            isFlashOpen = true;
            if (mView.getFlashControlImageButton() != null) {
                mView.getFlashControlImageButton().setImageResource(R.drawable.flash_on);
            }
        } else {
            isFlashOpen = false;
            if (mView.getFlashControlImageButton() != null) {
                mView.getFlashControlImageButton().setImageResource(R.drawable.flash_off);
            }
        }
    }

    public void requestTireCountRefresh() {
        mView.requestTireCountRefresh();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Only marks a check as started when idle; the base class does not check the result
        // itself.
        if (!isCheckingCode && !isConfirmingDataToServer) {
            isCheckingCode = true;
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        mView.showErrorHud("打开相机出错");
    }

    /**
     * Called with the full text of the input view after each change while the presenter is idle.
     */
    protected abstract void checkScannedCode(String result);

    protected abstract void initAdapter();

    protected abstract boolean isTakePhotoViewNeeded();

    public abstract void checkSubmittedOrderStatus(String sn, boolean needFailed);

    public abstract void onSummitPollingFailed();
}
