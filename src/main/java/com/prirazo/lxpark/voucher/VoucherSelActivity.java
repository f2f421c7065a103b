/*
 * Shows the user's vouchers for one parking lot and lets them pick at most one, then returns the
 * choice to the caller. onCreate reads the parking id and a preselected voucher id from the
 * intent, sets up the list and buttons, and requests vouchers. Each successful response appends
 * vouchers not yet loaded, rebuilds the position-to-checked map and restores the preselected
 * voucher if it is in the list. Row and checkbox clicks in the adapter keep that map single-select
 * and update the shared selection fields, which the confirm button packs into the result intent.
 */
package com.prirazo.lxpark.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResVoucher;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.bean.VoucherInfo;
import com.prirazo.lxpark.bean.VoucherParkinfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc
 * <p/>     选择优惠券
 */

public class VoucherSelActivity extends BaseActivity {
    private Context context;
    @Bind(R.id.vouchers_list)
    PullToRefreshListView vouchers_list;
    private VoucherSelAdapter adapter;
    private List<VoucherInfo> voucherInfos = new ArrayList<>();
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.vouchers_sure)
    Button sure;
    /**
     * Maps list position to checked state. Every index of voucherInfos gets an entry on each
     * successful load, before the adapter is given the list, because getView unboxes the value and
     * a missing key would throw.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * LastID is the paging cursor sent as lastID and replaced from each response, starting at 0.
     * selId is the UCId of the chosen voucher, with -1 meaning none, and vouchertype is the chosen
     * voucher's RelationType.
     */
    private int LastID, selId, vouchertype;
    /**
     * CouponMoney holds the chosen voucher's CouponMoney text and is empty when nothing is chosen.
     * parkid is sent as ParkCode.
     */
    private String CouponMoney = "", parkid = "";
    /**
     * True only while a voucher is selected; the confirm button uses it to choose between
     * returning the selection and returning a cancel flag.
     */
    private Boolean Ischerk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchersel);
        context = this;
        ButterKnife.bind(this);
        setFinishStyle(FinishStyle.FINISH_POP);
        // A missing selId extra becomes -1, so nothing is preselected.
        parkid =getIntent().getStringExtra("parkid");
        selId = getIntent().getIntExtra("selId", -1);
        // Views must be bound, and initViews must create isSelected and the adapter, before the
        // request, because the response handler uses both.
        initViews();
        requestVoucherInfo(context);
    }

    private void initViews() {
        vouchers_list.setShowIndicator(false);
        title.setText("\u8bf7\u9009\u62e9\u4f18\u60e0\u5238");
        isSelected = new HashMap<>();
        ButtonUtility.setButtonFocusChanged(sure);
        adapter = new VoucherSelAdapter(context);
        vouchers_list.setAdapter(adapter);
        // Only pulling up does anything: it sets the loading labels and fetches the next page from
        // LastID.
        vouchers_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
                refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("\u653e\u5f00\u4ee5\u5237\u65b0...");
                refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");
                // Passes null instead of the activity context to the request.
                requestVoucherInfo(null);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Both branches return RESULT_OK, so a caller tells a choice from a cancel by the
                // presence of the cancel extra rather than by the result code.
                if (Ischerk) {
                    i.putExtra("Id", selId);
                    i.putExtra("CouponMoney", CouponMoney);
                    i.putExtra("type", vouchertype);
                } else {
                    i.putExtra("cancel", 1);
                }
                setResult(RESULT_OK, i);
                finish();

            }
        });
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Dims or restores the back icon according to the touch action. It returns false so the
        // touch is not consumed and the click listener above still finishes the activity.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }


    /**
     * Renders each voucher as a row and shares its selection state with the activity through
     * isSelected, Ischerk, selId, vouchertype and CouponMoney.
     */
    protected class VoucherSelAdapter extends BaseAdapter {
        /**
         * Shadows the activity's list; after the first load, setVoucherInfos makes this field
         * refer to the activity's own list object.
         */
        private List<VoucherInfo> voucherInfos = new ArrayList<>();
        private Context context;

        public VoucherSelAdapter(Context context) {
            this.context = context;
        }

        public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
            this.voucherInfos = voucherInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return voucherInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the voucher.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VoucherInfo voucherInfo = voucherInfos.get(position);
            final ViewHolder holder;
            // A new row is inflated and its child views are cached in a ViewHolder stored on the
            // tag. A recycled row reuses the cached holder, so every value set below must be set
            // again for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_vouchers_sel, null);
                holder = new ViewHolder();
                holder.duration = (TextView) convertView.findViewById(R.id.item_vouchersel_duration);

                holder.price = (TextView) convertView.findViewById(R.id.item_vouchersel_price);
                holder.rate = (TextView) convertView.findViewById(R.id.item_vouchersel_rate);
                holder.time = (TextView) convertView.findViewById(R.id.item_vouchersel_time);
                holder.type = (TextView) convertView.findViewById(R.id.item_vouchersel_type);
                holder.usetext = (TextView) convertView.findViewById(R.id.item_vouchersel_usetext);

                holder.fitpark = convertView.findViewById(R.id.item_vouchersel_fitpark);
                holder.priceview = convertView.findViewById(R.id.item_vouchersel_priceview);
                holder.rateview = convertView.findViewById(R.id.item_vouchersel_rateview);
                holder.timeview = convertView.findViewById(R.id.item_vouchersel_timeview);
                holder.freeview = convertView.findViewById(R.id.item_vouchersel_freeview);
                holder.parklist = (TextView) convertView.findViewById(R.id.item_vouchersel_parklist);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_vouchersel_check);
                holder.arrow = (ImageView) convertView.findViewById(R.id.item_vouchersel_arrow);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();
            // RelationType picks which of the four value panels is visible and which text field
            // receives CouponMoney.
            if (voucherInfo.RelationType == 0) {
                holder.type.setText("\u73b0\u91d1\u5238");
                holder.usetext.setText("\u53ef\u7528\u4e8e\u505c\u8f66\u573a\u5355\u6b21\u51cf\u514d\u56fa\u5b9a\u91d1\u989d");
                holder.price.setText(voucherInfo.CouponMoney);
                holder.priceview.setVisibility(View.VISIBLE);
                holder.timeview.setVisibility(View.GONE);
                holder.rateview.setVisibility(View.GONE);
                holder.freeview.setVisibility(View.GONE);
            } else if (voucherInfo.RelationType == 2) {
                holder.type.setText("\u65f6\u957f\u5238");
                holder.usetext.setText("\u53ef\u7528\u4e8e\u505c\u8f66\u573a\u5355\u6b21\u51cf\u514d\u56fa\u5b9a\u65f6\u957f");
                holder.time.setText(voucherInfo.CouponMoney);
                holder.priceview.setVisibility(View.GONE);
                holder.timeview.setVisibility(View.VISIBLE);
                holder.rateview.setVisibility(View.GONE);
                holder.freeview.setVisibility(View.GONE);
            } else if (voucherInfo.RelationType == 1) {
                holder.type.setText("\u6298\u6263\u5238");
                holder.usetext.setText("\u53ef\u7528\u4e8e\u505c\u8f66\u573a\u5355\u6b21\u4eab\u6709\u56fa\u5b9a\u6298\u6263");
                // CouponMoney is parsed as a number and multiplied by 10, so "0.8" is shown as
                // "8.0". Text that is not a number throws NumberFormatException here.
                holder.rate.setText(String.valueOf(Double.parseDouble(voucherInfo.CouponMoney) * 10));
                holder.priceview.setVisibility(View.GONE);
                holder.timeview.setVisibility(View.GONE);
                holder.rateview.setVisibility(View.VISIBLE);
                holder.freeview.setVisibility(View.GONE);
            } else if (voucherInfo.RelationType == 3) {
                holder.type.setText("\u514d\u8d39\u5238");
                holder.usetext.setText("\u53ef\u7528\u4e8e\u505c\u8f66\u573a\u5355\u6b21\u51cf\u514d\u6240\u6709\u8d39\u7528");
                holder.priceview.setVisibility(View.GONE);
                holder.timeview.setVisibility(View.GONE);
                holder.rateview.setVisibility(View.GONE);
                holder.freeview.setVisibility(View.VISIBLE);
            }
            holder.duration.setText("\u4f7f\u7528\u671f\u9650\uff1a" + voucherInfo.EffTime + "\u81f3" + voucherInfo.FailureTime);


            String parknames = "";
            // Each park name is followed by one separator character. With parks A and B the string
            // is A, separator, B, separator, and the cut below removes only the last separator.
            // With no parks the string stays empty and the fallback text is used.
            for (VoucherParkinfo voucherParkinfo : voucherInfo.parkinfos) {
                parknames += voucherParkinfo.ParkingName + "\u3001";
            }

            if (!parknames.equals("")) {
                // drop the trailing separator
                parknames = parknames.substring(0, parknames.length() - 1);
                holder.parklist.setText(parknames);
            } else
                holder.parklist.setText("\u7b7e\u7ea6\u505c\u8f66\u573a\u901a\u7528");
            // isShowdetail is stored on the VoucherInfo, not the holder, so the expanded state
            // follows the voucher when rows are recycled.
            holder.parklist.setVisibility(voucherInfo.isShowdetail ? View.VISIBLE : View.GONE);
            holder.arrow.setImageResource(voucherInfo.isShowdetail ? R.mipmap.icon_voucher_arrowup : R.mipmap.icon_voucher_arrowdown);

            // Unboxes the map entry for this position, which the load step guarantees exists.
            holder.checkBox.setChecked(isSelected.get(position));
            // Listeners are reattached on every getView call so they capture this row's position
            // and voucher, replacing the ones left on a recycled row.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this row and clears every other entry, so at most one row is
                    // checked. With row 0 checked, tapping row 2 leaves only row 2 checked, and
                    // tapping row 2 again leaves none.
                    Boolean cu = !isSelected.get(position);
                    for (Integer p : isSelected.keySet()) {
                        isSelected.put(p, false);
                    }
                    isSelected.put(position, cu);
                    notifyDataSetChanged();
                    if (cu) {
                        Ischerk =true;
                        vouchertype = voucherInfo.RelationType;
                        selId = voucherInfo.UCId;
                        CouponMoney = voucherInfo.CouponMoney;
                    } else {
                        // Deselecting resets selId and CouponMoney but leaves vouchertype, which
                        // the confirm button ignores while Ischerk is false.
                        Ischerk = false;
                        CouponMoney = "";
                        selId = -1;
                    }
                }
            });

            // Tapping anywhere on the row does the same toggle as the checkbox.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean cu = !isSelected.get(position);
                    for (Integer p : isSelected.keySet()) {
                        isSelected.put(p, false);
                    }
                    isSelected.put(position, cu);
                    notifyDataSetChanged();
                    if (cu) {
                        Ischerk =true;
                        vouchertype = voucherInfo.RelationType;
                        selId = voucherInfo.UCId;
                        CouponMoney = voucherInfo.CouponMoney;
                    } else {
                        Ischerk = false;
                        CouponMoney = "";
                        selId = -1;
                    }
                }
            });
            // Expands or collapses the park list by editing this row's views directly, without
            // notifyDataSetChanged. The state is also recorded on the voucher so later redraws
            // keep it.
            holder.fitpark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!voucherInfo.isShowdetail) {
                        voucherInfo.isShowdetail = true;
                        holder.parklist.setVisibility(View.VISIBLE);
                        holder.arrow.setImageResource(R.mipmap.icon_voucher_arrowup);
                    } else {
                        voucherInfo.isShowdetail = false;
                        holder.parklist.setVisibility(View.GONE);
                        holder.arrow.setImageResource(R.mipmap.icon_voucher_arrowdown);
                    }

                }
            });


            return convertView;
        }

        /**
         * Caches one row's child views so findViewById runs only when a row is first inflated.
         */
        public class ViewHolder {
            TextView type;
            TextView price;
            TextView duration;
            TextView time;
            TextView rate;
            TextView parklist;
            TextView usetext;
            View priceview;
            View timeview;
            View rateview;
            View freeview;
            CheckBox checkBox;
            View fitpark;
            ImageView arrow;
        }
    }

    /**
     * Builds the request body and posts it. The callbacks below handle the response and stop the
     * refresh indicator in both outcomes; the context parameter shadows the activity field.
     */
    public void requestVoucherInfo(Context context) {

        JSONObject params = new JSONObject();
        try {

            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("CouponType", 2);
            params.put("CouponStatus", 0);
            params.put("ParkCode", parkid);
            // Fixed request values: CouponType 2, CouponStatus 0 and up to 99 items per page.
            params.put("PageSize", 99);
            params.put("lastID", LastID);
            params.put("CityCode", Constants.citycode);

        } catch (JSONException e) {
            // A failure to add a field is only printed, and the request is still sent with
            // whatever fields were added.
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                vouchers_list.onRefreshComplete();
                // The response is cast to ResVoucher, matching the new ResVoucher instance passed
                // to post.
                ResVoucher res = (ResVoucher) response;
                if (res.RetCode == 0) {
                    // A null Items list leaves the loaded vouchers, the cursor and the selection
                    // untouched.
                    if (res.Data.Items != null) {
                        LastID = res.Data.lastID;
                        for (VoucherInfo voucherInfo : res.Data.Items) {
                            // Vouchers already loaded are skipped by UCId, so fetching the same
                            // items again does not repeat rows.
                            if (!contains(voucherInfo))
                                voucherInfos.add(voucherInfo);
                        }
                        // Cleared first so it ends true only when selId matches a loaded voucher.
                        // For example, with selId 15 and UCId 15 at index 3, only key 3 is true,
                        // and vouchertype and CouponMoney are copied from that voucher.
                        Ischerk=false;
                        for (int index = 0; index < voucherInfos.size(); index++) {
                            if(voucherInfos.get(index).UCId==selId) {
                                isSelected.put(index,true);
                                Ischerk=true;
                                vouchertype = voucherInfos.get(index).RelationType;
                                CouponMoney = voucherInfos.get(index).CouponMoney;
                            }else {
                                isSelected.put(index,false);
                            }
                        }
                        // The map now has a key for every index, so getView can read any position.
                        adapter.setVoucherInfos(voucherInfos);
                    }

                } else if (res.RetCode == 4 && voucherInfos.size() == 0) {
                }
            }

            @Override
            public void onFailure(String responseString) {
                vouchers_list.onRefreshComplete();
                // Shows the failure text to the user and leaves the loaded list as it was.
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Coupon/UserCoupon", new ResVoucher(), params, context);
    }

    /**
     * Linear scan by UCId over the loaded vouchers, so each new item costs one comparison per
     * loaded voucher.
     */
    private Boolean contains(VoucherInfo voucherInfo) {
        for (VoucherInfo voucherInfo1 : voucherInfos) {
            if (voucherInfo1.UCId == voucherInfo.UCId)
                return true;
        }
        return false;
    }
}
