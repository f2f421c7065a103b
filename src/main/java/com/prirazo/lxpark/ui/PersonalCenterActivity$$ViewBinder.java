/*
 * Connects the personal center activity's fields to the views in its inflated layout and sends
 * their clicks to the activity. bind looks up each id, stores the view in the matching field and
 * casts it where the field is narrower than View. It attaches a debouncing click listener to the
 * twelve clickable rows, and each listener forwards to the same target.onClick, which switches on
 * the view id. unbind later nulls all seventeen fields. bind must run after the layout is
 * inflated, because every lookup is required.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

/**
 * T is bounded by the activity type so the binder can assign its package-private fields directly
 * without reflection.
 */
public class PersonalCenterActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.PersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source hierarchy; the description
    // string only serves to name the field in that error.
    view = finder.findRequiredView(source, R.id.ic_center_back, "field 'back'");
    // castView casts the found view to the field's declared type (ImageView here), reporting the
    // same description if the cast fails.
    target.back = finder.castView(view, R.id.ic_center_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.center_backview, "field 'backview'");
    // Fields declared as plain View take the found view without a cast.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.center_topmenu, "field 'topmenu'");
    target.topmenu = view;
    view = finder.findRequiredView(source, R.id.center_settingview, "field 'settingview'");
    target.settingview = view;
    // One view serves both as a field and as a click source, so its description names both.
    view = finder.findRequiredView(source, R.id.icon_usr_photo, "field 'photo' and method 'onClick'");
    target.photo = finder.castView(view, R.id.icon_usr_photo, "field 'photo'");
    // The ButterKnife debouncing listener filters rapid repeated clicks so one tap produces one
    // doClick, which forwards the clicked view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining rows repeat the same pattern: required lookup, field assignment, then a
    // listener that forwards to the shared onClick.
    view = finder.findRequiredView(source, R.id.view_center_orderrecord, "field 'orderrecord' and method 'onClick'");
    target.orderrecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_parkrecord, "field 'parkrecord' and method 'onClick'");
    target.parkrecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_payment, "field 'payment' and method 'onClick'");
    target.payment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_carmanage, "field 'carmanage' and method 'onClick'");
    target.carmanage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_einvoice, "field 'einvoice' and method 'onClick'");
    target.einvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_bag, "field 'bag' and method 'onClick'");
    target.bag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_code, "field 'code' and method 'onClick'");
    target.code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_about, "field 'about' and method 'onClick'");
    target.about = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_exit, "field 'exit' and method 'onClick'");
    target.exit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_voucher, "field 'voucher' and method 'onClick'");
    target.voucher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_center_month, "field 'month' and method 'onClick'");
    target.month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The balance label is only looked up and cast to TextView; it gets no click listener.
    view = finder.findRequiredView(source, R.id.center_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.center_balance, "field 'balance'");
  }

  /**
   * Nulls every field set in bind, so the activity stops referencing its views; the fields must
   * not be used again until bind runs once more. Listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.backview = null;
    target.topmenu = null;
    target.settingview = null;
    target.photo = null;
    target.orderrecord = null;
    target.parkrecord = null;
    target.payment = null;
    target.carmanage = null;
    target.einvoice = null;
    target.bag = null;
    target.code = null;
    target.about = null;
    target.exit = null;
    target.voucher = null;
    target.month = null;
    target.balance = null;
  }
}
