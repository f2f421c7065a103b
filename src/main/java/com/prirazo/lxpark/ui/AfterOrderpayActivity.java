/*
 * Shows a parking bill, lets the user apply one coupon, and then either hands off to
 * PayModeActivity or settles a zero amount with the payment password. onCreate reads the order
 * data from the Intent, draws it, and asks the coupon service how many coupons apply.
 * onActivityResult turns the chosen coupon into a remaining amount (voucherMoney) and a flag
 * (paystate). The pay button reads both: a remaining amount opens PayModeActivity, while zero
 * opens a six-digit password dialog that posts the order or arrears payment itself. If no payment
 * password exists yet (PayPswState 1), a two-step set-password dialog runs first, and on success
 * it re-clicks the pay button.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResActualPrice;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResHavaArrear;
import com.prirazo.lxpark.bean.ResLoadBase;
import com.prirazo.lxpark.bean.ResRecharge;
import com.prirazo.lxpark.bean.ResVoucher;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.prirazo.lxpark.voucher.VoucherSelActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOrderpayActivity extends BaseActivity {

	@Bind(R.id.ic_common_back)
	ImageView back;
	@Bind(R.id.common_tiltle)
	TextView title;
	@Bind(R.id.common_backview)
	View backview;
	@Bind(R.id.afterorderpay_berthcode)
	TextView berthcode;
	@Bind(R.id.afterorderpay_parktxt)
	TextView parktxt;
	@Bind(R.id.afterorderpay_parktime)
	TextView parktime;
	@Bind(R.id.afterorderpay_parkroad)
	TextView parkroad;
	@Bind(R.id.afterorderpay_roadtxt)
	TextView roadtxt;
	@Bind(R.id.afterorderpay_parktimelong)
	TextView parktimelong;
	@Bind(R.id.afterorderpay_parkprice)
	TextView parkprice;
	@Bind(R.id.afterorderpay_couponview)
	View couponview;
	@Bind(R.id.afterorderpay_coupontext)
	TextView coupontext;
	@Bind(R.id.afterorderpay_couponpaytext)
	TextView couponpaytext;
	@Bind(R.id.afterorderpay_btnpay)
	Button btnpay;
	@Bind(R.id.afterorderpay_couponarrow)
	ImageView couponarrow;
	/**
	 * Kept so the anonymous listeners and HTTP callbacks can build Intents and dialogs against
	 * this activity.
	 */
	private Context context;
	/**
	 * Amount left after the selected coupon, as text; it starts equal to str_parkprice in
	 * initViews and is sent to PayModeActivity as "voucherMoney".
	 */
	private String voucherMoney = "";
	private String str_berthcode;
	private String str_parkname;
	private String str_roadname;
	private String str_parktimelong;
	private String str_parktime;
	private String str_parkprice;
	private String str_sessionid;
	private String str_ordercode;
	private String str_carno;
	private String parkcode, ArrearsOrderCode;
	private ResHavaArrear resHavaArrear;
	AlertDialog paypwdDialog, setpaypwdDialog;
	/**
	 * applytype 1 is a berth or arrears bill and 2 is a parking-lot order (the default); it
	 * chooses the labels, the extras and which payment request is posted. timelong is the duration
	 * in the unit MathsUtil.formateTime takes.
	 */
	private int applytype = 2, timelong;
	/**
	 * -1 means no coupon selected, and it is sent as CouponId in that state too; onActivityResult
	 * sets it to the returned "Id".
	 */
	private int VoucherID = -1;
	/**
	 * For a cash coupon this is an amount, for a discount a multiplier such as "0.8", and for a
	 * time coupon a whole number of minutes.
	 */
	private String CouponMoney = "";
	/**
	 * Count from the last coupon lookup, reused to restore the "N available" label when the user
	 * cancels a coupon.
	 */
	private int AvailableCount;
	/**
	 * true while something remains to pay, so the pay button opens PayModeActivity; false after a
	 * coupon brings the amount to zero, so the button opens the password dialog instead.
	 */
	private Boolean paystate = true;
	public static final int REQUEST_VOUCHER = 77;
	/**
	 * 0 cash, 1 discount, 2 time, 3 full waiver, as handled in onActivityResult.
	 */
	private int vouchertype = 0;
	/**
	 * Holds the first and second entry of a new payment password; an empty string marks a step not
	 * yet done.
	 */
	private String pwdStr1 = "";
	private String pwdStr2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterorderpay);
		context = this;
		ButterKnife.bind(this);
		setFinishStyle(FinishStyle.FINISH_POP);
		// Each extra that is absent stays null; str_parkprice is later passed to
		// Double.parseDouble, so the caller has to supply "parkprice".
		str_berthcode = getIntent().getStringExtra("berthcode");
		str_parkname = getIntent().getStringExtra("parkname");
		str_roadname = getIntent().getStringExtra("roadname");
		str_parktime = getIntent().getStringExtra("parktime");
		str_parktimelong = getIntent().getStringExtra("parktimelong");
		str_parkprice = getIntent().getStringExtra("parkprice");
		str_sessionid = getIntent().getStringExtra("SessionId");
		str_ordercode = getIntent().getStringExtra("ordercode");
		str_carno = getIntent().getStringExtra("carno");
		ArrearsOrderCode = getIntent().getStringExtra("ArrearsOrderCode");
		parkcode = getIntent().getStringExtra("parkcode");
		applytype = getIntent().getIntExtra("applytype", 2);
		timelong = getIntent().getIntExtra("timelong", 0);

		// PayPswState 1 is the state in which the set-password dialog is forced, here and again on
		// every pay click, until requestsetpaypwd sets it to 2.
		if (UserInfo.sharedUserInfo().PayPswState == 1) {
			showsetpwddialog();
		}
		initViews();
		// Called once per creation; its result only changes the coupon row, not the price.
		requestVoucherInfo(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Chooses the labels by applytype: 2 shows the order code, the lot name and timelong formatted
	 * by MathsUtil, and 1 shows the berth code, the road name and the duration string as received.
	 * Any other applytype leaves those views with their layout text.
	 */
	private void initViews() {
		title.setText("支付");
		ButtonUtility.setButtonFocusChanged(btnpay);
		if (applytype == 2) {
			parktxt.setText("订单编号");
			berthcode.setText(str_ordercode);
			roadtxt.setText("停车场名称");
			parkroad.setText(str_parkname);
			parktimelong.setText(MathsUtil.formateTime(timelong));
		} else if (applytype == 1) {
			parktxt.setText("泊位编号");
			berthcode.setText(str_berthcode);
			roadtxt.setText("路段名称");
			parkroad.setText(str_roadname);
			parktimelong.setText(str_parktimelong);
		}
		parktime.setText(str_parktime);
		parkprice.setText("￥" + str_parkprice);
		voucherMoney = str_parkprice;
		// Passes the current VoucherID as "selId" so the chooser can mark the coupon already
		// applied; the answer comes back in onActivityResult under REQUEST_VOUCHER.
		couponview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, VoucherSelActivity.class);
				i.putExtra("selId", VoucherID);
				i.putExtra("parkid", parkcode);
				startActivityForResult(i, REQUEST_VOUCHER);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		// PayModeActivity gets the original price as a double in "PayPrice" and the post-coupon
		// amount as text in "voucherMoney". Type 1 also carries the arrears code and the duration
		// text; type 2 carries plate, park code and the numeric duration.
		btnpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfo.sharedUserInfo().PayPswState == 1) {
					showsetpwddialog();
				} else {
					if (applytype == 1) {
						if (paystate) {
							Intent i = new Intent(context, PayModeActivity.class);
							i.putExtra("PayPrice",
									Double.parseDouble(str_parkprice));
							i.putExtra("voucherMoney", voucherMoney);
							i.putExtra("ArrearsOrderCode", ArrearsOrderCode);
							i.putExtra("BargainOrderCode", str_ordercode);
							i.putExtra("parktimelong", str_parktimelong);
							i.putExtra("VoucherID", VoucherID);
							i.putExtra("type", 1);
							pushActivity(i);
						} else {
							// Only reached when a coupon has brought the amount to zero, so the
							// password dialog pays 0.0 directly.
							showpaypwdDialog();
						}
					} else if (applytype == 2) {
						if (paystate) {
							Intent i = new Intent(context, PayModeActivity.class);
							i.putExtra("BargainOrderCode", str_ordercode);
							i.putExtra("PayPrice",
									Double.parseDouble(str_parkprice));
							i.putExtra("voucherMoney", voucherMoney);
							i.putExtra("carno", str_carno);
							i.putExtra("parkcode", parkcode);
							i.putExtra("time", timelong);
							i.putExtra("VoucherID", VoucherID);
							i.putExtra("type", 2);
							pushActivity(i);
						} else {
							showpaypwdDialog();
						}
					}
				}
			}
		});

		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Fades the back arrow with the touch action; returning false lets the click listener
		// above still receive the tap and finish.
		backview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				ImageUtility.setImageAlpha(back, motionEvent.getAction());
				return false;
			}
		});

	}

	private void requestOrderHaveArrears() {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("CityCode", Constants.citycode);
			params.put("BargainOrder", str_ordercode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				resHavaArrear = (ResHavaArrear) response;
				if (resHavaArrear.Data.status.equals("1")) {
					if (resHavaArrear.Data.code.equals("finished")) {
						if (paystate) {
							Intent i = new Intent(context, PayModeActivity.class);
							i.putExtra("PayPrice",
									Double.parseDouble(str_parkprice));
							i.putExtra("voucherMoney", voucherMoney);
							i.putExtra("ArrearsOrderCode",
									resHavaArrear.Data.data.ArrearsOrderCode);
							i.putExtra("BargainOrderCode", str_ordercode);
							i.putExtra("parktimelong", str_parktimelong);
							i.putExtra("VoucherID", VoucherID);
							i.putExtra("type", 1);
							pushActivity(i);
						} else {
							showpaypwdDialog();
						}
					}
				} else if (resHavaArrear.Data.status.equals("0")) {
					toast(resHavaArrear.Data.msg);
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Transaction/OrderHaveArrears", new ResHavaArrear(), params, context);
	}

	/*
	 * 获取优惠券信息
	 */
	public void requestVoucherInfo(Context context) {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("CouponType", 2);
			params.put("CouponStatus", 0);
			if (parkcode != null)
				params.put("ParkCode", parkcode);
			params.put("BargainOrderCode", str_sessionid);
			params.put("PageSize", 99);
			params.put("lastID", 0);
			params.put("CityCode", Constants.citycode);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResVoucher res = (ResVoucher) response;
				if (res.RetCode == 0) {
					if (res.Data.Items != null) {
						if (res.Data.Items.size() == 0) {
							coupontext.setText("无可用优惠券");
							couponarrow.setVisibility(View.GONE);
							couponview.setEnabled(false);
						} else {
							AvailableCount = res.Data.Items.size();
							coupontext.setText(AvailableCount + "张可用");
						}
					}
				} else if (res.RetCode == 4) {
					coupontext.setText("无可用优惠券");
					couponarrow.setVisibility(View.GONE);
					couponview.setEnabled(false);
				}
			}

			@Override
			public void onFailure(String responseString) {
				coupontext.setText("无可用优惠券");
				couponarrow.setVisibility(View.GONE);
				couponview.setEnabled(false);
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Coupon/UserCoupon", new ResVoucher(), params, context);
	}

	/**
	 * Pays a type-2 order with the password, which is MD5-hashed when given. The amount sent is
	 * the original str_parkprice together with CouponId, not voucherMoney. Only RetCode 0 opens
	 * PaySuccessActivity with money "0.0" and finishes this screen; any other code shows nothing.
	 */
	private void requestOrder(String PayPsw) {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("MobilePhone", UserInfo.sharedUserInfo().mobilenumber);
			params.put("PayPrice", str_parkprice);
			params.put("BillDetailsType", 4);
			params.put("trade_type", "1");
			params.put("BargainOrderCode", str_ordercode);
			params.put("PlateNumber", str_carno);
			params.put("ParkCode", parkcode);
			params.put("PayType", 1);
			if (PayPsw != null)
				params.put("PayPwd", CommonUtility.md5(PayPsw));
			params.put("citycode", Constants.citycode);
			params.put("CouponId", VoucherID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResRecharge res = (ResRecharge) response;
				if (res.RetCode == 0) {
					Intent i = new Intent(context, PaySuccessActivity.class);
					i.putExtra("type", 2);
					i.putExtra("money", "0.0");
					i.putExtra("timelong", timelong);
					pushActivity(i);
					finish();
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/UserParkingPay/ParkingPayNotice", new ResRecharge(), params, context);
	}

	/**
	 * 补缴停车费
	 * 
	 * @param paypwd
	 */
	private void requestArrearsPay(String paypwd) {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("ordercode", ArrearsOrderCode);
			params.put("Bargainordercode", str_ordercode);
			params.put("paypwd", CommonUtility.md5(paypwd));
			params.put("PayPrice", str_parkprice);
			params.put("paytype", 1);
			params.put("CouponId", VoucherID);
			params.put("citycode", Constants.citycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResLoadBase res = (ResLoadBase) response;
				if (res.Data.status.equals("1")) {
					Intent i = new Intent(context, PaySuccessActivity.class);
					i.putExtra("money", "0.0");
					i.putExtra("timelong", str_parktimelong);
					i.putExtra("type", 1);
					pushActivity(i);
				} else if (res.Data.status.equals("0")) {
					toast(res.Data.msg);
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Transaction/ArrearsPay", new ResLoadBase(), params, context);
	}

	/*
	 * 设置支付密码
	 */
	private void requestsetpaypwd() {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("PayPsw", CommonUtility.md5(pwdStr2));
			params.put("citycode", Constants.citycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(
				new OkHttpClient.OnApiResponse() {
					@Override
					public void onSuccess(Object response) {
						ResBase res = (ResBase) response;
						if (res.RetCode != 0) {
							toast(res.Message);
							return;
						}
						toast("设置成功！");
						UserInfo.sharedUserInfo().PayPswState = 2;
						btnpay.performClick();//按应付金额走付款流程
					}

					@Override
					public void onFailure(String responseString) {
						toast(responseString);
					}
				}, "https://203.0.113.10:7020/api/Users/SetPayPassword", new ResBase<String>(), params,
				null);
	}

	/**
	 * 停车计费
	 */
	private void requestGetActualPrice(int Duration) {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("Duration", Duration);
			params.put("ParkCode", parkcode);
			params.put("PlateNumber", str_carno);
			params.put("PayPrice", str_parkprice);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResActualPrice resActualPrice = (ResActualPrice) response;
				if (resActualPrice.RetCode == 0) {
					if (resActualPrice.Data.Amount > 0.00) {
						voucherMoney = resActualPrice.Data.Amount + "";
						parkprice.setText("￥" + voucherMoney);
						paystate = true;
					} else {
						voucherMoney = "0.00";
						parkprice.setText("￥0.00");
						paystate = false;
					}
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/UserParkingPay/GetActualPrice", new ResActualPrice(), params, context);
	}

	/**
	 * 补缴订单实际金额
	 */
	private void requestGetRPActualPrice(int Duration) {
		JSONObject params = new JSONObject();
		try {
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("Duration", Duration);
			params.put("PayPrice", str_parkprice);
			params.put("CityCode", Constants.citycode);
			params.put("BargainOrderCode", str_ordercode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpClient.post(new OkHttpClient.OnApiResponse() {
			@Override
			public void onSuccess(Object response) {
				ResActualPrice resActualPrice = (ResActualPrice) response;
				if (resActualPrice.RetCode == 0) {
					if (resActualPrice.Data.Amount > 0.00) {
						voucherMoney = resActualPrice.Data.Amount + "";
						parkprice.setText("￥" + voucherMoney);
						paystate = true;
					} else {
						voucherMoney = "0.00";
						parkprice.setText("￥0.00");
						paystate = false;
					}
				}
			}

			@Override
			public void onFailure(String responseString) {
				toast(responseString);
			}
		}, "https://203.0.113.10:7020/api/Transaction/GetRPActualPrice", new ResActualPrice(), params, context);
	}

	/**
	 * The content view is set on the window after show() creates it, and the dialog sits one sixth
	 * of the screen height below the top. Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM
	 * lets the soft keyboard serve the input inside the AlertDialog. The 100 ms delay gives the
	 * window time to attach before focus and the keyboard are requested.
	 */
	private void showsetpwddialog() {
		setpaypwdDialog = new AlertDialog.Builder(context).create();
		setpaypwdDialog.show();
		setpaypwdDialog.setCanceledOnTouchOutside(false);
		final Window window = setpaypwdDialog.getWindow();
		window.setContentView(R.layout.dialog_setpaypwd);
		window.setWindowAnimations(R.style.PopupWindowTheme);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lp.y = BotongparkApplacation.getHEIGHT() / 6;
		window.setAttributes(lp);
		setpaypwdDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setpaypwdDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView del = (ImageView) window
				.findViewById(R.id.dialog_setpaypwd_del);
		final TextView content = (TextView) window
				.findViewById(R.id.dialog_setpaypwd_content);
		final GroupEditTextView pwd = (GroupEditTextView) window
				.findViewById(R.id.dialog_setpaypwd_group_editText);
		pwd.getEditView().postDelayed(new Runnable() {
			@Override
			public void run() {
				pwd.getEditView().setFocusable(true);
				pwd.getEditView().setFocusableInTouchMode(true);
				pwd.getEditView().requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pwd
						.getEditView().getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd.getEditView(), 0);
			}
		}, 100);
		pwd.setinputtype(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd.setheight(CommonUtility.dip2px(36));
		pwd.settextsize(20);
		pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
			@Override
			public void onInputFinish(String str) {
				// Input shorter than six characters is ignored. The first full entry goes into
				// pwdStr1 and clears the field for a second pass. The second goes into pwdStr2. A
				// match such as 123456 twice sends the request and resets both. A mismatch resets
				// both and returns to the first prompt.
				if (str.length() == 6) {
					if (pwdStr1.equals("")) {
						pwdStr1 = str;
						content.setText("请再次输入支付密码");
						pwd.cleartextStr();
					} else if (pwdStr2.equals("")) {
						pwdStr2 = str;
						if (pwdStr1.equals(pwdStr2)) {
							requestsetpaypwd();
							setpaypwdDialog.dismiss();
							setpaypwdDialog = null;
							pwdStr1 = "";
							pwdStr2 = "";
						} else {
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
		// Closing the dialog also drops any half-entered first password, so the next dialog starts
		// from step one.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (setpaypwdDialog != null) {
					setpaypwdDialog.dismiss();
					setpaypwdDialog = null;
				}
				pwdStr1 = "";
				pwdStr2 = "";
			}
		});
	}

	/**
	 * Built like the set-password dialog but placed one eighth of the screen height down. It shows
	 * a fixed ￥0.0 because the callers only open it when paystate is false.
	 */
	private void showpaypwdDialog() {
		paypwdDialog = new AlertDialog.Builder(context).create();
		paypwdDialog.show();
		paypwdDialog.setCanceledOnTouchOutside(false);
		final Window window = paypwdDialog.getWindow();
		window.setContentView(R.layout.dialog_paypwd);
		window.setWindowAnimations(R.style.PopupWindowTheme);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lp.y = BotongparkApplacation.getHEIGHT() / 8;
		window.setAttributes(lp);
		paypwdDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		paypwdDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView del = (ImageView) window.findViewById(R.id.dialog_paypwd_del);
		TextView content = (TextView) window
				.findViewById(R.id.dialog_paypwd_content);
		TextView price = (TextView) window
				.findViewById(R.id.dialog_paypwd_price);
		price.setText("￥0.0");
		final GroupEditTextView pwd = (GroupEditTextView) window
				.findViewById(R.id.dialog_paypwd_group_editText);
		pwd.getEditView().postDelayed(new Runnable() {
			@Override
			public void run() {
				pwd.getEditView().setFocusable(true);
				pwd.getEditView().setFocusableInTouchMode(true);
				pwd.getEditView().requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pwd
						.getEditView().getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pwd.getEditView(), 0);
			}
		}, 100);
		pwd.setinputtype(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		pwd.setheight(CommonUtility.dip2px(36));
		pwd.settextsize(20);
		pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
			@Override
			public void onInputFinish(String str) {
				// On the sixth digit the dialog closes before the request is sent, and applytype
				// picks requestOrder (2) or requestArrearsPay (1).
				if (str.length() == 6) {
					if (paypwdDialog != null) {
						paypwdDialog.dismiss();
						paypwdDialog = null;
					}

					if (applytype == 2) {
						requestOrder(str);
					} else if (applytype == 1) {
						requestArrearsPay(str);
					}
				}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paypwdDialog != null) {
					paypwdDialog.dismiss();
					paypwdDialog = null;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK answers to REQUEST_VOUCHER are handled; any other result leaves the
		// current coupon and price unchanged.
		if (resultCode == RESULT_OK) // 结果码匹配
		{
			if (requestCode == REQUEST_VOUCHER) {
				// A "cancel" extra undoes any coupon: VoucherID -1, the original price again, and
				// paystate true.
				if (data.hasExtra("cancel")) {
					couponpaytext.setText("停车计费");
					parkprice.setText("￥" + str_parkprice);
					coupontext.setText(AvailableCount + "张可用");
					btnpay.setText("马上付款");
					VoucherID = -1;
					CouponMoney = "";
					voucherMoney = str_parkprice;
					paystate = true;
				} else {
					// Missing extras default to type 1 (discount) and Id 0.
					vouchertype = data.getIntExtra("type", 1);
					CouponMoney = data.getStringExtra("CouponMoney");
					VoucherID = data.getIntExtra("Id", 0);
					couponpaytext.setText("还需支付");
					btnpay.setText("马上付款");
					// A cash coupon subtracts its amount. For example 10 − 3 = 7 > 0, so "7.0" is
					// passed to formatMoneyData with paystate true, while 10 − 12 = −2 falls to
					// "0.00" with paystate false.
					if (vouchertype == 0) { // 返现券
						coupontext.setText("-" + CouponMoney + "元");
						if (Double.parseDouble(str_parkprice)
								- Double.parseDouble(CouponMoney) > 0.00) {

							voucherMoney = MathsUtil
									.formatMoneyData(Double
											.parseDouble(str_parkprice)
											- Double.parseDouble(CouponMoney)
											+ "");
							parkprice.setText("￥" + voucherMoney);
							paystate = true;
						} else {
							voucherMoney = "0.00";
							parkprice.setText("￥0.00");
							paystate = false;
						}
					} else if (vouchertype == 1) { // 折扣券
						// A discount coupon multiplies the price by CouponMoney. For example 0.75
						// shows as "7.5折", and 20 × 0.75 = 15.0 after rounding half-up to one
						// decimal. paystate stays true even when the result is 0.
						coupontext.setText(Double.parseDouble(CouponMoney) * 10
								+ "折");
						BigDecimal f1 = new BigDecimal(Double.parseDouble(str_parkprice)* Double.parseDouble(CouponMoney));
						double result=f1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						voucherMoney=result+"";
						parkprice.setText("￥" + result);
						paystate = true;
						
					} else if (vouchertype == 2) { // 抵时长券
						coupontext.setText("-" + CouponMoney + "分钟");
						if (applytype == 2) {
							requestGetActualPrice(Integer.parseInt(CouponMoney));
						} else if (applytype == 1) {
							requestGetRPActualPrice(Integer
									.parseInt(CouponMoney));
						}
					} else if (vouchertype == 3) { // 全免券
						coupontext.setText("全免");
						voucherMoney = "0.00";
						parkprice.setText("￥0.00");
						paystate = false;
					}
				}
			}
		}
	}

}
