package com.jalnetro.tuochebang.activity.scan.qrcode.view;

import com.jalnetro.tuochebang.activity.scan.base.view.BaseScanView;

/**
 * 二维码扫描界面视图
 */
public interface BaseScanQrCodeView extends BaseScanView {

    /**
     * 扫到的码是否可以接受
     */
    boolean isCodeValid(String code);

    /**
     * 是否显示右上角的历史按钮
     */
    boolean showHistoryButton();
}
