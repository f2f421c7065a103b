/*
 * Lets the user choose parking orders that have no invoice yet and starts invoicing for them.
 * Orders arrive page by page from the server using the LastId cursor and accumulate in
 * invoiceInfos, whose isSelect flags are the one record of the selection. The adapter, the totals
 * and the order-code list are all derived from these flags. A row can be chosen by tapping it,
 * through page-select (which uses scroll positions recorded by onScroll) or through select-all
 * (which fetches up to 999 more orders and marks every row when they arrive). After the user
 * confirms in a dialog, OpenEInvoiceActivity is opened with the comma-joined codes and the cached
 * totals.
 */
package com.prirazo.lxpark.einvoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.InvoiceInfo;
import com.prirazo.lxpark.bean.ResInvoice;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.InvoiceDialog;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按停车订单开票：选择未开票的停车订单（可多选、本页全选、全部全选）
 */
public class OrderInvoiceActivity extends BaseActivity {

    private Context context;
    /**
     * Only grows: responses append rows whose order code is not already present.
     */
    private List<InvoiceInfo> invoiceInfos = new ArrayList<>();
    private OrderListAdapter adapter;
    /**
     * Server cursor. It changes only on a successful response (RetCode 0 with Data) and is reset
     * to 0 on pull-down.
     */
    private int LastId = 0;//请求分页
    private boolean all = false;//是否全部页全部选中--本页单独处理
    private boolean allpage = false;//是否本页全部选中
    private int mVisibleItemCount;//可见item数量
    private int mTotalItemCount;//item总数
    private int mFirstVisibleItem;//当前可见的第一个item所对应position
    /**
     * mCount, mCountPrice and mDiscountCharge cache the last updateSelectUi result, which
     * clickNext and the confirm button send on.
     */
    private int mCount = 0;
    private float mCountPrice = 0.0f;//可开票金额合计
    private float mDiscountCharge = 0.0f;//减免金额合计
    /**
     * Non-null while a dialog is open, which stops showRemindDialog from building a second one.
     */
    private InvoiceDialog mInvoiceDialog = null;

    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.orderinvoice_empty)
    View empty;
    @Bind(R.id.orderinvoice_img_page_all)
    ImageView imgPageAll;
    @Bind(R.id.orderinvoice_img_all)
    ImageView imgAll;
    @Bind(R.id.orderinvoice_next)
    Button next;
    @Bind(R.id.orderinvoice_ll_page_all)
    LinearLayout llPageAll;
    @Bind(R.id.orderinvoice_ll_all)
    LinearLayout llAll;
    @Bind(R.id.orderinvoice_num)
    TextView mTvSelectNum;
    @Bind(R.id.orderinvoice_price)
    TextView mTvCountPrice;
    @Bind(R.id.orderinvoice_list)
    PullToRefreshListView orderlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinvoice);
        this.context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
        // First load: ten orders from cursor 0.
        requestGetOrderList(10);
    }

    private void initViews() {
        title.setText("按停车订单开票");
        next.setBackgroundResource(R.drawable.unclick_btn_shape);
        next.setEnabled(false);
        orderlist.setShowIndicator(false);
        adapter = new OrderListAdapter();
        orderlist.setAdapter(adapter);

        orderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(lable);
                // Restarts from the first page. Rows already held stay, and contains keeps them
                // from being added twice.
                LastId = 0;
                requestGetOrderList(10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
                // Keeps LastId, so this loads the page after the last successful response.
                requestGetOrderList(10);
            }
        });
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int positon, long id) {
                ImageView select = (ImageView) v.findViewById(R.id.item_invoice_select);
                // The click position is one ahead of the invoiceInfos index, so position 1 toggles
                // index 0.
                invoiceInfos.get(positon - 1).isSelect = !invoiceInfos.get(positon - 1).isSelect;
                select.setSelected(invoiceInfos.get(positon - 1).isSelect);
                // Totals are recomputed from the whole list, not just from the tapped row.
                List<InvoiceInfo> selectList = getIvoiceInfoList();
                updateSelectUi(selectList);
            }
        });

        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for pageSelect. These positions are in the list view's own numbering.
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                mTotalItemCount = totalItemCount;
            }
        });

        llPageAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning page-select on marks only the rows pageSelect computes, but turning it
                // off clears every row in the list.
                if (!allpage) {
                    allpage = true;
                    setSelect(0);
                    pageSelect();
                } else {
                    allpage = false;
                    setSelect(2);
                    clearSelect();
                }
                List<InvoiceInfo> selectList = getIvoiceInfoList();
                updateSelectUi(selectList);
                adapter.notifyDataSetChanged();
            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!all) {
                    // Rows are not marked here. onSuccess sees all == true and selects every row
                    // held at that point, including the newly fetched ones.
                    requestGetOrderList(999);
                    all = true;
                    setSelect(1);
                } else {
                    // Clears every row and recomputes the totals, which disables the next button.
                    all = false;
                    setSelect(2);
                    clearSelect();
                    List<InvoiceInfo> selectList = getIvoiceInfoList();
                    updateSelectUi(selectList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNext();
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });

    }

    private void clickNext() {
        // Uses mCount and mCountPrice as left by the last updateSelectUi.
        showRemindDialog("您本次选择待开票订单" + mCount + "个,金额" + MonthInvoiceActivity.format(mCountPrice) + "元,请核对!", orderCodeList());
    }

    /**
     * Joins the codes of the selected rows in list order and drops the final comma. For example,
     * codes A and B give "A,B", and no selection gives "".
     */
    public String orderCodeList() {
        String orderCodeList = "";
        for (int j = 0; j < invoiceInfos.size(); j++) {
            InvoiceInfo invoiceInfo = invoiceInfos.get(j);
            if (invoiceInfo.isSelect) {
                orderCodeList += invoiceInfo.bargainordercode + ",";
            }
        }
        if (orderCodeList.endsWith(",")) {
            orderCodeList = orderCodeList.substring(0, orderCodeList.length() - 1);
        }
        return orderCodeList;
    }

    /**
     * Both callbacks call onRefreshComplete so the pull indicator stops whether the request
     * succeeds or fails.
     */
    private void requestGetOrderList(int pagesize) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("LastId", LastId);
            params.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                orderlist.onRefreshComplete();
                ResInvoice resInvoice = (ResInvoice) response;
                ResInvoice data = resInvoice.Data;
                if (data != null && data.items != null) {
                    for (InvoiceInfo invoiceInfo : data.items) {
                        // Duplicates are detected by bargainordercode, so overlapping pages add
                        // nothing twice.
                        if (!contains(invoiceInfo)) {//如果当前集合中没有该订单，则添加。
                            invoiceInfos.add(invoiceInfo);
                        }
                    }
                }

                if (invoiceInfos.size() == 0) {//RetCode 4: 没有待开票订单
                    empty.setVisibility(View.VISIBLE);
                    orderlist.setVisibility(View.GONE);
                }
                // The cursor advances only on RetCode 0, so a failed page is requested again from
                // the same LastId.
                if (data != null && resInvoice.RetCode == 0) {
                    LastId = data.LastId;
                }
                adapter.notifyDataSetChanged();

                // While select-all is on, every response re-marks all rows, so rows that arrive
                // later are selected too.
                if (all) {//如果all为true 即之前已经勾选过全部单，为刷新列表调用
                    allSelect();
                    List<InvoiceInfo> selectList = getIvoiceInfoList();
                    updateSelectUi(selectList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String responseString) {
                orderlist.onRefreshComplete();
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/GetOrderList", new ResInvoice(), params, context);
    }


    private void setSelect(int num) {
        imgPageAll.setSelected(num == 0);//num 0 选中， 1 全选  2取消全选
        imgAll.setSelected(num == 1);
    }

    public void clearSelect() {
        for (int j = 0; j < invoiceInfos.size(); j++) {
            invoiceInfos.get(j).isSelect = false;
        }
    }

    public void allSelect() {
        for (int j = 0; j < invoiceInfos.size(); j++) {
            invoiceInfos.get(j).isSelect = true;
        }
    }

    public void pageSelect() {
        if (mVisibleItemCount == 0) {//mVisibleItemCount: 可见的item数量
            if (mFirstVisibleItem > 0) {
                for (int j = mFirstVisibleItem; j < mFirstVisibleItem + mVisibleItemCount - 1; j++) {//一般情况下加上visibleItemCount 得到的是当前页item的下一个item
                    invoiceInfos.get(j - 1).isSelect = true;
                }
            }
        } else if (mVisibleItemCount > 1) {
            if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount) {
                // At the bottom of the list the range ends one row earlier. For example, first 15,
                // visible 5 and total 20 mark indexes 14 to 17.
                for (int j = Math.max(mFirstVisibleItem - 1, 0); j < mFirstVisibleItem + mVisibleItemCount - 2; j++) {//如果已经到底了，
                    invoiceInfos.get(j).isSelect = true;
                }
            } else {
                // For example, first 3, visible 5 and total 20 mark indexes 2 to 6, which is five
                // rows.
                for (int j = Math.max(mFirstVisibleItem - 1, 0); j < mFirstVisibleItem + mVisibleItemCount - 1; j++) {
                    invoiceInfos.get(j).isSelect = true;
                }
            }
        }
    }

    /**
     * Returns a new list of the selected rows in list order each time, so later flag changes do
     * not alter it.
     */
    public List<InvoiceInfo> getIvoiceInfoList() {
        List<InvoiceInfo> selectList = new ArrayList<>();
        for (int j = 0; j < invoiceInfos.size(); j++) {
            InvoiceInfo invoiceInfo = invoiceInfos.get(j);
            if (invoiceInfo.isSelect) {
                selectList.add(invoiceInfo);
            }
        }
        return selectList;
    }

    /**
     * Counts the rows and sums KKPJE and DiscountCharge as floats. It caches the results for the
     * dialog, and enables the next button only for a count of at least one.
     */
    public void updateSelectUi(List<InvoiceInfo> selectList) {
        int count = 0;
        float countPrice = 0.0f;
        float discountCharge = 0.0f;
        for (InvoiceInfo invoiceInfo : selectList) {
            if (invoiceInfo.isSelect) {
                count = count + 1;
                countPrice += invoiceInfo.KKPJE;//可开票金额
                discountCharge += invoiceInfo.DiscountCharge;
            }
        }

        mTvSelectNum.setText(count + "");
        mTvCountPrice.setText(MonthInvoiceActivity.format(countPrice));
        mCount = count;
        mCountPrice = countPrice;
        mDiscountCharge = discountCharge;

        if (mCount > 0) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.login_btn_shape);
        } else {
            next.setBackgroundResource(R.drawable.unclick_btn_shape);
            next.setEnabled(false);
        }
    }

    /**
     * An incoming order with a null code matches nothing, so it is always added.
     */
    private Boolean contains(InvoiceInfo orderInfo) {
        if (invoiceInfos != null & invoiceInfos.size() > 0) {
            for (InvoiceInfo myOrderInfo : invoiceInfos) {
                if (orderInfo != null && orderInfo.bargainordercode != null && orderInfo.bargainordercode.equals(myOrderInfo.bargainordercode)) {
                    return true;
                }
            }
        }
        return false;
    }


    private void showRemindDialog(String content, final String orderCodeList) {
        // A second call while a dialog is open does nothing. Every dismiss path also nulls the
        // field, so the next call builds a new dialog.
        if (null == mInvoiceDialog) {
            mInvoiceDialog = new InvoiceDialog(context);
            mInvoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Any key dismisses the dialog and clears the field. Returning false lets the
                    // key's normal handling run as well.
                    mInvoiceDialog.dismiss();
                    mInvoiceDialog = null;
                    return false;
                }
            });
            mInvoiceDialog.setCanceledOnTouchOutside(false);
            mInvoiceDialog.show();
            mInvoiceDialog.setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_order_invoice_sure:
                            if (null != mInvoiceDialog) {
                                mInvoiceDialog.dismiss();
                                mInvoiceDialog = null;
                            }
                            // orderCodeList was captured when the dialog was built, while
                            // countPrice and discountCharge are read from the fields at confirm
                            // time.
                            setFinishStyle(FinishStyle.FINISH_NONE);
                            Intent intent = new Intent(context, OpenEInvoiceActivity.class);
                            intent.putExtra("orderCodeList", orderCodeList);
                            intent.putExtra("countPrice", mCountPrice);
                            intent.putExtra("discountCharge", mDiscountCharge);
                            intent.putExtra("EInvoiceType", 0);
                            pushActivity(intent);
                            finish();
                            break;
                        case R.id.dialog_order_invoice_return:
                            if (null != mInvoiceDialog) {
                                mInvoiceDialog.dismiss();
                                mInvoiceDialog = null;
                            }
                            break;
                    }
                }
            }, "确定");
            // The message is set after show().
            mInvoiceDialog.setProgressMsg(content);
        }
    }

    protected class OrderListAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row most recently bound in getView, and the inner setSelect acts
         * on that holder.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return invoiceInfos != null ? invoiceInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return invoiceInfos != null ? invoiceInfos.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InvoiceInfo invoiceInfo = invoiceInfos.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_list, null);
                viewHolder = new ViewHolder();
                viewHolder.parkname = (TextView) convertView.findViewById(R.id.item_invoice_parkingname);
                viewHolder.ordertime = (TextView) convertView.findViewById(R.id.item_invoice_parktime);
                viewHolder.code = (TextView) convertView.findViewById(R.id.item_invoice_berthcode);
                viewHolder.deductedprice = (TextView) convertView.findViewById(R.id.item_invoice_deductedprice);
                viewHolder.duration = (TextView) convertView.findViewById(R.id.item_invoice_duration);
                viewHolder.durationview = convertView.findViewById(R.id.item_invoice_durationview);
                viewHolder.select = (ImageView) convertView.findViewById(R.id.item_invoice_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.parkname.setText(invoiceInfo.parkingname);//车场名称
            viewHolder.durationview.setVisibility(View.VISIBLE);
            viewHolder.deductedprice.setText(MathsUtil.round2(invoiceInfo.KKPJE) + "元");//可开票金额
            viewHolder.code.setText("车牌号:" + invoiceInfo.platenumber);
            viewHolder.ordertime.setText(invoiceInfo.AddTime);
            viewHolder.duration.setText("停车时间：" + invoiceInfo.startparkingtime + "-" + invoiceInfo.endparkingtime);
            // This calls the adapter's own setSelect, not the activity's. Here 1 lights the row's
            // select icon to match isSelect.
            if (invoiceInfo.isSelect) {
                setSelect(1);
            } else {
                setSelect(0);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView parkname;
            TextView ordertime;
            TextView code;
            TextView deductedprice;
            TextView duration;
            View durationview;
            ImageView select;
        }

        private void setSelect(int num) {
            viewHolder.select.setSelected(num == 1);//num 1 选中， 0 未选中
        }
    }
}
