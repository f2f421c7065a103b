/*
 * Connects the header, the three entry rows and the title list of EinvoiceActivity to their layout
 * ids, and releases them later. bind fetches each required view by id through the Finder, which
 * fails if one is missing. It casts only the fields typed narrower than View. unbind nulls those
 * same seven fields.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class EinvoiceActivity$$ViewBinder<T extends EinvoiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the activity's layout must contain all seven ids before this
   * runs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.einvoice_parkorder, "field 'parkorder'");
    target.parkorder = view;
    view = finder.findRequiredView(source, R.id.einvoice_vouchermonth, "field 'vouchermonth'");
    target.vouchermonth = view;
    view = finder.findRequiredView(source, R.id.einvoice_history, "field 'history'");
    target.history = view;
    // The title list is cast to the field's ListView type; a layout view of another type makes the
    // cast fail here rather than later in use.
    view = finder.findRequiredView(source, R.id.einvoice_titlelist, "field 'title_list'");
    target.title_list = finder.castView(view, R.id.einvoice_titlelist, "field 'title_list'");
  }

  /**
   * Mirrors bind field for field, so no view reference survives on the activity after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.parkorder = null;
    target.vouchermonth = null;
    target.history = null;
    target.title_list = null;
  }
}
