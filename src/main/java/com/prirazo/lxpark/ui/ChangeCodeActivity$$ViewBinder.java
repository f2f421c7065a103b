/*
 * Binds ChangeCodeActivity's view fields to views found by id through ButterKnife's Finder, and
 * clears them again on unbind. Every lookup is required, so bind fails at once if the layout lacks
 * one of these ids.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class ChangeCodeActivity$$ViewBinder<T extends ChangeCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    // castView converts the found view to the field's declared type (ImageView, TextView), while
    // the plain View fields below take the view as it is.
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.changecode_setpwd, "field 'setpwd'");
    target.setpwd = view;
    view = finder.findRequiredView(source, R.id.changecode_loginpwd, "field 'loginpwd'");
    target.loginpwd = view;
    view = finder.findRequiredView(source, R.id.changecode_changepaypwd, "field 'changepaypwd'");
    target.changepaypwd = view;
    view = finder.findRequiredView(source, R.id.changecode_findpaypwd, "field 'findpaypwd'");
    target.findpaypwd = view;
  }

  /**
   * Nulls each field bound above so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.setpwd = null;
    target.loginpwd = null;
    target.changepaypwd = null;
    target.findpaypwd = null;
  }
}
