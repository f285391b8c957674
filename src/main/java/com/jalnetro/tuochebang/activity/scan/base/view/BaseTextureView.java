/*
 * Base for texture views that draw a frame through a transform matrix. The frame width, height and
 * rotation degree live in protected fields. Every layout pass re-applies them through the abstract
 * three-argument setImageFrameMatrix, so a subclass only defines how the matrix is built, and size
 * changes of the view are picked up automatically.
 */
package com.jalnetro.tuochebang.activity.scan.base.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

public abstract  class BaseTextureView extends TextureView {
    /**
     * These are read by the no-argument setImageFrameMatrix. As int fields they are zero until
     * some code assigns them, so a layout before that passes 0, 0, 0.
     */
    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mFrameDegree;

    public BaseTextureView(Context context) {
        super(context);
    }

    public BaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 布局时按当前帧宽高和角度重新设置画面矩阵
     * @param changed 是否改变
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so the matrix is built against the view's final bounds.
        setImageFrameMatrix();
    }

    public abstract void setImageFrameMatrix(int frameWidth, int frameHeight, int degree);

    public void setImageFrameMatrix() {
        Log.d("BaseTextureView", getClass().getName() +".setImageFrameMatrix()");
        setImageFrameMatrix(mFrameWidth, mFrameHeight, mFrameDegree);
    }
}
