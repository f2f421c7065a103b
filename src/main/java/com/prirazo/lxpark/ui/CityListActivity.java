/*
 * Lets the user pick a city from a row of hot-city buttons or from a full list sorted by each
 * entry's index key, then asks the server about that city and stores the answer. onCreate binds
 * the views, then fills the header, the hot cities and the full list in that order. Both pickers
 * end in selectCity, which posts the city name and, on success, writes the city, its point and any
 * returned code and service type into the shared UserInfo and Constants.citycode before saving and
 * closing with RESULT_OK. cityItems is shared by the sort, the adapter and the item click handler,
 * so list positions map straight to its entries.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.amap.api.services.core.LatLonPoint;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CityData;
import com.prirazo.lxpark.bean.ResApplytype;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.CityItem;
import com.prirazo.lxpark.ui.widget.ContactItemInterface;
import com.prirazo.lxpark.util.ImageUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市界面：热门城市 + 按拼音排序的全部城市
 * 选中后向服务器查询该城市的编码与停车服务类型，保存后返回
 */
public class CityListActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.citylist_current)
    TextView current;
    @Bind(R.id.citylist_list)
    ListView citylist;

    private Context context;
    private List<ContactItemInterface> cityItems = new ArrayList<ContactItemInterface>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);
        context = this;
        //从底部弹出，关闭时向下收起
        setFinishStyle(FinishStyle.FINISH_DISMISS);
        // Binding must follow setContentView because the fields are looked up in the layout it
        // inflates, and the init methods below all use those fields.
        ButterKnife.bind(this);
        initViews();
        initHotcitys();
        initCitys();
    }

    private void initViews() {
        title.setText("选择城市");
        String usrcity = UserInfo.sharedUserInfo().usrcity;
        current.setText("当前城市：" + (usrcity == null ? "" : usrcity));
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener still fires
                // and finishes the screen while the icon alpha follows the touch action.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    /**
     * 热门城市
     */
    private void initHotcitys() {
        // Each map is expected to carry an Integer id, a String name and Double latitude and
        // longitude, since the casts fail on other types; ids with no matching view in this layout
        // are skipped.
        for (Map<String, Object> city : CityData.initHotcitys()) {
            TextView hotcity = (TextView) findViewById((Integer) city.get("id"));
            if (hotcity == null) {
                continue;
            }
            final String name = (String) city.get("name");
            final double latitude = (Double) city.get("latitude");
            final double longitude = (Double) city.get("longitude");
            hotcity.setText(name);
            hotcity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(name, latitude, longitude);
                }
            });
        }
    }

    /**
     * 全部城市，按拼音排序
     */
    private void initCitys() {
        // The city JSON is read from assets only while CityData.cityJson is still empty; a failed
        // read leaves it empty, so the next visit tries again.
        if (TextUtils.isEmpty(CityData.cityJson)) {
            CityData.cityJson = readAsset("citylist.json");
        }
        cityItems = CityData.getSampleContactList();
        // Sorting uses String.compareTo on the index key, so order is by character value: keys
        // "changsha", "beijing", "baoding" end up as baoding, beijing, changsha.
        Collections.sort(cityItems, new Comparator<ContactItemInterface>() {
            @Override
            public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
                return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
            }
        });
        citylist.setAdapter(new CityAdapter());
        citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the sorted cityItems, the same list the adapter draws from;
                // entries are expected to be CityItem, which supplies the coordinates.
                CityItem city = (CityItem) cityItems.get(position);
                selectCity(city.getDisplayInfo(), city.getLatitude(), city.getLongitude());
            }
        });
    }

    /**
     * Reads the whole asset into memory and decodes it once as UTF-8, so a multi-byte character
     * split across two 4096-byte reads stays intact. On an IOException it prints the trace and
     * returns an empty string; the finally block closes the stream on both paths.
     */
    private String readAsset(String fileName) {
        InputStream in = null;
        try {
            in = getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 选中城市：查询城市编码和停车服务类型，保存后返回
     */
    private void selectCity(final String cityName, final double latitude, final double longitude) {
        JSONObject params = new JSONObject();
        try {
            params.put("CityName", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResApplytype res = (ResApplytype) response;
                UserInfo userInfo = UserInfo.sharedUserInfo();
                // The chosen name and point are stored on every success, even when the server
                // reports no service for that city.
                userInfo.usrcity = cityName;
                userInfo.usrpoint = new LatLonPoint(latitude, longitude);
                // RetCode 0 with Data means the city is served: its code goes into both UserInfo
                // and Constants.citycode, which the parking search sends. Otherwise applytype
                // becomes 0 and the earlier city codes are left unchanged.
                if (res.RetCode == 0 && res.Data != null) {
                    userInfo.citycode = res.Data.CityCode;
                    Constants.citycode = res.Data.CityCode;
                    userInfo.applytype = res.Data.ApplicationType;
                    userInfo.IsBespeak = res.Data.IsBespeak;
                } else {
                    //该城市未开通服务
                    userInfo.applytype = 0;
                }
                // Saving comes before finishing so the choice persists, and RESULT_OK tells the
                // caller a city was chosen; onFailure only shows a toast and keeps the list open.
                userInfo.saveAccountInfo();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/City/GetCityInfo", new ResApplytype(), params, context);
    }

    /**
     * 城市列表，拼音首字母变化处显示字母
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its two text views are cached in a
            // ViewHolder tag, while a reused row fetches them back from that tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_citylist, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.letter = (TextView) view.findViewById(R.id.item_citylist_letter);
                viewHolder.name = (TextView) view.findViewById(R.id.item_citylist_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ContactItemInterface city = cityItems.get(position);
            String letter = firstLetter(city);
            // A letter header shows on the first row and wherever the first letter differs from
            // the row above; for keys baoding, beijing, changsha, rows 0 and 2 show B and C and
            // row 1 hides its header. Both branches set visibility because a recycled row keeps
            // its old state.
            if (position == 0 || !letter.equals(firstLetter(cityItems.get(position - 1)))) {
                viewHolder.letter.setText(letter);
                viewHolder.letter.setVisibility(View.VISIBLE);
            } else {
                viewHolder.letter.setVisibility(View.GONE);
            }
            viewHolder.name.setText(city.getDisplayInfo());
            return view;
        }

        /**
         * Returns the upper-cased first character of the index key, or "#" when the key is null or
         * empty, so rows without a key share one header.
         */
        private String firstLetter(ContactItemInterface city) {
            String index = city.getItemForIndex();
            if (TextUtils.isEmpty(index)) {
                return "#";
            }
            return index.substring(0, 1).toUpperCase();
        }
    }

    private class ViewHolder {
        TextView letter;
        TextView name;
    }
}
