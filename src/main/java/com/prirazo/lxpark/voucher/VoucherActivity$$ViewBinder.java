package com.prirazo.lxpark.voucher;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherActivity$$ViewBinder<T extends com.prirazo.lxpark.voucher.VoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id. castView
    // fails when the view is not of the field's type.
    view = (View) finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = (View) finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview, useview, usedview and invalidview are declared as plain View, so they need no
    // cast.
    target.backview = view;
    view = (View) finder.findRequiredView(source, R.id.voucher_useview, "field 'useview'");
    target.useview = view;
    view = (View) finder.findRequiredView(source, R.id.voucher_useline, "field 'useline'");
    target.useline = (ImageView) finder.castView(view, R.id.voucher_useline, "field 'useline'");
    view = (View) finder.findRequiredView(source, R.id.voucher_usetext, "field 'usetext'");
    target.usetext = (TextView) finder.castView(view, R.id.voucher_usetext, "field 'usetext'");
    view = (View) finder.findRequiredView(source, R.id.voucher_usedview, "field 'usedview'");
    target.usedview = view;
    view = (View) finder.findRequiredView(source, R.id.voucher_usedline, "field 'usedline'");
    target.usedline = (ImageView) finder.castView(view, R.id.voucher_usedline, "field 'usedline'");
    view = (View) finder.findRequiredView(source, R.id.voucher_usedtext, "field 'usedtext'");
    target.usedtext = (TextView) finder.castView(view, R.id.voucher_usedtext, "field 'usedtext'");
    view = (View) finder.findRequiredView(source, R.id.voucher_invalidview, "field 'invalidview'");
    target.invalidview = view;
    view = (View) finder.findRequiredView(source, R.id.voucher_invalidline, "field 'invalidline'");
    target.invalidline = (ImageView) finder.castView(view, R.id.voucher_invalidline, "field 'invalidline'");
    view = (View) finder.findRequiredView(source, R.id.voucher_invalidtext, "field 'invalidtext'");
    target.invalidtext = (TextView) finder.castView(view, R.id.voucher_invalidtext, "field 'invalidtext'");
    view = (View) finder.findRequiredView(source, R.id.voucher_viewpage, "field 'viewpage'");
    target.viewpage = (ViewPager) finder.castView(view, R.id.voucher_viewpage, "field 'viewpage'");
  }

  /**
   * Drops every view reference. After this, all bound fields are null.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.useview = null;
    target.useline = null;
    target.usetext = null;
    target.usedview = null;
    target.usedline = null;
    target.usedtext = null;
    target.invalidview = null;
    target.invalidline = null;
    target.invalidtext = null;
    target.viewpage = null;
  }
}
