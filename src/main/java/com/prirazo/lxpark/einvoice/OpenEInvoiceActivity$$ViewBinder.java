/*
 * Connects the layout of OpenEInvoiceActivity to that activity's fields and click handlers through
 * ButterKnife's ViewBinder contract. bind takes twenty ids in turn. For each it asks the Finder
 * for the view in source and stores it in the matching package-private field of target, casting it
 * when the field is narrower than View. Three of those views also get debouncing click listeners
 * that call the activity's companyname, sure and allview methods. unbind sets the same twenty
 * fields back to null.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

/**
 * The bound on T lets this binder serve OpenEInvoiceActivity or any subclass, because it only
 * writes fields and calls methods declared on that activity.
 */
public class OpenEInvoiceActivity$$ViewBinder<T extends com.prirazo.lxpark.einvoice.OpenEInvoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup, so each field must be assigned before the
    // next lookup overwrites it.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted
    // description names the field in that failure message. A layout that drops an id therefore
    // stops binding here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is declared as plain View, so it is stored without castView; the same holds for
    // company_view, person_view, allview and companyview.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.openeinvoice_company_view, "field 'company_view'");
    target.company_view = view;
    view = finder.findRequiredView(source, R.id.openeinvoice_person_view, "field 'person_view'");
    target.person_view = view;
    view = finder.findRequiredView(source, R.id.openeinvoice_check_company, "field 'check_company'");
    target.check_company = finder.castView(view, R.id.openeinvoice_check_company, "field 'check_company'");
    view = finder.findRequiredView(source, R.id.openeinvoice_check_person, "field 'check_person'");
    target.check_person = finder.castView(view, R.id.openeinvoice_check_person, "field 'check_person'");
    view = finder.findRequiredView(source, R.id.openeinvoice_text_company, "field 'text_company'");
    target.text_company = finder.castView(view, R.id.openeinvoice_text_company, "field 'text_company'");
    view = finder.findRequiredView(source, R.id.openeinvoice_text_person, "field 'text_person'");
    target.text_person = finder.castView(view, R.id.openeinvoice_text_person, "field 'text_person'");
    view = finder.findRequiredView(source, R.id.open_companyname, "field 'mOpenCompanyname' and method 'companyname'");
    target.mOpenCompanyname = finder.castView(view, R.id.open_companyname, "field 'mOpenCompanyname'");
    // The listener closes over the final target, so a click on the company-name field reaches the
    // activity's companyname method, which reveals the saved-title list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.companyname();
      }
    });
    view = finder.findRequiredView(source, R.id.open_taxpayernumber, "field 'mOpenTaxpayernumber'");
    target.mOpenTaxpayernumber = finder.castView(view, R.id.open_taxpayernumber, "field 'mOpenTaxpayernumber'");
    view = finder.findRequiredView(source, R.id.open_price, "field 'mOpenPrice'");
    target.mOpenPrice = finder.castView(view, R.id.open_price, "field 'mOpenPrice'");
    view = finder.findRequiredView(source, R.id.open_email, "field 'mOpenEmail'");
    target.mOpenEmail = finder.castView(view, R.id.open_email, "field 'mOpenEmail'");
    view = finder.findRequiredView(source, R.id.open_companyAddress, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.open_companyAddress, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.open_bankAccount, "field 'mBankAccount'");
    target.mBankAccount = finder.castView(view, R.id.open_bankAccount, "field 'mBankAccount'");
    view = finder.findRequiredView(source, R.id.open_companyMobileNumber, "field 'mMobileNumber'");
    target.mMobileNumber = finder.castView(view, R.id.open_companyMobileNumber, "field 'mMobileNumber'");
    view = finder.findRequiredView(source, R.id.open_sure, "field 'sure' and method 'sure'");
    target.sure = finder.castView(view, R.id.open_sure, "field 'sure'");
    // Taps on the confirm button reach sure, which validates the form before any dialog opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.sure();
      }
    });
    // allview is both a stored field and a click target; clicking it hides the saved-title list.
    view = finder.findRequiredView(source, R.id.openeinvoice_allview, "field 'allview' and method 'allview'");
    target.allview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.allview();
      }
    });
    view = finder.findRequiredView(source, R.id.openeinvoice_companyview, "field 'companyview'");
    target.companyview = view;
    view = finder.findRequiredView(source, R.id.openeinvoice_titlelist, "field 'titlelist'");
    target.titlelist = finder.castView(view, R.id.openeinvoice_titlelist, "field 'titlelist'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the activity's references to its views. The click listeners set in
    // bind are left on the views and still hold target.
    target.back = null;
    target.title = null;
    target.backview = null;
    target.company_view = null;
    target.person_view = null;
    target.check_company = null;
    target.check_person = null;
    target.text_company = null;
    target.text_person = null;
    target.mOpenCompanyname = null;
    target.mOpenTaxpayernumber = null;
    target.mOpenPrice = null;
    target.mOpenEmail = null;
    target.mAddress = null;
    target.mBankAccount = null;
    target.mMobileNumber = null;
    target.sure = null;
    target.allview = null;
    target.companyview = null;
    target.titlelist = null;
  }
}
