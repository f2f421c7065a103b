/*
 * Connects 31 view fields of BerthPayActivity to the widgets with matching resource ids in the
 * inflated layout, and clears them again. bind goes through the ids one at a time. For each, it
 * asks the ButterKnife finder for a required view, then casts that view to the field's declared
 * type. unbind sets the same fields back to null, so any field added to bind should also be nulled
 * there.
 */
package com.prirazo.lxpark.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

/**
 * The type parameter lets one binder fill a BerthPayActivity or any subclass. The fields are
 * assigned directly, so in the activity they must not be private.
 */
public class BerthPayActivity$$ViewBinder<T extends com.prirazo.lxpark.ui.BerthPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views. findRequiredView fails instead of
   * returning null when an id is missing from the layout, and the quoted text names the field in
   * that failure's message. castView then converts the view to the field's type, so a widget of
   * the wrong class also fails here and not later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view is held only until it is cast
    // into its field.
    View view;
    // Header views come first: the back icon, the title text and the tappable back area.
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    target.backview = finder.castView(view, R.id.common_backview, "field 'backview'");
    // Views of the duration-purchase panel: the berth-code boxes, the hour and minute wheels, the
    // fee text, the rate-rule link, the balance text and the pay button.
    view = finder.findRequiredView(source, R.id.berthpay_group_editText, "field 'groupEditTextView'");
    target.groupEditTextView = finder.castView(view, R.id.berthpay_group_editText, "field 'groupEditTextView'");
    view = finder.findRequiredView(source, R.id.berthpay_wheelhour, "field 'hour_wheel'");
    target.hour_wheel = finder.castView(view, R.id.berthpay_wheelhour, "field 'hour_wheel'");
    view = finder.findRequiredView(source, R.id.berthpay_wheelminute, "field 'minute_wheel'");
    target.minute_wheel = finder.castView(view, R.id.berthpay_wheelminute, "field 'minute_wheel'");
    view = finder.findRequiredView(source, R.id.berthpay_payment, "field 'payment'");
    target.payment = finder.castView(view, R.id.berthpay_payment, "field 'payment'");
    view = finder.findRequiredView(source, R.id.berthpay_rule, "field 'rule'");
    target.rule = finder.castView(view, R.id.berthpay_rule, "field 'rule'");
    view = finder.findRequiredView(source, R.id.berthpay_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.berthpay_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.berthpay_sure, "field 'pay'");
    target.pay = finder.castView(view, R.id.berthpay_sure, "field 'pay'");
    // Booked-window row, then the two panel containers and the top view that the activity shows or
    // hides by mode.
    view = finder.findRequiredView(source, R.id.berthpay_buytimeview, "field 'buytimeview'");
    target.buytimeview = finder.castView(view, R.id.berthpay_buytimeview, "field 'buytimeview'");
    view = finder.findRequiredView(source, R.id.berthpay_ordertime, "field 'ordertime'");
    target.ordertime = finder.castView(view, R.id.berthpay_ordertime, "field 'ordertime'");
    view = finder.findRequiredView(source, R.id.berthpay_preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.berthpay_preview, "field 'preview'");
    view = finder.findRequiredView(source, R.id.berthpay_afterview, "field 'afterview'");
    target.afterview = finder.castView(view, R.id.berthpay_afterview, "field 'afterview'");
    view = finder.findRequiredView(source, R.id.berthpay_topview, "field 'topview'");
    target.topview = finder.castView(view, R.id.berthpay_topview, "field 'topview'");
    // The remaining lookups fill the after-parking panel. They cover its own code boxes, the empty
    // and info areas, the rate fields, the road and plate rows, the two tab labels and its confirm
    // button.
    view = finder.findRequiredView(source, R.id.berthpay_group_editText_after, "field 'groupEditTextView_after'");
    target.groupEditTextView_after = finder.castView(view, R.id.berthpay_group_editText_after, "field 'groupEditTextView_after'");
    view = finder.findRequiredView(source, R.id.berthpay_berthinfo_empty, "field 'berth_empty'");
    target.berth_empty = finder.castView(view, R.id.berthpay_berthinfo_empty, "field 'berth_empty'");
    view = finder.findRequiredView(source, R.id.berthpay_berthinfo_info, "field 'berth_info'");
    target.berth_info = finder.castView(view, R.id.berthpay_berthinfo_info, "field 'berth_info'");
    view = finder.findRequiredView(source, R.id.berthpay_after_payduration, "field 'payduration'");
    target.payduration = finder.castView(view, R.id.berthpay_after_payduration, "field 'payduration'");
    view = finder.findRequiredView(source, R.id.berthpay_after_freetimelong, "field 'freetimelong'");
    target.freetimelong = finder.castView(view, R.id.berthpay_after_freetimelong, "field 'freetimelong'");
    view = finder.findRequiredView(source, R.id.berthpay_after_firstduration, "field 'firstduration'");
    target.firstduration = finder.castView(view, R.id.berthpay_after_firstduration, "field 'firstduration'");
    view = finder.findRequiredView(source, R.id.berthpay_after_firstcharge, "field 'firstcharge'");
    target.firstcharge = finder.castView(view, R.id.berthpay_after_firstcharge, "field 'firstcharge'");
    view = finder.findRequiredView(source, R.id.berthpay_after_secondduration, "field 'secondduration'");
    target.secondduration = finder.castView(view, R.id.berthpay_after_secondduration, "field 'secondduration'");
    view = finder.findRequiredView(source, R.id.berthpay_after_secondcharge, "field 'secondcharge'");
    target.secondcharge = finder.castView(view, R.id.berthpay_after_secondcharge, "field 'secondcharge'");
    view = finder.findRequiredView(source, R.id.berthpay_after_roadview, "field 'after_raodview'");
    target.after_raodview = finder.castView(view, R.id.berthpay_after_roadview, "field 'after_raodview'");
    view = finder.findRequiredView(source, R.id.berthpay_after_roadname, "field 'after_roadname'");
    target.after_roadname = finder.castView(view, R.id.berthpay_after_roadname, "field 'after_roadname'");
    view = finder.findRequiredView(source, R.id.berthpay_after_carnoview, "field 'after_carnoview'");
    target.after_carnoview = finder.castView(view, R.id.berthpay_after_carnoview, "field 'after_carnoview'");
    view = finder.findRequiredView(source, R.id.berthpay_after_carno, "field 'aftercarno'");
    target.aftercarno = finder.castView(view, R.id.berthpay_after_carno, "field 'aftercarno'");
    view = finder.findRequiredView(source, R.id.berthpay_pretxt, "field 'pretxt'");
    target.pretxt = finder.castView(view, R.id.berthpay_pretxt, "field 'pretxt'");
    view = finder.findRequiredView(source, R.id.berthpay_aftertxt, "field 'aftertxt'");
    target.aftertxt = finder.castView(view, R.id.berthpay_aftertxt, "field 'aftertxt'");
    view = finder.findRequiredView(source, R.id.berthpay_after_sure, "field 'after_sure'");
    target.after_sure = finder.castView(view, R.id.berthpay_after_sure, "field 'after_sure'");
  }

  /**
   * Clears exactly the 31 fields set in bind, so the activity no longer holds views of the
   * released layout. Nothing else on the target is touched.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.groupEditTextView = null;
    target.hour_wheel = null;
    target.minute_wheel = null;
    target.payment = null;
    target.rule = null;
    target.balance = null;
    target.pay = null;
    target.buytimeview = null;
    target.ordertime = null;
    target.preview = null;
    target.afterview = null;
    target.topview = null;
    target.groupEditTextView_after = null;
    target.berth_empty = null;
    target.berth_info = null;
    target.payduration = null;
    target.freetimelong = null;
    target.firstduration = null;
    target.firstcharge = null;
    target.secondduration = null;
    target.secondcharge = null;
    target.after_raodview = null;
    target.after_roadname = null;
    target.after_carnoview = null;
    target.aftercarno = null;
    target.pretxt = null;
    target.aftertxt = null;
    target.after_sure = null;
  }
}
