package com.prirazo.lxpark.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Six-box input (pay password, berth number). A transparent EditText lies over six TextViews and
 * takes the typing; each box shows one character of its text, or a dot when the input type is a
 * password one. The listener hears the whole text after every change, so callers act when it
 * reaches six characters.
 */
public class GroupEditTextView extends RelativeLayout {

	/** Number of boxes, and the most characters the input takes. */
	private static final int COUNT = 6;
	private static final String PASSWORD_DOT = "●";
	private static final int BOX_LINE = Color.parseColor("#BDBDBD");
	private static final int BOX_LINE_CURRENT = Color.parseColor("#1E88E5");

	public interface OnInputFinishListener {
		/** Called after every change with the full text (0 to 6 characters). */
		void onInputFinish(String str);
	}

	private EditText editText;
	private LinearLayout boxview;
	private TextView[] boxes = new TextView[COUNT];
	private OnInputFinishListener onInputFinishListener;
	private boolean password = false;

	public GroupEditTextView(Context context) {
		this(context, null);
	}

	public GroupEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		int height = dp(45);
		int margin = dp(3);

		boxview = new LinearLayout(context);
		boxview.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COUNT; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.parseColor("#333333"));
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			boxview.addView(box, lp);
			boxes[i] = box;
		}
		addView(boxview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The real input: invisible text and cursor, always typing at the end.
		editText = new InputEditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setHighlightColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setLongClickable(false);
		editText.setSingleLine(true);
		editText.setPadding(0, 0, 0, 0);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Boxes first: the listener may clear the text, which runs this again.
				showText(str);
				if (onInputFinishListener != null) {
					onInputFinishListener.onInputFinish(str);
				}
			}
		});
		addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		showText("");
	}

	public void setOnInputFinishListener(OnInputFinishListener listener) {
		this.onInputFinishListener = listener;
	}

	/** The hidden EditText that receives the keys (for focus and the soft keyboard). */
	public EditText getEditView() {
		return editText;
	}

	/**
	 * Input type of the hidden EditText, e.g. InputType.TYPE_CLASS_NUMBER for a berth number, or
	 * TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD (0x12) for a pay password, which the boxes
	 * mask.
	 */
	public void setinputtype(int type) {
		editText.setInputType(type);
		int variation = type & InputType.TYPE_MASK_VARIATION;
		int cls = type & InputType.TYPE_MASK_CLASS;
		if (cls == InputType.TYPE_CLASS_NUMBER) {
			password = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		} else if (cls == InputType.TYPE_CLASS_TEXT) {
			password = variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
		} else {
			password = false;
		}
		showText(editText.getText().toString());
	}

	/** Height of the boxes, in pixels. */
	public void setheight(int height) {
		for (TextView box : boxes) {
			ViewGroup.LayoutParams lp = box.getLayoutParams();
			lp.height = height;
			box.setLayoutParams(lp);
		}
		ViewGroup.LayoutParams lp = editText.getLayoutParams();
		lp.height = height;
		editText.setLayoutParams(lp);
	}

	/** Text size of the boxes, in sp. */
	public void settextsize(float size) {
		for (TextView box : boxes) {
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	/** Empties the input; the listener hears "". */
	public void cleartextStr() {
		editText.setText("");
	}

	/** Fills the input (at most six characters are kept); the listener, if set, hears it. */
	public void setTextStr(String str) {
		editText.setText(str == null ? "" : str);
		editText.setSelection(editText.getText().length());
	}

	/** One character per box; the box that takes the next character gets a blue frame. */
	private void showText(String str) {
		for (int i = 0; i < COUNT; i++) {
			if (i < str.length()) {
				boxes[i].setText(password ? PASSWORD_DOT : String.valueOf(str.charAt(i)));
			} else {
				boxes[i].setText("");
			}
			boolean current = i == str.length() || (str.length() == COUNT && i == COUNT - 1);
			boxes[i].setBackground(boxShape(current ? BOX_LINE_CURRENT : BOX_LINE));
		}
	}

	private GradientDrawable boxShape(int lineColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(Color.WHITE);
		shape.setStroke(dp(1), lineColor);
		shape.setCornerRadius(dp(4));
		return shape;
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Keeps the (invisible) cursor at the end, so a tap on any box never types in the middle. */
	private static class InputEditText extends EditText {

		public InputEditText(Context context) {
			super(context);
		}

		@Override
		protected void onSelectionChanged(int selStart, int selEnd) {
			CharSequence text = getText();
			if (text != null && (selStart != text.length() || selEnd != text.length())) {
				setSelection(text.length());
				return;
			}
			super.onSelectionChanged(selStart, selEnd);
		}
	}
}
