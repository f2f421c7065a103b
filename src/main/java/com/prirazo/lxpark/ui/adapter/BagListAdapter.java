package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.BagDetailInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wallet transactions (BagDetailActivity, Accounts/AmountList).
 * BillDetailsType is the kind of transaction: 1 recharge and 6 refund bring money in, 2 roadside
 * parking, 3 arrears, 4 car-park payment (the type the app sends with ParkingPayNotice) and 5 coupon
 * purchase take money out. RechargeType is the way it was paid, as the app's PayType: 1 balance, 2 WeChat,
 * 3 Alipay, 4 CMB bank. RechargePrice is the amount in yuan, as text.
 */
public class BagListAdapter extends BaseAdapter {

	private List<BagDetailInfo> bagInfos = new ArrayList<BagDetailInfo>();
	private Context context;

	public BagListAdapter(Context c) {
		this.context = c;
	}

	public void setBagInfos(List<BagDetailInfo> bagInfos) {
		this.bagInfos = bagInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bagInfos != null ? bagInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bagInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BagDetailInfo bagInfo = bagInfos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bag_list, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.item_bag_type);
			holder.time = (TextView) convertView.findViewById(R.id.item_bag_time);
			holder.price = (TextView) convertView.findViewById(R.id.item_bag_price);
			holder.paytype = (TextView) convertView.findViewById(R.id.item_bag_paytype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.type.setText(billType(bagInfo.BillDetailsType));
		holder.time.setText(bagInfo.AddTime != null ? bagInfo.AddTime : "");
		holder.paytype.setText(payType(bagInfo.RechargeType));

		String sign = "";
		if (isIncome(bagInfo.BillDetailsType)) {
			sign = "+";
			holder.price.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			if (bagInfo.BillDetailsType >= 2 && bagInfo.BillDetailsType <= 5) {
				sign = "-";
			}
			holder.price.setTextColor(context.getResources().getColor(R.color.label_text));
		}
		holder.price.setText(sign + formatMoney(bagInfo.RechargePrice) + "元");
		return convertView;
	}

	private static boolean isIncome(int billType) {
		return billType == 1 || billType == 6;
	}

	private static String billType(int billType) {
		switch (billType) {
			case 1:
				return "账户充值";
			case 2:
				return "路边停车缴费";
			case 3:
				return "欠费补缴";
			case 4:
				return "停车场缴费";
			case 5:
				return "购买优惠券";
			case 6:
				return "退款";
			default:
				return "其他";
		}
	}

	private static String payType(int rechargeType) {
		switch (rechargeType) {
			case 1:
				return "余额支付";
			case 2:
				return "微信支付";
			case 3:
				return "支付宝支付";
			case 4:
				return "招商银行支付";
			default:
				return "";
		}
	}

	/** The amount without sign and with two decimals; text that is not a number is shown as it is. */
	private static String formatMoney(String price) {
		if (price == null || price.trim().equals("")) {
			return "0.00";
		}
		try {
			return new BigDecimal(price.trim()).abs().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	public class ViewHolder {
		TextView type;       //交易类型
		TextView time;       //交易时间
		TextView price;      //金额
		TextView paytype;    //支付方式
	}
}
