/*
 * Acts as the invoicing hub: it lists the user's saved invoice titles with an add-title footer.
 * Entry rows lead to invoicing parking orders, invoicing monthly vouchers, or the invoice history.
 * onCreate binds the views, sets up the listeners and fetches the titles, handing the returned
 * items to the adapter. A RESULT_OK from a screen started for a result fetches the titles again,
 * so a newly added title appears.
 */
package com.prirazo.lxpark.einvoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResTitle;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.TitleListAdapter;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class EinvoiceActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.einvoice_parkorder)
    View parkorder;
    @Bind(R.id.einvoice_vouchermonth)
    View vouchermonth;
    @Bind(R.id.einvoice_history)
    View history;
    @Bind(R.id.einvoice_titlelist)
    ListView title_list;
    private Context context;
    private TitleListAdapter adapter;
    private View addtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_einvoice);
        // Must precede initViews, which uses the bound fields immediately.
        ButterKnife.bind(this);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        initViews();
        requestTitleList();
    }

    private void initViews() {
        title.setText("开具发票");
        // The footer is inflated with no parent and added before setAdapter, the order older
        // Android versions require for ListView footers.
        View bottom = LayoutInflater.from(context).inflate(R.layout.bottom_title_list,null);
        addtitle = bottom.findViewById(R.id.add_title);
        title_list.addFooterView(bottom);
        adapter = new TitleListAdapter(context);
        title_list.setAdapter(adapter);

        addtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AddTitleActivity.class);
                // Started for a result so that onActivityResult can reload the titles; request
                // code 1 itself is never checked.
                startActivityForResult(i,1);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
        // The three entry rows open their screens through pushActivity because none of them
        // returns a result here.
        parkorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,OrderInvoiceActivity.class);
                pushActivity(i);
            }
        });
        vouchermonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MonthInvoiceActivity.class);
                pushActivity(i);
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, EInvoiceHistoryActivity.class);
                pushActivity(i);
            }
        });


        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false keeps the touch unconsumed, so the click listener above still finishes
        // the activity while the back icon's alpha tracks the touch.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });

    }

    /**
     * Posts the access token to the title list endpoint. A JSONException while building params is
     * printed and the request still goes out.
     */
    private void requestTitleList() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResTitle resTitle = (ResTitle) response;
                // Only RetCode 0 replaces the adapter's titles; any other code leaves the list as
                // it was, and a transport failure only shows a toast.
                if (resTitle.RetCode == 0) {
                    adapter.setTitleInfos(resTitle.Data.Items);
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/InvoiceTitleList", new ResTitle(), params, context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload regardless of the request code, e.g. after a title is
        // saved in AddTitleActivity.
        if (resultCode == Activity.RESULT_OK) {
            requestTitleList();
        }
    }
}
