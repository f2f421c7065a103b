/*
 * Finds each of the eight views the CarManageActivity layout uses by id and assigns them to the
 * activity's fields, casting to ImageView, TextView or ListView where the field needs it; unbind
 * later sets the same eight fields back to null.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class CarManageActivity$$ViewBinder<T extends CarManageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type makes findRequiredView or castView fail with the
   * quoted field name, so the layout must contain every one of these views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.<ImageView>castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_text, "field 'manage'");
    target.manage = finder.<TextView>castView(view, R.id.common_text, "field 'manage'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.carmanage_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.carmanage_addcar, "field 'addcar'");
    target.addcar = view;
    view = finder.findRequiredView(source, R.id.carmanage_addtext, "field 'addtext'");
    target.addtext = finder.<TextView>castView(view, R.id.carmanage_addtext, "field 'addtext'");
    view = finder.findRequiredView(source, R.id.carmanage_carlist, "field 'carlist'");
    target.carlist = finder.<ListView>castView(view, R.id.carmanage_carlist, "field 'carlist'");
  }

  /**
   * Clearing the fields lets the views be released with their layout after the activity is gone.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.manage = null;
    target.backview = null;
    target.empty = null;
    target.addcar = null;
    target.addtext = null;
    target.carlist = null;
  }
}
