/*
 * Concrete QR scan screen. Its title and bottom hint come from the "title" and "hintText" intent
 * extras, with built-in defaults when those are empty. It accepts any non-empty code and hides the
 * history button.
 */
package com.jalnetro.tuochebang.activity.scan.qrcode;

import com.jalnetro.tuochebang.activity.scan.qrcode.base.BaseScanQrCodeActivity;
import com.jalnetro.tuochebang.base.utils.StringUtils;

public class ScanQrCodeActivity extends BaseScanQrCodeActivity {

    @Override
    protected String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        return StringUtils.isEmpty(title) ? "扫码" : title;
    }

    @Override
    protected String getHintText() {
        String hint = getIntent().getStringExtra("hintText");
        return StringUtils.isEmpty(hint) ? "将二维码放入框内,即可自动扫描" : hint;
    }

    @Override
    public boolean isCodeValid(String code) {
        return !StringUtils.isEmpty(code);
    }

    /**
     * 不显示历史按钮
     */
    @Override
    public boolean showHistoryButton() {
        return false;
    }
}
