/*
 * Wires OpenEInvoiceDetailActivity's view fields to the views in its layout, and clears them
 * again. bind looks up each id in source through the Finder. Where a field is typed narrower than
 * View, it casts the view before storing it on the target. The item_history_checkmore view also
 * gets a debounced click listener that calls target.checkmore(). unbind nulls the same sixteen
 * fields, so bind has to run after the layout exists and before any code reads them.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class OpenEInvoiceDetailActivity$$ViewBinder<T extends OpenEInvoiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id the layout lacks, and the description string names the field
   * in that failure. Every id looked up here must therefore exist in the layout the target
   * inflates.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview is declared as a plain View, so it is stored without going through castView.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.invoicedetail_orderStatus, "field 'mInvoicedetailOrderStatus'");
    target.mInvoicedetailOrderStatus = finder.castView(view, R.id.invoicedetail_orderStatus, "field 'mInvoicedetailOrderStatus'");
    view = finder.findRequiredView(source, R.id.invoicedetail_ss_addTime, "field 'mInvoicedetailSsAddTime'");
    target.mInvoicedetailSsAddTime = finder.castView(view, R.id.invoicedetail_ss_addTime, "field 'mInvoicedetailSsAddTime'");
    view = finder.findRequiredView(source, R.id.item_history_time, "field 'timetotime'");
    target.timetotime = finder.castView(view, R.id.item_history_time, "field 'timetotime'");
    view = finder.findRequiredView(source, R.id.invoicedetail_email, "field 'mInvoicedetailEmail'");
    target.mInvoicedetailEmail = finder.castView(view, R.id.invoicedetail_email, "field 'mInvoicedetailEmail'");
    view = finder.findRequiredView(source, R.id.invoicedetail_companyName, "field 'mInvoicedetailCompanyName'");
    target.mInvoicedetailCompanyName = finder.castView(view, R.id.invoicedetail_companyName, "field 'mInvoicedetailCompanyName'");
    view = finder.findRequiredView(source, R.id.invoicedetail_taxpayernumber, "field 'mInvoicedetailTaxpayernumber'");
    target.mInvoicedetailTaxpayernumber = finder.castView(view, R.id.invoicedetail_taxpayernumber, "field 'mInvoicedetailTaxpayernumber'");
    view = finder.findRequiredView(source, R.id.invoicedetail_price, "field 'mInvoicedetailPrice'");
    target.mInvoicedetailPrice = finder.castView(view, R.id.invoicedetail_price, "field 'mInvoicedetailPrice'");
    view = finder.findRequiredView(source, R.id.invoicedetail_titletype, "field 'mInvoicedetailTitletype'");
    target.mInvoicedetailTitletype = finder.castView(view, R.id.invoicedetail_titletype, "field 'mInvoicedetailTitletype'");
    view = finder.findRequiredView(source, R.id.invoicedetail_addTime, "field 'mInvoicedetailAddTime'");
    target.mInvoicedetailAddTime = finder.castView(view, R.id.invoicedetail_addTime, "field 'mInvoicedetailAddTime'");
    // The description names both the field and the method, because this one view feeds the
    // checkmore field and the click handler attached below.
    view = finder.findRequiredView(source, R.id.item_history_checkmore, "field 'checkmore' and method 'checkmore'");
    target.checkmore = view;
    // The debouncing listener ignores a second tap that lands before the first has been handled,
    // so rapid taps call checkmore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkmore();
      }
    });
    view = finder.findRequiredView(source, R.id.item_history_tv_checkmore, "field 'tv_more'");
    target.tv_more = finder.castView(view, R.id.item_history_tv_checkmore, "field 'tv_more'");
    view = finder.findRequiredView(source, R.id.invoicedetail_sure, "field 'btn_sure'");
    target.btn_sure = finder.castView(view, R.id.invoicedetail_sure, "field 'btn_sure'");
    // taxview is bound like the others, and the activity hides it whenever the invoice title is
    // not a company.
    view = finder.findRequiredView(source, R.id.opendetail_taxview, "field 'taxview'");
    target.taxview = view;
  }

  /**
   * Drops every reference that bind stored, in the same order. The click listener set on the
   * checkmore view stays attached to that view; only the target's field is cleared.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.mInvoicedetailOrderStatus = null;
    target.mInvoicedetailSsAddTime = null;
    target.timetotime = null;
    target.mInvoicedetailEmail = null;
    target.mInvoicedetailCompanyName = null;
    target.mInvoicedetailTaxpayernumber = null;
    target.mInvoicedetailPrice = null;
    target.mInvoicedetailTitletype = null;
    target.mInvoicedetailAddTime = null;
    target.checkmore = null;
    target.tv_more = null;
    target.btn_sure = null;
    target.taxview = null;
  }
}
