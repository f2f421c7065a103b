/*
 * Lists the user's car plates, lets the user toggle a manage mode on the adapter and opens
 * CreatePlateActivity to add a plate. Plate data lives in the static MainActivity.resCarno, which
 * this screen reads on start, overwrites after a server request and appends to after a plate is
 * added, so MainActivity sees the same list. The add button is swapped for a text view once the
 * list holds exactly five plates, and the handler passed to the adapter can swap them back.
 */
package com.prirazo.lxpark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.CarmanageAdapter;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarManageActivity extends BaseActivity {
	@Bind(R.id.ic_common_back)ImageView back;
	@Bind(R.id.common_tiltle)TextView title;
	@Bind(R.id.common_text)TextView manage;
	@Bind(R.id.common_backview)View backview;
	@Bind(R.id.carmanage_empty)View empty;
	@Bind(R.id.carmanage_addcar)View addcar;
	@Bind(R.id.carmanage_addtext)TextView addtext;
	@Bind(R.id.carmanage_carlist)ListView carlist;
	private Context context;
	//0:非管理状态 1:管理状态
	private int state;
	private List<CarnoInfo> carnoInfos = new ArrayList<CarnoInfo>();
	private CarmanageAdapter adapter;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage may touch views; it is handed to the adapter in initViews.
	 */
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 shows the add button again and hides the five-plate text; other codes
			// are ignored.
			if (msg.what == 1) {
				addtext.setVisibility(View.GONE);
				addcar.setVisibility(View.VISIBLE);
			}
		};
	};
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmanage);
		context = this;
		setFinishStyle(FinishStyle.FINISH_POP);
		ButterKnife.bind(this);
		// initViews creates the adapter, so it must run before the cache branch below calls
		// adapter.setCarnoInfos.
		initViews();
		// A root extra forces a fresh server request; otherwise the cached MainActivity.resCarno
		// is shown if present, and only a null cache triggers a request.
		if (getIntent().hasExtra("root")) {
			requestcarnoinfo();
		}else {
			if (MainActivity.resCarno == null) {
				requestcarnoinfo();
			}else {
				if (MainActivity.resCarno.Data.Items.size() == 0) {
					carlist.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					manage.setVisibility(View.GONE);
				}else {
					carlist.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					carnoInfos = MainActivity.resCarno.Data.Items;
					adapter.setCarnoInfos(carnoInfos);
					manage.setVisibility(View.VISIBLE);
					// Exactly five plates replaces the add button with the limit text; any other
					// count leaves both as they are.
					if (carnoInfos.size() == 5) {
						addtext.setVisibility(View.VISIBLE);
						addcar.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	private void initViews(){
		title.setText("车牌管理");
		manage.setVisibility(View.VISIBLE);
		manage.setText("管理");
		adapter = new CarmanageAdapter(context,handler);
		carlist.setAdapter(adapter);
		addcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CreatePlateActivity.class);
				startActivityForResult(i, 1);
				CarManageActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
		manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles state between 0 and 1 and passes the new value to the adapter; clicks
				// start from 0, the int default.
				if (state == 0) {
					manage.setText("完成");
					state = 1;
				}else if (state == 1) {
					manage.setText("管理");
					state = 0;
				}
				adapter.setState(state);
			}
		});
		manage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageUtility.setTextAlpha(manage, event.getAction(), context);
				return false;
			}
		});
	}
	
	private void requestcarnoinfo(){
		JSONObject object = new JSONObject();
		try {
			object.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			
			@Override
			public void onSuccess(Object response) {
				ResCarno resCarno = (ResCarno)response;
				// The cache is overwritten with every successful response, even when RetCode is
				// neither 0 nor 4, so later screens reuse whatever came back.
				MainActivity.resCarno = (ResCarno)response;
				if (resCarno.RetCode == 0) {
					if (MainActivity.resCarno.Data.Items.size() == 0) {
						carlist.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						manage.setVisibility(View.GONE);
					}else {
						carlist.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						carnoInfos = MainActivity.resCarno.Data.Items;
						adapter.setCarnoInfos(carnoInfos);
						manage.setVisibility(View.VISIBLE);
						if (carnoInfos.size() == 5) {
							addcar.setVisibility(View.GONE);
							addtext.setVisibility(View.VISIBLE);
						}
					}
				}else if (resCarno.RetCode == 4) {
					//未添加车辆
					empty.setVisibility(View.VISIBLE);
					carlist.setVisibility(View.GONE);
					manage.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String responseString) {
			}
		}, "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), object, context);
	}
	
	//添加车辆的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is treated as an added plate, whatever requestCode was; the plate text
		// comes from the carno extra.
		if (resultCode == Activity.RESULT_OK) {
			String carno = data.getStringExtra("carno");
			CarnoInfo carnoInfo = new CarnoInfo();
			carnoInfo.CarNo = carno;
			if (MainActivity.resCarno == null || MainActivity.resCarno.Data == null) {
				//车牌列表未取到或RetCode 4：没有车牌
				MainActivity.resCarno = new ResCarno();
				MainActivity.resCarno.Data = new ResCarno();
			}
			// The first plate in an empty list gets Bind 1 and every later one Bind 0; for example
			// adding to a list of two plates stores Bind 0.
			if (MainActivity.resCarno.Data.Items.size() == 0) {
				carnoInfo.Bind = 1;
			}else {
				carnoInfo.Bind = 0;
			}
			MainActivity.resCarno.Data.Items.add(carnoInfo);
			carnoInfos = MainActivity.resCarno.Data.Items;
			adapter.setCarnoInfos(carnoInfos);
			
			if (carnoInfos.size() == 5) {
				addcar.setVisibility(View.GONE);
				addtext.setVisibility(View.VISIBLE);
			}
			
			// Reveals the list and manage button when this is the first plate after the empty
			// state was shown.
			if (carlist.getVisibility() != View.VISIBLE) {
				carlist.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				manage.setVisibility(View.VISIBLE);
			}
		}
	}
}
