/*
 * Lists unpaid parking sessions, each row showing berth location, times, amount owed and amount
 * already paid, a photo button and an expandable list of payment details. setOutTimeInfos swaps in
 * new data, and getView fills a recycled or freshly inflated row and attaches click handlers that
 * capture that row's record. The pay button opens PayModeActivity with the record's order code,
 * amount and duration. The photo button opens a CarPhotoDialog kept in a field, and the detail
 * header toggles an isShowdetail flag stored on the record itself. Nested detail lists are sized
 * by setPullLvHeight so every payment line shows inside the outer row.
 */
package com.prirazo.lxpark.ui.adapter;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.OutTimeInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.ui.PayModeActivity;
import com.prirazo.lxpark.ui.widget.CarPhotoDialog;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

public class OutTimeListAdapter extends BaseAdapter {

    /**
     * Starts empty so no rows appear until setOutTimeInfos supplies data; the given list is kept
     * by reference.
     */
    private List<OutTimeInfo> outTimeInfos = new ArrayList<>();

	Context context;

	public OutTimeListAdapter(Context context) {
		this.context = context;
	}

	public void setOutTimeInfos(List<OutTimeInfo> outTimeInfos) {
		this.outTimeInfos = outTimeInfos;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return outTimeInfos.size();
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Final so the click listeners below capture the record shown in this row; rebinding a
		// recycled row replaces the old listeners with new ones.
		final OutTimeInfo outTimeInfo = outTimeInfos.get(i);
		ViewHolder viewHolder;

		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_payment_list_new, null);
			viewHolder = new ViewHolder();
			viewHolder.berthcode = (TextView) view.findViewById(R.id.item_paymentnew_berthcode);
			viewHolder.payprice = (TextView) view.findViewById(R.id.item_paymentnew_payprice);
			viewHolder.payedprice = (TextView) view.findViewById(R.id.item_paymentnew_payedprice);
			viewHolder.starttime = (TextView) view.findViewById(R.id.item_paymentnew_starttime);
			viewHolder.timelong = (TextView) view.findViewById(R.id.item_paymentnew_timelong);
			viewHolder.outtime = (TextView) view.findViewById(R.id.item_paymentnew_endtime);
			viewHolder.photo = (ImageView) view.findViewById(R.id.item_paymentnew_photo);
			viewHolder.pay = (Button) view.findViewById(R.id.item_paymentnew_pay);

			viewHolder.detail = view.findViewById(R.id.item_paymentnew_detail);
			viewHolder.detailview = view.findViewById(R.id.item_paymentnew_detailview);
			viewHolder.detail_list = (ListView) view.findViewById(R.id.item_paymentnew_detaillist);
			viewHolder.arrow = (ImageView) view.findViewById(R.id.item_paymentnew_detailarrow);
			view.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		ButtonUtility.setButtonFocusChanged(viewHolder.pay);
		// Location is section, area and berth joined by hyphens, e.g. SectionName A, AreaName 2
		// and BerthCode 015 give A-2-015.
		viewHolder.berthcode.setText(outTimeInfo.SectionName+"-"+outTimeInfo.AreaName+"-"+outTimeInfo.BerthCode);
		viewHolder.starttime.setText(outTimeInfo.StartParkingTime);
		// The price strings are parsed to double and back to text before formatting, so "12"
		// reaches formatMoneyData as "12.0"; a non-numeric string throws NumberFormatException.
		viewHolder.payprice.setText("￥" + MathsUtil.formatMoneyData(""+Double.parseDouble(outTimeInfo.ArrearsPrice)));
		viewHolder.payedprice.setText("￥" + MathsUtil.formatMoneyData(""+Double.parseDouble(outTimeInfo.PaiedPrice)));
		viewHolder.timelong.setText(MathsUtil.formateTime(outTimeInfo.ParkDuration));
		viewHolder.outtime.setText(outTimeInfo.EndParkingTime);

		viewHolder.photo.setVisibility(View.VISIBLE);
		// The photo button shows only when the record has at least one image, because its click
		// handler opens Images[0].
		if(outTimeInfo.Images.length == 0){
			viewHolder.photo.setVisibility(View.GONE);
		}else {
			viewHolder.photo.setVisibility(View.VISIBLE);
		}

