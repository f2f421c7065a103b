/*
 * Assigns VoucherUseFragment's list and empty-state fields from views found by id, failing bind if
 * either is missing, and sets both to null on unbind.
 */
package com.prirazo.lxpark.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherUseFragment$$ViewBinder<T extends com.prirazo.lxpark.fragment.VoucherUseFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voucher_uselist, "field 'uselist'");
    // Only the list needs castView, to match its PullToRefreshListView field.
    target.uselist = finder.castView(view, R.id.voucher_uselist, "field 'uselist'") ;
    view = finder.findRequiredView(source, R.id.usevoucher_empty, "field 'empty'");
    target.empty = view;
  }

  @Override public void unbind(T target) {
    target.uselist = null;
    target.empty = null;
  }
}
