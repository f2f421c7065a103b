/*
 * Connects VoucherActivity's view fields to the inflated layout and releases them again, in the
 * ButterKnife ViewBinder form that ButterKnife.bind(this) in the activity drives. bind looks up
 * each id under source with findRequiredView. It then either stores the View directly, for the
 * plain View fields, or passes it through castView to match the field's declared widget type. The
 * quoted field name labels the error if a lookup or cast fails. unbind sets the same thirteen
 * fields back to null so the activity no longer holds the views afterwards.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherActivity$$ViewBinder<T extends com.prirazo.lxpark.voucher.VoucherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * No lookup depends on another, so each pair of lines stands alone. Adding a field means one
   * findRequiredView and, for a typed field, one castView with the same id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.voucher_useview, "field 'useview'");
    target.useview = view;
    view = finder.findRequiredView(source, R.id.voucher_useline, "field 'useline'");
    target.useline = finder.castView(view, R.id.voucher_useline, "field 'useline'");
    view = finder.findRequiredView(source, R.id.voucher_usetext, "field 'usetext'");
    target.usetext = finder.castView(view, R.id.voucher_usetext, "field 'usetext'");
    view = finder.findRequiredView(source, R.id.voucher_usedview, "field 'usedview'");
    target.usedview = view;
    view = finder.findRequiredView(source, R.id.voucher_usedline, "field 'usedline'");
    target.usedline = finder.castView(view, R.id.voucher_usedline, "field 'usedline'");
    view = finder.findRequiredView(source, R.id.voucher_usedtext, "field 'usedtext'");
    target.usedtext = finder.castView(view, R.id.voucher_usedtext, "field 'usedtext'");
    view = finder.findRequiredView(source, R.id.voucher_invalidview, "field 'invalidview'");
    target.invalidview = view;
    view = finder.findRequiredView(source, R.id.voucher_invalidline, "field 'invalidline'");
    target.invalidline = finder.castView(view, R.id.voucher_invalidline, "field 'invalidline'");
    view = finder.findRequiredView(source, R.id.voucher_invalidtext, "field 'invalidtext'");
    target.invalidtext = finder.castView(view, R.id.voucher_invalidtext, "field 'invalidtext'");
    view = finder.findRequiredView(source, R.id.voucher_viewpage, "field 'viewpage'");
    target.viewpage = finder.castView(view, R.id.voucher_viewpage, "field 'viewpage'");
  }

  /**
   * Must clear every field that bind assigns; a field left out here keeps its view referenced
   * after unbind.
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
