// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode, not served on Maven Central).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the square frame that the code is to be held in: centred across, topOffset from the top.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectWidth;
    private final int topOffset;

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        rectWidth = (int) (200 * context.getResources().getDisplayMetrics().density);
        topOffset = (int) (90 * context.getResources().getDisplayMetrics().density);
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - rectWidth) / 2f;
        canvas.drawRect(left, topOffset, left + rectWidth, topOffset + rectWidth, paint);
    }
}
