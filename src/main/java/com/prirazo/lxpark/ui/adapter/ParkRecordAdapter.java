/*
 * Binds a list of parking records to list rows, one row per record, showing park name, plate
 * number, a time and a gate name. setParkrecordinfos replaces the whole list and triggers a
 * redraw. getView then reads the record at the row position and inflates a row or reuses one whose
 * TextViews are cached in a ViewHolder stored as the view tag. It picks the labels from
 * EntranceStatus, so the same time and gate fields read as either exit or entry data.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.Parkrecordinfo;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty so the list shows no rows before the first setParkrecordinfos call.
     */
    private List<Parkrecordinfo> parkrecordinfos = new ArrayList<>();

    public ParkRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than a copy; getCount calls size() on it without a null
     * check, so callers pass a non-null list.
     */
    public void setParkrecordinfos(List<Parkrecordinfo> parkrecordinfos) {
        this.parkrecordinfos = parkrecordinfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return parkrecordinfos.size();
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
        final Parkrecordinfo parkrecordinfo = parkrecordinfos.get(position);
        ViewHolder viewHolder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parkrecord, null);
            viewHolder = new ViewHolder();
            viewHolder.parkname = (TextView)convertView.findViewById(R.id.item_park_parkname);
            viewHolder.carno = (TextView)convertView.findViewById(R.id.item_park_carno);
            viewHolder.enter_txt = (TextView)convertView.findViewById(R.id.item_park_entertxt);
            viewHolder.entrancetime = (TextView)convertView.findViewById(R.id.item_park_entertime);
            viewHolder.entrance_txt = (TextView)convertView.findViewById(R.id.item_park_entrancetxt);
            viewHolder.entrancename = (TextView)convertView.findViewById(R.id.item_park_entrancename);
            viewHolder.entrancestatus = (TextView)convertView.findViewById(R.id.item_park_EntranceStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Status 0 labels the row as an exit ("出场时间：", "出口名称：", "出场"), status 1 as an entry. Any
        // other value leaves these three labels as they were, which for a recycled row means the
        // previous record's labels.
        if (parkrecordinfo.EntranceStatus == 0){
            viewHolder.enter_txt.setText("出场时间：");
            viewHolder.entrance_txt.setText("出口名称：");
            viewHolder.entrancestatus.setText("出场");
        } else if (parkrecordinfo.EntranceStatus == 1) {
            viewHolder.enter_txt.setText("入场时间：");
            viewHolder.entrance_txt.setText("入口名称：");
            viewHolder.entrancestatus.setText("入场");
        }
        // These four fields are set on every bind, recycled or not, so they always reflect the
        // record at this position.
        viewHolder.parkname.setText(parkrecordinfo.ParkingName);
        viewHolder.carno.setText(parkrecordinfo.PlateNumber);
        viewHolder.entrancetime.setText(parkrecordinfo.EntranceTime);
        viewHolder.entrancename.setText(parkrecordinfo.EntranceName);

        return convertView;
    }


    public class ViewHolder{
        TextView parkname;
        TextView carno;
        TextView enter_txt;
        TextView entrancetime;
        TextView entrance_txt;    //入口名称 出口名称
        TextView entrancename;
        TextView entrancestatus;  //入场 出场
    }
}
