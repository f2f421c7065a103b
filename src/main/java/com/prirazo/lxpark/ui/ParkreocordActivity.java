/*
 * Shows the user's parking records in a pull-to-refresh list, loaded ten at a time from the
 * server. onCreate first checks the car list cached in the static MainActivity.resCarno. If it is
 * null, the cars are fetched, the first bound plate becomes the selected one and records are then
 * loaded. If it is empty, the empty view is shown; otherwise records load directly. Each record
 * request sends the cursor LastId and the selected plate, and each response advances LastId and
 * appends records not already held, so pulling up fetches the next page into the shared
 * parkrecordinfos list.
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
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.Parkrecordinfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.ResParkRecord;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.ParkRecordAdapter;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车记录
 */
public class ParkreocordActivity extends BaseActivity {

	@Bind(R.id.common_backview)
	View backview;

	@Bind(R.id.common_tiltle)
	TextView title;

	@Bind(R.id.ic_common_back)
	ImageView back;

	@Bind(R.id.parkreocrd_empty)
	View empty;
	
	@Bind(R.id.parkrecord_list)
	PullToRefreshListView park_list;
	
	private Context context;
	
	private ParkRecordAdapter adapter;

	/**
	 * Paging cursor sent as lastID. It starts at 0 for the first page and is replaced by the
	 * lastID of each successful response, so the next pull-up continues from there.
	 */
	private int LastId = 0;
	
	/**
	 * Records from all pages. The list only grows, is deduplicated by Id through contains, and is
	 * the list handed to the adapter.
	 */
	private List<Parkrecordinfo> parkrecordinfos = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_parkrecord);
		setFinishStyle(FinishStyle.FINISH_POP);

		context = this;
		
		// Must run after setContentView and before initViews, because the @Bind fields are null
		// until then.
		ButterKnife.bind(this);

		initViews();
		// A null cache means the car list was never fetched, so the car request runs first and
		// chains the record request.
		if (MainActivity.resCarno == null) {
			requestcarnoinfo();
		} else if (MainActivity.resCarno.Data.Items.size() == 0) {
			empty.setVisibility(View.VISIBLE);
			park_list.setVisibility(View.GONE);
		} else if (MainActivity.resCarno.Data.Items.size() > 0) {
			requestParkImportRecordList(context);
		}
	}

	private void initViews() {

		title.setText("停车记录");
		park_list.setShowIndicator(false);
		adapter = new ParkRecordAdapter(context);
		park_list.setAdapter(adapter);
		// Only pull-up does anything: it relabels the footer and fetches the next page with the
		// current LastId, and pull-down is ignored. The null passed as context differs from the
		// first load, which passes this activity.
		park_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
				refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
				requestParkImportRecordList(null);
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

	private void requestParkImportRecordList(Context c){
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("lastID", LastId);
			params.put("pageSize", 10);
			params.put("CityCode", Constants.citycode);
			params.put("BargainOrderType", 0);
			params.put("PlateNumber", UserInfo.sharedUserInfo().selcarno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			
			@Override
			public void onSuccess(Object response) {
				park_list.onRefreshComplete();
				ResParkRecord resp = (ResParkRecord)response;
				// With RetCode 4, the empty view appears only when nothing is loaded yet, and
				// later pages leave the existing list visible. Any RetCode other than 0 or 4
				// changes no views.
				if (resp.RetCode == 4) {
					if(parkrecordinfos.size() == 0){
						empty.setVisibility(View.VISIBLE);
						park_list.setVisibility(View.GONE);
					}
				} else if (resp.RetCode == 0) {
					if(resp.Data.Items != null){
						// LastId moves even when every item on the page turns out to be a
						// duplicate.
						LastId = resp.Data.lastID;
						for(Parkrecordinfo parkrecordinfo:resp.Data.Items){
							// A page that repeats record Id 42 after it was already loaded adds it
							// only once.
							if(!contains(parkrecordinfo)){
								parkrecordinfos.add(parkrecordinfo);
							}
						}
						if(parkrecordinfos.size() > 0){
							empty.setVisibility(View.GONE);
							park_list.setVisibility(View.VISIBLE);
							adapter.setParkrecordinfos(parkrecordinfos);
						}else{
							empty.setVisibility(View.VISIBLE);
							park_list.setVisibility(View.GONE);
						}
						
					}else{
						empty.setVisibility(View.VISIBLE);
						park_list.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(String responseString) {
				// Failure keeps LastId unchanged, so the next pull-up asks for the same page
				// again.
				toast(responseString);
				park_list.onRefreshComplete();
			}
		}, "https://203.0.113.10:7020/api/Parkings/GetParkImportRecordList", new ResParkRecord(), params, c);
	}
	
	/**
	 * Fetches the car list and sets the selected plate before loading records. On failure only a
	 * toast is shown and no record request follows.
	 */
	private void requestcarnoinfo() {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			
			@Override
			public void onSuccess(Object response) {
				// Stored before RetCode is checked, so any response replaces the shared cache that
				// the next onCreate branches on.
				MainActivity.resCarno = (ResCarno)response;
				if (MainActivity.resCarno.RetCode == 4) {
					empty.setVisibility(View.VISIBLE);
					park_list.setVisibility(View.GONE);
				} else if (MainActivity.resCarno.RetCode == 0){
					if (MainActivity.resCarno.Data.Items.size() == 0) {
						empty.setVisibility(View.VISIBLE);
						park_list.setVisibility(View.GONE);
					} else if (MainActivity.resCarno.Data.Items.size() > 0){
						for(CarnoInfo c:MainActivity.resCarno.Data.Items){
							// Takes the first car whose Bind is 1. If no car has it, selcarno
							// keeps its previous value and the record request still runs.
							if(c.Bind == 1){
								UserInfo.sharedUserInfo().selcarno = c.CarNo;
								break;
							}
						}
						requestParkImportRecordList(context);
					}
				}
			}
			
			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), params, context);
	}

	/**
	 * A linear scan by Id, so merging a page costs items-on-page times records-held comparisons.
	 */
	private Boolean contains(Parkrecordinfo parkrecordinfo){
		Boolean contain = false;
		for(Parkrecordinfo p:parkrecordinfos){
			if(parkrecordinfo.Id == p.Id){
				contain = true;
				break;
			}
		}
		return contain;
	}
}
