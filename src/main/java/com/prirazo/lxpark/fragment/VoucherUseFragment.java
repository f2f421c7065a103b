/*
 * Lists the user's normal-status vouchers in a pull-to-refresh list, showing an empty-state view
 * only when a request finds none. Views are set up on every onCreateView, starting with the list
 * visible; only a pull-up on the list calls requestVoucherInfo, which posts a JSON query and
 * merges new vouchers into voucherInfos by UCId. LastId carries each successful reply's lastID
 * into the next request.
 */
package com.prirazo.lxpark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResVoucher;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.UseVoucherAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherUseFragment extends Fragment {

    @Bind(R.id.voucher_uselist)
    PullToRefreshListView uselist;
    @Bind(R.id.usevoucher_empty)
    View empty;

    private UseVoucherAdapter adapter;

    /**
     * Starts at 0 and is replaced by Data.lastID whenever a successful reply has non-null Items.
     */
    private int LastId = 0;
    private Boolean isinit = false;

    /**
     * Survives view recreation because nothing clears it, so a new view's empty checks still count
     * earlier vouchers.
     */
    private List<VoucherInfo> voucherInfos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucheruse, container, false);
        ButterKnife.bind(this, view);
        // Called here, so each new view gets a fresh UseVoucherAdapter and refresh listener.
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isinit) {
            isinit = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unlike a load result, the initial state shows the list and hides the empty view; nothing is
     * fetched until the user pulls up.
     */
    private void initViews() {
        uselist.setShowIndicator(false);
        uselist.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        adapter = new UseVoucherAdapter(getActivity());
        uselist.setAdapter(adapter);
        uselist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The (false, true) proxy covers only the end loading layout, so these labels
                // apply to the pull-up footer.
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
                requestVoucherInfo(null);
            }
        });
    }


    /**
     * Params errors are printed and ignored, so the request is still posted with whatever fields
     * were set.
     */
    public void requestVoucherInfo(final Context context) {

        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            //优惠券类型
            params.put("CouponType", 2);
            //优惠券状态
            params.put("CouponStatus", 0);//0-正常，1--已作废，2已使用
            params.put("PageSize", 99);
            params.put("lastID", LastId);
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Stops the refreshing state before the RetCode is inspected, so it ends on every
                // reply.
                uselist.onRefreshComplete();
                ResVoucher res = (ResVoucher) response;
                // Data and LastId change only on RetCode 0 with non-null Items; any code besides 0
                // and 4 leaves the screen unchanged.
                if (res.RetCode == 0) {
                    if (res.Data.Items != null) {
                        LastId = res.Data.lastID;
                        for (VoucherInfo voucherInfo : res.Data.Items) {
                            // Duplicates by UCId are skipped: with 3 held and a page of 3 and 4,
                            // only 4 is added.
                            if (!contains(voucherInfo)) {
                                voucherInfos.add(voucherInfo);
                            }
                        }
                        if (voucherInfos.size() > 0) {
                            empty.setVisibility(View.GONE);
                            uselist.setVisibility(View.VISIBLE);
                            adapter.setVoucherInfos(voucherInfos);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            uselist.setVisibility(View.GONE);
                        }
                    }
                } else if (res.RetCode == 4) { //没有优惠券
                    // Earlier results stay on screen; the empty view shows only if the list has
                    // never received any voucher.
                    if (voucherInfos.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        uselist.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                uselist.onRefreshComplete();
                // Skips the toast when the fragment has no activity.
                if (getActivity() != null) Toast.makeText(getActivity(), responseString, Toast.LENGTH_LONG).show();
                if (voucherInfos.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    uselist.setVisibility(View.GONE);
                }
            }
        }, "https://203.0.113.10:7020/api/Coupon/UserCoupon", new ResVoucher(), params, context);
    }


    /**
     * Linear UCId search; returns false on an empty list.
     */
    private Boolean contains(VoucherInfo voucherInfo) {
        for (VoucherInfo info : voucherInfos) {
            //通过优惠券Id来判断
            if (info.UCId == voucherInfo.UCId) {
                return true;
            }
        }
        return false;
    }
}
