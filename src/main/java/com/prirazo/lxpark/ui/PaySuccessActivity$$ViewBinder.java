/*
 * Binds the ten view fields of PaySuccessActivity: the shared title bar, the amount and duration
 * texts, two confirm buttons, two alternative content panels and the reminder text. bind resolves
 * each id on source through finder, which requires the view to exist, and casts it where the field
 * is narrower than View. unbind nulls every field that bind assigned.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.prirazo.lxpark.R;

public class PaySuccessActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.PaySuccessActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field in the error raised when its view is missing.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.<ImageView>castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.pay_success_money, "field 'money'");
    target.money = finder.<TextView>castView(view, R.id.pay_success_money, "field 'money'");
    view = finder.findRequiredView(source, R.id.pay_success_timelong, "field 'timelong'");
    target.timelong = finder.<TextView>castView(view, R.id.pay_success_timelong, "field 'timelong'");
    view = finder.findRequiredView(source, R.id.pay_success_sure, "field 'sure'");
    target.sure = finder.<Button>castView(view, R.id.pay_success_sure, "field 'sure'");
    view = finder.findRequiredView(source, R.id.pay_success_aftersure, "field 'aftersure'");
    target.aftersure = finder.<Button>castView(view, R.id.pay_success_aftersure, "field 'aftersure'");
    // preview and afterview stay plain View with no cast, because the activity only toggles their
    // visibility to choose which panel shows.
    view = finder.findRequiredView(source, R.id.pay_success_preview, "field 'preview'");
    target.preview = view;
    view = finder.findRequiredView(source, R.id.pay_success_afterview, "field 'afterview'");
    target.afterview = view;
    view = finder.findRequiredView(source, R.id.pay_success_remindtext, "field 'remind'");
    target.remind = finder.<TextView>castView(view, R.id.pay_success_remindtext, "field 'remind'");
  }

  /**
   * Mirrors bind field for field, so a new binding needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.money = null;
    target.timelong = null;
    target.sure = null;
    target.aftersure = null;
    target.preview = null;
    target.afterview = null;
    target.remind = null;
  }
}
