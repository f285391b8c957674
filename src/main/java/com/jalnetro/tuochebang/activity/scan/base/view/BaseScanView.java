/*
 * Defines the view contract for scan screens on top of IBaseView. It exposes the ZBarView scanner,
 * the flash button and a scrolling cursor text view, plus hooks a presenter can call to focus or
 * clear the code input, refresh tire counts and show or hide hints.
 */
package com.jalnetro.tuochebang.activity.scan.base.view;

import android.widget.ImageButton;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.jalnetro.tuochebang.base.classes.IBaseView;

import gov.lanrario.lunzi.view.CursorTextView;

public interface BaseScanView extends IBaseView {
    /**
     * 获取 ZBarView
     *
     * @return ZBarView
     */
    ZBarView getZBarView();

    /**
     * 获取闪光灯控制按钮
     *
     * @return 闪光灯
     */
    ImageButton getFlashControlImageButton();

    /**
     * Hides a special hint shown in the toolbar.
     */
    void hideToolbarSpecialHint();

    /**
     * 获取光标的上下滚动TextView
     *
     * @return 光标的上下滚动TextView
     */
    CursorTextView getCursorTextView();

    /**
     * Shows the hint for taking a photo.
     */
    void showTakePhotoHint();

    /**
     * 设置预览视图编号/条形码/二维码输入 EditText requestFocus
     */
    void setCodeInputTextViewRequestFocus();

    /**
     * 轮胎数量刷新
     */
    void requestTireCountRefresh();

    /**
     * 设置预览视图编号/条形码/二维码输入 EditText 内容置空
     */
    void setCodeTextViewEmpty();
}
