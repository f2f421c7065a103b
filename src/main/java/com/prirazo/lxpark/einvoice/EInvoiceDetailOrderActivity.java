/*
 * Shows the orders covered by one electronic invoice in a pull-to-refresh list. onCreate reads the
 * invoice code and type from the intent, binds the views, builds the adapter, then posts one
 * request: EInvoiceDetail for type 0, MonthEInvoiceDetail for type 1, and none for any other
 * value. Each success callback appends the records whose BargainOrderCode is not yet held to its
 * own list, then either refreshes the adapter or swaps the list for the empty view. The adapter
 * reads mEInvoiceType on every call to choose which list backs the rows.
 */
package com.prirazo.lxpark.einvoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.EVoucherMonthInfo;
import com.prirazo.lxpark.bean.OrderRecordinfo;
import com.prirazo.lxpark.bean.ResEvoucherMonth;
import com.prirazo.lxpark.bean.ResOrderRecord;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EInvoiceDetailOrderActivity extends BaseActivity{

	@Bind(R.id.ic_common_back)
	ImageView back;
	@Bind(R.id.common_tiltle)
	TextView title;
	@Bind(R.id.common_backview)
	View backview;
	@Bind(R.id.einvoiceorder_empty) View empty;
	@Bind(R.id.einvoiceorder_list) PullToRefreshListView orderlist;

	/**
	 * Created in initViews; both request callbacks notify this same instance after their list
	 * changes.
	 */
	private OrderListAdapter adapter;
	private String mEInvoiceCode;
	private int mEInvoiceType;//0 正常开票；1 月卡开票
	/**
	 * Filled only for type 0; for type 1 it stays empty, and voucherMonthInfos plays the same
	 * role.
	 */
	private List<OrderRecordinfo> orderInfos = new ArrayList<>();
	private List<EVoucherMonthInfo> voucherMonthInfos = new ArrayList<EVoucherMonthInfo>();
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_einvoiceorder);
		setFinishStyle(FinishStyle.FINISH_POP);
		// Must run before initViews and the requests, which use the bound fields.
		ButterKnife.bind(this);
		// Kept for the anonymous callbacks and for the adapter's layout inflater.
		context = this;
		mEInvoiceCode = getIntent().getStringExtra("EInvoiceCode");
		// A missing extra gives 0, so such a screen loads as type 0.
		mEInvoiceType = getIntent().getIntExtra("EInvoiceType", 0);
		initViews();
		if(mEInvoiceType == 0)
			requestEInvoiceDetail();
		else if(mEInvoiceType == 1)
			requestMonthEInvoiceDetail();
	}

	private void initViews() {
		title.setText("开具发票");
		orderlist.setShowIndicator(false);
		adapter = new OrderListAdapter();
		orderlist.setAdapter(adapter);

		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Returning false leaves the event unconsumed, so the click listener above still receives
		// it and finishes the activity; this listener only changes the back icon's alpha for each
		// touch action.
		backview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageUtility.setImageAlpha(back, event.getAction());
				return false;
			}
		});
	}

	private void requestEInvoiceDetail() {
		String url="https://203.0.113.10:7020/api/Invoice/EInvoiceDetail";
		JSONObject params = new JSONObject();
		// If a put fails, the trace is printed and the request is still sent with whatever keys
		// were set.
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("EInvoiceCode", mEInvoiceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The fresh ResOrderRecord passed below matches the cast in onSuccess.
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {

			@Override
			public void onSuccess(Object response) {
				ResOrderRecord res = (ResOrderRecord) response;
				// RetCode 0 merges the items; RetCode 4 only shows the empty view when nothing has
				// loaded yet; any other code leaves the screen unchanged.
				if (res.RetCode == 0) {
					if (res.Data.Items != null) {
						// If the list already holds code A and the response carries A and B, only
						// B is appended, so a repeated request adds no duplicates.
						for (OrderRecordinfo record : res.Data.Items) {
							if (!contains(record))
								orderInfos.add(record);
						}
					}
					if (orderInfos != null) {
						// An empty result hides the list and shows the placeholder; otherwise the
						// adapter is told to redraw the rows.
						if (orderInfos.size() == 0) {
							empty.setVisibility(View.VISIBLE);
							orderlist.setVisibility(View.GONE);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						empty.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}
				} else if(res.RetCode == 4){
					if(orderInfos.size() == 0){
						empty.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(String responseString) {
				// The message is shown as a toast and the list is left as it was.
				toast(responseString);
			}

		}, url, new ResOrderRecord(), params, context);
	}

	/**
	 * Same flow as requestEInvoiceDetail, but it parses into ResEvoucherMonth and fills
	 * voucherMonthInfos.
	 */
	private void requestMonthEInvoiceDetail() {
		String url="https://203.0.113.10:7020/api/Invoice/MonthEInvoiceDetail";
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("EInvoiceCode", mEInvoiceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {

			@Override
			public void onSuccess(Object response) {
				ResEvoucherMonth res = (ResEvoucherMonth) response;
				if (res.RetCode == 0) {
					if (res.Data.Items != null) {
						for(EVoucherMonthInfo record : res.Data.Items){
							if(!contains(record))
								voucherMonthInfos.add(record);
						}
					}

					if (voucherMonthInfos != null) {
						if (voucherMonthInfos.size() == 0) {
							empty.setVisibility(View.VISIBLE);
							orderlist.setVisibility(View.GONE);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						empty.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}
				} else if(res.RetCode == 4){
					if(voucherMonthInfos.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}

		}, url, new ResEvoucherMonth(), params, context);
	}

	/**
	 * Scans orderInfos in order and stops at the first item whose BargainOrderCode compares equal
	 * with ==, so merging n records into n held ones costs about n×n comparisons.
	 */
	private Boolean contains(OrderRecordinfo record) {
		Boolean flag = false;
		for (OrderRecordinfo item : orderInfos) {
			if (record.BargainOrderCode == item.BargainOrderCode) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * Overload for monthly records; it scans voucherMonthInfos by the same rule.
	 */
	private Boolean contains(EVoucherMonthInfo record) {
		Boolean flag = false;
		for (EVoucherMonthInfo item : voucherMonthInfos) {
			if (record.BargainOrderCode == item.BargainOrderCode) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	protected class OrderListAdapter extends BaseAdapter {

		ViewHolder viewHolder;

		@Override
		public int getCount() {
			// Any type other than 0 or 1 yields a count of 0, so the list shows no rows.
			int count = 0;
			if(mEInvoiceType == 0){
				if (orderInfos != null) {
					count = orderInfos.size();
				}
			}else if(mEInvoiceType == 1){
				if(voucherMonthInfos != null){
					count = voucherMonthInfos.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (mEInvoiceType == 0) {
				return orderInfos != null ? orderInfos
						.get(position) : 0;
			} else if (mEInvoiceType == 1) {
				return voucherMonthInfos != null ? voucherMonthInfos
						.get(position) : 0;
			}
			// Reached only for a type other than 0 or 1.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no own id, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both lists are read by position when non-empty, but below only the one matching
			// mEInvoiceType is shown.
			OrderRecordinfo record = null;
			EVoucherMonthInfo evoucher = null;
			if (orderInfos.size() > 0) {
				record = orderInfos.get(position);
			}
			if (voucherMonthInfos.size() > 0) {
				evoucher = voucherMonthInfos.get(position);
			}
			// A new row inflates the layout and caches its four TextViews in a ViewHolder stored
			// as the view's tag; a recycled row takes them back from the tag and skips the
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_einvoiceorder_list, null);
				viewHolder = new ViewHolder();
				viewHolder.parkname = (TextView) convertView
						.findViewById(R.id.item_einvoiceorder_parkingname);
				viewHolder.ordertime = (TextView) convertView
						.findViewById(R.id.item_einvoiceorder_parktime);
				viewHolder.code = (TextView) convertView
						.findViewById(R.id.item_einvoiceorder_berthcode);
				viewHolder.deductedprice = (TextView) convertView
						.findViewById(R.id.item_einvoiceorder_deductedprice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Type 0 shows ActualPrice and type 1 shows BuAmount; both prefix the plate with 车牌号:
			// and suffix the amount with 元, so an ActualPrice of 12.5 displays as 12.5元.
			if (mEInvoiceType == 0) {

				viewHolder.parkname.setText(record.ParkingName);
				viewHolder.ordertime.setText(record.AddTime);
				viewHolder.code.setText("车牌号:"+record.PlateNumber);
				viewHolder.deductedprice.setText(record.ActualPrice+"元");
			} else if (mEInvoiceType == 1) {
				viewHolder.parkname.setText(evoucher.ParkingName);
				viewHolder.ordertime.setText(evoucher.AddTime);
				viewHolder.code.setText("车牌号:"+evoucher.PlateNumber);
				viewHolder.deductedprice.setText(evoucher.BuAmount+"元");
				
			}
			return convertView;
		}

		/**
		 * Holds the row's four TextViews so that recycled rows need no findViewById calls.
		 */
		public class ViewHolder {
			TextView parkname;
			TextView ordertime;
			TextView code;
			TextView deductedprice;
		}
	}

}
