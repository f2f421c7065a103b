/*
 * Connects the header and list views of EInvoiceHistoryActivity to their layout ids and later
 * releases them. bind looks up each of the five views by id through the Finder, which fails if a
 * required view is absent. It casts the views whose fields are narrower than View. unbind nulls
 * the same five fields.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class EInvoiceHistoryActivity$$ViewBinder<T extends EInvoiceHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the activity's content view is set, since every lookup is required and an
   * absent id fails the bind.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.userorder_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.userorder_list, "field 'orderlist'");
    target.orderlist = finder.castView(view, R.id.userorder_list, "field 'orderlist'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity keeps no view references once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.empty = null;
    target.orderlist = null;
  }
}
