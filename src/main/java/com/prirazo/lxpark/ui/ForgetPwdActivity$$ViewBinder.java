/*
 * Binds the password-recovery screen's views to ForgetPwdActivity's fields and routes clicks on
 * its two buttons to the activity's onClick. bind runs once the layout is set, and unbind clears
 * every field that bind set.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class ForgetPwdActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so each id
    // here must exist in the screen's layout. castView converts the found view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is stored as a plain View, so no cast is needed. Its click handling is set up by
    // the activity itself in initViews.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.forgetpwd_phonenum, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.forgetpwd_phonenum, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.forgetpwd_verification, "field 'verifycode'");
    target.verifycode = finder.castView(view, R.id.forgetpwd_verification, "field 'verifycode'");
    view = finder.findRequiredView(source, R.id.forgetpwd_code, "field 'code'");
    target.code = finder.castView(view, R.id.forgetpwd_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.forgetpwd_get_verification, "field 'getverfycode' and method 'onClick'");
    target.getverfycode = finder.castView(view, R.id.forgetpwd_get_verification, "field 'getverfycode'");
    // Both buttons get the same debounced listener, which forwards the clicked view so onClick can
    // tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forgetpwd_sure, "field 'sure' and method 'onClick'");
    target.sure = finder.castView(view, R.id.forgetpwd_sure, "field 'sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.phonenum = null;
    target.verifycode = null;
    target.code = null;
    target.getverfycode = null;
    target.sure = null;
  }
}
