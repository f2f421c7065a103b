/*
 * Connects RegisterNewActivity's nine fields to its layout and sends clicks on the back area, the
 * get-code button and the register button to the activity's onClick. Each view is looked up as
 * required and cast to its field type, here EditText or Button. A missing id, or a view of another
 * type, therefore fails during bind. unbind clears all nine fields but leaves the listeners on the
 * views.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class RegisterNewActivity$$ViewBinder<T extends RegisterNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview' and method 'onClick'");
    target.backview = view;
    // Each click listener is a DebouncingOnClickListener, so rapid repeated taps reach onClick
    // once. For the get-code button this adds to the disable that the activity applies after
    // sending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_phone_num, "field 'phonenum'");
    target.phonenum = finder.castView(view, R.id.register_phone_num, "field 'phonenum'");
    view = finder.findRequiredView(source, R.id.register_verification, "field 'verifycode'");
    target.verifycode = finder.castView(view, R.id.register_verification, "field 'verifycode'");
    view = finder.findRequiredView(source, R.id.register_get_verification, "field 'getverfycode' and method 'onClick'");
    target.getverfycode = finder.castView(view, R.id.register_get_verification, "field 'getverfycode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_code, "field 'code'");
    target.code = finder.castView(view, R.id.register_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.register_code_again, "field 'againcode'");
    target.againcode = finder.castView(view, R.id.register_code_again, "field 'againcode'");
    view = finder.findRequiredView(source, R.id.register_btn, "field 'register' and method 'onClick'");
    // The register button is stored as well as given a listener, because the activity also styles
    // it through ButtonUtility.
    target.register = finder.castView(view, R.id.register_btn, "field 'register'");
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
    target.phonenum = null;
    target.verifycode = null;
    target.getverfycode = null;
    target.code = null;
    target.againcode = null;
    target.register = null;
  }
}
