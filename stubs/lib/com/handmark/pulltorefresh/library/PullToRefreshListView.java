/*
 * Stand-in for the pull-to-refresh library's list view: a ListView with one header row (tap it to
 * refresh: onPullDownToRefresh) and one footer row (tap it, or scroll to the end of the list, to
 * load the next page: onPullUpToRefresh). Both rows always count as list rows (item positions
 * start at 1); a row whose direction the mode does not allow is hidden, not removed.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AdapterView.OnItemClickListener itemClickListener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean lastRowVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        final ListView list = new ListView(context, attrs);
        // the outer view keeps the id given in the layout
        list.setId(android.R.id.list);

        FrameLayout header = new FrameLayout(context);
        header.addView(headerLayout);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderTapped();
            }
        });
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footerLayout);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterReached();
            }
        });
        list.addHeaderView(header, null, true);
        list.addFooterView(footer, null, true);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < list.getHeaderViewsCount()) {
                    onHeaderTapped();
                } else if (position >= list.getCount() - list.getFooterViewsCount()) {
                    onFooterReached();
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
                boolean atEnd = rows > 0 && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                // the list was scrolled down to its last row: ask for the next page once
                // (a list that fits on the screen without scrolling asks only by a footer tap)
                boolean scrolled = firstVisibleItem > 0 || view.canScrollVertically(-1);
                if (atEnd && !lastRowVisible && scrolled) {
                    // not from inside the list's layout pass
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            onFooterReached();
                        }
                    });
                }
                lastRowVisible = atEnd;
            }
        });
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Item clicks of the data rows; positions count the header row (first data row = 1). */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Scroll events of the list; the counts include the header and the footer row. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }
}