		// The detail section appears only for a non-empty payment list; a fresh
		// PaymentDetailListAdapter is built on every bind, so a recycled row never shows another
		// record's payments.
		if(outTimeInfo.paymentInfos == null){
			viewHolder.detail.setVisibility(View.GONE);
		}else {
			if(outTimeInfo.paymentInfos.size()>0){
				PaymentDetailListAdapter paymentDetailListAdapter = new PaymentDetailListAdapter(context);
				viewHolder.detail_list.setAdapter(paymentDetailListAdapter);
				paymentDetailListAdapter.setPaymentInfo(outTimeInfo.paymentInfos);
				// Called after setPaymentInfo because setPullLvHeight measures the rows the
				// adapter now holds.
				setPullLvHeight(viewHolder.detail_list);
				// Visibility and arrow follow the stored flag, so an expanded row stays expanded
				// after scrolling away and back: true shows the list with the down arrow, false
				// hides it with the up arrow.
				viewHolder.detail_list.setVisibility(outTimeInfo.isShowdetail ? View.VISIBLE : View.GONE);
				viewHolder.arrow.setImageResource(outTimeInfo.isShowdetail ? R.mipmap.icon_arrowdown_blue : R.mipmap.icon_arrowup_blue);
				viewHolder.detail.setVisibility(View.VISIBLE);
			}else {
				viewHolder.detail.setVisibility(View.GONE);
			}

		}

		//立即缴费
		viewHolder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, PayModeActivity.class);
				// Extras passed to PayModeActivity: type 7, the arrears order code, the owed
				// amount as a double and the park duration.
				i.putExtra("type", 7);
				i.putExtra("ordercode", outTimeInfo.ArrearsOrderCode);
				i.putExtra("PayPrice", Double.parseDouble(outTimeInfo.ArrearsPrice));
				i.putExtra("time", outTimeInfo.ParkDuration);
				context.startActivity(i);
			}
		});


		//点击显示照片
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					showCarPhotoDialog(outTimeInfo.Images[0]);
			}
		});
		//展示详情
		final ViewHolder holder = viewHolder;
		// The final holder copy lets this listener reach the row's views; it flips the flag on the
		// record and updates the views directly without notifying the adapter.
		viewHolder.detailview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!outTimeInfo.isShowdetail){
					outTimeInfo.isShowdetail = true;
					holder.detail_list.setVisibility(View.VISIBLE);
					holder.arrow.setImageResource(R.mipmap.icon_arrowdown_blue);
				}else {
					outTimeInfo.isShowdetail = false;
					holder.detail_list.setVisibility(View.GONE);
					holder.arrow.setImageResource(R.mipmap.icon_arrowup_blue);
				}
			}
		});
		
		return view;
	}

	public class ViewHolder{
		TextView berthcode;
		TextView payprice;
		TextView payedprice;
		TextView starttime;
		TextView timelong;
		TextView outtime;
		ImageView photo;
		Button pay;
		View detail;
		View detailview;
		ListView detail_list;
		ImageView arrow;
	}
	
	/**
	 * Only one dialog exists at a time: showCarPhotoDialog does nothing while this is non-null.
	 * Every close path resets it to null, so the next click builds a new one.
	 */
	CarPhotoDialog carPhotoDialog = null;
	private void showCarPhotoDialog(String Imgurl) {
		if(carPhotoDialog == null){
			carPhotoDialog = new CarPhotoDialog(context);
			carPhotoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					// Fires on any key event, so the first key press closes the dialog; returning
					// false still lets the dialog handle the key itself.
					carPhotoDialog.dismiss();
					carPhotoDialog = null;
					return false;
				}
			});
			carPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					carPhotoDialog = null;
				}
			});
			//点击外面是否消失   true为可以
			carPhotoDialog.setCanceledOnTouchOutside(true);
			// Anchors the dialog at top centre and moves it down by a fifth of the application's
			// stored height, e.g. a height of 1920 gives an offset of 384.
			final Window window = carPhotoDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.y = BotongparkApplacation.getHEIGHT()/5;
			window.setAttributes(lp);

			carPhotoDialog.show();
			ImageView photo = (ImageView) carPhotoDialog.findViewById(R.id.dialog_carphoto_photo);
			View del = carPhotoDialog.findViewById(R.id.dialog_carphoto_del);
			View infoview = carPhotoDialog.findViewById(R.id.dialog_carphoto_view);
			// Glide shows a white placeholder until the image at Imgurl loads, and caches the
			// original source data on disk.
			Glide.with(context).load(Imgurl).placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photo);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(carPhotoDialog != null){
						carPhotoDialog.dismiss();
						carPhotoDialog = null;
					}
				}
			});
			infoview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(carPhotoDialog != null){
						carPhotoDialog.dismiss();
						carPhotoDialog = null;
					}
				}
			});

		}

	}

	/**
	 * 动态设置ListView的高度
	 * @param listView
	 */
	private void setPullLvHeight(ListView listView) {
		// Builds each row through the adapter, measures it with 0, 0 (unspecified) and sums the
		// heights, then adds a divider for each gap between rows, e.g. three 40px rows with 2px
		// dividers give 120 + 2*2 = 124.
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
