/*
 * Looks up each required view by id in the source and stores it on the target activity's fields,
 * casting it where the field has a specific widget type; unbind clears the same eight fields. bind
 * must run before the activity reads those fields, and unbind drops the references so the activity
 * no longer holds the views.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class VoucherRemindActivity$$ViewBinder<T extends VoucherRemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every view listed here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview and derateview are declared as plain View fields, so they are assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.derateremind_img, "field 'img'");
    target.img = finder.castView(view, R.id.derateremind_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.derateremind_text, "field 'text'");
    target.text = finder.castView(view, R.id.derateremind_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.derateremind_remind, "field 'remind'");
    target.remind = finder.castView(view, R.id.derateremind_remind, "field 'remind'");
    view = finder.findRequiredView(source, R.id.derateremind_sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.derateremind_sure, "field 'sure'");
    view = finder.findRequiredView(source, R.id.derateremind_view, "field 'derateview'");
    target.derateview = view;
  }

  /**
   * Nulls exactly the fields set in bind; after this the activity must not touch them until it is
   * bound again.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.img = null;
    target.text = null;
    target.remind = null;
    target.sure = null;
    target.derateview = null;
  }
}
