/*
 * Binds the five annotated view fields of PayWebActivity to views from its layout, and clears them
 * again on unbind; the fields must be bound before PayWebActivity reads them.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

public class PayWebActivity$$ViewBinder<T extends PayWebActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup uses findRequiredView, so a missing id fails with the quoted field
        // description, then castView converts the view to the field's declared type.
        view = finder.findRequiredView(source, com.prirazo.lxpark.R.id.ic_common_back, "field 'back'");
        target.back = finder.castView(view, com.prirazo.lxpark.R.id.ic_common_back, "field 'back'");
        view = finder.findRequiredView(source, com.prirazo.lxpark.R.id.common_tiltle, "field 'title'");
        target.title = finder.castView(view, com.prirazo.lxpark.R.id.common_tiltle, "field 'title'");
        view = finder.findRequiredView(source, com.prirazo.lxpark.R.id.common_backview, "field 'backview'");
        // backview is declared as a plain View, so no cast is needed.
        target.backview = view;
        view = finder.findRequiredView(source, com.prirazo.lxpark.R.id.pay_webview, "field 'pay_web'");
        target.pay_web = finder.castView(view, com.prirazo.lxpark.R.id.pay_webview, "field 'pay_web'");
        view = finder.findRequiredView(source, com.prirazo.lxpark.R.id.payweb_bar, "field 'bar'");
        target.bar = finder.castView(view, com.prirazo.lxpark.R.id.payweb_bar, "field 'bar'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the bound views.
        target.back = null;
        target.title = null;
        target.backview = null;
        target.pay_web = null;
        target.bar = null;
    }
}
