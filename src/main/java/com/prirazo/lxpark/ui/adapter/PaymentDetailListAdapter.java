/*
 * Lists payment records, each row showing the payment time, a payment type label and the amount as
 * a deduction. setPaymentInfo replaces the list and refreshes the view. getView reuses rows
 * through a ViewHolder kept in the view tag and maps the numeric order type to a label.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailListAdapter extends BaseAdapter {
    Context context;
    private List<PaymentInfo> paymentInfos = new ArrayList<>();

    public PaymentDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is allowed here, because getCount then reports zero rows and so getView and
     * getItem are not asked for any position.
     */
    public void setPaymentInfo(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paymentInfos != null ? paymentInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return paymentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PaymentInfo paymentInfo = paymentInfos.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment_detaillist, null);
            viewHolder = new ViewHolder();
            viewHolder.payprice = (TextView)convertView.findViewById(R.id.item_paymentdetail_payprice);
            viewHolder.paytype = (TextView)convertView.findViewById(R.id.item_paymentdetail_paytype);
            viewHolder.paytime = (TextView)convertView.findViewById(R.id.item_paymentdetail_paytime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.paytime.setText(paymentInfo.paymenttime);
        // Order type 2 shows "后付费" and 3 shows "PDA缴费". Every other value clears the text, so a
        // recycled row does not keep the previous row's label.
        if (paymentInfo.ordertype == 2) {
            viewHolder.paytype.setText("后付费");
        } else if (paymentInfo.ordertype == 3){
            viewHolder.paytype.setText("PDA缴费");
        } else {
            viewHolder.paytype.setText("");
        }
        // The amount is shown as a negative in yuan, so a payprice of 12.5 reads "-12.5元".
        viewHolder.payprice.setText("-" + paymentInfo.payprice + "元");
        return convertView;
    }

    public class ViewHolder{
        TextView payprice;
        TextView paytype;   //类型
        TextView paytime;   //时间
    }

}
