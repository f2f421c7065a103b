/*
 * Lets the user pick one of their plates and passes it on according to the "type" extra. onCreate
 * reads the type, then either shows the plates cached in MainActivity.resCarno or requests them
 * first. showCarnos uses that shared cache to choose between the list and the empty view. A tap
 * passes the chosen plate to selectCarno, which opens OrderNewActivity for "ordercar" and
 * otherwise returns the plate as the PlateNumber result.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResCarno;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.CarnolistAdapter;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车牌界面
 * type = "outtimecar"：欠费查询选车牌，把车牌号（PlateNumber）返回给调用者
 * type = "ordercar"：选好车牌后打开该车牌的订单
 */
public class PlatePayActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.platepay_list)
    ListView carnolist;
    @Bind(R.id.platepay_empty)
    View empty;

    private Context context;
    /**
     * Any value other than "ordercar", including a missing extra, takes the path that returns a
     * result.
     */
    private String type;
    private CarnolistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platepay);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        initViews();
        // A cached list with zero items counts as missing, so the plates are requested again.
        if (hasCarno()) {
            showCarnos();
        } else {
            requestcarnoinfo();
        }
    }

    private void initViews() {
        title.setText("选择车牌");
        carnolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem must return the plate number as a String for this cast to hold.
                selectCarno((String) adapter.getItem(position));
            }
        });
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    /**
     * 是否已有车牌列表
     */
    private boolean hasCarno() {
        return MainActivity.resCarno != null && MainActivity.resCarno.Data != null
                && MainActivity.resCarno.Data.Items != null && MainActivity.resCarno.Data.Items.size() > 0;
    }

    private void showCarnos() {
        // The cache is checked again because it may still be empty after a request; Data with no
        // Items ends in the empty view.
        if (hasCarno()) {
            adapter = new CarnolistAdapter(context, MainActivity.resCarno.Data.Items);
            carnolist.setAdapter(adapter);
            carnolist.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            carnolist.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    private void selectCarno(String carno) {
        if ("ordercar".equals(type)) {
            // The finish style is switched before pushActivity and finish, so this screen closes
            // with FINISH_NONE instead of the FINISH_POP set in onCreate.
            setFinishStyle(FinishStyle.FINISH_NONE);
            Intent i = new Intent(context, OrderNewActivity.class);
            i.putExtra("PlateNumber", carno);
            pushActivity(i);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("PlateNumber", carno);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 请求车牌列表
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
                ResCarno resCarno = (ResCarno) response;
                // Filling Data keeps later checks of resCarno.Data from seeing null;
                // ParkLoadActivity stores the same shape.
                if (resCarno.Data == null) {
                    //RetCode 4：没有车牌
                    resCarno.Data = new ResCarno();
                }
                MainActivity.resCarno = resCarno;
                showCarnos();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
                // showCarnos runs even on failure, so the screen still settles on the list or the
                // empty view, depending on the cache.
                showCarnos();
            }
        }, "https://203.0.113.10:7020/api/Cars/List", new ResCarno(), params, context);
    }
}
