/*
 * Shows parking lots in a list with name, occupancy and straight-line distance from the point
 * returned by ParkLatLng.gpsPoint(). setParkMapInfos swaps in new data and refreshes the list.
 * getView reuses rows through a ViewHolder tag and computes the distance with AMapUtils on every
 * bind.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ParkMapinfo;
import com.prirazo.lxpark.util.ParkLatLng;

import java.util.ArrayList;
import java.util.List;

public class ParkListAdapter extends BaseAdapter {

	Context context;
    private List<ParkMapinfo> parkMapinfos = new ArrayList<>();

	public ParkListAdapter(Context context) {
		this.context = context;
	}

	public void setParkMapInfos(List<ParkMapinfo> parkMapInfos) {
        this.parkMapinfos = parkMapInfos;
		notifyDataSetChanged();
	}




	@Override
	public int getCount() {

		return parkMapinfos.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	private ViewHolder viewHolder;
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ParkMapinfo parkMapinfo = parkMapinfos.get(i);

		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_park_list, null);
			viewHolder = new ViewHolder();
			viewHolder.parkname = (TextView) view.findViewById(R.id.item_parklist_parkname);
			viewHolder.remain = (TextView) view.findViewById(R.id.item_parklist_remain);
			viewHolder.distance = (TextView) view.findViewById(R.id.item_parklist_distance);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
        viewHolder.parkname.setText(parkMapinfo.ParkingName);
        // Occupancy reads current over total, e.g. 12/50.
        viewHolder.remain.setText("车位："+parkMapinfo.CurrentParkingNo+"/"+parkMapinfo.TotalParkingNo);
        // Latitude and Longitude arrive as strings and are parsed here; a non-numeric value throws
        // NumberFormatException.
        LatLng end_latlng = new LatLng(Double.parseDouble(parkMapinfo.Latitude),Double.parseDouble(parkMapinfo.Longitude));
        float distance = AMapUtils.calculateLineDistance(ParkLatLng.gpsPoint().latLng(),end_latlng);
        // Under 1000 m the distance is shown in whole metres, truncated; above that it is shown in
        // kilometres rounded to one decimal, e.g. 2345 m gives round(23.45)/10 = 2.3 km.
        if(distance > 0 && distance<1000){
            viewHolder.distance.setText("距离："+(int)distance+"m");
        }else if(distance > 1000){
            viewHolder.distance.setText("距离："+Math.round((distance/1000)*10)/10.0F+"km");
        }
		return view;
	}

	public class  ViewHolder{
		TextView parkname;
		TextView remain;
		TextView distance;
	}

}
