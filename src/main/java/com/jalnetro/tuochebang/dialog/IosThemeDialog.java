package com.jalnetro.tuochebang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetro.plugins.original.R;

/**
 * iOS 风格的提示对话框：标题、内容、取消和确定按钮，链式设置后 build() 再 show()
 */
public class IosThemeDialog extends Dialog {
    private boolean titleNeedShow;
    private String titleString;
    private boolean contentNeedShow;
    private String contentString;
    private boolean positiveNeedShow;
    private String positiveString;
    private boolean negativeNeedShow;
    private String negativeString;
    private boolean autoDismissWhenPositivePress;
    private boolean autoDismissWhenNegativePress;
    private OnDialogStateListener listener;

    public IosThemeDialog(Context context) {
        super(context);
    }

    public IosThemeDialog titleNeedShow(boolean needShow) {
        titleNeedShow = needShow;
        return this;
    }

    public IosThemeDialog titleString(String title) {
        titleString = title;
        return this;
    }

    public IosThemeDialog contentNeedShow(boolean needShow) {
        contentNeedShow = needShow;
        return this;
    }

    public IosThemeDialog contentString(String content) {
        contentString = content;
        return this;
    }

    public IosThemeDialog positiveNeedShow(boolean needShow) {
        positiveNeedShow = needShow;
        return this;
    }

    public IosThemeDialog positiveString(String positive) {
        positiveString = positive;
        return this;
    }

    public IosThemeDialog negativeNeedShow(boolean needShow) {
        negativeNeedShow = needShow;
        return this;
    }

    public IosThemeDialog negativeString(String negative) {
        negativeString = negative;
        return this;
    }

    public IosThemeDialog autoDismissWhenPositivePress(boolean autoDismiss) {
        autoDismissWhenPositivePress = autoDismiss;
        return this;
    }

    public IosThemeDialog autoDismissWhenNegativePress(boolean autoDismiss) {
        autoDismissWhenNegativePress = autoDismiss;
        return this;
    }

    public IosThemeDialog setListener(OnDialogStateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 按前面的设置生成界面
     */
    public IosThemeDialog build() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ios_theme);
        bindText(R.id.dialog_title_tv, titleNeedShow, titleString);
        bindText(R.id.dialog_content_tv, contentNeedShow, contentString);
        Button positiveBtn = bindText(R.id.dialog_positive_btn, positiveNeedShow, positiveString);
        Button negativeBtn = bindText(R.id.dialog_negative_btn, negativeNeedShow, negativeString);
        positiveBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick(this);
            }
            if (autoDismissWhenPositivePress) {
                dismiss();
            }
        });
        negativeBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeClick(this);
            }
            if (autoDismissWhenNegativePress) {
                dismiss();
            }
        });
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
        return this;
    }

    private <T extends TextView> T bindText(int id, boolean needShow, String text) {
        T view = findViewById(id);
        view.setText(text);
        view.setVisibility(needShow ? View.VISIBLE : View.GONE);
        return view;
    }

    public interface OnDialogStateListener {
        void onPositiveClick(IosThemeDialog dialog);

        void onNegativeClick(IosThemeDialog dialog);

        void onDismiss(IosThemeDialog dialog);
    }
}
