package gov.lanrario.lunzi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可获得焦点的 TextView，获得焦点时在文字末尾画一条闪烁的光标
 */
public class CursorTextView extends TextView {
    private static final long BLINK_MILLIS = 500L;

    private final Paint cursorPaint = new Paint();
    private boolean cursorShown;
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            cursorShown = !cursorShown;
            invalidate();
            postDelayed(this, BLINK_MILLIS);
        }
    };

    public CursorTextView(Context context) {
        this(context, null);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        cursorPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        removeCallbacks(blinkRunnable);
        cursorShown = focused;
        if (focused) {
            postDelayed(blinkRunnable, BLINK_MILLIS);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocused() && cursorShown) {
            cursorPaint.setColor(getCurrentTextColor());
            float x = (getWidth() + getPaint().measureText(getText().toString())) / 2f + cursorPaint.getStrokeWidth();
            float half = getTextSize() / 2f;
            canvas.drawLine(x, getHeight() / 2f - half, x, getHeight() / 2f + half, cursorPaint);
        }
    }
}
