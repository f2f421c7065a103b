/*
 * Turns a list of order records into rows for a ListView, filling one shared row layout whose
 * captions and value fields are relabelled for each kind of record. setOrderRecordinfos swaps in a
 * new list and refreshes the view. getView then reads the record at the row position and, for a
 * new row, caches its views in a ViewHolder stored as the view's tag. BargainOrderType picks the
 * branch: 0 shows a park charge with an optional coupon note, and 1 shows a berth order whose
 * PayStatus picks a parking layout (11/21, 31, -1) or a renewal layout (12/22). Visibility is set
 * explicitly in the branches because a recycled row keeps whatever the previous record left.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.OrderRecordinfo;
import com.prirazo.lxpark.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderlistAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any data arrives; setOrderRecordinfos replaces the
     * reference rather than copying, so rows read the caller's list directly.
     */
    private List<OrderRecordinfo> orderRecordinfos = new ArrayList<>();

	Context context;

	public OrderlistAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the ListView queries getCount
	 * again and redraws the visible rows.
	 */
	public void setOrderRecordinfos(List<OrderRecordinfo> orderRecordinfos) {
		this.orderRecordinfos = orderRecordinfos;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return orderRecordinfos.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}



	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
	OrderRecordinfo orderRecordinfo = orderRecordinfos.get(i);
		ViewHolder viewHolder;

		// Views are inflated and looked up only when no row is offered for reuse; the holder kept
		// in the tag spares repeated findViewById calls on recycled rows.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
			viewHolder = new ViewHolder();
			viewHolder.parkname = (TextView) view.findViewById(R.id.item_order_parkname);
			viewHolder.PayStatus = (TextView) view.findViewById(R.id.item_order_PayStatus);
			viewHolder.ordercode = (TextView) view.findViewById(R.id.item_order_ordercode);
			viewHolder.ordercode_txt = (TextView) view.findViewById(R.id.item_order_codetxt);

			viewHolder.apply_txt = (TextView) view.findViewById(R.id.item_order_applytxt);
			viewHolder.entertime = (TextView) view.findViewById(R.id.item_order_entertime);
			viewHolder.timelong_txt = (TextView) view.findViewById(R.id.item_order_timelongtxt);
			viewHolder.outtime = (TextView) view.findViewById(R.id.item_order_outtime);
			viewHolder.timelong = (TextView) view.findViewById(R.id.item_order_parktimelong);

			viewHolder.payprice = (TextView) view.findViewById(R.id.item_order_payprice);

			viewHolder.refundprice = (TextView) view.findViewById(R.id.item_order_Refundprice);
			viewHolder.orderview = view.findViewById(R.id.item_order_orderview);
			viewHolder.orderpriceview = view.findViewById(R.id.item_order_orderpriceview);
			viewHolder.orderprice = (TextView) view.findViewById(R.id.item_order_orderprice);
			view.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Type 0 rows show park name, plate number, entry and exit times, and PayCharge in the
		// price strip, with ActualPrice as the paid amount.
		if(orderRecordinfo.BargainOrderType == 0){
			viewHolder.orderpriceview.setVisibility(View.VISIBLE);
			viewHolder.orderprice.setText("￥"+ MathsUtil.formatMoneyData(orderRecordinfo.PayCharge));
			viewHolder.parkname.setText(orderRecordinfo.ParkingName);
			viewHolder.ordercode_txt.setText("车牌号码：");
			viewHolder.ordercode.setText(orderRecordinfo.PlateNumber);
			viewHolder.apply_txt.setText("入场时间：");
			viewHolder.entertime.setText(orderRecordinfo.BerthStartParkingTime);
			viewHolder.timelong_txt.setText("离场时间：");
			viewHolder.outtime.setText(orderRecordinfo.BerthEndParkingTime);

			// ActualDuration is turned into a string and handed to MathsUtil.formateTime for
			// display.
			viewHolder.timelong.setText(MathsUtil.formateTime(""+orderRecordinfo.ActualDuration));

			viewHolder.orderview.setVisibility(View.VISIBLE);
			viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(orderRecordinfo.ActualPrice));


			// RelationType -1 keeps the coupon note hidden; 0 to 3 each build their own wording
			// from CouponMoney or PayPrice.
			viewHolder.refundprice.setVisibility(View.GONE);
			if(orderRecordinfo.RelationType == -1){
				viewHolder.refundprice.setVisibility(View.GONE);
			}else {
				viewHolder.refundprice.setVisibility(View.VISIBLE);
				if(orderRecordinfo.RelationType == 0){//现金
					viewHolder.refundprice.setText("（使用" + orderRecordinfo.CouponMoney + "元现金券）");
				}else if(orderRecordinfo.RelationType == 1){//折扣
					// CouponMoney is parsed to a double and multiplied by ten, so "0.8" becomes
					// 8.0 and the note reads 使用8.0折折扣券; a non-numeric string throws
					// NumberFormatException.
					viewHolder.refundprice.setText("（使用" + Double.parseDouble(orderRecordinfo.CouponMoney)*10 + "折折扣券）");
				}else if(orderRecordinfo.RelationType == 2){//时长
					// The duration coupon takes its minute count from PayPrice, not from
					// CouponMoney.
					viewHolder.refundprice.setText("（使用" + orderRecordinfo.PayPrice + "分钟时长券）");
				}else if(orderRecordinfo.RelationType == 3){
					viewHolder.refundprice.setText("（使用全免券）");
				}
			}

			if(orderRecordinfo.OrderType == 0){
				viewHolder.PayStatus.setText("缴费");
			}else if(orderRecordinfo.OrderType == 1){
				viewHolder.PayStatus.setText("自动扣费");
			}
		}else if(orderRecordinfo.BargainOrderType == 1){
			// Type 1 rows hide the price strip, put the berth code in the name slot and show the
			// order code under the 订单编号 caption.
			viewHolder.orderpriceview.setVisibility(View.GONE);
			viewHolder.parkname.setText(orderRecordinfo.BerthCode);
			viewHolder.ordercode_txt.setText("订单编号：");
			// PayStatus 11 or 21: OrderType 1 labels the row 预付费 (prepaid) and 2 labels it 后付费
			// (postpaid), with times from the berth start and end and duration from Parktime.
			if(orderRecordinfo.PayStatus == 11 || orderRecordinfo.PayStatus == 21){
				if(orderRecordinfo.OrderType == 1){
					viewHolder.PayStatus.setText("预付费");
				}else if(orderRecordinfo.OrderType == 2){
					viewHolder.PayStatus.setText("后付费");
				}
				viewHolder.ordercode.setText(orderRecordinfo.BargainOrderCode);
				viewHolder.apply_txt.setText("入场时间：");
				viewHolder.entertime.setText(orderRecordinfo.BerthStartParkingTime);
				viewHolder.timelong_txt.setText("离场时间：");
				viewHolder.outtime.setText(orderRecordinfo.BerthEndParkingTime);

				viewHolder.timelong.setText(MathsUtil.formateTime(""+orderRecordinfo.Parktime));

				// A refund of 0 hides the refund note; any other amount is printed raw in yuan,
				// not passed through formatMoneyData.
				if(orderRecordinfo.RefundPrice == 0){
					viewHolder.refundprice.setVisibility(View.GONE);
				}else {
					viewHolder.refundprice.setVisibility(View.VISIBLE);
					viewHolder.refundprice.setText("（已退费"+orderRecordinfo.RefundPrice+"元）");
				}



				viewHolder.orderview.setVisibility(View.VISIBLE);
				viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(orderRecordinfo.ActualPrice));


			}else if(orderRecordinfo.PayStatus == 12 || orderRecordinfo.PayStatus == 22){
				// PayStatus 12 or 22 is a renewal: the captions become application time and
				// renewal duration, and ApplyDuration fills the exit-time slot. orderview and the
				// refund note are hidden, and payprice is filled from PayPrice.
				viewHolder.PayStatus.setText("续费");

				viewHolder.ordercode.setText(orderRecordinfo.BargainOrderCode);
				viewHolder.apply_txt.setText("申请时间：");
				viewHolder.entertime.setText(orderRecordinfo.ApplyInTime);
				viewHolder.timelong_txt.setText("续费时长：");

				viewHolder.outtime.setText(MathsUtil.formateTime(""+orderRecordinfo.ApplyDuration));

				viewHolder.orderview.setVisibility(View.GONE);

				viewHolder.refundprice.setVisibility(View.GONE);


				viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(orderRecordinfo.PayPrice));
			}else if(orderRecordinfo.PayStatus == 31){
				if(orderRecordinfo.OrderType == 1){
					viewHolder.PayStatus.setText("预付费");
				}else if(orderRecordinfo.OrderType == 2){
					viewHolder.PayStatus.setText("后付费");
				}else if(orderRecordinfo.OrderType == 3){
					viewHolder.PayStatus.setText("欠费补缴");
				}
				viewHolder.ordercode.setText(orderRecordinfo.BargainOrderCode);
				viewHolder.apply_txt.setText("入场时间：");
				viewHolder.entertime.setText(orderRecordinfo.BerthStartParkingTime);
				viewHolder.timelong_txt.setText("离场时间：");
				viewHolder.outtime.setText(orderRecordinfo.BerthEndParkingTime);

				viewHolder.timelong.setText(MathsUtil.formateTime(""+orderRecordinfo.Parktime));

				if(orderRecordinfo.RefundPrice == 0){
					viewHolder.refundprice.setVisibility(View.GONE);
				}else {
					viewHolder.refundprice.setVisibility(View.VISIBLE);
					viewHolder.refundprice.setText("（已退费"+orderRecordinfo.RefundPrice+"元）");
				}

				viewHolder.orderview.setVisibility(View.VISIBLE);
				viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(orderRecordinfo.ActualPrice));
			}else if(orderRecordinfo.PayStatus == -1){
				if(orderRecordinfo.OrderType == 1){
					viewHolder.PayStatus.setText("预付费");
				}else if(orderRecordinfo.OrderType == 2){
					viewHolder.PayStatus.setText("后付费");
				}
				viewHolder.ordercode.setText(orderRecordinfo.BargainOrderCode);
				viewHolder.apply_txt.setText("入场时间：");
				viewHolder.entertime.setText(orderRecordinfo.BerthStartParkingTime);
				viewHolder.timelong_txt.setText("离场时间：");
				viewHolder.outtime.setText(orderRecordinfo.BerthEndParkingTime);

				viewHolder.timelong.setText(MathsUtil.formateTime(""+orderRecordinfo.Parktime));

				if(orderRecordinfo.RefundPrice == 0){
					viewHolder.refundprice.setVisibility(View.GONE);
				}else {
					viewHolder.refundprice.setVisibility(View.VISIBLE);
					viewHolder.refundprice.setText("（已退费"+orderRecordinfo.RefundPrice+"元）");
				}



				viewHolder.orderview.setVisibility(View.VISIBLE);
				viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(orderRecordinfo.ActualPrice));

			}
		}


		
		return view;
	}

	/**
	 * Holds the looked-up views of one inflated row; it is created once per row and fetched again
	 * through the view tag.
	 */
	public class ViewHolder{
		TextView parkname;
		TextView ordercode;
		TextView ordercode_txt;
		TextView apply_txt;
		TextView entertime;
		TextView timelong_txt;
		TextView timelong;
		TextView outtime;
		TextView payprice;
		TextView PayStatus;
		View orderview;
		View orderpriceview;
		TextView orderprice;
		TextView refundprice;
	}
	

}
