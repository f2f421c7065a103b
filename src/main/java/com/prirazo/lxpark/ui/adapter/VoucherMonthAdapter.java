/*
 * Lists monthly and yearly vouchers with their plate number, validity period and applicable parks.
 * Each row's buy control opens VoucherMonthbuyActivity prefilled from that voucher.
 * setVoucherInfos supplies the list and refreshes, and getView binds rows, reusing recycled ones
 * through the holder tag.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.bean.VoucherParkinfo;
import com.prirazo.lxpark.voucher.VoucherMonthbuyActivity;

import java.util.ArrayList;
import java.util.List;

public class VoucherMonthAdapter extends BaseAdapter {

	private List<VoucherInfo> voucherInfos = new ArrayList<VoucherInfo>();
	private Context context;

	public VoucherMonthAdapter(Context c) {
		this.context = c;
	}

	public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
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
		// Only a new row is inflated and has its views looked up. A recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vouchermonth_list, null);
			holder = new ViewHolder();
			holder.duration = (TextView) convertView.findViewById(R.id.item_vouchermonth_duration);
			holder.carno = (TextView) convertView.findViewById(R.id.item_vouchermonth_carno);
			holder.parkname = (TextView) convertView.findViewById(R.id.item_vouchermonth_parkname);
			holder.buy = (TextView) convertView.findViewById(R.id.item_vouchermonth_buy);
			holder.type = (TextView) convertView.findViewById(R.id.item_vouchermonth_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only RelationType 4 and 5 set a type label. Other values set none.
		if (voucherInfo.RelationType == 4) {
			holder.type.setText("包月券");
		} else if (voucherInfo.RelationType == 5) {
			holder.type.setText("包年券");
		}
		holder.duration.setText("使用期限：" + voucherInfo.EffTime + "至" + voucherInfo.FailureTime);
		// Joins park names by adding a separator after each and cutting the trailing one. For
		// example, A and B give A、B. An empty park list shows fixed text instead.
		String str = "";
		for (VoucherParkinfo vp : voucherInfo.parkinfos) {
			str = str + vp.ParkingName + "、";
		}
		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
			holder.parkname.setText(str);
		} else {
			holder.parkname.setText("签约停车场通用");
		}

		// The listener is rebound on every call so it captures the voucher at this position.
		holder.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VoucherMonthbuyActivity.class);
				intent.putExtra("carno", voucherInfo.PlateNumber);
				// Only the first park's name, id and code are sent. With an empty park list these
				// extras are absent from the intent.
				if (!voucherInfo.parkinfos.isEmpty()) {
					intent.putExtra("parkname", voucherInfo.parkinfos.get(0).ParkingName);
					intent.putExtra("parkid", voucherInfo.parkinfos.get(0).ParkingId);
					intent.putExtra("parkcode", voucherInfo.parkinfos.get(0).ParkCode);
				}
				// The validity dates and UCId are passed as they are, alongside the plate number.
				intent.putExtra("EffTime", voucherInfo.EffTime);
				intent.putExtra("FailureTime", voucherInfo.FailureTime);
				intent.putExtra("UCId", voucherInfo.UCId);
				context.startActivity(intent);
			}
		});

		holder.carno.setText(voucherInfo.PlateNumber);

		return convertView;
	}

	/**
	 * Caches one row's views, filled once when the row is inflated.
	 */
	public class ViewHolder {
		TextView carno;
		TextView parkname;
		TextView duration;
		TextView buy;
		TextView type;
	}
}
