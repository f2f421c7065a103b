/*
 * Lists unpaid parking orders, one row per PayBackInfo, with location, owed amount, start and end
 * times, duration and a pay button. Tapping pay hands that row's order data to
 * AfterOrderpayActivity. The class also holds a flow where a six-character password dialog leads
 * to an arrears-payment POST. On success, a confirmation dialog appears and the paid row is
 * removed by its position. Both dialogs are held in fields and set to null when dismissed, and the
 * code checks those nulls to tell whether one is open.
 */
package com.prirazo.lxpark.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.PayBackInfo;
import com.prirazo.lxpark.bean.ResRquestBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.AfterOrderpayActivity;
import com.prirazo.lxpark.ui.widget.GroupEditTextView;
import com.prirazo.lxpark.ui.widget.RemindDialog;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.CommonUtility;
import com.prirazo.lxpark.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListAdapter extends BaseAdapter {

    private List<PayBackInfo> payBackInfos = new ArrayList<>();
    Context context;

    private RemindDialog remindDialog = null;
    AlertDialog paypwdDialog;
    private int state;
    public PaymentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without copying it; getCount calls size() directly, so the list must not
     * be null.
     */
    public void setPayBackInfos(List<PayBackInfo> payBackInfos){
        this.payBackInfos = payBackInfos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return payBackInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final PayBackInfo payBackInfo = payBackInfos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment_list, null);
            viewHolder = new ViewHolder();
            viewHolder.berthcode = (TextView) convertView.findViewById(R.id.item_payment_berthcode);  //泊位编号
            viewHolder.price = (TextView) convertView.findViewById(R.id.item_payment_price);  //补交金额
            viewHolder.starttime = (TextView) convertView.findViewById(R.id.item_payment_starttime);  //入场时间
            viewHolder.timelong = (TextView) convertView.findViewById(R.id.item_payment_parktimelong);  //停车时长
            viewHolder.outtime = (TextView) convertView.findViewById(R.id.item_payment_outtime);
            viewHolder.pay = (Button) convertView.findViewById(R.id.item_payment_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ButtonUtility.setButtonFocusChanged(viewHolder.pay);

        // Joins district, section and berth code with hyphens, so "A", "B" and "012" give
        // "A-B-012".
        viewHolder.berthcode.setText(payBackInfo.CantonName + '-' + payBackInfo.SectionName + '-' + payBackInfo.BerthCode);
        // Duration is parsed as a whole number before formatting. An empty string skips the update
        // and leaves the view's current text, and non-numeric text throws NumberFormatException.
        if (!payBackInfo.ActualDuration.equals("")){
            viewHolder.timelong.setText(MathsUtil.formateTime(Integer.parseInt(payBackInfo.ActualDuration)));
        }
        // The amount goes from string to double and back, so "3" becomes "3.0" before
        // formatMoneyData formats it. An empty value leaves the text unchanged, and unparsable
        // text throws NumberFormatException.
        if(!payBackInfo.ArrearsPrice.equals("")){
            viewHolder.price.setText("￥" + MathsUtil.formatMoneyData("" + Double.parseDouble(payBackInfo.ArrearsPrice)));
        }

        viewHolder.starttime.setText(payBackInfo.BerthStartParkingTime);
        viewHolder.outtime.setText(payBackInfo.BerthEndParkingTime);

        // The listener is set on every bind, not only at inflation, so a recycled button captures
        // the current row's payBackInfo rather than the record it was first created for.
        viewHolder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AfterOrderpayActivity.class);
                i.putExtra("berthcode", payBackInfo.BerthCode);
                i.putExtra("roadname", payBackInfo.SectionName);
                i.putExtra("parktime", payBackInfo.BerthStartParkingTime);
                // Uses the formateTime overload that takes the raw duration string, whereas the
                // row display parses it to an int first.
                i.putExtra("parktimelong", MathsUtil.formateTime(payBackInfo.ActualDuration));
                i.putExtra("parkprice", payBackInfo.ArrearsPrice);
                i.putExtra("ordercode", payBackInfo.BargainOrderCode);
                i.putExtra("ArrearsOrderCode", payBackInfo.ArrearsOrderCode);
                i.putExtra("applytype", 1);
                context.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Builds the payment password dialog for one order. Once six characters are entered, it starts
     * the payment request with the order codes, amount and row position passed in here.
     */
    private void showpaypwdDialog(final String BargainOrderCode, final String ordercode, final String ActualPrice, final int position) {
        paypwdDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, since AlertDialog installs its own
        // layout when first shown and would overwrite content set earlier.
        paypwdDialog.show();
        paypwdDialog.setCanceledOnTouchOutside(false);
        final Window window = paypwdDialog.getWindow();
        window.setContentView(R.layout.dialog_paypwd);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Offsets the dialog from the top by a seventh of the stored screen height, so a height of
        // 1400 puts it 200 pixels down.
        lp.y = BotongparkApplacation.getHEIGHT() / 7;
        window.setAttributes(lp);
        // Clearing these flags lets the AlertDialog window take focus and soft-keyboard input,
        // which the password field needs.
        paypwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        paypwdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageView del = (ImageView) window.findViewById(R.id.dialog_paypwd_del);
        TextView view = (TextView) window.findViewById(R.id.dialog_paypwd_content);
        final TextView price = (TextView) window.findViewById(R.id.dialog_paypwd_price);
        final GroupEditTextView pwd = (GroupEditTextView) window.findViewById(R.id.dialog_paypwd_group_editText);
        price.setText("￥" + MathsUtil.formatMoneyData(ActualPrice));
        // Focus and the keyboard are requested 100 ms later, after the dialog is shown, so the
        // request reaches a view already attached to the visible window.
        pwd.getEditView().postDelayed(new Runnable() {
            @Override
            public void run() {
                pwd.getEditView().setFocusable(true);
                pwd.getEditView().setFocusableInTouchMode(true);
                pwd.getEditView().requestFocus();
                InputMethodManager inputManager = (InputMethodManager) pwd.getEditView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd.getEditView(), 0);
            }
        }, 100);
        pwd.setinputtype(0x12);
        pwd.setheight(CommonUtility.dip2px(36));
        pwd.settextsize(20);
        pwd.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                // Only a full six-character entry triggers payment, and shorter input does
                // nothing. The dialog is dismissed and its field nulled first, so the close
                // button's null check then treats it as gone.
                if (str.length() == 6) {
                    if (paypwdDialog != null) {
                        paypwdDialog.dismiss();
                        paypwdDialog = null;
                    }
                    requestArrearsPay(BargainOrderCode, ordercode, str,ActualPrice,position);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
    public class ViewHolder {
        TextView berthcode;      //泊位编号
        TextView price;          //补交金额
        TextView starttime;      //停车时间
        TextView timelong;       //停车时长
        TextView outtime;
        Button pay;             //补交按钮
    }
    /**
     * Sends the arrears payment for one order and updates the list from the reply. The password
     * goes out as the digest from CommonUtility.md5, not as typed. If building the JSON throws,
     * the trace is printed and the request is still sent with the fields added so far.
     */
    private void requestArrearsPay(final String BargainOrderCode, final String ordercode, String paypwd, String PayPrice, final int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("ordercode", ordercode);
            params.put("bargainordercode", BargainOrderCode);
            params.put("paypwd", CommonUtility.md5(paypwd));
            params.put("PayPrice", PayPrice);
            params.put("citycode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResRquestBase res = (ResRquestBase) response;
                // Status "1" shows the confirmation, removes the row at the position captured when
                // the dialog opened, and refreshes. Status "0" shows the server's message. Any
                // other status does nothing visible.
                if (res.Data.status.equals("1")) {
                    showremindDialog("补缴成功");
                    payBackInfos.remove(position);
                    notifyDataSetChanged();

                } else if (res.Data.status.equals("0")) {
                    Toast.makeText(context, res.Data.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String responseString) {

                // Failures surface as a long toast carrying the failure text.
                Toast.makeText(context, responseString, Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.10:7020/api/Transaction/ArrearsPay", new ResRquestBase(), params, context);


    }

    /**
     * Shows a one-button notice a quarter of the screen height below the top. While one is open,
     * further calls do nothing, so a new message waits until the first is dismissed and the field
     * is reset to null.
     */
    private void showremindDialog(String msg) {
        if (remindDialog == null) {
            remindDialog = new RemindDialog(context);
            remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    remindDialog.dismiss();
                    remindDialog = null;
                    return false;
                }
            });
            remindDialog.setCanceledOnTouchOutside(false);
            Window window = remindDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            window.setAttributes(lp);
            // Views are looked up after show(), once the dialog's content exists.
            remindDialog.show();
            TextView content = (TextView) remindDialog.findViewById(R.id.dialog_remind_content);
            TextView sure = (TextView) remindDialog.findViewById(R.id.dialog_remind_sure);
            content.setText(msg);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (remindDialog != null) {
                        remindDialog.dismiss();
                        remindDialog = null;
                    }
                }
            });
        }
    }

}
