/*
 * Connects VoucherParkselActivity's eight view fields to its layout when ButterKnife binds the
 * activity, and clears them on unbind. Each id is looked up with findRequiredView. Widget fields
 * go through castView to their declared type, while the three plain View fields take the view as
 * is. The quoted field name labels any failure.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherParkselActivity$$ViewBinder<T extends com.prirazo.lxpark.voucher.VoucherParkselActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.voucherparksel_carno, "field 'carno'");
    target.carno = finder.castView(view, R.id.voucherparksel_carno, "field 'carno'");
    view = finder.findRequiredView(source, R.id.voucherparksel_parkview, "field 'parkview'");
    target.parkview = view;
    view = finder.findRequiredView(source, R.id.voucherparksel_carnoview, "field 'carnoview'");
    target.carnoview = view;
    view = finder.findRequiredView(source, R.id.voucherparksel_parkname, "field 'parkname'");
    target.parkname = finder.castView(view, R.id.voucherparksel_parkname, "field 'parkname'");
    view = finder.findRequiredView(source, R.id.voucherparksel_next, "field 'next'");
    target.next = finder.castView(view, R.id.voucherparksel_next, "field 'next'");
  }

  /**
   * Nulls the same eight fields bind sets, so keep the two lists in step when fields are added or
   * removed.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.carno = null;
    target.parkview = null;
    target.carnoview = null;
    target.parkname = null;
    target.next = null;
  }
}
