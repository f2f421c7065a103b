/*
 * Copies view references from a layout into a VoucherSelActivity and clears them again. bind looks
 * up each required view by id, casting it where the target field has a narrower type, and stores
 * it on the target. unbind nulls the same five fields so the activity no longer holds them.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherSelActivity$$ViewBinder<T extends VoucherSelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is declared as a plain View, so the found view is stored without a cast.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.vouchers_list, "field 'vouchers_list'");
    target.vouchers_list = finder.castView(view, R.id.vouchers_list, "field 'vouchers_list'");
    view = finder.findRequiredView(source, R.id.vouchers_sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.vouchers_sure, "field 'sure'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.vouchers_list = null;
    target.sure = null;
  }
}
