/*
 * Lists a user's monthly-pass orders that can be invoiced and lets the user pick them one at a
 * time, by visible page or all at once. It then passes the chosen order codes and total to
 * OpenEInvoiceActivity. onCreate binds views and loads the first page, and
 * requestGetEInvoiceOrderList appends server results into voucherMonthInfos, skipping duplicates
 * by BargainOrderCode and advancing the LastId cursor. Each selection path edits the isSelect
 * flags in that shared list, then getIvoiceInfoList and updateSelectUi recompute the count and
 * total that gate the next button. clickNext shows a confirm dialog whose sure button starts the
 * invoice screen and finishes this one.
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
import com.prirazo.lxpark.bean.EVoucherMonthInfo;
import com.prirazo.lxpark.bean.ResEvoucherMonth;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.InvoiceDialog;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthInvoiceActivity extends BaseActivity {

    private Context context;
    /**
     * Single source of rows for the adapter and of selection state: each item's isSelect flag is
     * what all the selection methods set and read.
     */
    private List<EVoucherMonthInfo> voucherMonthInfos = new ArrayList<>();
    private OrderListAdapter adapter;
    /**
     * Paging cursor sent as LastId. It is reset to 0 on pull-down and replaced by Data.LastId
     * after each successful response, so the next request continues after the last loaded order.
     */
    private int LastId = 0;//请求分页
    private boolean all = false;//是否全部页全部选中--本页单独处理
    private boolean allpage = false;//是否本页全部选中
    /**
     * These three are copied from the latest onScroll call and read only by pageSelect to work out
     * which rows are on screen.
     */
    private int mVisibleItemCount;//可见item数量
    private int mTotalItemCount;//item总数
    private int mFirstVisibleItem;//当前可见的第一个item所对应position
    /**
     * Totals written by updateSelectUi. clickNext prints them, and the dialog's sure button passes
     * mCountPrice on to the next screen.
     */
    private int mCount = 0;
    private float mCountPrice = 0.0f;
    /**
     * Null whenever no confirm dialog is open. showRemindDialog only builds one while it is null,
     * so repeated taps on next do not stack dialogs.
     */
    private InvoiceDialog mInvoiceDialog = null;

    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.monthinvoice_empty)
    View empty;
    @Bind(R.id.monthinvoice_img_page_all)
    ImageView imgPageAll;
    @Bind(R.id.monthinvoice_img_all)
    ImageView imgAll;
    @Bind(R.id.monthinvoice_next)
    Button next;
    @Bind(R.id.monthinvoice_ll_page_all)
    LinearLayout llPageAll;
    @Bind(R.id.monthinvoice_ll_all)
    LinearLayout llAll;
    @Bind(R.id.monthinvoice_num)
    TextView mTvSelectNum;
    @Bind(R.id.monthinvoice_price)
    TextView mTvCountPrice;
    @Bind(R.id.monthinvoice_list)
    PullToRefreshListView orderlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthinvoice);
        this.context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
        // The first load asks for 10 orders starting from LastId 0.
        requestGetEInvoiceOrderList(10);
    }

    private void initViews() {
        title.setText("按包月券订单开票");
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
                // Restarting at LastId 0 refetches the first page. Rows already in
                // voucherMonthInfos are skipped by contains, so they are not added twice and their
                // selections stay.
                LastId = 0;
                requestGetEInvoiceOrderList(10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
                // Pull-up keeps the current LastId, so it loads the next 10 orders after those
                // already held.
                requestGetEInvoiceOrderList(10);
            }
        });
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int positon, long id) {
                // List positions run one ahead of voucherMonthInfos indexes, hence positon - 1.
                // The tapped row's image is updated directly instead of redrawing the whole list.
                ImageView select = (ImageView) v.findViewById(R.id.item_invoice_select);
                voucherMonthInfos.get(positon - 1).isSelect = !voucherMonthInfos.get(positon - 1).isSelect;
                select.setSelected(voucherMonthInfos.get(positon - 1).isSelect);
                List<EVoucherMonthInfo> selectList = getIvoiceInfoList();
                updateSelectUi(selectList);
            }
        });

        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                mTotalItemCount = totalItemCount;
            }
        });

        llPageAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning page select on lights only the page image and marks the rows on screen.
                // Turning it off clears the flag of every loaded order, not just the visible ones.
                if (!allpage) {
                    allpage = true;
                    setSelect(0);
                    pageSelect();
                } else {
                    allpage = false;
                    setSelect(2);
                    clearSelect();
                }
                List<EVoucherMonthInfo> selectList = getIvoiceInfoList();
                updateSelectUi(selectList);
                adapter.notifyDataSetChanged();
            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning all on refetches with a page size of 999 from the current LastId and
                // sets all. Rows are not marked here: the response handler marks them when it
                // finds all true.
                if (!all) {
                    requestGetEInvoiceOrderList(999);
                    all = true;
                    setSelect(1);
                } else {
                    // Turning all off clears every flag and refreshes the totals at once, without
                    // any request.
                    all = false;
                    setSelect(2);
                    clearSelect();
                    List<EVoucherMonthInfo> selectList = getIvoiceInfoList();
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
                // The touch action goes to ImageUtility to change the back image. Returning false
                // leaves the event for the click listener that finishes the activity.
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });

    }

    private void clickNext() {
        // mCount and mCountPrice come from the last updateSelectUi call, while the codes are
        // rebuilt from the isSelect flags at this moment.
        showRemindDialog("您本次选择待开票订单" + mCount + "个,金额" + this.format(mCountPrice) + "元,请核对!", orderCodeList());
    }

    /**
     * Joins the BargainOrderCode of each selected order with commas and strips the trailing comma.
     * With A and C selected, the loop builds "A,C," and the result is "A,C"; with nothing selected
     * it returns an empty string.
     */
    public String orderCodeList() {
        String orderCodeList = "";
        for (int j = 0; j < voucherMonthInfos.size(); j++) {
            EVoucherMonthInfo voucherMonthInfo = voucherMonthInfos.get(j);
            if (voucherMonthInfo.isSelect) {
                orderCodeList += voucherMonthInfo.BargainOrderCode + ",";
            }
        }
        if (orderCodeList.endsWith(",")) {
            orderCodeList = orderCodeList.substring(0, orderCodeList.length() - 1);
        }
        return orderCodeList;
    }

    private void requestGetEInvoiceOrderList(int pagesize) {
        JSONObject params = new JSONObject();
        try {
            // The request body carries the session's access token, the paging cursor and the page
            // size.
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
                ResEvoucherMonth resEvoucherMonth = (ResEvoucherMonth) response;
                // Each returned order is appended only if its BargainOrderCode is not already in
                // the list, so refetching a page leaves earlier items and their isSelect flags in
                // place.
                if (resEvoucherMonth.Data.Items != null) {
                    for (EVoucherMonthInfo voucherMonthInfo : resEvoucherMonth.Data.Items) {
                        if (!contains(voucherMonthInfo)) {//如果当前集合中没有该订单，则添加。
                            voucherMonthInfos.add(voucherMonthInfo);
                        }
                    }
                }

                if (voucherMonthInfos != null) {
                    // When the list is still empty after merging, the list view is hidden and the
                    // empty view shown.
                    if (voucherMonthInfos.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        orderlist.setVisibility(View.GONE);
                    }
                    // LastId is taken from the response so the next pull-up continues from there.
                    LastId = resEvoucherMonth.Data.LastId;
                    adapter.notifyDataSetChanged();
                } else {
                    empty.setVisibility(View.VISIBLE);
                    orderlist.setVisibility(View.GONE);
                }

                if (all) {//如果all为true 即之前已经勾选过全部单，为刷新列表调用
                    // allSelect marks every order now held, including those just added, and the
                    // totals are then recomputed from those flags.
                    allSelect();
                    List<EVoucherMonthInfo> selectList = getIvoiceInfoList();
                    updateSelectUi(selectList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String responseString) {
                // The refresh spinner is stopped on failure too, and the server's message is shown
                // as a toast.
                orderlist.onRefreshComplete();
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/GetMonthOrderList", new ResEvoucherMonth(), params, context);
    }


    /**
     * Drives the two header images. Each one compares num to a different value, so at most one is
     * lit; 2 matches neither and clears both.
     */
    private void setSelect(int num) {
        imgPageAll.setSelected(num == 0);//num 0 选中， 1 全选  2取消全选
        imgAll.setSelected(num == 1);
    }

    public void clearSelect() {
        for (int j = 0; j < voucherMonthInfos.size(); j++) {
            voucherMonthInfos.get(j).isSelect = false;
        }
    }

    public void allSelect() {
        for (int j = 0; j < voucherMonthInfos.size(); j++) {
            voucherMonthInfos.get(j).isSelect = true;
        }
    }

    /**
     * Marks the rows on screen using the last onScroll values, treating list positions as one
     * ahead of data indexes. With first 1, visible 5 and total 12 the list is not at its end, so
     * indexes 0 to 4 are marked. With first 7, visible 5 and total 12 it is at its end, and the
     * loop stops one earlier, marking indexes 6 to 9. With a visible count of 0 or 1 no index is
     * marked.
     */
    public void pageSelect() {
        if (mVisibleItemCount == 0) {//mVisibleItemCount: 可见的item数量
            if (mFirstVisibleItem > 0) {
                for (int j = mFirstVisibleItem; j < mFirstVisibleItem + mVisibleItemCount - 1; j++) {//一般情况下加上visibleItemCount 得到的是当前页item的下一个item
                    voucherMonthInfos.get(j - 1).isSelect = true;
                }
            }
        } else if (mVisibleItemCount > 1) {
            if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount) {
                for (int j = Math.max(mFirstVisibleItem - 1, 0); j < mFirstVisibleItem + mVisibleItemCount - 2; j++) {//如果已经到底了，
                    voucherMonthInfos.get(j).isSelect = true;
                }
            } else {
                for (int j = Math.max(mFirstVisibleItem - 1, 0); j < mFirstVisibleItem + mVisibleItemCount - 1; j++) {
                    voucherMonthInfos.get(j).isSelect = true;
                }
            }
        }
    }

    /**
     * Builds a new list of the selected orders in list order; the flags themselves remain on the
     * shared items.
     */
    public List<EVoucherMonthInfo> getIvoiceInfoList() {
        List<EVoucherMonthInfo> selectList = new ArrayList<>();
        for (int j = 0; j < voucherMonthInfos.size(); j++) {
            EVoucherMonthInfo voucherMonthInfo = voucherMonthInfos.get(j);
            if (voucherMonthInfo.isSelect) {
                selectList.add(voucherMonthInfo);
            }
        }
        return selectList;
    }

    /**
     * Counts the given orders whose isSelect is true and sums their BuAmount. For example, two
     * selected orders at 30 and 45.5 give a count of 2 and a total of 75.5, shown through format.
     * The next button is enabled only when the count is above zero.
     */
    public void updateSelectUi(List<EVoucherMonthInfo> selectList) {
        int count = 0;
        float countPrice = 0.0f;
        for (EVoucherMonthInfo voucherMonthInfo : selectList) {
            if (voucherMonthInfo.isSelect) {
                count = count + 1;
                countPrice += voucherMonthInfo.BuAmount;
            }
        }

        mTvSelectNum.setText(count + "");
        mTvCountPrice.setText(format(countPrice));
        // Stored so that clickNext and the dialog use the same figures as the screen.
        mCount = count;
        mCountPrice = countPrice;

        if (mCount > 0) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.login_btn_shape);
        } else {
            next.setBackgroundResource(R.drawable.unclick_btn_shape);
            next.setEnabled(false);
        }
    }

    /**
     * Formats the amount as a currency string for the China locale with at most two decimals, so
     * 3.456 is rounded to 3.46.
     */
    public static String format(float countPrice) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        format.setMaximumFractionDigits(2);
        return format.format(countPrice);
    }

    /**
     * Matches by BargainOrderCode only; a null orderInfo never matches.
     */
    private Boolean contains(EVoucherMonthInfo orderInfo) {
        if (voucherMonthInfos != null & voucherMonthInfos.size() > 0) {
            for (EVoucherMonthInfo myOrderInfo : voucherMonthInfos) {
                if (orderInfo != null && orderInfo.BargainOrderCode.equals(myOrderInfo.BargainOrderCode)) {
                    return true;
                }
            }
        }
        return false;
    }


    private void showRemindDialog(String content, final String orderCodeList) {
        if (null == mInvoiceDialog) {
            mInvoiceDialog = new InvoiceDialog(context);
            // Any key event reaching the dialog dismisses it and clears the field, so the next tap
            // on next can build a fresh one.
            mInvoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
                            // The finish style is switched before pushActivity and finish, so
                            // leaving for the invoice form does not use the FINISH_POP style set
                            // in onCreate.
                            setFinishStyle(FinishStyle.FINISH_NONE);
                            Intent intent = new Intent(context, OpenEInvoiceActivity.class);
                            // The invoice screen receives the comma-joined codes, the total as a
                            // float and type 1.
                            intent.putExtra("orderCodeList", orderCodeList);
                            intent.putExtra("countPrice", mCountPrice);
                            intent.putExtra("EInvoiceType", 1);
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
            mInvoiceDialog.setProgressMsg(content);
        }
    }

    /**
     * Draws one row per item of voucherMonthInfos. The shared viewHolder field refers to the
     * holder of the row being drawn in getView, which the inner setSelect relies on.
     */
    protected class OrderListAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return voucherMonthInfos != null ? voucherMonthInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return voucherMonthInfos != null ? voucherMonthInfos.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused: a new view is inflated, and its child views cached in a
            // ViewHolder tag, only when convertView is null.
            final EVoucherMonthInfo voucherMonthInfo = voucherMonthInfos.get(position);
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

            viewHolder.parkname.setText(voucherMonthInfo.ParkingName);//车场名称
            viewHolder.durationview.setVisibility(View.VISIBLE);
            // A zero amount is written as the literal 0元 instead of through the amount's own
            // string form.
            if (voucherMonthInfo.BuAmount == 0) {
                viewHolder.deductedprice.setText("0元");
            } else {
                viewHolder.deductedprice.setText(voucherMonthInfo.BuAmount + "元");
            }
            viewHolder.code.setText("车牌号:" + voucherMonthInfo.PlateNumber);
            viewHolder.ordertime.setText(voucherMonthInfo.AddTime);
            viewHolder.duration.setText("有效期限：" + voucherMonthInfo.StartTime + "-" + voucherMonthInfo.EndTime);
            // This calls the adapter's own setSelect, not the activity's, so it sets the row's
            // select image from isSelect and leaves the header images alone.
            if (voucherMonthInfo.isSelect) {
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

        /**
         * Selects the current row's image only for 1; for any other value the image is unselected.
         */
        private void setSelect(int num) {
            viewHolder.select.setSelected(num == 1);//num 1 选中， 0 未选中
        }
    }
}
