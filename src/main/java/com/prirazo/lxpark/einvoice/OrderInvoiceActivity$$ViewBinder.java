/*
 * Binds the twelve views OrderInvoiceActivity uses. Each view is looked up by id with
 * findRequiredView, which fails when the id is missing from the layout. castView then casts it to
 * the field's declared type, and a mismatch fails there rather than later in the activity. unbind
 * sets the same twelve fields back to null. The activity relies on every field being non-null
 * between bind and unbind, since its listeners and network callback touch them directly.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class OrderInvoiceActivity$$ViewBinder<T extends OrderInvoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview and empty are declared as plain View fields, so they are assigned without castView.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.orderinvoice_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.orderinvoice_img_page_all, "field 'imgPageAll'");
    target.imgPageAll = finder.castView(view, R.id.orderinvoice_img_page_all, "field 'imgPageAll'");
    view = finder.findRequiredView(source, R.id.orderinvoice_img_all, "field 'imgAll'");
    target.imgAll = finder.castView(view, R.id.orderinvoice_img_all, "field 'imgAll'");
    view = finder.findRequiredView(source, R.id.orderinvoice_next, "field 'next'");
    target.next = finder.castView(view, R.id.orderinvoice_next, "field 'next'");
    view = finder.findRequiredView(source, R.id.orderinvoice_ll_page_all, "field 'llPageAll'");
    target.llPageAll = finder.castView(view, R.id.orderinvoice_ll_page_all, "field 'llPageAll'");
    view = finder.findRequiredView(source, R.id.orderinvoice_ll_all, "field 'llAll'");
    target.llAll = finder.castView(view, R.id.orderinvoice_ll_all, "field 'llAll'");
    view = finder.findRequiredView(source, R.id.orderinvoice_num, "field 'mTvSelectNum'");
    target.mTvSelectNum = finder.castView(view, R.id.orderinvoice_num, "field 'mTvSelectNum'");
    view = finder.findRequiredView(source, R.id.orderinvoice_price, "field 'mTvCountPrice'");
    target.mTvCountPrice = finder.castView(view, R.id.orderinvoice_price, "field 'mTvCountPrice'");
    // orderlist must be a PullToRefreshListView, because the activity sets its adapter, refresh,
    // item-click and scroll listeners on it right after binding.
    view = finder.findRequiredView(source, R.id.orderinvoice_list, "field 'orderlist'");
    target.orderlist = finder.castView(view, R.id.orderinvoice_list, "field 'orderlist'");
  }

  /**
   * Clears the fields in the same order as bind. A callback that arrives after this would find
   * null views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.empty = null;
    target.imgPageAll = null;
    target.imgAll = null;
    target.next = null;
    target.llPageAll = null;
    target.llAll = null;
    target.mTvSelectNum = null;
    target.mTvCountPrice = null;
    target.orderlist = null;
  }
}
