/*
 * Binds the five view fields of ParkreocordActivity to their layout views and clears them again.
 * bind looks up each id on source through finder, which requires the view to exist. Where the
 * field is narrower than View, it casts the view to the field's type. unbind sets every one of
 * those fields back to null, so the activity no longer holds the views.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.prirazo.lxpark.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ParkreocordActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.ParkreocordActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description string, such as "field 'back'", names the target field in the error raised
    // when the view is missing.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.<ImageView>castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.parkreocrd_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.parkrecord_list, "field 'park_list'");
    target.park_list = finder.<PullToRefreshListView>castView(view, R.id.parkrecord_list, "field 'park_list'");
  }

  /**
   * Mirrors bind field for field, so adding a bound field needs a matching line in both methods.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.empty = null;
    target.park_list = null;
  }
}
