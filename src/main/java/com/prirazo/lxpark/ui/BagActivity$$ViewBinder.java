/*
 * Binds the six views BagActivity marks with @Bind; the back area, the recharge button and the
 * detail row also get debouncing click listeners that forward to onClick, while the balance text
 * only receives its reference. The other views are cast to their field types, and a missing id
 * makes findRequiredView throw.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class BagActivity$$ViewBinder<T extends BagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview' and method 'onClick'");
    target.backview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bag_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.bag_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.bag_recharge, "field 'recharge' and method 'onClick'");
    target.recharge = finder.castView(view, R.id.bag_recharge, "field 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The detail row is stored as a plain View, so any view type in the layout fits.
    view = finder.findRequiredView(source, R.id.bag_detail, "field 'detail' and method 'onClick'");
    target.detail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the stored views only; the listeners set in bind stay attached.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.balance = null;
    target.recharge = null;
    target.detail = null;
  }
}
