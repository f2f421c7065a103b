/*
 * Lets the user pick a licence plate and a car park before buying a monthly voucher, then hands
 * both on to VoucherMonthbuyActivity. onCreate builds the screen and starts fetching the city's
 * car parks; the reply builds the adapter that the bottom-sheet car park dialog shows. Plates come
 * from the shared list MainActivity.resCarno.Data.Items, which this screen reads and also appends
 * to when CreatePlateActivity returns a new plate through onActivityResult. The chosen plate and
 * park are kept in str_carno, str_parkname, parkcode and parkid, and the next button only proceeds
 * once both names are set.
 */
package com.prirazo.lxpark.voucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ParkInfo;
import com.prirazo.lxpark.bean.ParkMapinfo;
import com.prirazo.lxpark.bean.ResParksel;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.CreatePlateActivity;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.adapter.CarnolistAdapter;
import com.prirazo.lxpark.ui.adapter.ParkselAdapter;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//选择停车场
public class VoucherParkselActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.voucherparksel_carno)
    TextView carno;
    @Bind(R.id.voucherparksel_carnoview)
    View carnoview;
    @Bind(R.id.voucherparksel_parkname)
    TextView parkname;
    @Bind(R.id.voucherparksel_parkview)
    View parkview;
    @Bind(R.id.voucherparksel_next)
    Button next;

    private Context context;

    /**
     * Replaced with the server's list on a successful reply; stays empty otherwise.
     */
    private List<ParkInfo> parkInfos = new ArrayList<>();
    /**
     * Null until a plate is chosen or preset from UserInfo; the next button checks it.
     */
    private String str_carno;
    /**
     * Null until a car park is picked in the dialog; parkcode and parkid are set in the same
     * click.
     */
    private String str_parkname;
    private String parkcode;
    private int parkid;

    private CarnolistAdapter carno_adapter;
    private ParkselAdapter adapter;
    /**
     * Each dialog field holds the most recently created dialog, so the item and close handlers
     * dismiss the one currently on screen.
     */
    AlertDialog car_dialog;
    AlertDialog dialog;
    /**
     * Stored in fields, not locals, so onActivityResult can update the plate dialog's list and its
     * no-plate message.
     */
    private ListView carlist;
    private TextView nocar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucherselpark);
        context = this;
        setFinishStyle(BaseActivity.FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
        // Started after initViews; the park dialog has no adapter until this request succeeds.
        requestParkInfo();
    }

    private void initViews() {
        title.setText("包月券购买");
        ButtonUtility.setButtonFocusChanged(next);

        // With no saved plates, opens plate creation at once under request code 1; the new plate
        // comes back through onActivityResult.
        if (MainActivity.resCarno.Data.Items.size() == 0) {   //没有车牌时新建车牌
            Intent i = new Intent(context, CreatePlateActivity.class);
            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // An empty stored selection shows a prompt in the month_sel colour and leaves str_carno
        // null, so next will ask for a plate.
        if (UserInfo.sharedUserInfo().selcarno.equals("")) {
            carno.setText("请选择车牌");
            carno.setTextColor(getResources().getColor(R.color.month_sel));
        } else {
            carno.setText(UserInfo.sharedUserInfo().selcarno);
            str_carno = UserInfo.sharedUserInfo().selcarno;
        }

        // The adapter wraps the shared plate list itself, which onActivityResult appends to.
        carno_adapter = new CarnolistAdapter(context, MainActivity.resCarno.Data.Items);

        parkview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            //选择停车场
                showParkselDialog();
            }
        });

        carnoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {           //选择车牌
                showCarselDialog();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null means unset. The plate is checked before the park, so with neither
                // chosen the user sees the plate prompt first.
                if (str_carno == null) {
                    toast("请选择车牌");
                    return;
                }

                if (str_parkname == null) {
                    toast("请选择停车场");
                    return;
                }

                Intent i = new Intent(context, VoucherMonthbuyActivity.class);
                i.putExtra("carno", str_carno);
                i.putExtra("parkname", str_parkname);
                i.putExtra("parkcode", parkcode);
                i.putExtra("parkid", parkid);
                // parkid travels as an int extra, the other three as strings.
                pushActivity(i);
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

    /**
     * Sends the city code from Constants as the only parameter; a JSON error is only printed,
     * leaving params without it.
     */
    private void requestParkInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("CityCode", Constants.citycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ParkMapinfo.cleargParkMapinfos();

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResParksel resParksel = (ResParksel) response;
                // Any RetCode other than 0, like a failed call, leaves parkInfos and adapter as
                // they were.
                if (resParksel.RetCode == 0) {
                    parkInfos = resParksel.Data.Items;
                    adapter = new ParkselAdapter(VoucherParkselActivity.this.context, VoucherParkselActivity.this.parkInfos);
                }
            }

            @Override
            public void onFailure(String responseString) {

            }
        }, "https://203.0.113.1:7020/api/Parkings/GetParkingInfo", new ResParksel(), params, null);
    }

    private void showParkselDialog() {
        // A new dialog is built on every tap. The content view is set on its window after show(),
        // and the window is then pinned to the bottom at the application's width from
        // BotongparkApplacation.getWIDTH().
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_parksel);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = BotongparkApplacation.getWIDTH();
        window.setAttributes(params);

        View del = window.findViewById(R.id.dialog_parksel_del);
        ListView parklist = (ListView) window.findViewById(R.id.dialog_parksel_parklist);
        parklist.setAdapter(adapter);

        parklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Reads the ParkInfo from the adapter by the clicked position, then records its
                // name for display and validation, and its ParkCode and DICT_Parking_CityID for
                // the next screen.
                ParkInfo parkInfo = (ParkInfo) adapter.getItem(position);
                str_parkname = parkInfo.ParkingName;
                parkname.setText(str_parkname);
                parkname.setTextColor(getResources().getColor(R.color.month));

                parkcode = parkInfo.ParkCode;
                parkid = parkInfo.DICT_Parking_CityID;
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showCarselDialog() {
        car_dialog = new AlertDialog.Builder(context).create();
        car_dialog.setCanceledOnTouchOutside(true);
        car_dialog.show();
        Window window = car_dialog.getWindow();
        window.setContentView(R.layout.dialog_carnosel);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = BotongparkApplacation.getWIDTH();
        window.setAttributes(params);

        View del = window.findViewById(R.id.dialog_carnosel_del);
        carlist = (ListView) window.findViewById(R.id.dialog_carnosel_carlist);
        Button addcar = (Button) window.findViewById(R.id.dialog_carnosel_add);
        nocar = (TextView) window.findViewById(R.id.dialog_carnosel_nocar);

        carlist.setAdapter(carno_adapter);
        ButtonUtility.setButtonFocusChanged(addcar);

        // An empty plate list swaps the list for the no-plate message; onActivityResult swaps them
        // back once a plate is added.
        if (MainActivity.resCarno.Data.Items.size() == 0) {
            nocar.setVisibility(View.VISIBLE);
            carlist.setVisibility(View.GONE);
        } else {
            nocar.setVisibility(View.GONE);
            carlist.setVisibility(View.VISIBLE);
        }

        carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (car_dialog != null) {
                    car_dialog.dismiss();
                }

                // The adapter's item is cast to String here, and the plate text is stored and
                // shown in the month colour.
                str_carno = (String) carno_adapter.getItem(position);
                carno.setText(str_carno);
                carno.setTextColor(getResources().getColor(R.color.month));
            }
        });

        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CreatePlateActivity.class);
                // Uses the same request code 1 as the automatic launch in initViews, so both
                // return through the same branch of onActivityResult.
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (car_dialog != null) {
                    car_dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result is handled, whatever the request code; the new plate is appended
        // to the shared list and a fresh adapter is built over it.
        if (resultCode == RESULT_OK) {
            String add_carno = data.getStringExtra("carno");
            CarnoInfo carnoInfo = new CarnoInfo();
            carnoInfo.CarNo = add_carno;
            MainActivity.resCarno.Data.Items.add(carnoInfo);
            carno_adapter = new CarnolistAdapter(context, MainActivity.resCarno.Data.Items);
            // the plate list only exists once the plate dialog has been shown
            if (carlist != null) {
                carlist.setAdapter(carno_adapter);
            }

            // A size of 1 means this is the first plate, so it is selected automatically. For
            // example, starting empty and adding one plate shows it in the label and sets
            // str_carno, while adding to a list of two only extends the list.
            if (MainActivity.resCarno.Data.Items.size() == 1) {
                carno.setText(add_carno);
                carno.setTextColor(getResources().getColor(R.color.month));
                str_carno = add_carno;
            }

            // Reveals the list if the dialog was showing the no-plate message, which happens when
            // it was opened with no plates.
            if (carlist != null && carlist.getVisibility() != View.VISIBLE) {
                carlist.setVisibility(View.VISIBLE);
                nocar.setVisibility(View.GONE);
            }
        }
    }
}
