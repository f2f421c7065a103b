/*
 * Connects the views declared in activity_paymode to the fields of PayModeActivity. bind() looks
 * up each view by its layout id in source and assigns it to the matching field, casting it when
 * the field has a narrower type such as TextView, CheckBox or Button. unbind() sets the same
 * fields back to null. The fields must stay non-private because this class writes them directly.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

/**
 * The generic bound on PayModeActivity lets the same binder serve subclasses, and the field names
 * it writes must match those declared in PayModeActivity.
 */
public class PayModeActivity$$ViewBinder<T extends PayModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
        target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
        view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
        target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
        view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
        target.backview = view;
        view = finder.findRequiredView(source, R.id.paymode_balance_pay, "field 'balance_pay'");
        target.balance_pay = view;
        view = finder.findRequiredView(source, R.id.paymode_balance_line, "field 'balance_line'");
        target.balance_line = view;
        view = finder.findRequiredView(source, R.id.paymode_weixin_pay, "field 'weixin_pay'");
        target.weixin_pay = view;
        view = finder.findRequiredView(source, R.id.paymode_ali_pay, "field 'ali_pay'");
        target.ali_pay = view;
        view = finder.findRequiredView(source, R.id.paymode_net_pay, "field 'net_pay'");
        target.net_pay = view;
        view = finder.findRequiredView(source, R.id.paymode_check_balance, "field 'checkBox_balance'");
        target.checkBox_balance = finder.castView(view, R.id.paymode_check_balance, "field 'checkBox_balance'");
        view = finder.findRequiredView(source, R.id.paymode_check_weixin, "field 'checkBox_weixin'");
        target.checkBox_weixin = finder.castView(view, R.id.paymode_check_weixin, "field 'checkBox_weixin'");
        view = finder.findRequiredView(source, R.id.paymode_check_ali, "field 'checkBox_ali'");
        target.checkBox_ali = finder.castView(view, R.id.paymode_check_ali, "field 'checkBox_ali'");
        view = finder.findRequiredView(source, R.id.paymode_check_net, "field 'checkBox_net'");
        target.checkBox_net = finder.castView(view, R.id.paymode_check_net, "field 'checkBox_net'");
        view = finder.findRequiredView(source, R.id.paymode_balance, "field 'balance'");
        target.balance = finder.castView(view, R.id.paymode_balance, "field 'balance'");
        view = finder.findRequiredView(source, R.id.paymode_btnpay, "field 'pay'");
        target.pay = finder.castView(view, R.id.paymode_btnpay, "field 'pay'");
    }

    @Override
    public void unbind(T target) {
        target.back = null;
        target.title = null;
        target.backview = null;
        target.balance_pay = null;
        target.balance_line = null;
        target.weixin_pay = null;
        target.ali_pay = null;
        target.net_pay = null;
        target.checkBox_balance = null;
        target.checkBox_weixin = null;
        target.checkBox_ali = null;
        target.checkBox_net = null;
        target.balance = null;
        target.pay = null;
    }
}
