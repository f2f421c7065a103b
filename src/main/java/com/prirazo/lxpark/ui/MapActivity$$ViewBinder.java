/*
 * Assigns MapActivity's seven view fields from the layout by id in bind: the header views, the
 * search box, the two lists and the empty-state text. unbind clears all seven.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted field name when the id is absent, and castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview keeps the plain View type, so it is stored without a cast.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.map_seach_edit, "field 'seach'");
    target.seach = finder.castView(view, R.id.map_seach_edit, "field 'seach'");
    view = finder.findRequiredView(source, R.id.map_parklist, "field 'parklist'");
    target.parklist = finder.castView(view, R.id.map_parklist, "field 'parklist'");
    view = finder.findRequiredView(source, R.id.map_seachlist, "field 'seachlist'");
    target.seachlist = finder.castView(view, R.id.map_seachlist, "field 'seachlist'");
    view = finder.findRequiredView(source, R.id.map_empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.map_empty, "field 'empty'");
  }

  /**
   * Clearing the fields drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.seach = null;
    target.parklist = null;
    target.seachlist = null;
    target.empty = null;
  }
}
