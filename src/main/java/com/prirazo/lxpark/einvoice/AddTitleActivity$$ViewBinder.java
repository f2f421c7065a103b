/*
 * Binds the views of AddTitleActivity's layout into its package-private fields, and lets them go
 * again. ButterKnife.bind(this) in the activity's onCreate leads to bind, which looks up each id
 * in the given source and casts the view to the field's declared type. The four plain View fields
 * take no cast. unbind sets the same sixteen fields to null, so the activity no longer holds its
 * views. Each id and field pair mirrors one @Bind annotation in AddTitleActivity.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class AddTitleActivity$$ViewBinder<T extends AddTitleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the activity itself; if an id is absent, findRequiredView fails with a message
   * that names the field given as the last argument.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is fetched first and then passed through castView, which reports the field name if
    // the view has a different type.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview, company_view, person_view and companyview are declared as View, so they are
    // assigned without a cast.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.addtitle_company_view, "field 'company_view'");
    target.company_view = view;
    view = finder.findRequiredView(source, R.id.addtitle_person_view, "field 'person_view'");
    target.person_view = view;
    view = finder.findRequiredView(source, R.id.addtitle_check_company, "field 'check_company'");
    target.check_company = finder.castView(view, R.id.addtitle_check_company, "field 'check_company'");
    view = finder.findRequiredView(source, R.id.addtitle_check_person, "field 'check_person'");
    target.check_person = finder.castView(view, R.id.addtitle_check_person, "field 'check_person'");
    view = finder.findRequiredView(source, R.id.addtitle_text_company, "field 'text_company'");
    target.text_company = finder.castView(view, R.id.addtitle_text_company, "field 'text_company'");
    view = finder.findRequiredView(source, R.id.addtitle_text_person, "field 'text_person'");
    target.text_person = finder.castView(view, R.id.addtitle_text_person, "field 'text_person'");
    view = finder.findRequiredView(source, R.id.addtitle_titlename, "field 'titlename'");
    target.titlename = finder.castView(view, R.id.addtitle_titlename, "field 'titlename'");
    view = finder.findRequiredView(source, R.id.addtitle_taxpayernumber, "field 'taxpayernumber'");
    target.taxpayernumber = finder.castView(view, R.id.addtitle_taxpayernumber, "field 'taxpayernumber'");
    view = finder.findRequiredView(source, R.id.addtitle_address, "field 'address'");
    target.address = finder.castView(view, R.id.addtitle_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.addtitle_bank, "field 'bank'");
    target.bank = finder.castView(view, R.id.addtitle_bank, "field 'bank'");
    view = finder.findRequiredView(source, R.id.addtitle_phonenum, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.addtitle_phonenum, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.addtitle_companyview, "field 'companyview'");
    target.companyview = view;
    view = finder.findRequiredView(source, R.id.addtitle_save, "field 'save'");
    target.save = finder.castView(view, R.id.addtitle_save, "field 'save'");
  }

  /**
   * Clears every reference that bind set, in the same order, so after this call any use of these
   * fields throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.company_view = null;
    target.person_view = null;
    target.check_company = null;
    target.check_person = null;
    target.text_company = null;
    target.text_person = null;
    target.titlename = null;
    target.taxpayernumber = null;
    target.address = null;
    target.bank = null;
    target.phonenum = null;
    target.companyview = null;
    target.save = null;
  }
}
