/*
 * Wires OpenEInvoiceResultActivity's four view fields to its layout, and clears them on unbind.
 * bind finds each id through the Finder and casts back, title and btn_history to their field
 * types. It also gives the history button a debounced click listener that calls target.history().
 * unbind nulls the fields, while the listener stays on the view.
 */
package com.prirazo.lxpark.einvoice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class OpenEInvoiceResultActivity$$ViewBinder<T extends OpenEInvoiceResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    // One lookup serves both the btn_history field and the history click handler, as its
    // description string states.
    view = finder.findRequiredView(source, R.id.open_einvoice_result_history, "field 'btn_history' and method 'history'");
    target.btn_history = finder.castView(view, R.id.open_einvoice_result_history, "field 'btn_history'");
    // Repeated taps arriving before the first is handled are dropped, so history, which pushes a
    // screen and finishes, runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.history();
      }
    });
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.btn_history = null;
  }
}
