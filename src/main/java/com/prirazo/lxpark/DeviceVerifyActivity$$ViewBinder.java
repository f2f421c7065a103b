/*
 * Binds the views of DeviceVerifyActivity for ButterKnife: bind looks up each required view in
 * source through the Finder and stores it, cast to the field's type, on the target; unbind clears
 * the same eight fields.
 */
package com.prirazo.lxpark;

import android.view.View;

public class DeviceVerifyActivity$$ViewBinder<T extends com.prirazo.lxpark.DeviceVerifyActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for an absent id, and the quoted text names the field in the error
    // ButterKnife reports.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview is stored without castView because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.ed_deviceverify_verification, "field 'vaild_code'");
    target.vaild_code = finder.castView(view, R.id.ed_deviceverify_verification, "field 'vaild_code'");
    view = finder.findRequiredView(source, R.id.ed_deviceverify_imgveri, "field 'vaild_imgcode'");
    target.vaild_imgcode = finder.castView(view, R.id.ed_deviceverify_imgveri, "field 'vaild_imgcode'");
    view = finder.findRequiredView(source, R.id.deviceverify_get_imgverifi, "field 'img_vaild'");
    target.img_vaild = finder.castView(view, R.id.deviceverify_get_imgverifi, "field 'img_vaild'");
    view = finder.findRequiredView(source, R.id.deviceverify_get_verification, "field 'btn_vaild_code'");
    target.btn_vaild_code = finder.castView(view, R.id.deviceverify_get_verification, "field 'btn_vaild_code'");
    view = finder.findRequiredView(source, R.id.deviceverify_login, "field 'login'");
    target.login = finder.castView(view, R.id.deviceverify_login, "field 'login'");
  }

  /**
   * Nulling every bound field drops the target's references to the views, so bind must run again
   * before the fields are used.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.vaild_code = null;
    target.vaild_imgcode = null;
    target.img_vaild = null;
    target.btn_vaild_code = null;
    target.login = null;
  }
}
