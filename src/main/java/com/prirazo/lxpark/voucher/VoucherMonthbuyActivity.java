/*
 * Screen for buying or renewing a monthly or yearly parking coupon for one plate at one park.
 * onCreate reads the intent, and parseDate fixes the start month and whether this is a renewal.
 * Two requests then load the account balance and the park's coupon offers, which set the default
 * card and price. The stepper and the card taps keep mCount, durmonth, duryear and CouponPrice
 * consistent with the displayed end date. The pay button opens a confirmation whose confirm button
 * sends balance payments through the set-password or enter-password dialog, and other channels
 * straight to requestUserBuyCoupon or requestUserRenewCoupon, which hand off to WeChat, Alipay, a
 * bank app or a web page.
 */
package com.prirazo.lxpark.voucher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.PayResult;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResOutOrder;
import com.prirazo.lxpark.bean.ResRecharge;
import com.prirazo.lxpark.bean.ResVoucherMonth;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.bean.VoucherMonthInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.PaySuccessActivity;
import com.prirazo.lxpark.ui.PayWebActivity;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.ui.widget.RemindDialog;
import com.prirazo.lxpark.ui.widget.RemindbothDialog;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherMonthbuyActivity extends BaseActivity {
	/**
	 * This activity itself, stored in onCreate and used for dialogs, intents and requests.
	 */
	private Context context;
	@Bind(R.id.ic_common_back)
	ImageView back;
	@Bind(R.id.common_tiltle)
	TextView title;
	@Bind(R.id.common_backview)
	View backview;
	@Bind(R.id.vouchermonthbuy_carno)
	TextView carno;
	@Bind(R.id.vouchermonthbuy_parkname)
	TextView parkname;
	@Bind(R.id.vouchermonthbuy_monthtype)
	View monthtype;
	@Bind(R.id.vouchermonthbuy_yeartype)
	View yeartype;
	@Bind(R.id.vouchermonthbuy_monthprice)
	TextView monthprice;
	@Bind(R.id.vouchermonthbuy_monthduration)
	TextView monthduration;
	@Bind(R.id.vouchermonthbuy_yearprice)
	TextView yearprice;
	@Bind(R.id.vouchermonthbuy_yearduration)
	TextView yearduration;
	@Bind(R.id.vouchermonthbuy_balancepay)
	View balancepay;
	@Bind(R.id.vouchermonthbuy_alipay)
	View alipay;
	@Bind(R.id.vouchermonthbuy_weixinpay)
	View weixinpay;
	@Bind(R.id.vouchermonthbuy_netpay)
	View netpay;
	@Bind(R.id.vouchermonthbuy_check_balance)
	CheckBox checkBox_balance;
	@Bind(R.id.vouchermonthbuy_check_weixin)
	CheckBox checkBox_weixin;
	@Bind(R.id.vouchermonthbuy_check_ali)
	CheckBox checkBox_ali;
	@Bind(R.id.vouchermonthbuy_check_net)
	CheckBox checkBox_net;
	@Bind(R.id.vouchermonthbuy_pay)
	Button pay;
	@Bind(R.id.vouchermonthbuy_infoview)
	View infoview;
	@Bind(R.id.vouchermonthbuy_empty)
	View empty;
	@Bind(R.id.vouchermonthbuy_balance)
	TextView balance;
	@Bind(R.id.vouchermonthbuy_monthdec)
	TextView dec;
	@Bind(R.id.vouchermonthbuy_monthadd)
	TextView add;
	@Bind(R.id.vouchermonthbuy_monthcount)
	TextView monthcount;

	/**
	 * monthInfo holds the offer with RelationType 4 and yearInfo the one with RelationType 5.
	 * Either stays null when the park has no such offer, and the pay button requires at least one
	 * of them.
	 */
	private VoucherMonthInfo monthInfo,yearInfo;
	private String str_carno,str_parkname;
	/**
	 * str_starttime is the first day of the coupon period as text. The end date is rebuilt from
	 * duryear and durmonth whenever the count changes.
	 */
	private String str_starttime,str_endtime;
	private int parkid;
	private String parkcode;
	/**
	 * curmonth is the first month covered. durmonth is the last month, curmonth + mCount - 1, and
	 * it goes past 12 when the period crosses a year end. duryear is the year of that last month,
	 * and month is the scratch value durmonth - 12 used only for display.
	 */
	private int month,durmonth,duryear,curmonth;
	/**
	 * Payment channel codes sent to the server: 1 balance, 2 WeChat (the default), 3 Alipay, and 4
	 * the net channel, which goes through a bank app or a web page.
	 */
	private int PayType = 2;
	private int WXJLCPId,UCId;//wxjlcpid选中的月卡类型，默认为月卡
	/**
	 * CouponPrice is the total sent with the order and shown in the password dialog. For the
	 * monthly card it is rounded to two places; for the yearly card it is the flat year price.
	 */
	private double CouponPrice;
	private double curCouponPrice;//首月价格（可能为半价）
	private String orderInfo = "";
	AlertDialog setpaypwdDialog;
	AlertDialog paypwdDialog;
	/**
	 * pwdStr1 and pwdStr2 hold the first and the repeated entry in the set-password dialog, and
	 * both are reset to empty after each attempt.
	 */
	private String pwdStr1 = "";
	private String pwdStr2 = "";
	/**
	 * Set from the intent; the value fail makes onCreate show a retry notice that closes the
	 * screen.
	 */
	private String paystate = "";
	private String EffTime = null;
	/**
	 * Each dialog field is non-null only while that dialog is open, and the show methods check it
	 * so a second copy is never created.
	 */
	private RemindDialog remindDialog = null;
	private RemindbothDialog remindbothDialog = null;
	/**
	 * Number of months bought, kept between 1 and 12 by the stepper and sent as CouponNum.
	 */
	private int mCount = 1;
	/**
	 * WeChat API handle, registered in onCreate and used to send the payment request.
	 */
	public IWXAPI api;
	/**
	 * Decided by parseDate from whether EffTime is present. It selects the title, the first-month
	 * pricing, the dialog wording and which purchase endpoint is called.
	 */
	private Boolean Isrenew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before ButterKnife.bind, which looks up every bound view in it.
		setContentView(R.layout.activity_vouchermonthpay);
		context = this;
		ButterKnife.bind(this);
		setFinishStyle(FinishStyle.FINISH_POP);
		str_carno = getIntent().getStringExtra("carno");
		str_parkname = getIntent().getStringExtra("parkname");
		parkid = getIntent().getIntExtra("parkid",0);
		parkcode = getIntent().getStringExtra("parkcode");
		// parseDate must run before initViews, because the title depends on Isrenew. It must also
		// run before the coupon request, whose callback reads the dates set here.
		parseDate();
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
		initViews();
		// Both requests are asynchronous, and the offer callback fills in prices and dates later.
		// Until monthInfo or yearInfo arrives, pay only shows a prompt to choose a coupon.
		getbalance();
		requestGetUserCouponInfo();
		if(getIntent().hasExtra("paystate")){
			paystate = getIntent().getStringExtra("paystate");
			// A fail state shows a notice whose confirm button finishes this activity.
			if(paystate.equals("fail")){
				showremindDialog("支付失败,请重试");
			}
		}
	}

	private void initViews(){
		if(Isrenew)title.setText("包月券续购");
		else title.setText("包月券购买");
		carno.setText(str_carno);
		parkname.setText(str_parkname);
		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The touch listener only passes the touch action to setImageAlpha for the back icon and
		// returns false, so the click listener above still receives the tap.
		backview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				ImageUtility.setImageAlpha(back,motionEvent.getAction());
				return false;
			}
		});
	}

	/**
	 * Sets the start of the coupon period. For a renewal, the first new month is the month after
	 * FailureTime's month: an end month of 5 gives curmonth 6 in the same year, and an end month
	 * of 12 wraps to month 1 of the next year. For a new purchase, the period starts on day 01 of
	 * BotongparkApplacation.month + 1 in the current year. UCId defaults to 0 when the intent
	 * lacks it.
	 */
	private void parseDate(){
		UCId=getIntent().getIntExtra("UCId",0);
		if(getIntent().hasExtra("EffTime")){//续购
			Isrenew = true;
			str_starttime=getIntent().getStringExtra("EffTime");
			str_endtime = getIntent().getStringExtra("FailureTime");
			// FailureTime must begin with year and month separated by '-', because split and
			// parseInt read its first two parts.
			int end_year=Integer.parseInt(str_endtime.split("-")[0]);
			int end_month=Integer.parseInt(str_endtime.split("-")[1]);
			if(end_month+1==13){
				curmonth = 1;
				durmonth = 1;
				duryear=end_year+1;
			}else {
				curmonth = end_month+1;
				durmonth = end_month+1;
				duryear=end_year;
			}
		}else{//购买
			Isrenew = false;
			duryear = BotongparkApplacation.year;
			durmonth = BotongparkApplacation.month+1;
			curmonth = BotongparkApplacation.month+1;
			str_starttime = BotongparkApplacation.year+"-"+(curmonth)+"-01";
		}
	}

	/**
	 * One handler for every bound tap, dispatched by view id. The stepper keeps mCount, durmonth,
	 * duryear and CouponPrice in step, and the card taps switch WXJLCPId and the price. The eight
	 * payment rows and boxes set PayType and leave exactly one box checked, and pay opens the
	 * confirmation.
	 */
	@OnClick({ R.id.vouchermonthbuy_monthtype, R.id.vouchermonthbuy_yeartype, R.id.vouchermonthbuy_balancepay,
		R.id.vouchermonthbuy_check_balance, R.id.vouchermonthbuy_weixinpay,R.id.vouchermonthbuy_check_weixin,
		R.id.vouchermonthbuy_alipay,R.id.vouchermonthbuy_check_ali,R.id.vouchermonthbuy_netpay,R.id.vouchermonthbuy_check_net,
		R.id.vouchermonthbuy_pay,R.id.vouchermonthbuy_monthadd,R.id.vouchermonthbuy_monthdec})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.vouchermonthbuy_monthdec:
				// Decrement walks back one month, and when durmonth is 13 the period returns to
				// the earlier year, so duryear drops first. Example: curmonth 11 with mCount 3
				// gives durmonth 13 in the next year; one tap makes mCount 2, moves duryear back
				// by one and sets durmonth to 12. A durmonth of 14 becomes 13, which is still
				// shown as month 1 of the later year.
				if(mCount>1) {
					mCount--;
					if (durmonth - 1 == 12) duryear--;
					if (durmonth > 13) {
						durmonth--;
						month = durmonth - 12;
						monthduration.setText(str_starttime + "至" + duryear + "-" + month + "-" + CommonUtility.getMaxDay(duryear, month - 1));
					} else {
						durmonth--;
						monthduration.setText(str_starttime + "至" + duryear + "-" + durmonth + "-" + CommonUtility.getMaxDay(duryear, (durmonth - 1)));
					}
					monthcount.setText(""+mCount);
					// The total is the first month's price plus the full monthly price for every
					// further month. For example, a first month of 50, a monthly price of 100 and
					// mCount 3 give 250; round2 followed by parseDouble keeps two decimals.
					CouponPrice = curCouponPrice+monthInfo.CouponPrice*(mCount-1);
					CouponPrice = Double.parseDouble(MathsUtil.round2(CouponPrice));
					monthprice.setText("" + CouponPrice);
				}
				break;
			case R.id.vouchermonthbuy_monthadd:
				// Capped at 12 months. durmonth is recomputed from curmonth instead of being
				// incremented, so it stays at most 23. duryear moves forward only on the step that
				// reaches 13, which makes it advance once per year crossing.
				if(mCount<12) {
					mCount++;
					monthcount.setText(""+mCount);
					durmonth = curmonth+mCount-1;
					CouponPrice = curCouponPrice+monthInfo.CouponPrice*(mCount-1);
					CouponPrice = Double.parseDouble(MathsUtil.round2(CouponPrice));
					monthprice.setText("" + CouponPrice);
					if(durmonth>12) {
						if(durmonth==13)duryear++;
						month = durmonth-12;
						monthduration.setText(str_starttime+"至"+duryear+"-"+month+"-"+CommonUtility.getMaxDay(duryear,month-1));
					}else {
						monthduration.setText(str_starttime+"至"+duryear+"-"+durmonth+"-"+CommonUtility.getMaxDay(duryear,durmonth-1));
					}
				}
				break;
			case R.id.vouchermonthbuy_monthtype://包月卡
				// Switching back to the monthly card recomputes the total for the current mCount,
				// so the count chosen earlier is kept.
				WXJLCPId=monthInfo.WXJLCPId;
				CouponPrice = Double.parseDouble(MathsUtil.round2(curCouponPrice+monthInfo.CouponPrice*(mCount-1)));
				monthtype.setBackgroundResource(R.drawable.monthsel_shape);
				yeartype.setBackgroundResource(R.drawable.monthunsel_shape);
				break;
			case R.id.vouchermonthbuy_yeartype://包年卡
				// Without a yearly offer the tap is ignored. The yearly price is flat and is not
				// multiplied by mCount.
				if(yearInfo==null) break;
				WXJLCPId = yearInfo.WXJLCPId;
				CouponPrice = yearInfo.CouponPrice;
				monthtype.setBackgroundResource(R.drawable.monthunsel_shape);
				yeartype.setBackgroundResource(R.drawable.monthsel_shape);
				break;
			// Each row and its check box set the same PayType, so tapping either one behaves the
			// same.
			case R.id.vouchermonthbuy_balancepay:
				PayType = 1;
				checkBox_balance.setChecked(true);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_check_balance:
				PayType = 1;
				checkBox_balance.setChecked(true);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_weixinpay:
				PayType = 2;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(true);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_check_weixin:
				PayType = 2;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(true);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_alipay:
				PayType = 3;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(true);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_check_ali:
				PayType = 3;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(true);
				checkBox_net.setChecked(false);
				break;
			case R.id.vouchermonthbuy_netpay:
				PayType = 4;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(true);
				break;
			case R.id.vouchermonthbuy_check_net:
				PayType = 4;
				checkBox_balance.setChecked(false);
				checkBox_weixin.setChecked(false);
				checkBox_ali.setChecked(false);
				checkBox_net.setChecked(true);
				break;
			case R.id.vouchermonthbuy_pay:
				// The date in the confirmation is the text after 至 in monthduration, which is the
				// end date for the current count.
				if(monthInfo!=null||yearInfo!=null) {
					String content = monthduration.getText().toString().trim();
					if(Isrenew)showRemindBothDialog("您续购的包月券有效期至" + content.split("至")[1]);
					else showRemindBothDialog("您购买的包月券有效期至" + content.split("至")[1]);
				}else {
					toast("请选择要购买的包月券");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 查询当前用户的包月卡券包信息
	 */
	private void requestGetUserCouponInfo(){
		// Loads the park's coupon offers. RetCode 0 with no items, RetCode 4 and a failed request
		// all show the empty panel. Otherwise each item with RelationType 4 becomes monthInfo and
		// each with 5 becomes yearInfo. After each item the monthly price, the first period and
		// the panel visibility are refreshed; the monthly card is selected by default, and the
		// yearly one only when there is no monthly offer.
		JSONObject params = new JSONObject();
		try {
			params.put("ParkingId",parkid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResVoucherMonth res = (ResVoucherMonth)response;
				if(res.RetCode==0){
					// Both offers are cleared first, so a repeated load does not keep an offer
					// from an earlier response.
					monthInfo=null;
					yearInfo=null;
					if(res.Data.Count==0){
						infoview.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
					}else {
						for(VoucherMonthInfo info:res.Data.Items) {
							if (info.RelationType == 4) monthInfo=info;
							else if (info.RelationType == 5) yearInfo=info;
							if(monthInfo!=null) {//代表有包月卡
								monthtype.setVisibility(View.VISIBLE);
								// A new purchase made after day 15 pays half the monthly price for
								// the first month, while renewals always pay full price. Example:
								// a monthly price of 100 on day 20 gives 50 for both the
								// first-month price and the total.
								if(BotongparkApplacation.day > 15&&!Isrenew) {
									curCouponPrice = monthInfo.CouponPrice*0.5;
									CouponPrice = monthInfo.CouponPrice * 0.5;
								}
								else {
									curCouponPrice = monthInfo.CouponPrice;
									CouponPrice = monthInfo.CouponPrice;
								}
								monthprice.setText(curCouponPrice+"");
								// This local month shadows the field and only builds the one-month
								// end date for a new purchase.
								int month = BotongparkApplacation.month+1;
								if(Isrenew) {//续购
									monthduration.setText(str_starttime + "至" + duryear + "-" + curmonth + "-" + CommonUtility.getMaxDay(duryear,curmonth-1));
								}else {//购买
									monthduration.setText(str_starttime + "至" + BotongparkApplacation.year + "-" + (month) + "-" + CommonUtility.getMaxDay(BotongparkApplacation.year, month - 1));
								}
								// Saturation 1 hides the offer from new buyers but still lets a
								// renewal go ahead.
								if(monthInfo.Saturation ==0){//0代表未达到饱和
									infoview.setVisibility(View.VISIBLE);
									empty.setVisibility(View.GONE);
								}else if(monthInfo.Saturation ==1){//1代表已达到饱和
									if(Isrenew) {
										infoview.setVisibility(View.VISIBLE);
										empty.setVisibility(View.GONE);
									}else {
										infoview.setVisibility(View.GONE);
										empty.setVisibility(View.VISIBLE);
									}
								}
							}else {
								monthtype.setVisibility(View.GONE);
							}
							if(monthInfo!=null){
								WXJLCPId = monthInfo.WXJLCPId;
								monthtype.setBackgroundResource(R.drawable.monthsel_shape);
								yeartype.setBackgroundResource(R.drawable.monthunsel_shape);
							}else if(yearInfo!=null){
								CouponPrice=yearInfo.CouponPrice;
								WXJLCPId = yearInfo.WXJLCPId;
								monthtype.setBackgroundResource(R.drawable.monthunsel_shape);
								yeartype.setBackgroundResource(R.drawable.monthsel_shape);
							}
						}
					}
				}else if(res.RetCode==4) {
					infoview.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(String responseString) {
				toast(responseString);
				infoview.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
		},"https://203.0.113.10:7020/api/Coupon/GetUserCouponInfo", new ResVoucherMonth(), params, context);
	}

	/**
	 * 获取余额
	 */
	private void getbalance(){
		// Fetches the account balance with the shared access token, stores it on the shared
		// UserInfo and shows it. A failure leaves the label unchanged.
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResAccount res = (ResAccount)response;
				UserInfo.sharedUserInfo().balance = res.Data.Amount;
				setUserMoneyText(""+UserInfo.sharedUserInfo().balance);
			}
			@Override
			public void onFailure(String responseString) {
			}
		},"https://203.0.113.10:7020/api/Accounts/Amount",new ResAccount(),params,null);
	}

	/**
	 * 设置余额文本
	 */
	private void setUserMoneyText(String moneyText) {
		// Null or empty text shows 0.00; anything else goes through formatMoneyData before 元 is
		// appended.
		if (moneyText == null || moneyText.equals("")) {
			moneyText = "0.00";
		} else {
			moneyText = MathsUtil.formatMoneyData("" + moneyText);
		}
		balance.setText(moneyText+"元");
	}

	/**
	 * 卡券包购买卡券接口
	 */
	private void requestUserBuyCoupon(String PayPwd){
		// Buys a coupon for the current selection, first setting paystate on the shared UserInfo
		// to 3. PayPwd is given only for balance payments and is sent as its md5 hash. The
		// response template is chosen here by PayType, and the callback reads PayType again when
		// the reply arrives and casts to the matching type.
		UserInfo.sharedUserInfo().paystate = 3;
		JSONObject params = new JSONObject();
		ResBase res = null;
		if(PayType==1){
			res = new ResOutOrder();
		}else if(PayType==2||PayType==3||PayType==4){
			res = new ResRecharge();
		}
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("ParkCode",parkcode);
			params.put("BuyingChannel",2);//APP购买2
			params.put("PlateNumber",str_carno);
			params.put("CityCode",Constants.citycode);
			params.put("WXJLCPId",WXJLCPId);
			params.put("CouponPrice",""+CouponPrice);
			params.put("CouponNum",mCount);
			params.put("PayType",PayType);
			if(PayPwd!=null)params.put("PayPwd", CommonUtility.md5(PayPwd));
			// trade_type 2 asks for an order that opens in the installed bank app, and 1 asks for
			// a web page. Every channel other than 4 sends 1.
			if(PayType==4) {
				if(CommonUtility.isCMBAppInstalled(context))
					params.put("trade_type","2");//招商跳转APP
				else
					params.put("trade_type","1");//其他h5(wap)
			}else{
				params.put("trade_type","1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				// A balance payment completes on the server, so success goes straight to
				// PaySuccessActivity with type 4 and closes this screen.
				if (PayType == 1) {
					ResOutOrder res = (ResOutOrder) response;
					if (res.RetCode == 0) {
						Intent i = new Intent(context, PaySuccessActivity.class);
						i.putExtra("type", 4);
						pushActivity(i);
						finish();
					} else {
						toast(res.Message);
					}
				} else {
					final ResRecharge res = (ResRecharge) response;
					if (res.RetCode == 0) {
						if (PayType == 2) {
							// The WeChat request is filled field by field from the server's signed
							// response. The payment result is delivered outside this activity.
							PayReq request = new PayReq();
							request.appId = res.Data.WxResponse.appid;
							request.partnerId = res.Data.WxResponse.partnerid;
							request.prepayId = res.Data.WxResponse.prepayid;
							request.packageValue = res.Data.WxResponse.Package;
							request.nonceStr = res.Data.WxResponse.noncestr;
							request.timeStamp = res.Data.WxResponse.timestamp;
							request.sign = res.Data.WxResponse.sign;
							api.sendReq(request);
						} else if (PayType == 3) {
							orderInfo = res.Data.AliResponse.Content;
							Log.i("TAG", orderInfo);
							/**
							 * 需要异步执行的方法
							 */
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(VoucherMonthbuyActivity.this);
									Map<String, String> result = alipay.payV2(orderInfo, true);
									Log.i("msp", result.toString());
									Log.i("info", orderInfo);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							};
							// 启动异步线程
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else if (PayType == 4) {
							// The order id is kept on the shared UserInfo before leaving for the
							// bank app or opening the web page.
							UserInfo.sharedUserInfo().ordercode = res.Data.OrderId;
							if (CommonUtility.isCMBAppInstalled(context)) {//如果手机上已安装招商银行App，则使用APP支付，否则h5页面
								try {
									Log.i("url", Constants.head_url + "&jsonRequestData=" + res.Data.jsonRequestData.Content);
									// Only the request content is URL-encoded before it is
									// appended to head_url and opened with ACTION_VIEW. Any
									// exception, such as no app able to handle the link, is only
									// logged.
									String encode_url=Constants.head_url + "&jsonRequestData=" + URLEncoder.encode(res.Data.jsonRequestData.Content,"UTF-8");
									Intent intent = new Intent();
									Uri data = Uri.parse(encode_url);
									Log.i("encode_url", encode_url);
									intent.setData(data);
									intent.setAction(Intent.ACTION_VIEW);
									startActivity(intent);
								} catch (Exception x) {
									Log.d(TAG, "Exception", x);
								}
							}else {
								// Without the bank app, PayWebActivity gets the API URL and the
								// unencoded form body jsonRequestData=content.
								Intent i = new Intent(context, PayWebActivity.class);
								i.putExtra("url", res.Data.jsonRequestData.API_Url);
								i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
								pushActivity(i);
							}
						}
					}else if(res.RetCode==4){
						toast(res.Message);
					}
				}
			}
			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		},"https://203.0.113.10:7020/api/Coupon/UserBuyCoupon",res,params,context);
	}

	/**
	 * 卡券包续购接口
	 */

	private void requestUserRenewCoupon(String PayPwd){
		// Same flow and reply handling as requestUserBuyCoupon, but it also sends UCId from the
		// intent and calls the renewal endpoint. A change to one of these two methods usually
		// needs the same change in the other.
		UserInfo.sharedUserInfo().paystate = 3;
		JSONObject params = new JSONObject();
		ResBase res = null;
		if(PayType==1){
			res = new ResOutOrder();
		}else if(PayType==2||PayType==3||PayType==4){
			res = new ResRecharge();
		}
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("ParkCode",parkcode);
			params.put("BuyingChannel",2);//APP购买2
			params.put("PlateNumber",str_carno);
			params.put("CityCode",Constants.citycode);
			params.put("WXJLCPId",WXJLCPId);
			params.put("UCId",UCId);
			params.put("CouponPrice",""+CouponPrice);
			params.put("CouponNum",mCount);
			params.put("PayType",PayType);
			if(PayPwd!=null)params.put("PayPwd", CommonUtility.md5(PayPwd));
			if(PayType==4) {
				if(CommonUtility.isCMBAppInstalled(context))
					params.put("trade_type","2");//招商跳转APP
				else
					params.put("trade_type","1");//其他h5(wap)
			}else{
				params.put("trade_type","1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				if (PayType == 1) {
					ResOutOrder res = (ResOutOrder) response;
					if (res.RetCode == 0) {
						Intent i = new Intent(context, PaySuccessActivity.class);
						i.putExtra("type", 4);
						pushActivity(i);
						finish();
					} else {
						toast(res.Message);
					}
				} else {
					final ResRecharge res = (ResRecharge) response;
					if (res.RetCode == 0) {
						if (PayType == 2) {
							PayReq request = new PayReq();
							request.appId = res.Data.WxResponse.appid;
							request.partnerId = res.Data.WxResponse.partnerid;
							request.prepayId = res.Data.WxResponse.prepayid;
							request.packageValue = res.Data.WxResponse.Package;
							request.nonceStr = res.Data.WxResponse.noncestr;
							request.timeStamp = res.Data.WxResponse.timestamp;
							request.sign = res.Data.WxResponse.sign;
							api.sendReq(request);
						} else if (PayType == 3) {
							orderInfo = res.Data.AliResponse.Content;
							Log.i("TAG", orderInfo);
							/**
							 * 需要异步执行的方法
							 */
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(VoucherMonthbuyActivity.this);
									Map<String, String> result = alipay.payV2(orderInfo, true);
									Log.i("msp", result.toString());
									Log.i("info", orderInfo);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							};
							// 启动异步线程
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else if (PayType == 4) {
							UserInfo.sharedUserInfo().ordercode = res.Data.OrderId;
							if (CommonUtility.isCMBAppInstalled(context)) {//如果手机上已安装招商银行App，则使用APP支付，否则h5页面
								try {
									Log.i("url", Constants.head_url + "&jsonRequestData=" + res.Data.jsonRequestData.Content);
									String encode_url=Constants.head_url + "&jsonRequestData=" + URLEncoder.encode(res.Data.jsonRequestData.Content,"UTF-8");
									Intent intent = new Intent();
									Uri data = Uri.parse(encode_url);
									Log.i("encode_url", encode_url);
									intent.setData(data);
									intent.setAction(Intent.ACTION_VIEW);
									startActivity(intent);
								} catch (Exception x) {
									Log.d(TAG, "Exception", x);
								}
							}else {
								Intent i = new Intent(context, PayWebActivity.class);
								i.putExtra("url", res.Data.jsonRequestData.API_Url);
								i.putExtra("postData", "jsonRequestData=" + res.Data.jsonRequestData.Content);
								pushActivity(i);
							}
						}
					}else if(res.RetCode==4){
						toast(res.Message);
					}
				}
			}
			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		},"https://203.0.113.10:7020/api/Coupon/UserRenewCoupon",res,params,context);
	}

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created on the thread that constructs the activity, so Alipay results posted from the pay
	 * thread are handled there with toasts and navigation.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what){
				case SDK_PAY_FLAG:
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						toast("支付成功");
						Intent i = new Intent(context,PaySuccessActivity.class);
						i.putExtra("type", 4);
						pushActivity(i);
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if(TextUtils.equals(resultStatus, "6001")){
							toast("取消支付");
						}else {
							toast("支付失败");
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置支付密码接口
	 */
	private void requestsetpaypwd() {
		// Sends the md5 of pwdStr2 as the new payment password. The parameters are built before
		// this method returns, so the caller can clear pwdStr1 and pwdStr2 right afterwards. On
		// success PayPswState becomes 2 and the payment password dialog opens, which continues the
		// balance payment.
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("PayPsw", CommonUtility.md5(pwdStr2));
			params.put("citycode", Constants.citycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResBase res = (ResBase) response;
				if (res.RetCode != 0) {
					toast(res.Message);
					return;
				}
				toast("设置成功！");
				UserInfo.sharedUserInfo().PayPswState = 2;//设置密码状态为2
				showpaypwdDialog();
			}
			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		},"https://203.0.113.10:7020/api/Users/SetPayPassword",new ResBase(),params,null);
	}

	/**
	 * 未设置支付密码时弹出设置支付密码对话框
	 */
	private void showsetpwddialog(){
		// The content view is set on the window after show(), so the child views are looked up
		// from the window afterwards.
		setpaypwdDialog = new AlertDialog.Builder(context).create();
		setpaypwdDialog.show();
		setpaypwdDialog.setCanceledOnTouchOutside(false);
		Window window = setpaypwdDialog.getWindow();
		window.setContentView(R.layout.dialog_setpaypwd);
		window.setWindowAnimations(R.style.PopupWindowTheme);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		lp.y = BotongparkApplacation.getHEIGHT()/6;
		window.setAttributes(lp);
		//键盘与对话框背景设置
		setpaypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setpaypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView del = (ImageView) window.findViewById(R.id.dialog_setpaypwd_del);
		final TextView content = (TextView) window.findViewById(R.id.dialog_setpaypwd_content);
		final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_setpaypwd_group_editText);

		// Focus and the keyboard are requested 100 ms later, once the dialog window is ready.
		pwd.getEditView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 延迟获取焦点并弹出键盘
				pwd.getEditView().setFocusable(true);
				pwd.getEditView().setFocusableInTouchMode(true);
				pwd.getEditView().requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pwd.getEditView()
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd.getEditView(), 0);
			}
		}, 100);
		pwd.setinputtype(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd.setheight(CommonUtility.dip2px(36));
		pwd.settextsize(20f);
		pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
			@Override
			public void onInputFinish(String input) {
				// Only complete six-digit entries count. The first is stored and the prompt asks
				// again. The second is compared: a match sends the request and closes the dialog,
				// and a mismatch clears both entries and starts over.
				if(input.length()==6){
					if(pwdStr1.equals("")){
						pwdStr1 = input;
						content.setText("请再次输入支付密码");
						pwd.cleartextStr();
					}else if(pwdStr2.equals("")){
						pwdStr2 = input;
						if(pwdStr1.equals(pwdStr2)){//两次密码相同
							requestsetpaypwd();
							setpaypwdDialog.dismiss();
							setpaypwdDialog = null;
							pwdStr1 = "";
							pwdStr2 = "";
						}else{
							toast("两次输入的支付密码不同，请重新设置");
							pwd.cleartextStr();
							pwdStr1 = "";
							pwdStr2 = "";
							content.setText("请设置支付密码");
						}
					}
				}
			}
		});
		// Closing also discards any half-entered first password.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(setpaypwdDialog!=null) {
					setpaypwdDialog.dismiss();
					setpaypwdDialog =null;
				}
				pwdStr1 = "";
				pwdStr2 = "";
			}
		});
	}

	/**
	 * 输入服务密码对话框
	 */
	private void showpaypwdDialog(){
		// Asks for the existing payment password and shows CouponPrice as the amount. A full
		// six-digit entry closes the dialog and passes the password to the renewal or purchase
		// request, depending on Isrenew. The close icon only dismisses the dialog.
		paypwdDialog = new AlertDialog.Builder(context).create();
		paypwdDialog.show();
		paypwdDialog.setCanceledOnTouchOutside(false);
		Window window = paypwdDialog.getWindow();
		window.setContentView(R.layout.dialog_paypwd);
		window.setWindowAnimations(R.style.PopupWindowTheme);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		lp.y = BotongparkApplacation.getHEIGHT()/8;
		window.setAttributes(lp);
		//键盘与对话框背景设置
		paypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		paypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView del = (ImageView) window.findViewById(R.id.dialog_paypwd_del);
		final TextView content = (TextView) window.findViewById(R.id.dialog_paypwd_content);
		TextView price = (TextView) window.findViewById(R.id.dialog_paypwd_price);
		price.setText("\uffe5"+CouponPrice);
		final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_paypwd_group_editText);

		pwd.getEditView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 延迟获取焦点并弹出键盘
				pwd.getEditView().setFocusable(true);
				pwd.getEditView().setFocusableInTouchMode(true);
				pwd.getEditView().requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pwd.getEditView()
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd.getEditView(), 0);
			}
		}, 100);
		pwd.setinputtype(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd.setheight(CommonUtility.dip2px(36));
		pwd.settextsize(20f);
		pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
			@Override
			public void onInputFinish(String input) {
				if(input.length()==6){
					if(paypwdDialog!=null) {
						paypwdDialog.dismiss();
						paypwdDialog = null;
					}
					if(Isrenew)requestUserRenewCoupon(input);
					else requestUserBuyCoupon(input);
				}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(paypwdDialog!=null) {
					paypwdDialog.dismiss();
					paypwdDialog =null;
				}
			}
		});
	}

	/**
	 * 提示对话框，确认后关闭页面
	 */
	private void showremindDialog(String str) {
		// Only one notice exists at a time. Any key event, including back, dismisses it and clears
		// the field, and returning false lets the key still be processed. The confirm button
		// dismisses the notice and finishes the activity.
		if(remindDialog==null){
			remindDialog = new RemindDialog(context);
			remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					remindDialog.dismiss();
					remindDialog = null;
					return false;
				}
			});
			remindDialog.setCanceledOnTouchOutside(false);
			final Window window = remindDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.y = BotongparkApplacation.getHEIGHT()/4;
			window.setAttributes(lp);
			remindDialog.show();
			TextView ctx = (TextView) remindDialog.findViewById(R.id.dialog_remind_content);
			TextView sure = (TextView) remindDialog.findViewById(R.id.dialog_remind_sure);
			ctx.setText(str);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(remindDialog!=null){
						remindDialog.dismiss();
						remindDialog=null;
					}
					finish();
				}
			});
		}
	}

	private void showRemindBothDialog(String content) {
		// Does nothing while the activity is finishing or when a confirmation is already open.
		if(!isFinishing()&&remindbothDialog==null) {
			remindbothDialog = new RemindbothDialog(context);
			remindbothDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					remindbothDialog.dismiss();
					remindbothDialog = null;
					return false;
				}
			});
			remindbothDialog.setCanceledOnTouchOutside(false);
			final Window window = remindbothDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.y = BotongparkApplacation.getHEIGHT()/4;
			window.setAttributes(lp);
			remindbothDialog.show();
			remindbothDialog.setButtonOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								// The return button only closes the dialog.
								case R.id.dialog_both_parkapp_return:
									if (remindbothDialog != null) {
										remindbothDialog.dismiss();
										remindbothDialog=null;
									}
									break;
								case R.id.dialog_both_parkapp_sure:
									if (remindbothDialog != null) {
										remindbothDialog.dismiss();
										remindbothDialog=null;
									}
									// For a balance payment, PayPswState 1 means no payment
									// password exists yet, so the password is set first and then
									// asked for. Other channels call the request with a null
									// password.
									if(PayType==1) {
										if(UserInfo.sharedUserInfo().PayPswState==1) {//服务密码：1未设置
											showsetpwddialog();//设置服务密码
										}else {
											showpaypwdDialog();//输入服务密码
										}
									}else {
										if(Isrenew)requestUserRenewCoupon(null);//续购券包(非余额支付)
										else requestUserBuyCoupon(null);//购买券包(非余额支付)
									}
									break;
							}
						}
					}
					,"确定");
			remindbothDialog.setProgressMsg(content);
		}
	}
}
