/*
 * Wires MainActivity's layout views into its fields and routes their clicks, using ButterKnife.
 * bind resolves each view id against the source through the Finder and stores the view on the
 * target activity. Where the field is an ImageView or TextView, the view is cast to that type.
 * Eight of the views also get a debouncing click listener that forwards to target.onClick, which
 * then switches on the view id. unbind clears the same fifteen fields, so the activity holds no
 * views once the binding is released.
 */
package com.prirazo.lxpark.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each block reassigns it, then stores it on the target
    // or attaches a listener before the next lookup.
    View view;
    // findRequiredView fails with an error naming this description when the id is absent from the
    // layout, so a renamed or removed id breaks binding at startup rather than leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.main_cityname, "field 'cityname' and method 'onClick'");
    // castView converts the generic View to the field's declared TextView; a layout element of
    // another type makes it fail with the field named in the message.
    target.cityname = finder.castView(view, R.id.main_cityname, "field 'cityname'");
    // The debouncing listener ignores clicks that follow too quickly, so a double tap cannot open
    // two screens; all eight listeners share the single target.onClick, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_arrow_down, "field 'arrow_down' and method 'onClick'");
    target.arrow_down = finder.castView(view, R.id.ic_arrow_down, "field 'arrow_down'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The info and launch containers are bound without listeners; the activity only toggles their
    // visibility when the splash ends.
    view = finder.findRequiredView(source, R.id.main_infoview, "field 'info_view'");
    target.info_view = view;
    view = finder.findRequiredView(source, R.id.main_launch, "field 'launch_view'");
    target.launch_view = view;
    view = finder.findRequiredView(source, R.id.main_outsidepark, "field 'outsidepark' and method 'onClick'");
    target.outsidepark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_seachcar, "field 'seachcar' and method 'onClick'");
    target.seachcar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_charge, "field 'charge' and method 'onClick'");
    target.charge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_order, "field 'order' and method 'onClick'");
    target.order = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_user, "field 'user' and method 'onClick'");
    target.user = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_sweep, "field 'sweep' and method 'onClick'");
    target.sweep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icon views are bound separately from their clickable parent containers, because touch
    // feedback dims the icon while the container receives the touch.
    view = finder.findRequiredView(source, R.id.img_seachcar, "field 'img_seachcar'");
    target.img_seachcar = finder.castView(view, R.id.img_seachcar, "field 'img_seachcar'");
    view = finder.findRequiredView(source, R.id.img_charge, "field 'img_charge'");
    target.img_charge = finder.castView(view, R.id.img_charge, "field 'img_charge'");
    view = finder.findRequiredView(source, R.id.img_order, "field 'img_order'");
    target.img_order = finder.castView(view, R.id.img_order, "field 'img_order'");
    view = finder.findRequiredView(source, R.id.img_user, "field 'img_user'");
    target.img_user = finder.castView(view, R.id.img_user, "field 'img_user'");
    view = finder.findRequiredView(source, R.id.main_carno, "field 'carno'");
    target.carno = finder.castView(view, R.id.main_carno, "field 'carno'");
  }

  @Override
  public void unbind(T target) {
    // Only these fields are cleared; listeners stay attached to views that are being discarded
    // anyway.
    target.cityname = null;
    target.arrow_down = null;
    target.info_view = null;
    target.launch_view = null;
    target.outsidepark = null;
    target.seachcar = null;
    target.charge = null;
    target.order = null;
    target.user = null;
    target.sweep = null;
    target.img_seachcar = null;
    target.img_charge = null;
    target.img_order = null;
    target.img_user = null;
    target.carno = null;
  }
}
