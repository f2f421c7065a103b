/*
 * Wires the views of the payment layout into the matching fields of a PaymentActivity and clears
 * them again. bind looks up each view by resource id through the Finder, which fails with the
 * quoted field description when a required view is absent, and casts the view to the field's type
 * wherever the field is not a plain View. unbind nulls the same ten fields, so bind must run
 * before any of them is read.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup; the description string only names the field in the
   * error raised when an id is missing or the cast does not fit.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.payment_overtime, "field 'overtime'");
    target.overtime = finder.castView(view, R.id.payment_overtime, "field 'overtime'");
    view = finder.findRequiredView(source, R.id.payment_notapply, "field 'notapply'");
    target.notapply = finder.castView(view, R.id.payment_notapply, "field 'notapply'");
    view = finder.findRequiredView(source, R.id.payment_list, "field 'payment_list'");
    target.payment_list = finder.castView(view, R.id.payment_list, "field 'payment_list'");
    view = finder.findRequiredView(source, R.id.outtime_list, "field 'outtime_list'");
    target.outtime_list = finder.castView(view, R.id.outtime_list, "field 'outtime_list'");
    view = finder.findRequiredView(source, R.id.payment_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.payment_ed_carnum, "field 'carnum'");
    target.carnum = finder.castView(view, R.id.payment_ed_carnum, "field 'carnum'");
    view = finder.findRequiredView(source, R.id.payment_query, "field 'query'");
    target.query = finder.castView(view, R.id.payment_query, "field 'query'");
    view = finder.findRequiredView(source, R.id.payment_view_query, "field 'queryview'");
    target.queryview = view;
  }

  /**
   * Nulls exactly the fields bind assigned, so the activity keeps no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.backview = null;
    target.overtime = null;
    target.notapply = null;
    target.payment_list = null;
    target.outtime_list = null;
    target.empty = null;
    target.carnum = null;
    target.query = null;
    target.queryview = null;
  }
}
