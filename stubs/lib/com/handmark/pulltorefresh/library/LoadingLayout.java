/*
 * Stand-in for the pull-to-refresh library's loading layout: one header or footer row with a main
 * label (pull text or refreshing text) and an optional "last updated" line. No arrow, no animation.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps the three label texts and a refreshing flag, and every setter that changes a shown text
 * calls updateLabel, which puts the refreshing text on screen while the flag is set and the pull
 * text otherwise; the release text is stored but never shown, unlike the library, which shows it
 * once a pull passes the refresh point.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private boolean refreshing;

    LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
                  CharSequence refreshingLabel) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF666666);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subLabel = new TextView(context);
        subLabel.setGravity(Gravity.CENTER);
        subLabel.setTextColor(0xFF999999);
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subLabel.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        this.refreshingLabel = refreshingLabel;
        updateLabel();
    }

    void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        updateLabel();
    }

    private void updateLabel() {
        label.setText(refreshing ? refreshingLabel : pullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        updateLabel();
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        updateLabel();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
