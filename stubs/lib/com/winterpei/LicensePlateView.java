/*
 * Stand-in for the LicensePlateView library: entry of a Chinese licence plate. Instead of one box
 * per character and its own province keyboard it holds one EditText (upper case, 7 characters, 8
 * after showLastView() for new-energy plates) typed with the system keyboard. The InputListener
 * hears inputComplete(plate) each time the entry reaches the full length and deleteContent() each
 * time characters are removed. The keyboard container is only kept.
 */
package com.winterpei;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LicensePlateView extends LinearLayout {

    public interface InputListener {
        /** The plate has all its characters (7, or 8 for a new-energy plate). */
        void inputComplete(String content);

        /** A character was removed. */
        void deleteContent();
    }

    private static final int NORMAL_LENGTH = 7;
    private static final int NEW_ENERGY_LENGTH = 8;

    private final EditText edit;
    private int plateLength = NORMAL_LENGTH;
    private int lastLength;
    private InputListener inputListener;
    private RelativeLayout keyboardContainer;

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        edit.setGravity(Gravity.CENTER);
        edit.setTextSize(20);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyLength();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                boolean removed = length < lastLength;
                lastLength = length;
                if (inputListener == null) {
                    return;
                }
                if (removed) {
                    inputListener.deleteContent();
                }
                if (length == plateLength) {
                    inputListener.inputComplete(s.toString());
                }
            }
        });
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    /** The layout where the original shows its plate keyboard; kept only (system keyboard here). */
    public void setKeyboardContainerLayout(RelativeLayout container) {
        keyboardContainer = container;
    }

    /** New-energy plate: allows the 8th character. */
    public void showLastView() {
        plateLength = NEW_ENERGY_LENGTH;
        applyLength();
    }

    /** Normal plate: 7 characters; an 8th one already typed is removed. */
    public void hideLastView() {
        plateLength = NORMAL_LENGTH;
        applyLength();
        if (edit.length() > plateLength) {
            edit.setText(edit.getText().subSequence(0, plateLength));
            edit.setSelection(edit.length());
        }
    }

    /** Colour of the characters, given as a colour resource id. */
    public void onSetTextColor(int colorResId) {
        edit.setTextColor(getResources().getColor(colorResId));
    }

    /** Puts content (e.g. the province and city letters) in the entry; focus: cursor goes after it. */
    public void setEditContent(String content, boolean focus) {
        edit.setText(content == null ? "" : content);
        edit.setSelection(edit.length());
        if (focus) {
            edit.requestFocus();
        }
    }

    private void applyLength() {
        edit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(plateLength)});
        edit.setHint(plateLength == NEW_ENERGY_LENGTH ? "请输入8位新能源车牌" : "请输入7位车牌号");
    }
}
