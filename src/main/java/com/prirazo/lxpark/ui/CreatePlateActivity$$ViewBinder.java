/*
 * Connects CreatePlateActivity's nine annotated view fields to views found by resource id in
 * source, casting each one to its field type. unbind nulls all nine again. Every lookup is
 * required, so binding throws at the first id missing from the layout, with the quoted field named
 * in the message.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.winterpei.LicensePlateView;

public class CreatePlateActivity$$ViewBinder<T extends CreatePlateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * castView also fails with the quoted field name when a found view is not of the field's type,
   * for example a view at activity_lpv that is not a LicensePlateView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview and pwsercar are plain View fields, so they are assigned without casting.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.rl_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.rl_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.ll_pwsercar, "field 'pwsercar'");
    target.pwsercar = view;
    view = finder.findRequiredView(source, R.id.activity_lpv, "field 'mPlateView'");
    target.mPlateView = finder.castView(view, R.id.activity_lpv, "field 'mPlateView'");
    view = finder.findRequiredView(source, R.id.bt_powercar, "field 'mPowercar_bt'");
    target.mPowercar_bt = finder.castView(view, R.id.bt_powercar, "field 'mPowercar_bt'");
    view = finder.findRequiredView(source, R.id.tv_powercar, "field 'mPowercar_tv'");
    target.mPowercar_tv = finder.castView(view, R.id.tv_powercar, "field 'mPowercar_tv'");
    view = finder.findRequiredView(source, R.id.createcar_sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.createcar_sure, "field 'sure'");
  }

  /**
   * Drops every view reference so the target no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.mContainer = null;
    target.pwsercar = null;
    target.mPlateView = null;
    target.mPowercar_bt = null;
    target.mPowercar_tv = null;
    target.sure = null;
  }
}
