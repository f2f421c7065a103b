/*
 * Shows the result screen after a payment and decides where each exit leads. The integer type,
 * read from the intent extra or rewritten by parseUrl when the activity is opened with a data URI,
 * selects both the text shown and the navigation target. Without a URI, the result is shown at
 * once from intent extras. With a URI, the order status for UserInfo.ordercode is queried first,
 * and the screen is either filled or replaced by a failure route. The back view, both buttons and
 * the hardware back key each route by type.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResOrderpay;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.prirazo.lxpark.voucher.VoucherMonthbuyActivity;
import com.prirazo.lxpark.voucher.VouchermonthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity{

	@Bind(R.id.pay_success_preview)
	View preview;

	@Bind(R.id.pay_success_afterview)
	View afterview;

	@Bind(R.id.pay_success_money)
	TextView money;

	@Bind(R.id.pay_success_timelong)
	TextView timelong;

	@Bind(R.id.pay_success_sure)
	Button sure;
	
	@Bind(R.id.pay_success_aftersure)
	Button aftersure;

	@Bind(R.id.common_tiltle)
	TextView title;
	
	@Bind(R.id.common_backview)
	View backview;

	@Bind(R.id.ic_common_back)
	ImageView back;

	@Bind(R.id.pay_success_remindtext)
	TextView remind;
	
	private Context context;
	
	private  String str_timelong;
	
	/**
	 * -1 when the "type" extra is absent, which falls through to the default branch in every
	 * check.
	 */
	private  int type;
	
	private int time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_paysuccess);
		setFinishStyle(FinishStyle.FINISH_POP);
		type = getIntent().getIntExtra("type", -1);

		ButterKnife.bind(this);

		initViews();
		getscheme();
	}

	private void initViews() {

		title.setText("支付");
		
		ButtonUtility.setButtonFocusChanged(sure);

		ButtonUtility.setButtonFocusChanged(aftersure);

		backview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For type 3, FINISH_NONE is set before opening a fresh OrderNewActivity so this
				// screen closes without the pop style. Type 4 returns to VouchermonthActivity, and
				// all others return to MainActivity.
				if(type == 3){
					setFinishStyle(FinishStyle.FINISH_NONE);
					Intent toActivity = new Intent(context,OrderNewActivity.class);
					presentActivity(toActivity);
					finish();
				}else if(type == 4){
					Intent toActivity = new Intent(PaySuccessActivity.this,VouchermonthActivity.class);
					popToActivity(toActivity);
				}else{
					Intent toActivity = new Intent(PaySuccessActivity.this,MainActivity.class);
					popToActivity(toActivity);
				}
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back view, this button has no type 4 branch, so only type 3 leaves
				// the default route.
				if(type == 3){
					setFinishStyle(FinishStyle.FINISH_NONE);
					Intent toActivity = new Intent(context,OrderNewActivity.class);
					presentActivity(toActivity);
					finish();
				}else{	
					Intent toActivity = new Intent(PaySuccessActivity.this,MainActivity.class);
					popToActivity(toActivity);
				}
			}
		});
		
		aftersure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks type 6 where the other handlers check type 3, and adds the extra Type 2
				// when opening OrderNewActivity.
				if(type == 6){
					setFinishStyle(FinishStyle.FINISH_NONE);
					Intent toActivity = new Intent(context,OrderNewActivity.class);
					toActivity.putExtra("Type", 2);
					presentActivity(toActivity);
					finish();
				}else if(type == 4){
					Intent toActivity = new Intent(PaySuccessActivity.this,VouchermonthActivity.class);
					popToActivity(toActivity);
				}else{
					Intent toActivity = new Intent(PaySuccessActivity.this,MainActivity.class);
					popToActivity(toActivity);
				}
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
	
	/**
	 * With a data URI, parseUrl sets type before the status request, so the response's choice
	 * between setCallbackView and failIntent uses the URI's trade code. Without one, the caller's
	 * extras are trusted as the result.
	 */
	private void getscheme(){
		Uri uri = getIntent().getData();
		if (uri != null){
			parseUrl(uri.toString());
			Log.i(TAG, "url:" + uri);
			String scheme = uri.getScheme();
			Log.i(TAG, "scheme:" + scheme);
			String host = uri.getHost();
			Log.i(TAG, "host:" + host);
			String path = uri.getPath();
			Log.i(TAG, "path:" + path);
			uri.getPathSegments();
			String query = uri.getQuery();
			Log.i(TAG, "query:" + query);
			requestGetOrderStatus();
		}else{
			setCallbackView();
		}
	}
	
	/**
	 * Types 1, 2, 3 and 7 show the preview panel with duration and amount, and types 4 and 6 show
	 * the after panel with a reminder. Type 5 leaves immediately for RechargeMoneyActivity with
	 * paystate success. Any other value shows the plain success message.
	 */
	private void setCallbackView(){
		if(type == 1){
			// Type 1 reads timelong as a ready-made string, while types 2, 3 and 7 read it as an
			// int and format it.
			str_timelong = getIntent().getStringExtra("timelong");
			preview.setVisibility(View.VISIBLE);
			afterview.setVisibility(View.GONE);
			timelong.setText("停车时长：" + str_timelong);
			money.setText("￥" + getIntent().getStringExtra("money"));
		}else if(type == 3){
			preview.setVisibility(View.VISIBLE);
			afterview.setVisibility(View.GONE);
			time = getIntent().getIntExtra("timelong",0);
			timelong.setText("购买时长：" + MathsUtil.formateTime(time));
			money.setText("￥" + getIntent().getStringExtra("money"));
		}else if(type == 2){
			time = getIntent().getIntExtra("timelong",0);
			preview.setVisibility(View.VISIBLE);
			afterview.setVisibility(View.GONE);
			timelong.setText("停车时长：" + MathsUtil.formateTime(time));
			money.setText("￥" + getIntent().getStringExtra("money"));
		}else if(type == 4){
			//购买充月券
			preview.setVisibility(View.GONE);
			afterview.setVisibility(View.VISIBLE);
			remind.setText("购买成功");
		}else if(type == 6){
			//申请月券
			preview.setVisibility(View.GONE);
			afterview.setVisibility(View.VISIBLE);
			remind.setText("申请成功");
		}else if(type == 5){
			//充值成功
			Intent intent = new Intent(context,RechargeMoneyActivity.class);
			intent.putExtra("paystate", "success");
			popToActivity(intent);
		}else if(type == 7){
			//补缴
			time = getIntent().getIntExtra("timelong",0);
			preview.setVisibility(View.VISIBLE);
			afterview.setVisibility(View.GONE);
			remind.setText("补缴成功");
			timelong.setText("停车时长：" + CommonUtility.formateTime(time));
			// This branch reads money as a double defaulting to 0.00, where the other types read
			// it as a string, so callers must supply a double extra for type 7.
			money.setText("￥" + getIntent().getDoubleExtra("money",0.00));
		}else{
			//支付成功
			preview.setVisibility(View.GONE);
			afterview.setVisibility(View.VISIBLE);
			remind.setText("支付成功");
		}
	}
	
	/**
	 * Expects a query of two key=value pairs joined by '|'. The first value is the trade code and
	 * the second the price; for example, ?a=02|b=15 gives tradname 02, which sets type to 1. Codes
	 * 01, 02, 10 and U1 map to types 5, 1, 2 and 4, and any other code leaves type unchanged.
	 */
	private void parseUrl(String url){
		String query = url.split("\\?")[1];
		String tradname = query.split("\\|")[0].split("=")[1];
		String price = query.split("\\|")[1].split("=")[1];
		if(tradname.equals("01")){
			type = 5;
		}else if(tradname.equals("02")){
			type = 1;
		}else if(tradname.equals("10")){
			type = 2;
		}else if(tradname.equals("U1")){
			type = 4;
		}
	}
	
	/**
	 * Returns to the screen that started the payment with paystate fail: VoucherMonthbuyActivity
	 * for type 4, RechargeMoneyActivity for type 5 and PayModeActivity for every other type.
	 */
	private void failIntent(){
		if(type == 3){
			Intent intent = new Intent(context,PayModeActivity.class);
			intent.putExtra("paystate", "fail");
			popToActivity(intent);
		}else if(type == 4){
			Intent intent = new Intent(context,VoucherMonthbuyActivity.class);
			intent.putExtra("paystate", "fail");
			popToActivity(intent);
		}else if(type == 5){
			Intent intent = new Intent(context,RechargeMoneyActivity.class);
			intent.putExtra("paystate", "fail");
			popToActivity(intent);
		}else{
			Intent intent = new Intent(context,PayModeActivity.class);
			intent.putExtra("paystate", "fail");
			popToActivity(intent);
		}
	}
	
	 /**
	  * Sends the order code with today's date as yyyyMMdd. On RetCode 0, orderStatus "0" shows the
	  * success view and any other status routes to failure. With no orderStatus, only rspCode
	  * MSS3812 routes to failure, and every other outcome leaves the screen as it is.
	  */
	 private void requestGetOrderStatus() {
			JSONObject params = new JSONObject();
			try {
				params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
				params.put("OrderNo", UserInfo.sharedUserInfo().ordercode);
				params.put("date", CommonUtility.longDateToStr(System.currentTimeMillis(), "yyyyMMdd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			OkHttpClient.post(new OkHttpClient.OnApiResponse() {
				
				@Override
				public void onSuccess(Object response) {
					ResOrderpay resOrderpay = (ResOrderpay)response;
					if (resOrderpay.RetCode == 0) {
						if(resOrderpay.Data.rspData.orderStatus == null){
							if(resOrderpay.Data.rspData.rspCode.equals("MSS3812")){
								failIntent();
							}
						}else{
							if(resOrderpay.Data.rspData.orderStatus.equals("0")){
								//订单支付成功
								setCallbackView();
							}else{
								//订单支付失败
								failIntent();
							}
							
						}

					}
				}
				
				@Override
				public void onFailure(String responseString) {
					toast(responseString);
				}
			}, "https://203.0.113.10:7020/api/Accounts/GetOrderStatus", new ResOrderpay(), params, context);
		}
	 
	 	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Routes like the aftersure button but without the Type extra, then returns true so
	        // the default back handling is skipped.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {//按钮为【返回】
	        	if(type == 6){
					setFinishStyle(FinishStyle.FINISH_NONE);
					Intent toActivity = new Intent(context,OrderNewActivity.class);
					presentActivity(toActivity);
					finish();
				}else if(type == 4){
					Intent toActivity = new Intent(PaySuccessActivity.this,VouchermonthActivity.class);
					popToActivity(toActivity);
				}else{
					Intent toActivity = new Intent(PaySuccessActivity.this,MainActivity.class);
					popToActivity(toActivity);
				}
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
		}
}
