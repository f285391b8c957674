/*
 * Shows a bottom popup where a vehicle plate is typed one character per field, using its own
 * on-screen keyboards in place of the system one. The constructor shows the popup and dims the
 * activity window behind it. getPopupWindowView ties eight CursorTextView fields, kept in plate
 * order, to focus listeners. These swap the keyboard area between a province grid for field 0 and
 * a letter/digit grid for the other fields. Key presses write into whichever field has focus and
 * then move focus on, so focus acts as the shared cursor. Confirm joins the first seven or eight
 * fields, depending on CarNumberType, and hands the string to OnResultCallback.
 */
package gov.lanrario.lunzi.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gov.lanrario.lunzi.R;
import gov.lanrario.lunzi.util.LanrarioDensityUtils;
import gov.lanrario.lunzi.util.LanrarioStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc 车牌号输入PopupWindow
 */

public class CarNumberInputView {

    /**
     * Defaults to the seven-field NORMAL layout.
     */
    public CarNumberInputView(Activity activity, String licenseNumber, OnResultCallback callback) {
        this(activity, licenseNumber, callback, CarNumberType.NORMAL);
    }

    /**
     * Initial focus, prefilled text and keyboard listeners are all set up inside
     * getPopupWindowView before the popup is shown.
     */
    public CarNumberInputView(Activity mActivity, String licenseNumber,
                              OnResultCallback callback, CarNumberType carNumberType) {
        //获取装载整个布局的控件
        View rootView = mActivity.getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(getPopupWindowView(mActivity,
                licenseNumber, callback, carNumberType, popupWindow));
        // The popup is made focusable so that the CursorTextView fields inside it can hold focus,
        // which the key handlers rely on to find the target field.
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Only the dismiss listener below undoes this dimming, so the popup must close through
        // dismiss() for the activity to return to full opacity.
        backgroundAlpha(mActivity, 0.5f); //设置屏幕透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f); //恢复屏幕透明度
            }
        });
    }

    /**
     * Writes the alpha attribute of the activity window: 0.5f dims everything behind the popup and
     * 1f restores it. A null activity is ignored.
     */
    private void backgroundAlpha(Activity mActivity, float alpha) {
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Inflates the keyboard layout, wires the fields, buttons and keyboards, and returns the view
     * used as the popup content. The PopupWindow is passed in only so that cancel and confirm can
     * dismiss it.
     */
    private View getPopupWindowView(Activity mActivity, String licenseNumber,OnResultCallback callback,
                                    CarNumberType carNumberType, PopupWindow popupWindow) {

        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.view_car_number_keyboard, null, false);

        CursorTextView proTextView = popupView.findViewById(R.id.province_tv);
        CursorTextView cityTextView = popupView.findViewById(R.id.city_tv);
        CursorTextView numOneTextView = popupView.findViewById(R.id.number_pos_1_tv);
        CursorTextView numTwoTextView = popupView.findViewById(R.id.number_pos_2_tv);
        CursorTextView numThreeTextView = popupView.findViewById(R.id.number_pos_3_tv);
        CursorTextView numFourTextView = popupView.findViewById(R.id.number_pos_4_tv);
        CursorTextView numFiveTextView = popupView.findViewById(R.id.number_pos_5_tv);
        CursorTextView numSixTextView = popupView.findViewById(R.id.number_pos_6_tv);
        View divider6View = popupView.findViewById(R.id.divider_pos_6_view);
        AddViewsLinearLayout keyboardKeyView = popupView.findViewById(R.id.keyboard_key_view);
        Button cancelBtn = popupView.findViewById(R.id.cancel_btn);
        Button confirmBtn = popupView.findViewById(R.id.confirm_btn);

        cancelBtn.requestFocus();

        // Order matters. Index 0 is the province field, 1 is the city letter, and 2 to 7 are the
        // following characters. Key handlers move focus to index + 1, the enable and confirm code
        // reads the first 7 or 8 entries, and writeLicenseToView fills fields by index.
        List<CursorTextView> textViews = new ArrayList<>();
        textViews.add(proTextView);
        textViews.add(cityTextView);
        textViews.add(numOneTextView);
        textViews.add(numTwoTextView);
        textViews.add(numThreeTextView);
        textViews.add(numFourTextView);
        textViews.add(numFiveTextView);
        textViews.add(numSixTextView);

        // One watcher is shared by all eight fields, so any text change rechecks the whole plate.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                //所有车牌位都已填写时才允许确认
                boolean access = true;
                // Seven fields (indices 0 to 6) for NORMAL and eight for NEW_ENERGY, so the hidden
                // eighth field is ignored for NORMAL plates. Example: a NORMAL plate with fields 0
                // to 5 filled and field 6 blank stops at i = 6 and leaves confirm disabled.
                int length = carNumberType == CarNumberType.NEW_ENERGY ? 8 : 7;
                for (int i = 0; i < length; i++) {
                    // A field counts as unfilled when its text is blank, not only when it is
                    // empty.
                    if (LanrarioStringUtils.isBlank(textViews.get(i).getText().toString())) {
                        access = false;
                        break;
                    }
                }
                // Enabled confirm gets blue text and disabled confirm gets grey. The same grey
                // marks unusable keys in LatinKeyBoardAdapter.
                if (access) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setTextColor(Color.parseColor("#2483F9"));
                } else {
                    confirmBtn.setEnabled(false);
                    confirmBtn.setTextColor(Color.parseColor("#D8D8D8"));
                }
            }
        };

        // Closes without calling the callback; the dismiss listener still restores the window
        // alpha.
        cancelBtn.setOnClickListener(view -> {
            popupWindow.dismiss();
        });

        // Joins the fields in list order using the same length rule as the watcher. For example,
        // NORMAL fields holding 京, A, 1, 2, 3, 4, 5 give "京A12345". The callback runs before the
        // popup is dismissed.
        confirmBtn.setOnClickListener(view -> {
            StringBuilder licenseBuilder = new StringBuilder();
            int length = carNumberType == CarNumberType.NEW_ENERGY ? 8 : 7;
            for (int i = 0; i < length; i++) {
                licenseBuilder.append(textViews.get(i).getText().toString());
            }
            callback.setResult(licenseBuilder.toString());
            popupWindow.dismiss();
        });

        // Only the province field uses this listener. It forwards to onProvinceFieldFocusChanged,
        // which builds the province keyboard when the field gains focus.
        View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> onProvinceFieldFocusChanged(mActivity,
                textViews, keyboardKeyView, proTextView, view, hasFocus);

        proTextView.setOnFocusChangeListener(focusChangeListener);

        // Every field gets the shared watcher and a click-to-focus handler. Every field except the
        // province field also gets a listener that builds the letter/digit keyboard when it gains
        // focus.
        for (CursorTextView textView : textViews) {
            textView.addTextChangedListener(textWatcher);
            // Tapping a field moves focus to it, which fires its focus listener and swaps in the
            // matching keyboard.
            textView.setOnClickListener(view -> {
                textView.requestFocus();
                Log.e("TAG", "REQUEST FOCUS");
            });
            if (!textView.equals(proTextView)) {
                View.OnFocusChangeListener latinFocusChangeListener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // isCityPos is true only for field 1 and limits the keys to letters.
                            // The last-position flag is true for field 6 on NORMAL plates and
                            // field 7 on NEW_ENERGY plates. The field's current text is passed
                            // along as the selected string.
                            showLatinKeyboard(mActivity, textViews, keyboardKeyView,
                                    textView.getText().toString(), textView.equals(cityTextView),
                                    carNumberType == CarNumberType.NEW_ENERGY ? textView.equals(numSixTextView)
                                            : textView.equals(numFiveTextView));
                        }
                    }
                };
                textView.setOnFocusChangeListener(latinFocusChangeListener);
            }
        }

        // The eighth field and its divider appear only for NEW_ENERGY plates.
        if (carNumberType == CarNumberType.NEW_ENERGY) {
            numSixTextView.setVisibility(View.VISIBLE);
            divider6View.setVisibility(View.VISIBLE);
        } else {
            numSixTextView.setVisibility(View.GONE);
            divider6View.setVisibility(View.GONE);
        }

        // Focus goes to the first unfilled position; for example, a NORMAL plate prefilled with 3
        // characters focuses index 3. A prefilled plate of full length sends focus to confirm
        // instead, so none of the field focus listeners is triggered here.
        int length = carNumberType == CarNumberType.NEW_ENERGY ? 8 : 7;
        if (LanrarioStringUtils.nullStrToEmpty(licenseNumber).length() < length) {
            textViews.get(LanrarioStringUtils.nullStrToEmpty(licenseNumber).length()).requestFocus();
        } else {
            confirmBtn.requestFocus();
        }

        // Prefills one character per field starting at index 0. Each setText fires the shared
        // watcher, which updates the confirm button.
        writeLicenseToView(licenseNumber, textViews);

        return popupView;
    }

    /**
     * Receives the joined plate string when confirm is pressed; it is not called on cancel.
     */
    public interface OnResultCallback {
        void setResult(String result);
    }

    /**
     * Builds the province keyboard from the province field's current text each time the field
     * gains focus. Losing focus does nothing here, because the next focused field's listener
     * rebuilds the keyboard area.
     */
    public void onProvinceFieldFocusChanged(Activity activity, List<CursorTextView> textViews,
                                AddViewsLinearLayout keyboardKeyView,CursorTextView proTextView, View view, boolean hasFocus) {
        if (hasFocus) {
            Log.e("TAG", "HASFOCUS");
            showProvinceSelectView(activity, textViews, keyboardKeyView,
                    proTextView.getText().toString());
        }
    }

    /**
     * Rebuilds the keyboard area as five rows from a 49-entry key list. The first four rows hold
     * ten entries each. The fifth holds eight characters plus a double-width BACKSPACE. The
     * position flags decide which keys accept presses. Each accepted press writes to the focused
     * field and moves focus to the next one.
     */
    private void showLatinKeyboard(Activity mActivity, List<CursorTextView> textViews,
                                   AddViewsLinearLayout keyboardKeyView, String selectedString,
                                   boolean isCityPos, boolean isSixPos) {
        // Drops the previous keyboard so that each focus change replaces the rows rather than
        // stacking them.
        keyboardKeyView.removeAllViews();
        // Indices 0-9, 10-19, 20-29 and 30-39 fill rows one to four, and 40-48 fill row five with
        // BACKSPACE at 48. The full-width blank entries at 29 and 39 are spacers that get no click
        // handler.
        List<String> stringList = Arrays.asList("1,2,3,4,5,6,7,8,9,0,Q,W,E,R,T,Y,U,I,O,P,A,S,D,F,G,H,J,K,L,　,Z,X,C,V,B,N,M,港,澳,　,学,警,挂,领,试,超,练,使,BACKSPACE".split(","));
        Set<String> canUseStringSet;
        // City position allows letters only. The last position allows the whole list, which makes
        // the extra characters in rows four and five usable. Any other position allows digits and
        // letters.
        if (isCityPos) {
            canUseStringSet = new HashSet<>(Arrays.asList("Q,W,E,R,T,Y,U,I,O,P,A,S,D,F,G,H,J,K,L,Z,X,C,V,B,N,M".split(",")));
        } else {
            if (isSixPos) {
                canUseStringSet = new HashSet<>(stringList);
            } else {
                canUseStringSet = new HashSet<>(Arrays.asList("1,2,3,4,5,6,7,8,9,0,Q,W,E,R,T,Y,U,I,O,P,A,S,D,F,G,H,J,K,L,Z,X,C,V,B,N,M".split(",")));
            }
        }
        // The adapter only inflates key views and looks up key strings by index; it is never
        // attached to an AdapterView.
        LatinKeyBoardAdapter gvAdapter = new LatinKeyBoardAdapter(mActivity, stringList, canUseStringSet, selectedString);

        // Ten keys, nine 5dp gaps and the 4dp side margins of each row fill the screen width.
        // Example: a 1080 px screen with dp2px giving 15 for 5dp and 12 for 4dp yields (1080 - 135
        // - 24) / 10 = 92 px after integer division.
        int keyWight = (LanrarioDensityUtils.getXPixels(mActivity)
                - LanrarioDensityUtils.dp2px(mActivity, 5) * 9
                - LanrarioDensityUtils.dp2px(mActivity, 4) * 2) / 10;
        int keyHeight = LanrarioDensityUtils.dp2px(mActivity, 40);

        // All five rows share the 4dp side margins used in the width formula. Only the first row
        // has a top margin, and the last row has a larger bottom margin.
        LinearLayout llKeyBoard = new LinearLayout(mActivity);
        llKeyBoard.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoardParams.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 10),
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 12));
        llKeyBoard.setLayoutParams(llKeyBoardParams);

        LinearLayout llKeyBoard2 = new LinearLayout(mActivity);
        llKeyBoard2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard2Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 12));
        llKeyBoard2.setLayoutParams(llKeyBoard2Params);

        LinearLayout llKeyBoard3 = new LinearLayout(mActivity);
        llKeyBoard3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard3Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 12));
        llKeyBoard3.setLayoutParams(llKeyBoard3Params);

        LinearLayout llKeyBoard4 = new LinearLayout(mActivity);
        llKeyBoard4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard4Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard4Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 12));
        llKeyBoard4.setLayoutParams(llKeyBoard4Params);

        LinearLayout llKeyBoard5 = new LinearLayout(mActivity);
        llKeyBoard5.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard5Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 24));
        llKeyBoard5.setLayoutParams(llKeyBoard5Params);

        // Row one. Every key except the tenth gets a 5dp right margin, matching the nine gaps
        // counted in keyWight. The cast relies on inflation with keyboardKeyView as parent
        // producing LinearLayout layout params.
        for (int i = 0; i < 10; i++) {
            // Copied into an effectively final local so the click lambda can capture it.
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 10 != 9) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 5), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard.addView(view);
            // Ignores keys outside canUseStringSet. Otherwise it writes the key into the focused
            // field and moves focus to the next list index, or clears focus at the last index.
            // Moving focus fires the next field's listener, which rebuilds the keyboard with that
            // position's rules.
            view.setOnClickListener(view1 -> {
                if (!canUseStringSet.contains(gvAdapter.getItem(position))) {
                    return;
                }
                for (int j = 0; j < textViews.size(); j++) {
                    if (textViews.get(j).hasFocus()) {
                        textViews.get(j).setText(gvAdapter.getItem(position));
                        if (j == textViews.size() - 1) {
                            textViews.get(j).clearFocus();
                        } else {
                            textViews.get(j + 1).requestFocus();
                        }
                        break;
                    }
                }
            });
        }
        // Row two, handled the same way as row one.
        for (int i = 10; i < 20; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 10 != 9) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 5), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard2.addView(view);
            view.setOnClickListener(view1 -> {
                if (!canUseStringSet.contains(gvAdapter.getItem(position))) {
                    return;
                }
                for (int j = 0; j < textViews.size(); j++) {
                    if (textViews.get(j).hasFocus()) {
                        textViews.get(j).setText(gvAdapter.getItem(position));
                        if (j == textViews.size() - 1) {
                            textViews.get(j).clearFocus();
                        } else {
                            textViews.get(j + 1).requestFocus();
                        }
                        break;
                    }
                }
            });
        }
        // Row three; the blank spacer at index 29 is laid out like a key but gets no click
        // handler.
        for (int i = 20; i < 30; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 10 != 9) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 5), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard3.addView(view);
            if (!gvAdapter.getItem(position).equals("　")) {
                view.setOnClickListener(view1 -> {
                    if (!canUseStringSet.contains(gvAdapter.getItem(position))) {

                        return;
                    }
                    for (int j = 0; j < textViews.size(); j++) {
                        if (textViews.get(j).hasFocus()) {
                            textViews.get(j).setText(gvAdapter.getItem(position));
                            if (j == textViews.size() - 1) {
                                textViews.get(j).clearFocus();
                            } else {
                                textViews.get(j + 1).requestFocus();
                            }
                            break;
                        }
                    }
                });
            }
        }
        // Row four; the spacer at index 39 is skipped the same way.
        for (int i = 30; i < 40; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 10 != 9) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 5), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard4.addView(view);
            if (!gvAdapter.getItem(position).equals("　")) {
                view.setOnClickListener(view1 -> {
                    if (!canUseStringSet.contains(gvAdapter.getItem(position))) {
                        return;
                    }
                    for (int j = 0; j < textViews.size(); j++) {
                        if (textViews.get(j).hasFocus()) {
                            textViews.get(j).setText(gvAdapter.getItem(position));
                            if (j == textViews.size() - 1) {
                                textViews.get(j).clearFocus();
                            } else {
                                textViews.get(j + 1).requestFocus();
                            }
                            break;
                        }
                    }
                });
            }
        }
        // Row five: ordinary keys at 40-47, then BACKSPACE at 48.
        for (int i = 40; i < 49; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            if (i < 48) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = keyWight;
                layoutParams.height = keyHeight;
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 5), 0);
                view.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // BACKSPACE spans two key widths plus the gap between them. Eight keys with 5dp
                // right margins plus BACKSPACE therefore total 10 widths and 9 gaps, the same as
                // the full rows.
                layoutParams.width = keyWight * 2
                        + LanrarioDensityUtils.dp2px(mActivity, 5);
                layoutParams.height = keyHeight;
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
            }
            llKeyBoard5.addView(view);
            if (i < 48) {
                view.setOnClickListener(view1 -> {
                    if (!canUseStringSet.contains(gvAdapter.getItem(position))) {
                        return;
                    }
                    for (int j = 0; j < textViews.size(); j++) {
                        if (textViews.get(j).hasFocus()) {
                            textViews.get(j).setText(gvAdapter.getItem(position));
                            if (j == textViews.size() - 1) {
                                textViews.get(j).clearFocus();
                            } else {
                                textViews.get(j + 1).requestFocus();
                            }
                            break;
                        }
                    }
                });
            } else {
                // BACKSPACE is not filtered by canUseStringSet. If the focused field is blank, it
                // clears the previous field and moves focus back; for example, an empty focused
                // field 4 clears field 3 and focuses it. Otherwise it clears the focused field and
                // keeps focus there.
                view.setOnClickListener(view1 -> {
                    for (int j = 0; j < textViews.size(); j++) {
                        if (textViews.get(j).hasFocus()) {
                            if (LanrarioStringUtils.isBlank(textViews.get(j).getText().toString())) {
                                textViews.get(j - 1).setText("");
                                textViews.get(j - 1).requestFocus();
                            } else {
                                textViews.get(j).setText("");
                                textViews.get(j).requestFocus();
                            }
                            break;
                        }
                    }
                });
            }
        }

        // Rows are handed over in top-to-bottom order.
        List<View> viewList = new ArrayList<>();
        viewList.add(llKeyBoard);
        viewList.add(llKeyBoard2);
        viewList.add(llKeyBoard3);
        viewList.add(llKeyBoard4);
        viewList.add(llKeyBoard5);
        keyboardKeyView.addViews(viewList);
    }

    /**
     * Rebuilds the keyboard area as four rows of eight from 31 single characters plus BACKSPACE.
     * Each character key writes to field 0, whichever field holds focus.
     */
    private void showProvinceSelectView(Activity mActivity, List<CursorTextView> textViews,
                                        AddViewsLinearLayout keyboardKeyView, String selected) {
        keyboardKeyView.removeAllViews();
        List<String> stringList = Arrays.asList("京,津,晋,冀,蒙,辽,吉,黑,沪,苏,浙,皖,闽,赣,鲁,豫,鄂,湘,粤,桂,琼,渝,川,贵,云,藏,陕,甘,青,宁,新,BACKSPACE".split(","));
        ProvinceKeyBoardAdapter gvAdapter = new ProvinceKeyBoardAdapter(mActivity, stringList, selected);
        // Eight keys, seven 6dp gaps and 4dp side margins fill the width. Example: 1080 px with
        // dp2px giving 18 for 6dp and 12 for 4dp yields (1080 - 126 - 24) / 8 = 116 px after
        // integer division. Keys are 56dp tall here, against 40dp on the letter keyboard.
        int keyWight = (LanrarioDensityUtils.getXPixels(mActivity)
                - LanrarioDensityUtils.dp2px(mActivity, 6) * 7
                - LanrarioDensityUtils.dp2px(mActivity, 4) * 2) / 8;
        int keyHeight = LanrarioDensityUtils.dp2px(mActivity, 56);

        // Only the first of the four rows has a top margin, and only the last has the larger
        // bottom margin.
        LinearLayout llKeyBoard = new LinearLayout(mActivity);
        llKeyBoard.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoardParams.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 10),
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 8));
        llKeyBoard.setLayoutParams(llKeyBoardParams);

        LinearLayout llKeyBoard2 = new LinearLayout(mActivity);
        llKeyBoard2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard2Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 8));
        llKeyBoard2.setLayoutParams(llKeyBoard2Params);

        LinearLayout llKeyBoard3 = new LinearLayout(mActivity);
        llKeyBoard3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard3Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 8));
        llKeyBoard3.setLayoutParams(llKeyBoard3Params);

        LinearLayout llKeyBoard4 = new LinearLayout(mActivity);
        llKeyBoard4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llKeyBoard4Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llKeyBoard4Params.setMargins(LanrarioDensityUtils.dp2px(mActivity, 4),
                0,
                LanrarioDensityUtils.dp2px(mActivity, 4),
                LanrarioDensityUtils.dp2px(mActivity, 25));
        llKeyBoard4.setLayoutParams(llKeyBoard4Params);

        // Each row of eight gives every key except the eighth a 6dp right margin.
        for (int i = 0; i < 8; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 8 != 7) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 6), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard.addView(view);
            // Writes the character into field 0 and moves focus to field 1, whose listener swaps
            // in the letter keyboard with city-position rules.
            view.setOnClickListener(view1 -> {
                textViews.get(0).setText(gvAdapter.getItem(position));
                textViews.get(0).clearFocus();
                textViews.get(1).requestFocus();
            });
        }
        for (int i = 8; i < 16; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 8 != 7) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 6), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard2.addView(view);
            view.setOnClickListener(view1 -> {
                textViews.get(0).setText(gvAdapter.getItem(position));
                textViews.get(0).clearFocus();
                textViews.get(1).requestFocus();
            });
        }
        for (int i = 16; i < 24; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 8 != 7) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 6), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard3.addView(view);
            view.setOnClickListener(view1 -> {
                textViews.get(0).setText(gvAdapter.getItem(position));
                textViews.get(0).clearFocus();
                textViews.get(1).requestFocus();
            });
        }
        for (int i = 24; i < 32; i++) {
            int position = i;
            View view = gvAdapter.getView(i, null, keyboardKeyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = keyWight;
            layoutParams.height = keyHeight;
            if (i % 8 != 7) {
                layoutParams.setMargins(0, 0, LanrarioDensityUtils.dp2px(mActivity, 6), 0);
            }
            view.setLayoutParams(layoutParams);
            llKeyBoard4.addView(view);
            // Index 31 is BACKSPACE: it clears field 0 and keeps focus on it, so the province
            // keyboard stays up.
            if (i < 31) {
                view.setOnClickListener(view1 -> {
                    textViews.get(0).setText(gvAdapter.getItem(position));
                    textViews.get(0).clearFocus();
                    textViews.get(1).requestFocus();
                });
            } else {
                view.setOnClickListener(view1 -> {
                    textViews.get(0).setText("");
                    textViews.get(0).requestFocus();
                });
            }
        }

        List<View> viewList = new ArrayList<>();
        viewList.add(llKeyBoard);
        viewList.add(llKeyBoard2);
        viewList.add(llKeyBoard3);
        viewList.add(llKeyBoard4);
        keyboardKeyView.addViews(viewList);
    }

    /**
     * Writes each character of licenseNumber into the field with the same index. It expects at
     * most eight characters, one per field.
     */
    private void writeLicenseToView(String licenseNumber, List<CursorTextView> textViews) {
        for (int i = 0; i < LanrarioStringUtils.nullStrToEmpty(licenseNumber).length(); i++) {
            textViews.get(i).setText(LanrarioStringUtils.nullStrToEmpty(licenseNumber).substring(i, i + 1));
        }
    }

    /**
     * Supplies province key views by index, with BACKSPACE getting its own layout. A new view is
     * inflated on every call and convertView is ignored.
     */
    public static class ProvinceKeyBoardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mDatas;
        private String selectedString;

        public ProvinceKeyBoardAdapter(Context context, List<String> datas, String selected) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
            selectedString = LanrarioStringUtils.nullStrToEmpty(selected);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public String getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The BACKSPACE layout is returned as inflated, with no text set here.
            if (getItem(position).equals("BACKSPACE")) {
                return mInflater.inflate(R.layout.item_province_keyboard_backspace, parent, false);
            } else {
                View itemView = mInflater.inflate(R.layout.item_province_keyboard, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.key_board = itemView.findViewById(R.id.key_board);
                if (position >= getCount()) {
                    viewHolder.key_board.setText("　");
                    return itemView;
                }
                String current = LanrarioStringUtils.nullStrToEmpty(getItem(position));

                viewHolder.key_board.setText(current);
                return itemView;
            }
        }

        private class ViewHolder {
            TextView key_board;
        }
    }

    /**
     * Works like ProvinceKeyBoardAdapter, but also colours keys by canUseStringSet and gives blank
     * spacer entries their own layout.
     */
    public static class LatinKeyBoardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mDatas;
        private String selectedString;
        private Set<String> canUseStringSet;

        public LatinKeyBoardAdapter(Context context, List<String> datas, Set<String> canUseStringSet, String selected) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
            selectedString = LanrarioStringUtils.nullStrToEmpty(selected);
            // Holds the same set that the click handlers in showLatinKeyboard check, so key colour
            // and key behaviour agree.
            this.canUseStringSet = canUseStringSet;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public String getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (getItem(position).equals("BACKSPACE")) {
                return mInflater.inflate(R.layout.item_latin_keyboard_backspace, parent, false);
            } else if (getItem(position).equals("　")) {
                return mInflater.inflate(R.layout.item_province_keyboard_empty, parent, false);
            } else {
                View itemView = mInflater.inflate(R.layout.item_province_keyboard, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.key_board = itemView.findViewById(R.id.key_board);
                if (position >= getCount()) {
                    viewHolder.key_board.setText("　");
                    return itemView;
                }
                String current = LanrarioStringUtils.nullStrToEmpty(getItem(position));
                viewHolder.key_board.setText(current);
                // Usable keys get dark text and the rest get grey. The click handlers check the
                // same set, so grey keys do nothing when pressed.
                if (canUseStringSet.contains(current)) {
                    viewHolder.key_board.setTextColor(Color.parseColor("#333333"));
                } else {
                    viewHolder.key_board.setTextColor(Color.parseColor("#D8D8D8"));
                }
                return itemView;
            }
        }

        private class ViewHolder {
            TextView key_board;
        }
    }

    /**
     * Selects plate length: NORMAL uses seven fields, while NEW_ENERGY uses eight and shows the
     * extra field and its divider.
     */
    public enum CarNumberType {
        NORMAL,
        NEW_ENERGY
    }
}
