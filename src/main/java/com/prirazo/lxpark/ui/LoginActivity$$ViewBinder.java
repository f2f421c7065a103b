/*
 * Binds the password login screen's views to LoginActivity's fields and installs debounced click
 * listeners on five of them. Each listener forwards to the activity's single onClick, which
 * dispatches by view id, and unbind nulls every field that bind set.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class LoginActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so every id
    // below must be present. castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // Unlike on the recovery screen, the back area's click is wired here and reaches onClick's
    // common_backview case, which finishes the activity.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview' and method 'onClick'");
    target.backview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_phone_num, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.login_phone_num, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.login_code, "field 'code'");
    target.code = finder.castView(view, R.id.login_code, "field 'code'");
    // The login button and the three text links below get the same forwarding listener, and the
    // debouncing drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.login_btn, "field 'login' and method 'onClick'");
    target.login = finder.castView(view, R.id.login_btn, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_retrieve_code, "field 'forget' and method 'onClick'");
    target.forget = finder.castView(view, R.id.login_retrieve_code, "field 'forget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_register, "field 'regist' and method 'onClick'");
    target.regist = finder.castView(view, R.id.login_register, "field 'regist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_codelogin, "field 'codelogin' and method 'onClick'");
    target.codelogin = finder.castView(view, R.id.login_codelogin, "field 'codelogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views be released after unbind; the fields stay null until
    // the next bind.
    target.back = null;
    target.title = null;
    target.backview = null;
    target.phonenum = null;
    target.code = null;
    target.login = null;
    target.forget = null;
    target.regist = null;
    target.codelogin = null;
  }
}
