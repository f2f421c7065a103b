/*
 * Connects OrderRecordActivity's fields to its layout: bind finds each required view by id, casts
 * it to the field's type and assigns it, and unbind clears the same five fields. bind must run
 * after the layout is set, because every lookup is required; the activity calls it from onCreate
 * after setContentView.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OrderRecordActivity$$ViewBinder<T extends OrderRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field from the description string, when the id is not in
    // the layout.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.<ImageView>castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.orderrecord_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.orderrecord_list, "field 'orderrecord_list'");
    target.orderrecord_list = finder.<PullToRefreshListView>castView(view, R.id.orderrecord_list, "field 'orderrecord_list'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.empty = null;
    target.orderrecord_list = null;
  }
}
