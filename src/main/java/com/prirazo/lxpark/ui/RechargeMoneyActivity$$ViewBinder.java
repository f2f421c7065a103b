/*
 * Binds sixteen layout views of RechargeMoneyActivity into its fields and routes clicks on twelve
 * of them to its single onClick(View). bind must run after the activity's content view is set,
 * because every lookup is required and needs the views to exist. unbind clears the fields
 * afterwards. Each binding either looks up a view and casts it to the field's type, or stores it
 * as a plain View. Clickable views also get a debouncing listener that forwards to target.onClick.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

public class RechargeMoneyActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.RechargeMoneyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves views against source, which the Finder searches. Each findRequiredView throws if the
   * id is absent, and each castView throws if the view is not the field's type. The quoted
   * description names the field and method in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview, alipay, weixinpay and netpay are declared as plain View, so the found view is
    // assigned directly with no cast.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview' and method 'onClick'");
    target.backview = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_money_much, "field 'money'");
    target.money = finder.castView(view, R.id.recharge_money_much, "field 'money'");
    view = finder.findRequiredView(source, R.id.money_fifty, "field 'fifty' and method 'onClick'");
    target.fifty = finder.castView(view, R.id.money_fifty, "field 'fifty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.money_100, "field 'one_hundred' and method 'onClick'");
    target.one_hundred = finder.castView(view, R.id.money_100, "field 'one_hundred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.money_200, "field 'two_hundred' and method 'onClick'");
    target.two_hundred = finder.castView(view, R.id.money_200, "field 'two_hundred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.money_500, "field 'five_hundred' and method 'onClick'");
    target.five_hundred = finder.castView(view, R.id.money_500, "field 'five_hundred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_alipay, "field 'alipay' and method 'onClick'");
    target.alipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_weixinpay, "field 'weixinpay' and method 'onClick'");
    target.weixinpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_netpay, "field 'netpay' and method 'onClick'");
    target.netpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.recharge_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.recharge_check_weixin, "field 'checkBox_weixin' and method 'onClick'");
    target.checkBox_weixin = finder.castView(view, R.id.recharge_check_weixin, "field 'checkBox_weixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_check_ali, "field 'checkBox_ali' and method 'onClick'");
    target.checkBox_ali = finder.castView(view, R.id.recharge_check_ali, "field 'checkBox_ali'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_check_net, "field 'checkBox_net' and method 'onClick'");
    target.checkBox_net = finder.castView(view, R.id.recharge_check_net, "field 'checkBox_net'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The recharge button is bound last. Because the activity's initViews runs after bind, the
    // listener it later sets on backview replaces the one bound here.
    view = finder.findRequiredView(source, R.id.btn_recharge, "field 'recharge' and method 'onClick'");
    target.recharge = finder.castView(view, R.id.btn_recharge, "field 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears all sixteen fields set in bind so the views are no longer referenced. The click
   * listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.money = null;
    target.fifty = null;
    target.one_hundred = null;
    target.two_hundred = null;
    target.five_hundred = null;
    target.alipay = null;
    target.weixinpay = null;
    target.netpay = null;
    target.balance = null;
    target.checkBox_weixin = null;
    target.checkBox_ali = null;
    target.checkBox_net = null;
    target.recharge = null;
  }
}
