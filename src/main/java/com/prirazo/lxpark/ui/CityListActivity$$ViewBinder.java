/*
 * Connects CityListActivity's view fields to its layout: bind finds each required view by id and
 * assigns it, casting to the field's declared type, and unbind clears the same five fields so the
 * activity stops holding those views.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class CityListActivity$$ViewBinder<T extends CityListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description when the id is absent, so binding
    // stops there rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.citylist_current, "field 'current'");
    target.current = finder.castView(view, R.id.citylist_current, "field 'current'");
    view = finder.findRequiredView(source, R.id.citylist_list, "field 'citylist'");
    target.citylist = finder.castView(view, R.id.citylist_list, "field 'citylist'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.current = null;
    target.citylist = null;
  }
}
