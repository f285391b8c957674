package gov.lanrario.lunzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 竖直排列、可一次加入多个子 View 的 LinearLayout
 */
public class AddViewsLinearLayout extends LinearLayout {

    public AddViewsLinearLayout(Context context) {
        this(context, null);
    }

    public AddViewsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addViews(List<View> views) {
        for (View view : views) {
            addView(view);
        }
    }
}
