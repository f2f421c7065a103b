/*
 * Connects PlatePayActivity's five fields to its layout, casting the title and the plate list to
 * their field types, and unbind nulls them. No click listeners are set here, because the activity
 * attaches its own in initViews. Every lookup is required, so each id must exist in the layout.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class PlatePayActivity$$ViewBinder<T extends PlatePayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.platepay_list, "field 'carnolist'");
    target.carnolist = finder.castView(view, R.id.platepay_list, "field 'carnolist'");
    // The empty view is kept as a plain View because only its visibility changes.
    view = finder.findRequiredView(source, R.id.platepay_empty, "field 'empty'");
    target.empty = view;
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.carnolist = null;
    target.empty = null;
  }
}
