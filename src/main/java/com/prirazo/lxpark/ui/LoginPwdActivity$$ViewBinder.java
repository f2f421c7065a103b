/*
 * Binds LoginPwdActivity's seven view fields to their ids in bind, casting each to the field's
 * declared type, and clears the same seven fields in unbind so the activity no longer holds the
 * views after unbinding.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class LoginPwdActivity$$ViewBinder<T extends LoginPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id fails with the quoted field name instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is declared as a plain View, so it is assigned without a cast.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.loginpwd_oldcode, "field 'oldcode'");
    target.oldcode = finder.castView(view, R.id.loginpwd_oldcode, "field 'oldcode'");
    view = finder.findRequiredView(source, R.id.loginpwd_newcode, "field 'newcode'");
    target.newcode = finder.castView(view, R.id.loginpwd_newcode, "field 'newcode'");
    view = finder.findRequiredView(source, R.id.loginpwd_againcode, "field 'againcode'");
    target.againcode = finder.castView(view, R.id.loginpwd_againcode, "field 'againcode'");
    view = finder.findRequiredView(source, R.id.loginpwd_sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.loginpwd_sure, "field 'sure'");
  }

  /**
   * Nulls every field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.oldcode = null;
    target.newcode = null;
    target.againcode = null;
    target.sure = null;
  }
}
