/*
 * Shows the user's monthly vouchers in a pull-to-refresh list, loaded in pages from the coupon
 * endpoint and merged without duplicates. onCreate sets the layout, binds the views, wires the
 * listeners in initViews and makes the first request; pulling up requests again from the stored
 * LastId cursor. Each successful page appends unseen vouchers to voucherInfos, which lasts across
 * requests and is handed whole to the adapter. The empty view replaces the list whenever nothing
 * has been collected, and the buy button pushes VoucherParkselActivity.
 */
package com.prirazo.lxpark.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResVoucher;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.VoucherMonthAdapter;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchermonthActivity extends BaseActivity {

    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.vouchermonth_empty)
    View empty;
    @Bind(R.id.vouchermonth_buy)
    Button buy;
    @Bind(R.id.vouchermonth_list)
    PullToRefreshListView vouchermonth_list;
    private VoucherMonthAdapter adapter;
    private Context context;
    /**
     * Paging cursor sent as lastID: it starts at 0 for the first request and is replaced by the
     * server's lastID after each successful response whose Items is not null.
     */
    private int LastId = 0;
    /**
     * Vouchers accumulated over all pages; the adapter is given this list, and contains() checks
     * it to skip repeats.
     */
    private List<VoucherInfo> voucherInfos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchermonth);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Binding has to come before initViews, which dereferences every bound field.
        ButterKnife.bind(this);
        context = this;
        initViews();
        requestVoucherInfo(context);
    }

    private void initViews() {
        title.setText("包月券");
        ButtonUtility.setButtonFocusChanged(buy);
        vouchermonth_list.setShowIndicator(false);
        adapter = new VoucherMonthAdapter(context);
        vouchermonth_list.setAdapter(adapter);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,VoucherParkselActivity.class);
                pushActivity(i);
            }
        });
        vouchermonth_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getLoadingLayoutProxy(false, true) selects only the end (bottom) loading layout,
                // so these labels apply to the pull-up indicator and not the top one.
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
                // Passes null as the context argument, whereas the first load in onCreate passes
                // the activity.
                requestVoucherInfo(null);
            }
        });
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VouchermonthActivity.this.finish();
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still finishes
        // the activity; the touch only changes the back icon's alpha by action.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }
    /**
     * Builds the request body from the current access token, coupon type 1, status 0, page size
     * 99, the LastId cursor and the city code, then posts it and has the reply parsed into a
     * ResVoucher. A JSONException while filling params is only printed, so the request is still
     * sent with whatever fields were already put.
     */
    public void requestVoucherInfo(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("CouponType",1);
            params.put("CouponStatus",0);
            params.put("PageSize", 99);
            params.put("lastID", LastId);
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {

                // Refresh completion is signalled first in both callbacks, so the pull-up
                // indicator resets whatever RetCode comes back.
                vouchermonth_list.onRefreshComplete();
                ResVoucher res = (ResVoucher)response;
                if(res.RetCode == 0)
                {
                    // When Items is null, neither LastId nor the views change. Otherwise, if the
                    // list holds UCIds 5 and 6 and the page returns 6 and 7, only 7 is appended
                    // and LastId takes the page's lastID.
                    if (res.Data.Items != null) {
                        LastId  = res.Data.lastID;
                        for (VoucherInfo voucherInfo : res.Data.Items) {
                            if (!contains(voucherInfo)) {
                                voucherInfos.add(voucherInfo);
                            }
                        }
                        if (voucherInfos.size() > 0) {
                            empty.setVisibility(View.GONE);
                            vouchermonth_list.setVisibility(View.VISIBLE);
                            adapter.setVoucherInfos(voucherInfos);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            vouchermonth_list.setVisibility(View.GONE);
                        }
                    }
                }else if(res.RetCode == 4)
                {
                    if(voucherInfos.size()==0) {
                        empty.setVisibility(View.VISIBLE);
                        vouchermonth_list.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                vouchermonth_list.onRefreshComplete();
                toast(responseString);
                // After a failed request, earlier pages stay visible; the empty view appears only
                // if nothing was loaded before.
                if (voucherInfos.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    vouchermonth_list.setVisibility(View.GONE);
                }
            }
        }, "https://203.0.113.10:7020/api/Coupon/UserCoupon", new ResVoucher(),params, context);

    }

    /**
     * Linear scan that matches on UCId, so merging a page of k items into n stored vouchers costs
     * up to n·k comparisons.
     */
    private Boolean contains(VoucherInfo voucherInfo) {
        for (VoucherInfo item : voucherInfos) {
            if (item.UCId == voucherInfo.UCId){
                return true;
            }
        }
        return false;
    }
}
