/*
 * Fills the fragment's list and empty-state fields from the inflated view and nulls them on
 * unbind; bind throws if either id is missing from the layout.
 */
package com.prirazo.lxpark.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherInvalidFragment$$ViewBinder<T extends com.prirazo.lxpark.fragment.VoucherInvalidFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.voucher_invalidlist, "field 'invalidlist'");
    // The list view is cast to the field's type; the empty view stays a plain View.
    target.invalidlist = finder.castView(view, R.id.voucher_invalidlist, "field 'invalidlist'") ;
    view = finder.findRequiredView(source, R.id.invalidvoucher_empty, "field 'empty'");
    target.empty = view;
  }

  @Override public void unbind(T target) {
    target.invalidlist = null;
    target.empty = null;
  }
}
