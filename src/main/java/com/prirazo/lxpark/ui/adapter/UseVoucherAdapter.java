/*
 * Lists vouchers available for use, showing each one's kind, value, validity period and the parks
 * it applies to. Each row has a control that expands or collapses its park list. setVoucherInfos
 * supplies the list and refreshes, and getView binds one row at a time. RelationType decides which
 * of four value panels is visible and how CouponMoney is shown. The expanded state lives in each
 * VoucherInfo's isShowdetail, so it survives scrolling and row recycling.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.bean.VoucherParkinfo;

import java.util.ArrayList;
import java.util.List;

public class UseVoucherAdapter extends BaseAdapter {

	private List<VoucherInfo> voucherInfos = new ArrayList<VoucherInfo>();
	private Context context;

	public UseVoucherAdapter(Context c) {
		this.context = c;
	}

	public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
		// The list is kept by reference, and toggling a row writes isShowdetail back into its
		// items.
		this.voucherInfos = voucherInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return voucherInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final VoucherInfo voucherInfo = voucherInfos.get(position);
		ViewHolder holder;
		// A row is inflated and its views are looked up only when no recycled row is offered.
		// Otherwise the holder saved as the row's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_usevoucher_list, null);
			holder = new ViewHolder();
			holder.duration = (TextView) convertView.findViewById(R.id.item_voucher_duration);
			holder.price = (TextView) convertView.findViewById(R.id.item_voucher_price);
			holder.rate = (TextView) convertView.findViewById(R.id.item_voucher_rate);
			holder.time = (TextView) convertView.findViewById(R.id.item_voucher_time);
			holder.type = (TextView) convertView.findViewById(R.id.item_voucher_type);
			holder.usetext = (TextView) convertView.findViewById(R.id.item_voucher_usetext);
			holder.fitpark = convertView.findViewById(R.id.item_voucher_fitpark);
			holder.priceview = convertView.findViewById(R.id.voucher_priceview);
			holder.rateview = convertView.findViewById(R.id.voucher_rateview);
			holder.timeview = convertView.findViewById(R.id.voucher_timeview);
			holder.freeview = convertView.findViewById(R.id.voucher_freeview);
			holder.arrow = (ImageView) convertView.findViewById(R.id.item_voucher_arrow);
			holder.parklist = (TextView) convertView.findViewById(R.id.voucher_parklist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch shows exactly one of the four value panels and hides the other three,
		// because a recycled row may still show another kind's panel.
		if (voucherInfo.RelationType == 0) {
			holder.type.setText("现金券");
			holder.usetext.setText("可用于停车场单次减免固定金额");
			holder.price.setText(voucherInfo.CouponMoney);
			holder.priceview.setVisibility(View.VISIBLE);
			holder.timeview.setVisibility(View.GONE);
			holder.rateview.setVisibility(View.GONE);
			holder.freeview.setVisibility(View.GONE);
		} else if (voucherInfo.RelationType == 2) {
			holder.type.setText("时长券");
			holder.usetext.setText("可用于停车场单次减免固定时长");
			holder.time.setText(voucherInfo.CouponMoney);
			holder.priceview.setVisibility(View.GONE);
			holder.timeview.setVisibility(View.VISIBLE);
			holder.rateview.setVisibility(View.GONE);
			holder.freeview.setVisibility(View.GONE);
		} else if (voucherInfo.RelationType == 1) {
			holder.type.setText("折扣券");
			holder.usetext.setText("可用于停车场单次享有固定折扣");
			// CouponMoney must parse as a double. It is multiplied by ten for display, so 0.5 is
			// shown as 5.0.
			holder.rate.setText(Double.parseDouble(voucherInfo.CouponMoney) * 10 + "");
			holder.priceview.setVisibility(View.GONE);
			holder.timeview.setVisibility(View.GONE);
			holder.rateview.setVisibility(View.VISIBLE);
			holder.freeview.setVisibility(View.GONE);
		} else if (voucherInfo.RelationType == 3) {
			holder.type.setText("免费券");
			holder.usetext.setText("可用于停车场单次减免所有费用");
			holder.priceview.setVisibility(View.GONE);
			holder.timeview.setVisibility(View.GONE);
			holder.rateview.setVisibility(View.GONE);
			holder.freeview.setVisibility(View.VISIBLE);
		}
		holder.duration.setText("使用期限：" + voucherInfo.EffTime + "至" + voucherInfo.FailureTime);
		String str = "";
		// Joins park names by appending a separator after each name and then cutting the last
		// character. For example, parks A and B give A、B、 and then A、B.
		for (VoucherParkinfo vp : voucherInfo.parkinfos) {
			str = str + vp.ParkingName + "、";
		}
		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
			holder.parklist.setText(str);
		} else {
			holder.parklist.setText("签约停车场通用");
		}
		// Visibility and the arrow image are restored from the bean on every bind, so a recycled
		// row shows this voucher's state rather than the previous one's.
		holder.parklist.setVisibility(voucherInfo.isShowdetail ? View.VISIBLE : View.GONE);
		holder.arrow.setImageResource(voucherInfo.isShowdetail ? R.mipmap.icon_voucher_arrowup : R.mipmap.icon_voucher_arrowdown);
		// A final copy is needed because the anonymous listener can capture only effectively final
		// locals.
		final ViewHolder finalHolder = holder;
		holder.fitpark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flips isShowdetail and updates this row's views directly. No
				// notifyDataSetChanged is called, so the other rows are not rebound.
				if (!voucherInfo.isShowdetail) {
					voucherInfo.isShowdetail = true;
					finalHolder.parklist.setVisibility(View.VISIBLE);
					finalHolder.arrow.setImageResource(R.mipmap.icon_voucher_arrowup);
				} else {
					voucherInfo.isShowdetail = false;
					finalHolder.parklist.setVisibility(View.GONE);
					finalHolder.arrow.setImageResource(R.mipmap.icon_voucher_arrowdown);
				}
			}
		});


		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		TextView price;
		TextView rate;
		TextView time;
		TextView duration;
		TextView type;
		TextView usetext;
		View fitpark;
		View priceview;
		View rateview;
		View timeview;
		View freeview;
		ImageView arrow;
		TextView parklist;
	}
}
