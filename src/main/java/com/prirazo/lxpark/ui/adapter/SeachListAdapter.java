/*
 * Shows park search results, one row per ParkMapinfo with its parking name and address. The list
 * comes from the constructor and is held by reference. Rows are inflated once and reused through a
 * ViewHolder kept in each row's tag.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ParkMapinfo;

import java.util.List;

public class SeachListAdapter extends BaseAdapter {
	private List<ParkMapinfo> mseachlist;
	private Context context;

	/**
	 * Held as a field rather than a local, but getView assigns it on every call before using it,
	 * so nothing carries over between rows.
	 */
	ViewHolder viewHolder;

	public SeachListAdapter(List<ParkMapinfo> seachlist, Context context) {
		this.mseachlist = seachlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads the list without a check, is
		// never asked for a position.
		return mseachlist == null ? 0 : mseachlist.size();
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
		final ParkMapinfo parkMapinfo = mseachlist.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_parkseach_list, null);
			viewHolder = new ViewHolder();
			viewHolder.parkname = (TextView) convertView.findViewById(R.id.item_parkseach_parkname);
			viewHolder.address = (TextView) convertView.findViewById(R.id.item_parkseach_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.parkname.setText(parkMapinfo.ParkingName);
		viewHolder.address.setText(parkMapinfo.SeationAddress);

		return convertView;
	}

	public class ViewHolder {
		TextView parkname;
		TextView address;
	}
}
