/*
 * Shows a list of parks for picking one, with one row per ParkInfo showing only its parking name.
 * The list is fixed at construction. Rows are inflated once, and their single TextView is cached
 * in a ViewHolder kept as the row's tag.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ParkInfo;

import java.util.ArrayList;
import java.util.List;

public class ParkselAdapter extends BaseAdapter{
    Context context;
    List<ParkInfo> parkInfos = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes by the caller appear only after
     * notifyDataSetChanged is called on this adapter.
     */
    public ParkselAdapter(Context context,List<ParkInfo> parkInfos) {
        this.context = context;
        this.parkInfos = parkInfos;
    }

    @Override
    public int getCount() {
        return parkInfos.size();
    }

    /**
     * Hands back the ParkInfo itself rather than the position, so a click handler can cast
     * getItem's result directly.
     */
    @Override
    public Object getItem(int i) {
        return parkInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_sel, null);
            viewHolder = new ViewHolder();
            viewHolder.parkname = (TextView)convertView.findViewById(R.id.item_parksel_parkname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.parkname.setText(parkInfos.get(position).ParkingName);

        return convertView;
    }

    public class ViewHolder{
        TextView parkname;
    }

}
