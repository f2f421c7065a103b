/*
 * Shows the CarNo of each CarnoInfo in the given list as a one-line selection row. getItem returns
 * the plate string, so a caller can read the chosen plate straight from the adapter.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list passed to the constructor itself, so changes the caller makes appear after a
 * refresh.
 */
public class CarnolistAdapter extends BaseAdapter {
    Context context;
    List<CarnoInfo> carnoInfos = new ArrayList<>();

    public CarnolistAdapter(Context context, List<CarnoInfo> carnoInfos) {
        this.context = context;
        this.carnoInfos = carnoInfos;
    }


    @Override
    public int getCount() {
        return carnoInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the plate text rather than the CarnoInfo or the position, and throws for a
        // position outside the list.
        return carnoInfos.get(i).CarNo;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Recycled rows reuse their tagged ViewHolder, and only the plate text is rebound.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_carno_sel, null);
            viewHolder = new ViewHolder();
            viewHolder.carnum = (TextView) view.findViewById(R.id.item_carnosel_carno);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.carnum.setText(carnoInfos.get(i).CarNo);
        return view;
    }

    public class ViewHolder {
        TextView carnum;
    }
}
