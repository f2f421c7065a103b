/*
 * Shows the user's order records page by page in a list that loads more on pull-up. onCreate binds
 * the views, initViews sets up the adapter and listeners, and requestOrderRecord posts a request
 * for one page. onSuccess merges the new items into orderRecordinfos, which the adapter shares,
 * and turns pull-up on or off. LastId carries the paging cursor from each response into the next
 * request, and every pull-up reuses the same request method.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.OrderRecordinfo;
import com.prirazo.lxpark.bean.ResOrderRecord;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.OrderlistAdapter;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单记录：上拉分页加载
 */
public class OrderRecordActivity extends BaseActivity {
	@Bind(R.id.ic_common_back)ImageView back;
	@Bind(R.id.common_tiltle)TextView title;
	@Bind(R.id.common_backview)View backview;
	@Bind(R.id.orderrecord_empty)View empty;
	@Bind(R.id.orderrecord_list)PullToRefreshListView orderrecord_list;

	/**
	 * The one list the adapter shows; each page is appended here, and records whose
	 * BargainOrderCode is already present are dropped.
	 */
	private List<OrderRecordinfo> orderRecordinfos = new ArrayList<OrderRecordinfo>();
	private OrderlistAdapter adapter;
	private Context context;

	/**
	 * Paging cursor sent as LastId: 0 for the first request, then replaced by Data.lastID after
	 * each response that leaves the list non-empty.
	 */
	private int LastId = 0;
	private static final int PAGESIZE = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderrecord);
		context = this;
		setFinishStyle(FinishStyle.FINISH_POP);
		ButterKnife.bind(this);
		initViews();
		requestOrderRecord(context);
	}

	private void initViews(){
		title.setText("订单记录");
		orderrecord_list.setShowIndicator(false);
		// Pull-up stays off until the first page comes back full.
		orderrecord_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new OrderlistAdapter(context);
		adapter.setOrderRecordinfos(orderRecordinfos);
		orderrecord_list.setAdapter(adapter);
		//上拉加载
		orderrecord_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
				// The pull-up path passes null as the context, where onCreate passes the activity.
				requestOrderRecord(null);
			}
		});
		backview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageUtility.setImageAlpha(back, event.getAction());
				return false;
			}
		});
	}

	private void requestOrderRecord(Context context){
		JSONObject object = new JSONObject();
		try {
			object.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			object.put("LastId", LastId);
			object.put("pageSize", PAGESIZE);
			object.put("CityCode", Constants.citycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {

			@Override
			public void onSuccess(Object response) {
				// The loading footer is closed first, so a pull-up stops spinning whatever the
				// result.
				orderrecord_list.onRefreshComplete();
				ResOrderRecord resOrderRecord = (ResOrderRecord)response;
				if (resOrderRecord.RetCode == 0 && resOrderRecord.Data != null) {
					List<OrderRecordinfo> items = resOrderRecord.Data.Items;
					if (items != null) {
						for (OrderRecordinfo orderRecordinfo:items) {
							if (!contains(orderRecordinfo)) {
								orderRecordinfos.add(orderRecordinfo);
							}
						}
					}
					// An empty list after merging means nothing was ever loaded, so the empty view
					// replaces the list.
					if (orderRecordinfos.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						orderrecord_list.setVisibility(View.GONE);
					}else {
						LastId = resOrderRecord.Data.lastID;
						adapter.setOrderRecordinfos(orderRecordinfos);
						//本页满一页才可能还有下一页
						if (items != null && items.size() >= PAGESIZE) {
							// Example with PAGESIZE 10: a page of 10 items turns pull-up on; a
							// page of 7, or no items, turns it off.
							orderrecord_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else {
							orderrecord_list.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				}else if (resOrderRecord.RetCode == 4) {
					// RetCode 4 brings no items: with nothing loaded the empty view shows,
					// otherwise the loaded rows stay and pull-up is turned off.
					if (orderRecordinfos.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						orderrecord_list.setVisibility(View.GONE);
					}else {
						orderrecord_list.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			}

			@Override
			public void onFailure(String responseString) {
				// LastId is unchanged on failure, so the next pull-up asks for the same page
				// again.
				orderrecord_list.onRefreshComplete();
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/UserParkingPay/GetOrderRecordList", new ResOrderRecord(), object, context);
	}

	/**
	 * A linear scan over the loaded records. An incoming record with a null BargainOrderCode never
	 * matches, so it is always added.
	 */
	private Boolean contains(OrderRecordinfo orderRecordinfo){
		for (OrderRecordinfo order:orderRecordinfos) {
			if (orderRecordinfo.BargainOrderCode != null && orderRecordinfo.BargainOrderCode.equals(order.BargainOrderCode)) {
				return true;
			}
		}
		return false;
	}
}
