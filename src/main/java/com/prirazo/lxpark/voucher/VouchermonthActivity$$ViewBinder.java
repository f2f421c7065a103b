/*
 * Connects VouchermonthActivity's six annotated view fields to views found by id in the inflated
 * layout through ButterKnife's Finder, and clears them again in unbind. bind must run after the
 * content view is set, because every lookup is required and fails when its id is absent from the
 * layout.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VouchermonthActivity$$ViewBinder<T extends VouchermonthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast to the field's declared type; backview and empty are
   * declared as plain View, so the found view is assigned to them without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.vouchermonth_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.vouchermonth_buy, "field 'buy'");
    target.buy = finder.castView(view, R.id.vouchermonth_buy, "field 'buy'");
    view = finder.findRequiredView(source, R.id.vouchermonth_list, "field 'vouchermonth_list'");
    target.vouchermonth_list = finder.castView(view, R.id.vouchermonth_list, "field 'vouchermonth_list'");
  }

  /**
   * Nulls the same six fields that bind filled, so the activity stops holding references to the
   * views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.empty = null;
    target.buy = null;
    target.vouchermonth_list = null;
  }
}
