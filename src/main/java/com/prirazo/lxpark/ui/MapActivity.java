/*
 * Lists parking lots for the current city and filters them by name. onCreate sets up the adapters
 * and listeners, then requestParkInfo posts Constants.citycode and rebuilds the shared ParkMapinfo
 * list from the reply, keeping only entries whose coordinates parse. Each edit of the search box,
 * and the end of each successful request, runs seachPark, which either restores the full list
 * through showParkList or fills seachInfos with name matches. The lot list, the search results and
 * the empty text take turns on screen; picking a result shows just that lot and hides the
 * keyboard.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ItemsParkinginfo;
import com.prirazo.lxpark.bean.ParkInfo;
import com.prirazo.lxpark.bean.ParkMapinfo;
import com.prirazo.lxpark.bean.ResParking;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.adapter.ParkListAdapter;
import com.prirazo.lxpark.ui.adapter.SeachListAdapter;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找车位：本城市的停车场列表（车位数、距离）及按名称搜索
 */
public class MapActivity extends BaseActivity {

    @Bind(R.id.common_backview)
    View backview;//后退
    @Bind(R.id.ic_common_back)
    ImageView back;//后退的图片
    @Bind(R.id.common_tiltle)
    TextView title;//标签

    @Bind(R.id.map_seach_edit)
    EditText seach;//搜索框
    @Bind(R.id.map_parklist)
    ListView parklist;//停车场列表
    @Bind(R.id.map_seachlist)
    ListView seachlist;//搜索结果
    @Bind(R.id.map_empty)
    TextView empty;

    private Context context;
    private ParkListAdapter parkListAdapter;
    private SeachListAdapter seachListAdapter;
    /**
     * Holds the current name matches; seachPark clears and refills it in place, and the result
     * click reads it by position.
     */
    private List<ParkMapinfo> seachInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
        // The request starts after initViews, so the adapters and the search box exist when the
        // reply arrives.
        requestParkInfo();
    }

    private void initViews() {
        title.setText("找车位");
        parkListAdapter = new ParkListAdapter(context);
        parklist.setAdapter(parkListAdapter);
        seachListAdapter = new SeachListAdapter(seachInfos, context);
        seachlist.setAdapter(seachListAdapter);

        seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke re-filters the lots already loaded without
                // sending a request.
                seachPark(s.toString().trim());
            }
        });

        seachlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中搜索结果：只显示该停车场的车位和距离
                List<ParkMapinfo> sel = new ArrayList<>();
                sel.add(seachInfos.get(position));
                parkListAdapter.setParkMapInfos(sel);
                seachlist.setVisibility(View.GONE);
                parklist.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(seach.getWindowToken(), 0);
                }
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
                // Returning false leaves the touch unconsumed so the back click still fires.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    /**
     * 按名称在已取得的停车场中搜索；关键字为空时显示全部
     */
    private void seachPark(String key) {
        // Cleared first so earlier matches never linger; with an empty key the result list is
        // hidden and the full list is restored.
        seachInfos.clear();
        if (key.length() == 0) {
            seachlist.setVisibility(View.GONE);
            showParkList();
            return;
        }
        for (ParkMapinfo parkMapinfo : ParkMapinfo.sharedParkMapinfos()) {
            // Matching is a plain, case-sensitive substring test on ParkingName, and lots with no
            // name are skipped: key "A1" matches "Lot A1 North" but not "lot a1".
            if (parkMapinfo.ParkingName != null && parkMapinfo.ParkingName.contains(key)) {
                seachInfos.add(parkMapinfo);
            }
        }
        seachListAdapter.notifyDataSetChanged();
        parklist.setVisibility(View.GONE);
        // With no match both lists are hidden and the empty text explains why; otherwise the
        // results take the place of the lot list.
        if (seachInfos.size() == 0) {
            seachlist.setVisibility(View.GONE);
            empty.setText("未找到相关停车场");
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            seachlist.setVisibility(View.VISIBLE);
        }
    }

    private void showParkList() {
        // Hands the whole shared list to the lot adapter, and shows the empty text instead when
        // that list has no entries.
        parkListAdapter.setParkMapInfos(ParkMapinfo.sharedParkMapinfos());
        if (ParkMapinfo.sharedParkMapinfos().size() == 0) {
            parklist.setVisibility(View.GONE);
            empty.setText("暂无停车场");
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            parklist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取本城市的停车场
     */
    private void requestParkInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The shared list is cleared before sending and again when the reply arrives, so it is
        // rebuilt only from this reply.
        ParkMapinfo.cleargParkMapinfos();

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResParking resParking = (ResParking) response;
                ParkMapinfo.cleargParkMapinfos();
                // Only RetCode 0 with non-null Data and Items adds lots. Each lot and each of its
                // ItemsParking entries becomes a separate entry, and each is added only if its own
                // coordinates parse.
                if (resParking.RetCode == 0 && resParking.Data != null && resParking.Data.Items != null) {
                    for (ParkInfo parkInfo : resParking.Data.Items) {
                        if (hasPoint(parkInfo.Latitude, parkInfo.Longitude)) {
                            ParkMapinfo.sharedParkMapinfos().add(ParkMapinfo.parkinfofromitem(parkInfo));
                        }
                        if (parkInfo.ItemsParking != null) {
                            for (ItemsParkinginfo item : parkInfo.ItemsParking) {
                                if (hasPoint(item.Latitude, item.Longitude)) {
                                    ParkMapinfo.sharedParkMapinfos().add(ParkMapinfo.parkinfofromitempark(item));
                                }
                            }
                        }
                    }
                }
                // Re-runs the current search, so text typed before the reply filters the new list,
                // or the full list shows when the box is empty.
                seachPark(seach.getText().toString().trim());
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
                // On failure, showParkList shows whatever the shared list holds after the clear
                // above.
                showParkList();
            }
        }, "https://203.0.113.1:7020/api/Parkings/GetParkingInfo", new ResParking(), params, context);
    }

    /**
     * 距离按经纬度计算，没有有效坐标的停车场不列出
     */
    private static boolean hasPoint(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return false;
        }
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
