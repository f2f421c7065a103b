/*
 * Wires VoucherUsedFragment's used-voucher list and empty view from the inflated layout by id; a
 * missing id makes bind throw, and unbind drops both references.
 */
package com.prirazo.lxpark.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherUsedFragment$$ViewBinder<T extends com.prirazo.lxpark.fragment.VoucherUsedFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voucher_usedlist, "field 'usedlist'");
    // castView checks the found view against the list field's type.
    target.usedlist = finder.castView(view, R.id.voucher_usedlist, "field 'usedlist'") ;
    view = finder.findRequiredView(source, R.id.usedvoucher_empty, "field 'empty'");
    target.empty = view;
  }

  @Override public void unbind(T target) {
    target.usedlist = null;
    target.empty = null;
  }
}
