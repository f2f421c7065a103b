/*
 * Shows the details of one e-invoice application. onCreate reads an InvoiceQueryInfo from the
 * launching Intent, initViews fills the fixed fields from it, and then one of two POST requests
 * fetches the orders the invoice covers. EInvoiceType 0 goes to EInvoiceDetail and is read as a
 * ResOrderRecord; type 1 goes to MonthEInvoiceDetail and is read as a ResEvoucherMonth. Both
 * success callbacks write only tv_more and timetotime. invoiceQueryInfo is shared by initViews,
 * both requests and checkmore, so it must be set before any of them runs.
 */
package com.prirazo.lxpark.einvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.InvoiceQueryInfo;
import com.prirazo.lxpark.bean.ResEvoucherMonth;
import com.prirazo.lxpark.bean.ResOrderRecord;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开具电子发票详情
 */
public class OpenEInvoiceDetailActivity extends BaseActivity {

    /**
     * back is the icon whose alpha follows touches on backview, and backview is the tappable area
     * that closes the screen.
     */
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.invoicedetail_orderStatus)
    TextView mInvoicedetailOrderStatus;
    @Bind(R.id.invoicedetail_ss_addTime)
    TextView mInvoicedetailSsAddTime;
    @Bind(R.id.item_history_time)
    TextView timetotime;
    @Bind(R.id.invoicedetail_email)
    TextView mInvoicedetailEmail;
    @Bind(R.id.invoicedetail_companyName)
    TextView mInvoicedetailCompanyName;
    @Bind(R.id.invoicedetail_taxpayernumber)
    TextView mInvoicedetailTaxpayernumber;
    @Bind(R.id.invoicedetail_price)
    TextView mInvoicedetailPrice;
    @Bind(R.id.invoicedetail_titletype)
    TextView mInvoicedetailTitletype;
    @Bind(R.id.invoicedetail_addTime)
    TextView mInvoicedetailAddTime;
    /**
     * checkmore is the row that opens the order list. tv_more inside it shows the order count once
     * a request succeeds.
     */
    @Bind(R.id.item_history_checkmore)
    View checkmore;
    @Bind(R.id.item_history_tv_checkmore)
    TextView tv_more;
    @Bind(R.id.invoicedetail_sure)
    Button btn_sure;
    /**
     * taxview wraps the taxpayer number row and is hidden for titles that are not a company.
     */
    @Bind(R.id.opendetail_taxview)
    View taxview;

    /**
     * Holds this activity, so the inner listeners and the HTTP calls can pass it as a Context.
     */
    private Context context;
    /**
     * The invoice passed in under the extra key "invoiceQueryInfo". It is assigned once in
     * onCreate and only read after that.
     */
    private InvoiceQueryInfo invoiceQueryInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openeinvoicedetail);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates. It must also come before initViews, which writes to those views.
        ButterKnife.bind(this);
        context=this;
        invoiceQueryInfo= (InvoiceQueryInfo) getIntent().getSerializableExtra("invoiceQueryInfo");
        initViews();
        // Any EInvoiceType other than 0 or 1 sends no request, so tv_more and timetotime keep
        // whatever text the layout gives them.
        if (invoiceQueryInfo.EInvoiceType==0){
            requestEInvoiceDetail();
        }else if (invoiceQueryInfo.EInvoiceType==1){
            requestMonthEInvoiceDetail();
        }

    }

    private void initViews() {
        title.setText("电子发票详情");
        // OrderStatus 0 reads as pending, 1 as issued and 9999 as failed. Any other value leaves
        // the status text as the layout set it.
        switch (invoiceQueryInfo.OrderStatus){
            case 0:
                mInvoicedetailOrderStatus.setText("电子发票待开票");
                break;
            case 1:
                mInvoicedetailOrderStatus.setText("电子发票已开票");
                break;
            case 9999:
                mInvoicedetailOrderStatus.setText("电子发票开票失败");
                break;
        }
        mInvoicedetailEmail.setText(invoiceQueryInfo.EMail);
        mInvoicedetailCompanyName.setText(invoiceQueryInfo.TitleName);
        // Only TitleType 1, a company, shows the taxpayer number. Every other value hides the
        // whole tax row and labels the title as individual or non-company.
        if (invoiceQueryInfo.TitleType==1){
            mInvoicedetailTaxpayernumber.setText(invoiceQueryInfo.TaxpayerNumber);
            mInvoicedetailTitletype.setText("企业单位");
        }else{
            taxview.setVisibility(View.GONE);
            mInvoicedetailTitletype.setText("个人/非企业单位");
        }
        // The price is concatenated with the yuan sign as text, so an InvoicePrice of 12.5 shows
        // as "12.5元".
        mInvoicedetailPrice.setText(invoiceQueryInfo.InvoicePrice+"元");
        // Both the main add-time field and the ss add-time field show the same Applytime.
        mInvoicedetailAddTime.setText(invoiceQueryInfo.Applytime);
        mInvoicedetailSsAddTime.setText(invoiceQueryInfo.Applytime);

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listener forwards each touch action to ImageUtility.setImageAlpha for the back icon.
        // It returns false, so the touch is not consumed and the click listener above still closes
        // the screen.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });

    }

    /**
     * Passes on the invoice code and EInvoiceType, so the order list can query the same one of the
     * two sources this screen used.
     */
    @OnClick(R.id.item_history_checkmore)
    void checkmore(){
        Intent i=new Intent(context,EInvoiceDetailOrderActivity.class);
        i.putExtra("EInvoiceCode",invoiceQueryInfo.EInvoiceCode);
        i.putExtra("EInvoiceType",invoiceQueryInfo.EInvoiceType);
        pushActivity(i);
    }



    /**
     * 请求开票详情
     */
    private void requestEInvoiceDetail() {

        JSONObject param=new JSONObject();
        // A JSONException here is only printed, and the request still goes out with whatever keys
        // were put before the failure.
        try {
            param.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            param.put("EInvoiceCode",invoiceQueryInfo.EInvoiceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.OnApiResponse responseListener=new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResOrderRecord resOrderRecord= (ResOrderRecord) response;
                // A null Items list leaves both views untouched. An empty list sets the count text
                // to 0 orders but writes no time. With three items, the range is the first item's
                // StartParkingTime, a dash, then the third item's; with one item, it is just that
                // item's time.
                if (resOrderRecord.Data.Items!=null){
                    tv_more.setText("1张发票,含"+ resOrderRecord.Data.Items.size()+"个订单");
                    int size=resOrderRecord.Data.Items.size();
                    if (size>0){
                        if(size==1){
                            timetotime.setText(resOrderRecord.Data.Items.get(0).StartParkingTime);
                        }else {
                            timetotime.setText(resOrderRecord.Data.Items.get(0).StartParkingTime+"-"+ resOrderRecord.Data.Items.get(size-1).StartParkingTime);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        };
        // onSuccess casts the response to ResOrderRecord, the same type as the instance passed
        // here, so the two must stay in step.
        OkHttpClient.post(responseListener,"https://203.0.113.10:7020/api/Invoice/EInvoiceDetail",new ResOrderRecord(),param,context);
    }
    /**
     * Follows the same flow as requestEInvoiceDetail but for EInvoiceType 1. The response is a
     * ResEvoucherMonth, and the time range is built from each item's AddTime instead of
     * StartParkingTime.
     */
    private void requestMonthEInvoiceDetail() {
        JSONObject params=new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("EInvoiceCode",invoiceQueryInfo.EInvoiceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.OnApiResponse responseListener=new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResEvoucherMonth resEvoucherMonth= (ResEvoucherMonth) response;
                // For example, two items give "first AddTime-second AddTime". As in the other
                // request, a null list changes nothing and an empty list shows 0 orders.
                if (resEvoucherMonth.Data.Items!=null){
                    tv_more.setText("1张发票,含"+ resEvoucherMonth.Data.Items.size()+"个订单");
                    int size=resEvoucherMonth.Data.Items.size();
                    if (size>0){
                        if(size==1){
                            timetotime.setText(resEvoucherMonth.Data.Items.get(0).AddTime);
                        }else {
                            timetotime.setText(resEvoucherMonth.Data.Items.get(0).AddTime+"-"+ resEvoucherMonth.Data.Items.get(size-1).AddTime);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        };
        // The ResEvoucherMonth passed here must match the cast in onSuccess above.
        OkHttpClient.post(responseListener,"https://203.0.113.10:7020/api/Invoice/MonthEInvoiceDetail",new ResEvoucherMonth(),params,context);
    }
}
