/*
 * Binds a list of CarnoInfo plates into rows that show the plate, a bound or unbound icon and,
 * depending on a display mode, either an auto-pay switch or delete and bind controls. Taps in a
 * row open one of three lazily created dialogs placed at the top of the window, and confirming a
 * dialog posts a JSON request with the user's AccessToken and the plate through OkHttpClient. When
 * the reply has RetCode 0, the callbacks update the list held in MainActivity.resCarno.Data.Items,
 * point the adapter at that list and refresh it. A failed request only shows a toast. Cancelling
 * the auto-pay dialog restores the switch by rebinding the row from the model.
 */
package com.prirazo.lxpark.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.CarnoInfo;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.MainActivity;
import com.prirazo.lxpark.ui.widget.AutoPayDialog;
import com.prirazo.lxpark.ui.widget.PayDialog;
import com.prirazo.lxpark.ui.widget.PromatDialog;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each dialog field is non-null only while that dialog is open; every close path nulls it again,
 * so the next request builds a fresh dialog.
 */
public class CarmanageAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty so getCount works before setCarnoInfos is called; after a successful delete or
     * bind it refers to the same list object as MainActivity.resCarno.Data.Items.
     */
    private List<CarnoInfo> carnoInfos = new ArrayList<>();
    /**
     * Display mode read in getView: 0 shows the auto-pay row part and 1 shows the manage part; any
     * other value leaves a recycled row's visibility as it was.
     */
    private int state;
    private PayDialog payDialog = null;
    private PromatDialog promatDialog = null;
    private AutoPayDialog autoPayDialog = null;
    /**
     * Dialog type codes passed to showautoPayDialog; ON sends IsAutomatic 1 and OFF sends 0 to the
     * server.
     */
    private final int ON = 1;
    private final int OFF = 2;
    /**
     * Plate chosen in the delete dialog, kept until the delete reply arrives so onSuccess can
     * remove that exact object from the shared list.
     */
    private CarnoInfo delcar;
    /**
     * Supplied by the owner; the delete callback sends it message 1 whenever fewer than five
     * plates remain.
     */
    private Handler handler;

    public CarmanageAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Switching mode needs a rebind because row visibility is only applied in getView.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made by the caller show
     * after the next refresh.
     */
    public void setCarnoInfos(List<CarnoInfo> carnoInfos) {
        this.carnoInfos = carnoInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return carnoInfos.size();
    }

    /**
     * Returns the position itself, not the CarnoInfo; rows read their data from carnoInfos
     * directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the row through its ViewHolder tag, so every visible property must be set on every
     * call; the switch is only set for IsAutomatic 0 or 1, and any other value keeps the recycled
     * row's state. The row's listeners capture this call's carnoInfo, and clicks act on that
     * plate.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final CarnoInfo carnoInfo = carnoInfos.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_carmanage, null);
            viewHolder = new ViewHolder();
            viewHolder.del = view.findViewById(R.id.item_carlist_del);
            viewHolder.manage = view.findViewById(R.id.item_carlist_manageview);
            viewHolder.auto = view.findViewById(R.id.item_carlist_autopayview);
            viewHolder.switch_auto = (SwitchButton) view.findViewById(R.id.item_carlist_switch_auto);
            viewHolder.carno = (TextView) view.findViewById(R.id.item_carlist_carno);
            viewHolder.bindstate = (ImageView) view.findViewById(R.id.item_carlist_bindstate);
            viewHolder.bind = (ImageView) view.findViewById(R.id.item_carlist_bind);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.carno.setText(carnoInfo.CarNo);
        if (carnoInfo.Bind == 1) {
            viewHolder.bindstate.setImageResource(R.mipmap.icon_carbind);
        } else {
            viewHolder.bindstate.setImageResource(R.mipmap.icon_carunbind);
        }
        if (state == 0) {
            viewHolder.manage.setVisibility(View.GONE);
            viewHolder.auto.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            viewHolder.manage.setVisibility(View.VISIBLE);
            viewHolder.auto.setVisibility(View.GONE);
        }
        if (carnoInfo.IsAutomatic == 0) {
            viewHolder.switch_auto.setChecked(false);
        } else if (carnoInfo.IsAutomatic == 1) {
            viewHolder.switch_auto.setChecked(true);
        }
        viewHolder.switch_auto.setEnableEffect(false);

        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt text embeds the plate number; nothing is sent until the user
                // confirms.
                showpayDialog("确认删除车牌" + carnoInfo.CarNo + "?", carnoInfo);
            }
        });
        viewHolder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDefPlateNo(carnoInfo.CarNo);//修改绑定车牌
            }
        });
        viewHolder.switch_auto.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // The switch has already moved visually at this point while IsAutomatic is
                    // unchanged; the model only changes after the server accepts, or when cancel
                    // writes back the old value.
                    showautoPayDialog(ON, carnoInfo);//弹自动支付dialog
                } else {
                    showautoPayDialog(OFF, carnoInfo);
                }

            }
        });
        return view;
    }

    /**
     * Does nothing while a delete dialog is already open, because the whole setup sits inside the
     * null check; a second tap is ignored rather than queued.
     */
    private void showpayDialog(String msg, final CarnoInfo carnoInfo) {
        if (payDialog == null) {
            payDialog = new PayDialog(context);
            // Any key event (press or release, any key) closes the dialog and clears the field;
            // returning false lets the event go on to normal handling.
            payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    payDialog.dismiss();
                    payDialog = null;
                    return false;
                }
            });
            payDialog.setCanceledOnTouchOutside(false);
            //获取对话框所在的窗体
            Window dialogWindow = payDialog.getWindow();
            //设置Dialog从窗体顶部居中弹出
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            //距顶部四分之一屏高
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            //显示对话框
            payDialog.show();
            // The content views are looked up only after show().
            TextView content = (TextView) payDialog.findViewById(R.id.dialog_pay_content);
            TextView sure_txt = (TextView) payDialog.findViewById(R.id.dialog_pay_sure_txt);
            TextView cancel = (TextView) payDialog.findViewById(R.id.dialog_pay_cancel_txt);
            View sure = payDialog.findViewById(R.id.dialog_pay_sure);
            View order = payDialog.findViewById(R.id.dialog_pay_order);
            View del = payDialog.findViewById(R.id.dialog_pay_del);
            content.setText(msg);
            sure_txt.setText("确   认");
            cancel.setText("取   消");
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                    //请求删除车牌
                    delcar = carnoInfo;
                    requestDeletePlateNo(carnoInfo.CarNo);
                }
            });
            // The order and del views both just close the dialog with no request.
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                }
            });
        }
    }

    /**
     * One-button notice used after a successful bind or auto-pay change; like the other dialogs, a
     * call made while one is open is dropped, so the second message is not shown.
     */
    private void showpromatDialog(String msg) {
        if (promatDialog == null) {
            promatDialog = new PromatDialog(context);
            promatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    promatDialog.dismiss();
                    promatDialog = null;
                    return false;
                }
            });
            promatDialog.setCanceledOnTouchOutside(false);
            //获取对话框所在的窗体
            Window dialogWindow = promatDialog.getWindow();
            //设置Dialog从窗体顶部居中弹出
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            //距顶部四分之一屏高
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            //显示对话框
            promatDialog.show();
            TextView content = (TextView) promatDialog.findViewById(R.id.dialog_promat_content);
            View sure = promatDialog.findViewById(R.id.dialog_promat_sure);
            View del = promatDialog.findViewById(R.id.dialog_promat_del);
            content.setText(msg);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (promatDialog != null) {
                        promatDialog.dismiss();
                        promatDialog = null;
                    }
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (promatDialog != null) {
                        promatDialog.dismiss();
                        promatDialog = null;
                    }
                }
            });
        }
    }


    /**
     * Holds type and carnoInfo in the button listeners, so confirm or cancel always acts on the
     * plate whose switch was flipped. Like the other dialogs, it is built only when none is open.
     */
    private void showautoPayDialog(final int type, final CarnoInfo carnoInfo) {
        if (autoPayDialog == null) {
            autoPayDialog = new AutoPayDialog(context);
            autoPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    autoPayDialog.dismiss();
                    autoPayDialog = null;
                    // Rebinding from the model, which was never changed, sets the switch back to
                    // its stored IsAutomatic value.
                    notifyDataSetChanged();//恢复开关原来的状态
                    return false;
                }
            });
            autoPayDialog.setCanceledOnTouchOutside(false);
            //获取对话框所在的窗体
            Window dialogWindow = autoPayDialog.getWindow();
            //设置Dialog从窗体顶部居中弹出
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            //距顶部四分之一屏高
            lp.y = BotongparkApplacation.getHEIGHT() / 4;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            //显示对话框
            autoPayDialog.show();
            TextView title = (TextView) autoPayDialog.findViewById(R.id.dialog_both_title);
            TextView content = (TextView) autoPayDialog.findViewById(R.id.dialog_both_content);
            TextView sure = (TextView) autoPayDialog.findViewById(R.id.dialog_both_sure);
            TextView cancel = (TextView) autoPayDialog.findViewById(R.id.dialog_both_cancel);
            // Only ON and OFF set the texts; any other type leaves the layout's own texts, and
            // confirm then sends no request.
            if (type == ON) {
                title.setText("开通自动支付");
                content.setText("请确保当前车辆属于本人！如果不是，可能会造成不必要的经济损失。");
                sure.setText("确认并开通");
                cancel.setText("暂不开通");
            } else if (type == OFF) {
                title.setText("确认关闭自动支付功能吗？");
                content.setText("关闭自动支付，出口将不能自动使用余额扣费");
                sure.setText("确定");
                cancel.setText("取消");
            }
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (autoPayDialog != null) {
                        autoPayDialog.dismiss();
                        autoPayDialog = null;
                    }
                    //请求开通或关闭自动支付
                    if (type == ON) {
                        requestUpdateAutoBind(carnoInfo, 1);
                    } else if (type == OFF) {
                        requestUpdateAutoBind(carnoInfo, 0);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (autoPayDialog != null) {
                        autoPayDialog.dismiss();
                        autoPayDialog = null;
                    }
                    //恢复开关原来的状态
                    if (type == ON) {
                        // Writes back the value from before the flip: cancelling an ON request
                        // means it was 0, and cancelling OFF means it was 1; the rebind then
                        // unchecks or rechecks the switch.
                        carnoInfo.IsAutomatic = 0;
                    } else if (type == OFF) {
                        carnoInfo.IsAutomatic = 1;
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * 删除车牌
     *
     * @param carno
     */
    private void requestDeletePlateNo(String carno) {
        // A JSONException is only logged; the request is still posted with whatever fields were
        // put.
        JSONObject obj = new JSONObject();
        try {
            obj.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            obj.put("CarNo", carno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object data) {
                ResBase resBase = (ResBase) data;
                if (resBase.RetCode == 0) {
                    // Removes by object equality from the shared list, then refers to that list so
                    // the adapter and the activity show the same items.
                    MainActivity.resCarno.Data.Items.remove(delcar);//移除删除的car
                    carnoInfos = MainActivity.resCarno.Data.Items;
                    notifyDataSetChanged();
                    // With no plates left, the selected plate in UserInfo is cleared.
                    if(carnoInfos.size()==0){
                        UserInfo.sharedUserInfo().selcarno="";
                    }
                    // Example: with 5 plates, deleting one leaves 4, so message 1 goes to the
                    // handler; a list that still has 5 or more sends nothing.
                    if(carnoInfos.size()<5){
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.10:7020/api/Cars/Delete", new ResBase(), obj,context);
    }

    /**
     * 修改默认车牌
     */
    private void requestDefPlateNo(final String plateNO) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            obj.put("CarNo", plateNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object data) {
                ResBase resBase = (ResBase) data;
                // Marks exactly the plates whose CarNo equals plateNO as bound and all others as
                // unbound. For example, with plates A, B and C and plateNO B, the Bind values
                // become 0, 1 and 0.
                if (resBase.RetCode == 0) {
                    showpromatDialog("修改绑定车牌成功！");
                    for (CarnoInfo carnoInfo : MainActivity.resCarno.Data.Items) {
                        if (carnoInfo.CarNo.equals(plateNO)) {
                            carnoInfo.Bind = 1;
                        } else {
                            carnoInfo.Bind = 0;
                        }
                    }
                    // Sets the selected plate in UserInfo to the newly bound plate, whatever was
                    // selected before.
                    UserInfo.sharedUserInfo().selcarno = plateNO;
                    carnoInfos = MainActivity.resCarno.Data.Items;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.10:7020/api/Cars/CreateBind", new ResBase(), obj,context);

    }

    /**
     * 修改是否自动扣费
     */
    private void requestUpdateAutoBind(final CarnoInfo carnoInfo, final int iSAutomatic) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            obj.put("CarNo", carnoInfo.CarNo);
            obj.put("IsAutomatic", iSAutomatic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {

            @Override
            public void onSuccess(Object data) {
                ResBase resBase = (ResBase) data;
                // The model changes only when the reply has RetCode 0; the rebind then matches the
                // switch to the confirmed value.
                if (resBase.RetCode == 0) {
                    if (iSAutomatic == 1) {
                        showpromatDialog("设置自动支付成功！");
                        carnoInfo.IsAutomatic = 1;
                    } else {
                        showpromatDialog("关闭自动支付成功！");
                        carnoInfo.IsAutomatic = 0;
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.10:7020/api/Cars/UpdateAutoBind", new ResBase(), obj,context);

    }




    /**
     * Cached row views looked up once per inflated row and stored in the row's tag.
     */
    public class ViewHolder {
        View del;
        View manage;
        View auto;
        SwitchButton switch_auto;
        TextView carno;
        ImageView bindstate;
        ImageView bind;
    }
}
