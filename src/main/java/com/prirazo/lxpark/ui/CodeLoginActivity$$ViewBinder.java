/*
 * Connects CodeLoginActivity's annotated view fields to the views of an inflated layout, then
 * releases them. bind finds each view by its resource id in source through the Finder, casts it to
 * the field's declared type and stores it on the target. unbind sets the same nine fields back to
 * null. bind must run after the layout is in place, because every lookup here is required.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class CodeLoginActivity$$ViewBinder<T extends CodeLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws an exception that names the quoted field when its id is
   * absent, so a layout missing any of these ids makes binding fail at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is declared as a plain View, so the found view is assigned without castView.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.codelogin_phone_num, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.codelogin_phone_num, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.ed_codelogin_verification, "field 'vaild_code'");
    target.vaild_code = finder.castView(view, R.id.ed_codelogin_verification, "field 'vaild_code'");
    view = finder.findRequiredView(source, R.id.codelogin_get_verification, "field 'btn_vaild_code'");
    target.btn_vaild_code = finder.castView(view, R.id.codelogin_get_verification, "field 'btn_vaild_code'");
    view = finder.findRequiredView(source, R.id.codelogin_btn, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.codelogin_btn, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.codelogin_login, "field 'login'");
    target.login = finder.castView(view, R.id.codelogin_login, "field 'login'");
    view = finder.findRequiredView(source, R.id.codelogin_retrieve_code, "field 'forget'");
    target.forget = finder.castView(view, R.id.codelogin_retrieve_code, "field 'forget'");
  }

  /**
   * Clears every field that bind set, so the target stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.phonenum = null;
    target.vaild_code = null;
    target.btn_vaild_code = null;
    target.btn_login = null;
    target.login = null;
    target.forget = null;
  }
}
