/*
 * Shows a list of invoice titles and lets the user delete one. setTitleInfos supplies the list and
 * refreshes the view. getView binds each row and wires its delete control to showRemindDialog,
 * which opens a confirmation dialog. Confirming calls requestTitleManage, which posts the title to
 * the server and, on a zero RetCode, removes it from the list and refreshes. The dialog is held in
 * one field and set back to null whenever a button or key dismisses it, so a later tap builds a
 * fresh one.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.TitleInfo;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.RemindbothDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setTitleInfos is called.
	 */
	private List<TitleInfo> titleInfos = new ArrayList<TitleInfo>();
	private Context context;

	public TitleListAdapter(Context c) {
		this.context = c;
	}

	public void setTitleInfos(List<TitleInfo> titleInfos) {
		// Keeps the caller's list itself rather than a copy, so the removal after a successful
		// delete also changes that list. It must not be null, since getCount calls size on it.
		this.titleInfos = titleInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return titleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TitleInfo titleInfo = titleInfos.get(position);
		ViewHolder holder;
		// Rows are recycled. A row is inflated and its views are looked up only once, and the
		// holder stored as its tag is reused for later positions.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_title_list, null);
			holder = new ViewHolder();
			holder.del = convertView.findViewById(R.id.item_title_del);
			holder.titlename = (TextView) convertView.findViewById(R.id.item_title_titlename);
			holder.taxpayernumber = (TextView) convertView.findViewById(R.id.item_title_taxpayernumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titlename.setText(titleInfo.TitleName);
		// TitleType 1 shows the taxpayer number after a label. Any other type shows fixed text
		// instead of a number.
		if (titleInfo.TitleType == 1) {
			holder.taxpayernumber.setText("税号：" + titleInfo.TaxpayerNumber);
		} else {
			holder.taxpayernumber.setText("个人电子发票");
		}
		// The listener is set again on every bind, so a recycled row deletes the title at its
		// current position, not the one it was first built for.
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delinfo = titleInfo;
				showRemindDialog(titleInfo);
			}
		});
		return convertView;
	}

	private TitleInfo delinfo;
	public class ViewHolder {
		View del;
		TextView titlename;
		TextView taxpayernumber;
	}
	private RemindbothDialog remindDialog;

	private void showRemindDialog(final TitleInfo titleInfo) {
		// A dialog is built and shown only when none is held, so taps while one is open do
		// nothing. The button listener captures the titleInfo passed on this call.
		if (remindDialog == null) {
			remindDialog = new RemindbothDialog(context);
			// Any key event, not only back, dismisses the dialog and clears the field. Returning
			// false lets the event continue to default handling.
			remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					remindDialog.dismiss();
					remindDialog = null;
					return false;
				}
			});
			remindDialog.setCanceledOnTouchOutside(false);
			Window window = remindDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			// Places the dialog a quarter of the screen height below the top. For example, a
			// height of 1920 gives y = 480.
			lp.y = BotongparkApplacation.getHEIGHT() / 4;
			window.setAttributes(lp);
			remindDialog.show();
			remindDialog.setButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.dialog_both_parkapp_sure:
							if (remindDialog != null) {
								remindDialog.dismiss();
								remindDialog = null;
							}
							// The dialog is closed before the request starts, so the reply arrives
							// with no dialog on screen.
							requestTitleManage(titleInfo);
							break;
						case R.id.dialog_both_parkapp_return:
							if (remindDialog != null) {
								remindDialog.dismiss();
								remindDialog = null;
							}
							break;
					}
				}
			}, "确定");
			remindDialog.setProgressMsg("是否删除发票抬头？");
		}
	}

	private void requestTitleManage(final TitleInfo titleInfo) {
		JSONObject jobject = new JSONObject();
		// A JSONException is only printed. The request still goes out with whichever fields were
		// put before it.
		try {
			jobject.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			jobject.put("type", 1);
			jobject.put("TitleId", titleInfo.TitleId);
			jobject.put("TitleName", titleInfo.TitleName);
			jobject.put("TitleType", titleInfo.TitleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient.OnApiResponse response = new OkHttpClient.OnApiResponse() {

			@Override
			public void onSuccess(Object obj) {
				ResBase res = (ResBase) obj;
				if (res.RetCode == 0) {
					// List.remove uses equals on TitleInfo to find the entry. Only RetCode 0
					// counts as success; other codes leave the list as it was and show no message.
					titleInfos.remove(titleInfo);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String result) {
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}
		};
		OkHttpClient.post(response, "https://203.0.113.10:7020/api/Invoice/InvoiceTitleManage", new ResBase(), jobject, context);
	}
}
