/*
 * Fills the activity's widget fields from the layout, and clears them again later. bind looks up
 * each id in source through the Finder, casts the view to the field's declared type and stores it
 * on target. unbind sets the same fields back to null so the target no longer holds the views. The
 * activity calls ButterKnife.bind(this) right after setContentView, so every id must already be
 * inflated by then.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

/**
 * Typed to AfterOrderpayActivity and its subclasses, and in the same package, so it can write the
 * activity's package-private fields directly.
 */
public class AfterOrderpayActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.AfterOrderpayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call passes a field description that the Finder puts in its error when
   * the id is absent, so binding stops at the first missing view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview and couponview are declared as plain View, so they are stored without a castView
    // step.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.afterorderpay_berthcode, "field 'berthcode'");
    target.berthcode = (TextView) finder.castView(view, R.id.afterorderpay_berthcode, "field 'berthcode'");
    view = finder.findRequiredView(source, R.id.afterorderpay_parktxt, "field 'parktxt'");
    target.parktxt = (TextView) finder.castView(view, R.id.afterorderpay_parktxt, "field 'parktxt'");
    view = finder.findRequiredView(source, R.id.afterorderpay_parktime, "field 'parktime'");
    target.parktime = (TextView) finder.castView(view, R.id.afterorderpay_parktime, "field 'parktime'");
    view = finder.findRequiredView(source, R.id.afterorderpay_parkroad, "field 'parkroad'");
    target.parkroad = (TextView) finder.castView(view, R.id.afterorderpay_parkroad, "field 'parkroad'");
    view = finder.findRequiredView(source, R.id.afterorderpay_roadtxt, "field 'roadtxt'");
    target.roadtxt = (TextView) finder.castView(view, R.id.afterorderpay_roadtxt, "field 'roadtxt'");
    view = finder.findRequiredView(source, R.id.afterorderpay_parktimelong, "field 'parktimelong'");
    target.parktimelong = (TextView) finder.castView(view, R.id.afterorderpay_parktimelong, "field 'parktimelong'");
    view = finder.findRequiredView(source, R.id.afterorderpay_parkprice, "field 'parkprice'");
    target.parkprice = (TextView) finder.castView(view, R.id.afterorderpay_parkprice, "field 'parkprice'");
    view = finder.findRequiredView(source, R.id.afterorderpay_couponview, "field 'couponview'");
    target.couponview = view;
    view = finder.findRequiredView(source, R.id.afterorderpay_coupontext, "field 'coupontext'");
    target.coupontext = (TextView) finder.castView(view, R.id.afterorderpay_coupontext, "field 'coupontext'");
    view = finder.findRequiredView(source, R.id.afterorderpay_couponpaytext, "field 'couponpaytext'");
    target.couponpaytext = (TextView) finder.castView(view, R.id.afterorderpay_couponpaytext, "field 'couponpaytext'");
    view = finder.findRequiredView(source, R.id.afterorderpay_btnpay, "field 'btnpay'");
    target.btnpay = (Button) finder.castView(view, R.id.afterorderpay_btnpay, "field 'btnpay'");
    view = finder.findRequiredView(source, R.id.afterorderpay_couponarrow, "field 'couponarrow'");
    target.couponarrow = (ImageView) finder.castView(view, R.id.afterorderpay_couponarrow, "field 'couponarrow'");
  }

  /**
   * Nulls exactly the fifteen fields that bind set and leaves the rest of the target untouched.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.berthcode = null;
    target.parktxt = null;
    target.parktime = null;
    target.parkroad = null;
    target.roadtxt = null;
    target.parktimelong = null;
    target.parkprice = null;
    target.couponview = null;
    target.coupontext = null;
    target.couponpaytext = null;
    target.btnpay = null;
    target.couponarrow = null;
  }
}
