/*
 * Connects ParkLoadActivity's five fields to its layout and sends clicks on the back area, the
 * park entry and the berth-pay entry to the activity's onClick. bind looks up each view as
 * required and assigns it. unbind nulls the fields but leaves the click listeners on the views.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class ParkLoadActivity$$ViewBinder<T extends ParkLoadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview' and method 'onClick'");
    target.backview = view;
    // DebouncingOnClickListener folds rapid repeated taps into one call, so a double tap does not
    // start the plate or time request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.parkload_park, "field 'park' and method 'onClick'");
    target.park = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.parkload_berthpay, "field 'berthpay' and method 'onClick'");
    target.berthpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.park = null;
    target.berthpay = null;
  }
}
