package com.prirazo.lxpark.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling string picker (hours and minutes of BerthPayActivity). It shows offset * 2 + 1 rows:
 * the middle row, between two lines, is the selected one; offset blank rows before and after the
 * items let the first and the last item reach the middle. After a drag or fling stops, the wheel
 * snaps to the nearest row; a tap on a row selects it too. Each new selection reaches the listener
 * as onSelected(index, item), where index counts the blank rows before the items (the first item is
 * index offset).
 */
public class CommonWheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
	private static final int COLOR_NORMAL = Color.parseColor("#9E9E9E");
	/** Delay between two looks at the scroll position while a fling runs, in ms. */
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	/** Index of the selected row among all rows (blank rows included). */
	private int selectedIndex = 1;
	private int itemHeight;
	private boolean scrollPending = false;
	private int lastScrollY;
	private Paint linePaint;
	private OnWheelViewListener onWheelViewListener;

	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				// Still moving: look again a little later.
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			int row = Math.round((float) y / itemHeight);
			selectRow(row + offset, true);
		}
	};

	public CommonWheelView(Context context) {
		this(context, null);
	}

	public CommonWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = dp(40);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint = new Paint();
		linePaint.setColor(COLOR_SELECTED);
		linePaint.setStrokeWidth(dp(1));
	}

	/** Blank rows above and below the items; also the number of rows shown around the middle. */
	public void setOffset(int offset) {
		if (offset < 0) {
			offset = 0;
		}
		if (this.offset != offset) {
			int position = selectedIndex - this.offset;
			this.offset = offset;
			selectedIndex = position + offset;
			initRows();
			requestLayout();
		}
	}

	/**
	 * Shows a copy of list. keep true keeps the selected position (moved to the last item when the
	 * list became shorter), false selects the first item. The listener is not called.
	 */
	public void setItems(List<String> list, boolean keep) {
		items = new ArrayList<String>();
		if (list != null) {
			items.addAll(list);
		}
		if (!keep) {
			selectedIndex = offset;
		}
		selectedIndex = clampIndex(selectedIndex);
		initRows();
		scrollPending = true;
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.onWheelViewListener = listener;
	}

	private void initRows() {
		removeCallbacks(scrollerTask);
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createRow("", -1));
		}
		for (int i = 0; i < items.size(); i++) {
			views.addView(createRow(items.get(i), i + offset));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createRow("", -1));
		}
		refreshRows(selectedIndex);
	}

	private TextView createRow(String text, final int index) {
		TextView row = new TextView(getContext());
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		row.setGravity(Gravity.CENTER);
		row.setSingleLine(true);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		row.setText(text);
		if (index >= 0) {
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectRow(index, true);
				}
			});
		}
		return row;
	}

	/** Scrolls row index to the middle; notify calls the listener when the selection changed. */
	private void selectRow(int index, boolean notify) {
		if (items.isEmpty()) {
			return;
		}
		index = clampIndex(index);
		int y = (index - offset) * itemHeight;
		if (getScrollY() != y) {
			smoothScrollTo(0, y);
		}
		boolean changed = index != selectedIndex;
		selectedIndex = index;
		refreshRows(selectedIndex);
		if (notify && changed && onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex - offset));
		}
	}

	private int clampIndex(int index) {
		if (items.isEmpty()) {
			return offset;
		}
		return Math.max(offset, Math.min(index, offset + items.size() - 1));
	}

	/** The row in the middle is blue, the others grey (colour only: no new layout while scrolling). */
	private void refreshRows(int middle) {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView row = (TextView) views.getChildAt(i);
			row.setTextColor(i == middle ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always exactly offset * 2 + 1 rows high.
		int height = itemHeight * (offset * 2 + 1);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending) {
			// New items: jump to the selected row once the rows have their size.
			scrollPending = false;
			scrollTo(0, (selectedIndex - offset) * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshRows(Math.round((float) t / itemHeight) + offset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A fling may still be running: wait until the position stops changing.
			lastScrollY = getScrollY();
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return handled;
	}

	@Override
	public void fling(int velocityY) {
		// Slower flings, so a flick moves a few rows rather than the whole list.
		super.fling(velocityY / 3);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Two lines around the middle row; the canvas is already moved by the scroll.
		float top = getScrollY() + itemHeight * offset;
		float bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollerTask);
		super.onDetachedFromWindow();
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
