/*
 * Shows a paged list of account detail records fetched from the server, ten per request. onCreate
 * binds views, sets up the list and fires the first request; each pull-up at the list end requests
 * the next page, passing the id held in LastId. Responses are merged into bagDetailInfos, skipping
 * records whose Meb_BillDetailsID is already present, and the whole list is handed to the adapter.
 * After each page the list's pull mode is switched on or off, depending on whether a full page
 * came back.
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
import com.prirazo.lxpark.bean.BagDetailInfo;
import com.prirazo.lxpark.bean.ResBagDetail;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.BagListAdapter;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BagDetailActivity extends BaseActivity {
	@Bind(R.id.ic_common_back)ImageView back;
	@Bind(R.id.common_tiltle)TextView title;
	@Bind(R.id.common_backview)View backview;
	@Bind(R.id.bagdetail_empty)View empty;
	@Bind(R.id.bagdetail_list)PullToRefreshListView bagdetail_list;
	
	private List<BagDetailInfo> bagDetailInfos = new ArrayList<BagDetailInfo>();
	private BagListAdapter adapter;
	private Context context;
	
	private int LastId = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bagdetail);
		context = this;
		setFinishStyle(FinishStyle.FINISH_POP);
		// Binding must come before initViews, since initViews dereferences the bound title, list
		// and back views.
		ButterKnife.bind(this);
		initViews();
		requestBagDetail(context);
	}

	private void initViews(){
		title.setText("明细查询");
		bagdetail_list.setShowIndicator(false);
		adapter = new BagListAdapter(context);
		bagdetail_list.setAdapter(adapter);
		//上拉加载 
		bagdetail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
				// Passes null as context, unlike the first load in onCreate, which passes the
				// activity.
				requestBagDetail(null);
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
				// Returning false leaves the event unconsumed, so the click listener above still
				// runs and finishes the activity.
				return false;
			}
		});
	}
	
	private void requestBagDetail(Context context){
		JSONObject object = new JSONObject();
		try {
			object.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			object.put("pageSize", 10);
			// LastId starts at 0 for the first page and afterwards holds Data.LastId from the
			// latest RetCode 0 response that left the merged list non-empty.
			object.put("lastID", LastId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			
			@Override
			public void onSuccess(Object response) {
				// Ends the pull-up spinner before the response is inspected, whatever RetCode is.
				bagdetail_list.onRefreshComplete();
				ResBagDetail resBagDetail = (ResBagDetail)response;
				if (resBagDetail.RetCode == 0) {
					if (resBagDetail.Data.Items != null) {
						for (BagDetailInfo bagDetailInfo:resBagDetail.Data.Items) {
							if (!contains(bagDetailInfo)) {
								bagDetailInfos.add(bagDetailInfo);
							}
						}
					}
					if (bagDetailInfos != null) {
						if (bagDetailInfos.size() == 0) {
							empty.setVisibility(View.VISIBLE);
							bagdetail_list.setVisibility(View.GONE);
						}else {
							LastId = resBagDetail.Data.LastId;
							adapter.setBagInfos(bagDetailInfos);
							// A full page hints at more data: 10 items keeps pull-from-end on,
							// while 7 items turns pulling off, so no further page is requested.
							if (resBagDetail.Data.Items != null && resBagDetail.Data.Items.size()>=10) {
								bagdetail_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}else {
								bagdetail_list.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
					}else {
						empty.setVisibility(View.VISIBLE);
						bagdetail_list.setVisibility(View.GONE);
					}
				}else if (resBagDetail.RetCode == 4) {
					if (bagDetailInfos.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						bagdetail_list.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(String responseString) {
				bagdetail_list.onRefreshComplete();
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Accounts/AmountList", new ResBagDetail(), object, context);
	}
	
	private Boolean contains(BagDetailInfo bagDetailInfo){
		for (BagDetailInfo bag:bagDetailInfos) {
			// Linear scan over every loaded record, so merging a page costs list size times page
			// size comparisons.
			if (bagDetailInfo.Meb_BillDetailsID == bag.Meb_BillDetailsID) {
				return true;
			}
		}
		return false;
	}
}
