/*
 * Presenter for the plain QR scan screen, built on BaseScanPresenter. It turns off the photo view
 * and installs an empty placeholder adapter. On each decoded code it validates the code through
 * the view and, when valid, finishes the activity with the code as the "qrCode" result. The
 * order-status and polling callbacks are left empty.
 */
package com.jalnetro.tuochebang.activity.scan.qrcode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.scan.base.presenter.BaseScanPresenter;
import com.jalnetro.tuochebang.activity.scan.qrcode.view.BaseScanQrCodeView;
import com.jalnetro.tuochebang.base.utils.StringUtils;

import java.util.ArrayList;

public class BaseScanQrCodePresenter extends BaseScanPresenter<BaseAdapter, BaseScanQrCodeView> {

    public BaseScanQrCodePresenter(BaseScanQrCodeView view) {
        super(view);
    }

    @Override
    protected boolean isTakePhotoViewNeeded() {
        return false;
    }

    @Override
    protected void initAdapter() {
        // A SimpleAdapter with no keys and no view ids, so tireListAdapter is non-null but lists
        // nothing.
        tireListAdapter = new SimpleAdapter(mView.getContext(), new ArrayList<>(), R.layout.item_scan_in_code, new String[]{}, new int[]{});
    }

    @Override
    public synchronized void onScanQRCodeSuccess(String code) {
        // Base handling runs first, then the code is checked. synchronized keeps two decode
        // callbacks from checking at the same time.
        super.onScanQRCodeSuccess(code);
        checkScannedCode(code);
    }

    @Override
    protected void checkScannedCode(String code) {
        // The flag is raised before the check and lowered only when the code is rejected. After a
        // valid code it stays true while the activity finishes. An empty or invalid code clears it
        // so a later scan can be checked.
        isCheckingCode = true;
        if (!StringUtils.isEmpty(code) && mView.isCodeValid(code)) {
            Intent intent = new Intent();
            intent.putExtra("qrCode", code);
            mView.getBaseActivity().setResult(Activity.RESULT_OK, intent);
            mView.getBaseActivity().finish();
        } else {
            isCheckingCode = false;
        }
    }

    @Override
    public void checkSubmittedOrderStatus(String sn, boolean needFailed) {

    }

    @Override
    public void onSummitPollingFailed() {

    }
}
