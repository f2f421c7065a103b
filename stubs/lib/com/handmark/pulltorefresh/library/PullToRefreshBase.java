/*
 * Stand-in for the pull-to-refresh library's base view: a vertical LinearLayout holding the
 * refreshable view, a header row (pull down = refresh) and a footer row (pull up = next page).
 * There is no drag gesture here: the subclass makes the rows reachable by a tap (and the footer
 * also by scrolling to the end of the list). The default mode is BOTH; a layout may give
 * ptrMode ("disabled", "pullFromStart", "pullFromEnd", "both" or the numbers 0..3).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode parse(String value) {
            if (value == null) {
                return BOTH;
            }
            switch (value) {
                case "disabled": return DISABLED;
                case "pullFromStart": return PULL_FROM_START;
                case "pullFromEnd": return PULL_FROM_END;
                case "both": return BOTH;
                default:
                    try {
                        int i = Integer.decode(value);
                        return i >= 0 && i < values().length ? values()[i] : BOTH;
                    } catch (NumberFormatException e) {
                        return BOTH;
                    }
            }
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final LoadingLayout headerLayout;
    protected final LoadingLayout footerLayout;
    private final T refreshableView;
    private Mode mode;
    private boolean showIndicator = true;
    private boolean refreshing;
    private OnRefreshListener2<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String modeValue = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    modeValue = attrs.getAttributeValue(i);
                }
            }
        }
        mode = Mode.parse(modeValue);
        headerLayout = new LoadingLayout(context, "下拉刷新...", "放开以刷新...", "正在刷新...");
        footerLayout = new LoadingLayout(context, "上拉加载更多...", "放开以加载...", "正在载入...");
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateRows();
    }

    /** Builds the view that scrolls (a ListView for PullToRefreshListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.BOTH : mode;
        updateRows();
    }

    /** Whether an indicator arrow should be drawn; this stand-in keeps the flag but draws none. */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final boolean start = includeStart;
        final boolean end = includeEnd;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start) headerLayout.setPullLabel(label);
                if (end) footerLayout.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start) headerLayout.setReleaseLabel(label);
                if (end) footerLayout.setReleaseLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start) headerLayout.setRefreshingLabel(label);
                if (end) footerLayout.setRefreshingLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start) headerLayout.setLastUpdatedLabel(label);
                if (end) footerLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /** Starts a pull-down refresh as if the list had been pulled; doScroll has no effect here. */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    /** Ends the running refresh: both rows show their pull text again. */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.setRefreshing(false);
        footerLayout.setRefreshing(false);
    }

    /** Tap on the header row: refresh if the mode allows pulling from the start. */
    protected final void onHeaderTapped() {
        if (!refreshing && mode.showHeaderLoadingLayout()) {
            startRefresh(true);
        }
    }

    /** Tap on the footer row or scroll to the end: next page if the mode allows pulling from the end. */
    protected final void onFooterReached() {
        if (!refreshing && mode.showFooterLoadingLayout()) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? headerLayout : footerLayout).setRefreshing(true);
        if (refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void updateRows() {
        headerLayout.setVisibility(mode.showHeaderLoadingLayout() ? VISIBLE : GONE);
        footerLayout.setVisibility(mode.showFooterLoadingLayout() ? VISIBLE : GONE);
    }
}
