/*
 * Connects the payment screen's layout to VoucherMonthbuyActivity. bind looks up each required
 * view by id in source and casts it when the target field is narrower than View. For the tappable
 * ids it also attaches a DebouncingOnClickListener that forwards the view to the activity's single
 * onClick. unbind sets the same 26 fields back to null, so the activity stops holding the views,
 * but the click listeners stay on the views. bind has to run after the layout exists, since every
 * lookup is required.
 */
package com.prirazo.lxpark.voucher;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prirazo.lxpark.R;

/**
 * T is bounded to the activity so the binder can write the activity's package-private fields
 * directly.
 */
public class VoucherMonthbuyActivity$$ViewBinder<T extends com.prirazo.lxpark.voucher.VoucherMonthbuyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string passed with each id names the field, and the method where there is one; it
   * is what the finder reports when that id cannot be found or cast. One local view variable is
   * reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    // backview, like monthtype, yeartype, the four pay rows, infoview and empty, is declared as a
    // plain View in the activity, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = view;
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_carno, "field 'carno'");
    target.carno = finder.castView(view, R.id.vouchermonthbuy_carno, "field 'carno'");
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_parkname, "field 'parkname'");
    target.parkname = finder.castView(view, R.id.vouchermonthbuy_parkname, "field 'parkname'");
    // Ids whose description mentions method 'onClick' get both the field assignment and a
    // listener. All of them share the activity's one onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthtype, "field 'monthtype' and method 'onClick'");
    target.monthtype = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // The debouncing base class drops a tap that arrives while an earlier one is still being
          // dispatched, so a quick double tap yields one onClick call.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_yeartype, "field 'yeartype' and method 'onClick'");
    target.yeartype = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // monthprice, monthduration, yearprice and yearduration are display-only text that the
    // activity fills once the coupon offer has loaded.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthprice, "field 'monthprice'");
    target.monthprice = finder.castView(view, R.id.vouchermonthbuy_monthprice, "field 'monthprice'");
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthduration, "field 'monthduration'");
    target.monthduration = finder.castView(view, R.id.vouchermonthbuy_monthduration, "field 'monthduration'");
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_yearprice, "field 'yearprice'");
    target.yearprice = finder.castView(view, R.id.vouchermonthbuy_yearprice, "field 'yearprice'");
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_yearduration, "field 'yearduration'");
    target.yearduration = finder.castView(view, R.id.vouchermonthbuy_yearduration, "field 'yearduration'");
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_balancepay, "field 'balancepay' and method 'onClick'");
    target.balancepay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_alipay, "field 'alipay' and method 'onClick'");
    target.alipay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_weixinpay, "field 'weixinpay' and method 'onClick'");
    target.weixinpay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_netpay, "field 'netpay' and method 'onClick'");
    target.netpay = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The check boxes are clickable themselves. Routing them to onClick lets the activity reset
    // all four boxes, so only the tapped payment channel stays checked.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_check_balance, "field 'checkBox_balance' and method 'onClick'");
    target.checkBox_balance = finder.castView(view, R.id.vouchermonthbuy_check_balance, "field 'checkBox_balance'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_check_weixin, "field 'checkBox_weixin' and method 'onClick'");
    target.checkBox_weixin = finder.castView(view, R.id.vouchermonthbuy_check_weixin, "field 'checkBox_weixin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_check_ali, "field 'checkBox_ali' and method 'onClick'");
    target.checkBox_ali = finder.castView(view, R.id.vouchermonthbuy_check_ali, "field 'checkBox_ali'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_check_net, "field 'checkBox_net' and method 'onClick'");
    target.checkBox_net = finder.castView(view, R.id.vouchermonthbuy_check_net, "field 'checkBox_net'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // pay is cast to Button; its tap opens the activity's confirmation dialog instead of sending
    // an order directly.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_pay, "field 'pay' and method 'onClick'");
    target.pay = finder.castView(view, R.id.vouchermonthbuy_pay, "field 'pay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // infoview and empty are the two alternative panels the activity swaps between when the coupon
    // offer loads, turns out to be unavailable, or fails.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_infoview, "field 'infoview'");
    target.infoview = view;
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.vouchermonthbuy_balance, "field 'balance'");
    // dec and add form the month-count stepper: their clicks change the count and the displayed
    // end date in the activity. monthcount, bound last, only shows the count and gets no listener.
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthdec, "field 'dec' and method 'onClick'");
    target.dec = finder.castView(view, R.id.vouchermonthbuy_monthdec, "field 'dec'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthadd, "field 'add' and method 'onClick'");
    target.add = finder.castView(view, R.id.vouchermonthbuy_monthadd, "field 'add'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vouchermonthbuy_monthcount, "field 'monthcount'");
    target.monthcount = finder.castView(view, R.id.vouchermonthbuy_monthcount, "field 'monthcount'");
  }

  /**
   * Clears every field that bind assigned, in the same order. It does not detach the click
   * listeners, which still refer to target.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.carno = null;
    target.parkname = null;
    target.monthtype = null;
    target.yeartype = null;
    target.monthprice = null;
    target.monthduration = null;
    target.yearprice = null;
    target.yearduration = null;
    target.balancepay = null;
    target.alipay = null;
    target.weixinpay = null;
    target.netpay = null;
    target.checkBox_balance = null;
    target.checkBox_weixin = null;
    target.checkBox_ali = null;
    target.checkBox_net = null;
    target.pay = null;
    target.infoview = null;
    target.empty = null;
    target.balance = null;
    target.dec = null;
    target.add = null;
    target.monthcount = null;
  }
}
