/*
 * Shows two arrears lists for the signed-in user, switched by two tab-like text views. The first
 * tab pages by a server cursor (lastID) through requestSearch; the second lists one plate's
 * entries paged by page number (pageindex) through OutTimeSearch. onCreate binds the views, wires
 * every listener in initViews, then picks the starting tab from the "type" extra. Each fetch posts
 * JSON through OkHttpClient.post and updates its adapter in the success callback. Both tabs share
 * the empty view, and both fetchers skip rows whose ArrearsOrderCode is already held. The plate
 * searched is kept in car_num so that later pages reuse it.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.OutTimeInfo;
import com.prirazo.lxpark.bean.PayBackInfo;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.ResOutTime;
import com.prirazo.lxpark.bean.ResPayBack;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.OutTimeListAdapter;
import com.prirazo.lxpark.ui.adapter.PaymentListAdapter;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 待缴费状态
public class PaymentActivity extends AndroidPopupActivity {

    /**
     * Holds this activity. The fetch methods receive either it or null: user-triggered loads pass
     * it, while pull-up loads and the handler pass null, and the value goes on to
     * OkHttpClient.post.
     */
    private Context context;
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.payment_overtime)
    TextView overtime;
    @Bind(R.id.payment_notapply)
    TextView notapply;

    @Bind(R.id.payment_list)
    PullToRefreshListView payment_list;
    @Bind(R.id.outtime_list)
    PullToRefreshListView outtime_list;

    @Bind(R.id.payment_empty)
    View empty;
    private PaymentListAdapter adapter;
    private OutTimeListAdapter outTimeListAdapter;

    /**
     * Accumulated first-tab rows. Entries are only appended, never cleared, so each successful
     * load grows the list while lastID moves forward.
     */
    private List<PayBackInfo> payBackInfos = new ArrayList<>();
    /**
     * Plate-tab rows. They are cleared when a successful response arrives while pageindex is 1, so
     * searching a new plate starts fresh.
     */
    private List<OutTimeInfo> outTimeInfos = new ArrayList<>();

    /**
     * Cursor sent with every first-tab request. It starts at 0 and is replaced by the server's
     * lastID whenever Items comes back non-null.
     */
    private int lastID = 0;
    /**
     * One-based page for the plate tab. It is set to 1 before each new plate search and
     * incremented before a pull-up. It is stepped back when a response brings no rows or the call
     * fails, so the next pull-up asks for the same page again. Example: on page 2 a pull-up sets
     * 3; if status "0" returns, it goes back to 2.
     */
    private int pageindex = 1;

    // Message 66 reloads the not-applied arrears list for the current plate
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 66) {
                // Reuses the current car_num and pageindex instead of resetting to page 1.
                OutTimeSearch(car_num, null);
            }
        }
    };

    /**
     * Start mode from the launching intent's "type" extra. A value of 2 opens on the plate tab and
     * every other value opens on the first tab. A value of 3 also makes the back button return to
     * MainActivity.
     */
    private int type;

    @Bind(R.id.payment_ed_carnum)
    TextView carnum;
    @Bind(R.id.payment_query)
    Button query;
    @Bind(R.id.payment_view_query)
    View queryview;
    /**
     * Plate used by every plate-tab request, including pull-up pages. It is set from the user's
     * selected plate, the picker result or the text field.
     */
    private String car_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;
        // Binding has to come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
        type = getIntent().getIntExtra("type", 0);
        // Type 1 loads the first tab without calling BotongparkApplacation.init; type 3 and any
        // other value call it first.
        if (type == 1) {
            requestSearch(context);
        } else if (type == 2) {
            // Applies the same tab styling as a notapply click, then loads page 1 (pageindex
            // starts at 1) for the selected plate.
            overtime.setBackgroundResource(R.drawable.left_blue_shape);
            notapply.setBackgroundResource(R.drawable.right_white_shape);
            overtime.setTextColor(getResources().getColor(R.color.white));
            notapply.setTextColor(getResources().getColor(R.color.title_bg));
            queryview.setVisibility(View.VISIBLE);
            payment_list.setVisibility(View.GONE);
            carnum.setText(UserInfo.sharedUserInfo().selcarno);
            car_num = UserInfo.sharedUserInfo().selcarno;
            OutTimeSearch(UserInfo.sharedUserInfo().selcarno, context);
        } else if (type == 3) {
            BotongparkApplacation.init(this);
            requestSearch(context);
        } else {
            BotongparkApplacation.init(this);
            requestSearch(context);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates both adapters and all listeners; must run after ButterKnife.bind.
     */
    private void initViews() {
        ButtonUtility.setButtonFocusChanged(query);
        adapter = new PaymentListAdapter(context);
        outTimeListAdapter = new OutTimeListAdapter(context);
        payment_list.setShowIndicator(false);
        outtime_list.setShowIndicator(false);
        payment_list.setAdapter(adapter);
        outtime_list.setAdapter(outTimeListAdapter);
        overtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overtime.setBackgroundResource(R.drawable.left_white_shape);
                notapply.setBackgroundResource(R.drawable.right_blue_shpae);
                overtime.setTextColor(getResources().getColor(R.color.title_bg));
                notapply.setTextColor(getResources().getColor(R.color.white));
                // When the activity started as type 2, onCreate never fetched the first tab, so
                // every click here requests the next cursor page and appends. Other types only
                // show the cached rows or the empty view.
                if (type == 2) {
                    requestSearch(context);
                } else {
                    if (payBackInfos.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        payment_list.setVisibility(View.GONE);
                    } else {
                        payment_list.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                }
                queryview.setVisibility(View.GONE);
                outtime_list.setVisibility(View.GONE);
            }
        });
        notapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the plate tab with no rows held runs a page-1 search for the selected
                // plate and overwrites the plate field. With rows already held, the list is shown
                // as is and keeps the plate last searched.
                overtime.setBackgroundResource(R.drawable.left_blue_shape);
                notapply.setBackgroundResource(R.drawable.right_white_shape);
                overtime.setTextColor(getResources().getColor(R.color.white));
                notapply.setTextColor(getResources().getColor(R.color.title_bg));
                queryview.setVisibility(View.VISIBLE);
                payment_list.setVisibility(View.GONE);
                if (outTimeInfos.size() == 0) {
                    outtime_list.setVisibility(View.GONE);
                    car_num = UserInfo.sharedUserInfo().selcarno;
                    carnum.setText(UserInfo.sharedUserInfo().selcarno);
                    pageindex = 1;
                    OutTimeSearch(UserInfo.sharedUserInfo().selcarno, context);
                }else{
                    outtime_list.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }
            }
        });

        carnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plate picker opens only once MainActivity.resCarno holds the car list. While
                // it is null, requestcarnoinfo fetches the list and opens the picker from its
                // success callback. Request code 1 comes back through onActivityResult.
                if (MainActivity.resCarno == null) {
                    requestcarnoinfo();
                } else {
                    Intent i = new Intent(context, PlatePayActivity.class);
                    i.putExtra("type", "outtimecar");
                    startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty checks the untrimmed text, so whitespace-only text passes this check and
                // is trimmed to an empty plate before the search.
                if (TextUtils.isEmpty(carnum.getText().toString())) {
                    Toast.makeText(context, "请选择车牌", Toast.LENGTH_LONG).show();
                } else {
                    car_num = carnum.getText().toString().trim();
                    pageindex = 1;
                    OutTimeSearch(car_num, context);
                }
            }
        });
        outtime_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only pull-up loads anything; pull-down is left empty. The labels go on the
                // bottom loading layout (start false, end true).
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                        "上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                        "放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                        "正在载入...");
                // The page advances before the request, and the fetch steps it back when the page
                // is empty or the call fails.
                pageindex++;
                OutTimeSearch(car_num, null);
            }
        });
        payment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                        "上拉刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                        "放开以刷新...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                        "正在载入...");
                // The first tab pages by lastID, which the previous success already advanced, so
                // no counter changes here.
                requestSearch(null);
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 starts MainActivity with CLEAR_TOP, removing the activities above it,
                // instead of simply finishing.
                if (type == 3) {
                    Intent i = new Intent(context, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
                } else {
                    finish();
                }

            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                // Returning false lets the touch continue to the click listener; the alpha change
                // only follows the touch action.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK applies the picked plate without checking the request code, and a pick
        // always restarts the plate list at page 1.
        if (resultCode == RESULT_OK) {
            carnum.setText(data.getStringExtra("PlateNumber"));
            car_num = carnum.getText().toString().trim();
            pageindex = 1;
            OutTimeSearch(car_num, context);
        }
    }

    /**
     * Posts AccessToken, the lastID cursor, a page size of 5 and the city code; the response is
     * parsed into a ResPayBack.
     */
    private void requestSearch(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("lastID", lastID);
            params.put("pageSize", 5);
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                // Stops the refresh indicator on every success, whatever RetCode holds.
                payment_list.onRefreshComplete();
                ResPayBack resPayBack = (ResPayBack) response;
                // RetCode 4 shows the empty view only when no rows were loaded earlier, so
                // existing rows stay visible. RetCodes other than 0 and 4 change nothing.
                if (resPayBack.RetCode == 4) {
                    if (payBackInfos.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        payment_list.setVisibility(View.GONE);
                        outtime_list.setVisibility(View.GONE);
                    }
                } else if (resPayBack.RetCode == 0) {
                    ResPayBack data = resPayBack.Data;
                    if (data.Items != null) {
                        // The cursor moves only when Items is non-null. A null Items leaves lastID
                        // as it was and shows the empty view even if rows were loaded before.
                        lastID = data.lastID;
                        for (PayBackInfo payBackInfo : data.Items) {
                            // Skips rows whose ArrearsOrderCode is already held, so a page that
                            // overlaps an earlier one adds nothing twice.
                            if (!contains(payBackInfo)) {
                                payBackInfos.add(payBackInfo);
                            }
                        }
                        if (payBackInfos.size() > 0) {
                            empty.setVisibility(View.GONE);
                            payment_list.setVisibility(View.VISIBLE);
                            outtime_list.setVisibility(View.GONE);
                            // The adapter receives the whole accumulated list each time, not just
                            // the new page.
                            adapter.setPayBackInfos(payBackInfos);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            payment_list.setVisibility(View.GONE);
                            outtime_list.setVisibility(View.GONE);
                        }
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        payment_list.setVisibility(View.GONE);
                        outtime_list.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(String responseString) {
                Toast.makeText(PaymentActivity.this, responseString, Toast.LENGTH_LONG).show();
                // Failure leaves lastID and the rows untouched, so the next pull-up repeats the
                // same cursor.
                payment_list.onRefreshComplete();
            }
        }, "https://203.0.113.10:7020/api/Transaction/GetArrearsList", new ResPayBack(), params, context);
    }

    /**
     * Posts AccessToken, the plate, page size 5, pageindex and the city code. A null or empty
     * carCode is sent as it is.
     */
    private void OutTimeSearch(String carCode, Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("PlateNumber", carCode);
            params.put("pageSize", 5);
            params.put("pageIndex", pageindex);
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                outtime_list.onRefreshComplete();
                // Old rows are dropped on page 1 before the status is checked, so a new plate
                // never shows the previous plate's rows.
                if (pageindex == 1) {
                    outTimeInfos.clear();
                }
                ResOutTime resOutTime = (ResOutTime) response;
                ResOutTime data = resOutTime.Data;
                // Status "0" shows the empty view and hides the list even when earlier pages were
                // displayed.
                if (data.status.equals("0")) {
                    empty.setVisibility(View.VISIBLE);
                    outtime_list.setVisibility(View.GONE);
                    // Example: a status "0" on page 1 leaves pageindex at 0, and the next pull-up
                    // raises it back to 1.
                    pageindex--;
                } else if (data.status.equals("1")) {
                    // Status "1" reads rows from the nested data.data.Items. Any other status
                    // leaves the views and pageindex unchanged.
                    List<OutTimeInfo> lostOrdersList = data.data.Items;
                    if (lostOrdersList == null) {
                        if (outTimeInfos.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            outtime_list.setVisibility(View.GONE);
                        }
                        // A null Items keeps earlier rows visible but still steps the page back
                        // for a retry.
                        pageindex--;
                    } else {
                        for (OutTimeInfo outTimeInfo : lostOrdersList) {
                            if (!contains(outTimeInfo)) {
                                outTimeInfos.add(outTimeInfo);
                            }
                        }
                        if (outTimeInfos != null) {
                            if (outTimeInfos.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                outtime_list.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                outtime_list.setVisibility(View.VISIBLE);
                                // As on the first tab, the adapter receives the full list of plate
                                // rows.
                                outTimeListAdapter.setOutTimeInfos(outTimeInfos);
                            }
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            outtime_list.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                outtime_list.onRefreshComplete();
                Toast.makeText(PaymentActivity.this, responseString, Toast.LENGTH_LONG).show();
                // A failed page is stepped back so the next pull-up retries it. After a page-1
                // failure pageindex sits at 0, and the next pull-up asks for page 1.
                pageindex--;
            }
        }, "https://203.0.113.10:7020/api/Transaction/GetNoApplyArrearsListDetail", new ResOutTime(), params, context);
    }

    /**
     * Linear scan of the plate rows by ArrearsOrderCode, so appending a page costs about the list
     * size times the page size in comparisons.
     */
    private Boolean contains(OutTimeInfo outTimeInfo) {
        for (OutTimeInfo outTimeInfo1 : outTimeInfos) {
            if (outTimeInfo.ArrearsOrderCode.equals(outTimeInfo1.ArrearsOrderCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over the first-tab rows; it decides whether requestSearch appends a row.
     */
    private Boolean contains(PayBackInfo payBackInfo) {
        for (PayBackInfo payBackInfo1 : payBackInfos) {
            if (payBackInfo.ArrearsOrderCode.equals(payBackInfo1.ArrearsOrderCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the user's cars with only AccessToken and caches them in MainActivity.resCarno, so
     * later plate clicks open the picker directly. It then opens PlatePayActivity with type
     * "outtimecar" and request code 1. On failure only a toast appears and no picker opens.
     */
    private void requestcarnoinfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                MainActivity.resCarno = (ResCarno) response;
                Intent i = new Intent(context, PlatePayActivity.class);
                i.putExtra("type", "outtimecar");
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }

            @Override
            public void onFailure(String responseString) {
                Toast.makeText(PaymentActivity.this, responseString, Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), params, context);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Log.i("push", "OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);
    }
}
