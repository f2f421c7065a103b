/*
 * Shows the user's invoice history as a paged pull-to-refresh list. onCreate binds the views,
 * wires the adapter and listeners, then fetches the first page. Each fetch posts the access token,
 * the LastId cursor and a page size of 10. The success callback merges new items into orderInfos,
 * advances LastId and notifies the adapter. Pulling down resets LastId to 0 so the next response
 * replaces the list, while pulling up keeps the cursor to append the next page. Tapping a row
 * opens its detail screen, and a RESULT_OK coming back puts the list into its refreshing state.
 */
package com.prirazo.lxpark.einvoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.InvoiceQueryInfo;
import com.prirazo.lxpark.bean.ResInvoiceQuery;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EInvoiceHistoryActivity extends BaseActivity {

    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.userorder_list)
    PullToRefreshListView orderlist;
    @Bind(R.id.userorder_empty)
    View empty;
    private Context context;
    private OrderListAdapter adapter;
    /**
     * Backing list shared by the adapter and the request callback; it changes only inside
     * onSuccess, and each added item first passes contains, so entries stay unique by
     * EInvoiceCode.
     */
    private List<InvoiceQueryInfo> orderInfos = new ArrayList<InvoiceQueryInfo>();
    /**
     * Paging cursor sent as LastId, where 0 asks for the first page; onSuccess replaces it with
     * the server's Data.LastId only when the merged list is non-empty.
     */
    private int LastId = 0;
    /**
     * Row last tapped, passed to the detail screen as the invoiceQueryInfo extra.
     */
    private InvoiceQueryInfo detailorderinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicehistory);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        // Must come before initViews, which uses the bound fields straight away.
        ButterKnife.bind(this);
        initViews();
        requestOrderlist(context);
    }

    private void initViews(){
        orderlist.setShowIndicator(false);
        title.setText("开票历史");
        adapter = new OrderListAdapter();
        orderlist.setAdapter(adapter);
        orderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = DateUtils.formatDateTime(
                        context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(lable);
                // With the cursor back at 0, the request fetches the first page again.
                LastId = 0;
                requestOrderlist(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Labels are reset on each pull-up before the next page is requested with the
                // current cursor.
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                        "上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                        "放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                        "正在载入...");
                requestOrderlist(null);
            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of orderInfos indices, so tapping position 1 reads
                // orderInfos.get(0).
                detailorderinfo = orderInfos.get(position - 1);
                Intent i = new Intent(context,OpenEInvoiceDetailActivity.class);
                i.putExtra("invoiceQueryInfo",detailorderinfo);
                // Request code 1 is not checked in onActivityResult; only the result code matters.
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires
        // while the back icon's alpha follows the touch action.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back,event.getAction());
                return false;
            }
        });
    }


    /**
     * Results come back only through the callbacks, which own all list and cursor updates. A
     * JSONException while building params is just printed, and the request is still posted with
     * whatever fields were put.
     */
    private void  requestOrderlist(Context context){
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("LastId", LastId);
            params.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Stops the refresh indicator before RetCode is checked, so it ends on every
                // successful response.
                orderlist.onRefreshComplete();
                ResInvoiceQuery resInvoiceQuery = (ResInvoiceQuery) response;
                // Only RetCode 0 changes the data; RetCode 4 may switch to the empty view, and any
                // other code leaves everything as it was.
                if (resInvoiceQuery.RetCode == 0) {
                    if (LastId == 0) orderInfos.clear();//刷新时以服务器返回的最新状态替换列表
                    if (resInvoiceQuery.Data.items != null) {
                        for (InvoiceQueryInfo invoiceQueryInfo : resInvoiceQuery.Data.items) {
                            if (!contains(invoiceQueryInfo)) {
                                orderInfos.add(invoiceQueryInfo);
                            }
                        }
                    }
                    if (orderInfos != null) {
                        // A first page with no items shows the empty placeholder and hides the
                        // list.
                        if (orderInfos.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            orderlist.setVisibility(View.GONE);
                        } else {
                            // The cursor advances only when there is data; e.g. sending LastId 0
                            // and merging 10 items stores the server's Data.LastId for the next
                            // pull-up.
                            LastId = resInvoiceQuery.Data.LastId;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        orderlist.setVisibility(View.GONE);
                    }
                } else if (resInvoiceQuery.RetCode == 4) {
                    if (orderInfos.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        orderlist.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(String responseString) {
                // On failure the list and LastId are untouched, so the next pull-up retries the
                // same cursor.
                orderlist.onRefreshComplete();
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/EInvoiceQuery", new ResInvoiceQuery(), params, context);
    }

    /**
     * Linear scan by EInvoiceCode, so merging n new items into m loaded ones takes about n times m
     * comparisons. A null argument returns false.
     */
    private Boolean contains(InvoiceQueryInfo orderInfo) {
        if (orderInfos != null & orderInfos.size() > 0) {
            for (InvoiceQueryInfo infoInlist : orderInfos) {
                if (orderInfo != null && orderInfo.EInvoiceCode.equals(infoInlist.EInvoiceCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, puts the list into its refreshing state.
        if (resultCode == Activity.RESULT_OK) {
            orderlist.setRefreshing(true);
        }
    }

    /**
     * Reads orderInfos directly, so every change to that list needs notifyDataSetChanged to appear
     * on screen.
     */
    protected class OrderListAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it is only meaningful within a single call.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return orderInfos != null ? orderInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderInfos != null ? orderInfos.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InvoiceQueryInfo orderInfo = orderInfos.get(position);
            // A recycled row already carries its ViewHolder as its tag, which skips inflation and
            // the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history_list, null);
                viewHolder = new ViewHolder();
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_history_addtime);
                viewHolder.orderstatus = (TextView) convertView.findViewById(R.id.item_history_orderstatus);
                viewHolder.totalprice = (TextView) convertView.findViewById(R.id.item_history_totalprice);
                viewHolder.einvoicetype = (TextView) convertView.findViewById(R.id.item_history_einvoicetype);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.time.setText(orderInfo.Applytime);
            // Appends the yuan sign to the string form of InvoicePrice.
            viewHolder.totalprice.setText(orderInfo.InvoicePrice+"元");

            // Status 0 reads as awaiting invoicing, 1 as invoiced, and any other value as
            // invoicing failed.
            if (orderInfo.OrderStatus == 0) {
                viewHolder.orderstatus.setText("待开票");
            } else if (orderInfo.OrderStatus == 1) {
                viewHolder.orderstatus.setText("已开票");
            }else{
                viewHolder.orderstatus.setText("开票失败");
            }

            // Type 0 is labelled a parking invoice and type 1 a monthly-pass invoice.
            if (orderInfo.EInvoiceType == 0) {
                viewHolder.einvoicetype.setText("停车发票");
            } else if (orderInfo.EInvoiceType == 1) {
                viewHolder.einvoicetype.setText("包月券发票");
            }
            return convertView;
        }

        /**
         * Stored as the row's tag so the four text views are looked up once per inflated row.
         */
        public class ViewHolder {
            TextView time;
            TextView orderstatus;
            TextView totalprice;
            TextView einvoicetype;

        }

    }


}
