/*
 * Shows the signed-in user's personal center: an avatar, the account balance, and a menu of rows
 * that open other screens. onCreate inflates the layout, lets ButterKnife bind the fields and the
 * shared click handler, then initViews sets up photo compression and draws the avatar. onResume
 * fetches the balance from the server every time the screen becomes visible. Tapping the avatar
 * opens a bottom dialog for gallery or camera with cropping; the photo library then calls
 * takeSuccess, which stores the path in iconPath and uploads it. Logout posts the access token
 * and, on success, clears the stored user info and opens the login screen.
 */
package com.prirazo.lxpark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResAccount;
import com.prirazo.lxpark.bean.ResAuth;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.einvoice.EinvoiceActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.ui.widget.GlideCircleTransform;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;
import com.prirazo.lxpark.util.PrefUtils;
import com.prirazo.lxpark.voucher.VoucherActivity;
import com.prirazo.lxpark.voucher.VouchermonthActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the TakePhoto library's activity, which supplies getTakePhoto and the takeSuccess,
 * takeFail and takeCancel callbacks overridden at the end.
 */
public class PersonalCenterActivity extends TakePhotoActivity{
    /**
     * Each bound id must exist in activity_personal_center, because the generated binder looks
     * every one up as required.
     */
    @Bind(R.id.ic_center_back)
    ImageView back;
    @Bind(R.id.center_backview)
    View backview;
    @Bind(R.id.center_topmenu)
    View topmenu;
    @Bind(R.id.center_settingview)
    View settingview;
    @Bind(R.id.icon_usr_photo)
    ImageView photo;
    @Bind(R.id.view_center_orderrecord)
    View orderrecord;
    @Bind(R.id.view_center_parkrecord)
    View parkrecord;
    @Bind(R.id.view_center_payment)
    View payment;
    @Bind(R.id.view_center_carmanage)
    View carmanage;
    @Bind(R.id.view_center_einvoice)
    View einvoice;
    @Bind(R.id.view_center_bag)
    View bag;
    @Bind(R.id.view_center_code)
    View code;
    @Bind(R.id.view_center_about)
    View about;
    @Bind(R.id.view_center_exit)
    View exit;
    @Bind(R.id.view_center_voucher)
    View voucher;
    @Bind(R.id.view_center_month)
    View month;
    @Bind(R.id.center_balance)
    TextView balance;
    /**
     * Holds this activity itself; set in onCreate and used for intents, Glide, dialogs and toasts.
     */
    private Context context;

    /**
     * Reused for each navigation intent in onClick, so it holds whatever screen was last opened.
     */
    Intent i=null;

    /**
     * Written by takeSuccess just before requestUploadUserPhoto reads it, both for the upload and
     * to redraw the avatar.
     */
    private String iconPath;

    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before ButterKnife.bind, which looks views up in it;
        // initViews runs last because it uses the bound photo, backview and topmenu.
        setContentView(R.layout.activity_personal_center);
        context=this;
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume refreshes the balance label after returning from payment,
        // voucher or other screens.
        getbalance();

    }

    private void initViews() {
        takePhoto=getTakePhoto();
        // Caps compressed images at 50*1024 = 51200 bytes and 800 pixels before they reach
        // takeSuccess.
        compressConfig=new CompressConfig.Builder()
                .setMaxSize(50*1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(compressConfig,true);//是否压缩

        //set ImageView资源
        if(UserInfo.sharedUserInfo().Auth != null) {
            Glide.with(context)
                    .load(UserInfo.sharedUserInfo().Auth)
                    .placeholder(R.mipmap.icon_photo)
                    .error(R.mipmap.icon_photo)
                    .transform(new GlideCircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(photo);
        }else {
            photo.setImageResource(R.mipmap.icon_photo);
        }

        //返回按钮
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the event unconsumed, so the click listener above still fires
        // while the back icon's alpha follows the press action.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back,event.getAction());
                return false;
            }
        });
        // Raises topmenu above its siblings in drawing order so overlapping views do not cover it.
        topmenu.bringToFront();
    }
    /**
     * Kept as a field so the dialog's button handlers can dismiss it.
     */
    AlertDialog photo_dialog;
    /**
     * Entered for each of the listed rows, whose clicks the generated binder forwards here; a new
     * row needs its id both in this annotation list and in a case below.
     */
    @OnClick({R.id.icon_usr_photo,R.id.view_center_orderrecord,R.id.view_center_parkrecord,R.id.view_center_payment,R.id.view_center_month,
    R.id.view_center_voucher,R.id.view_center_carmanage,R.id.view_center_einvoice,R.id.view_center_bag,R.id.view_center_code,R.id.view_center_exit,
    R.id.view_center_about})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.icon_usr_photo://裁剪头像相机or相册
                showselphotoDialog();
                break;
            case R.id.view_center_bag://卡包
                i=new Intent(context,BagActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_month://月票购买
                i=new Intent(context,VouchermonthActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_voucher://停车券
                i=new Intent(context,VoucherActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_orderrecord:
                i=new Intent(context,OrderRecordActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_parkrecord:
                i=new Intent(context,ParkreocordActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_payment:
                i=new Intent(context,PaymentActivity.class);
                // This is the only row that adds an extra to its intent.
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_carmanage://车辆管理
                i=new Intent(context,CarManageActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_einvoice:
                i=new Intent(context,EinvoiceActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_code://修改密码
                i=new Intent(context,ChangeCodeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.view_center_about://关于我们
                i=new Intent(context,AboutUsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            // Exit does not log out directly; it first asks for confirmation in a bottom dialog.
            case R.id.view_center_exit:
                showlogoutDialog();
                break;
        }
    }
    AlertDialog dialog;
    private void showlogoutDialog(){
        // The dialog is shown before setContentView so that the custom layout replaces the default
        // AlertDialog content instead of being overwritten by it.
        dialog=new AlertDialog.Builder(context).create();
        dialog.show();
        Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams params=window.getAttributes();
        // Makes the dialog a bottom-anchored sheet whose width comes from the application-wide
        // value.
        params.width=BotongparkApplacation.getWIDTH();
        window.setAttributes(params);

        Button btnOut= (Button) window.findViewById(R.id.dialog_logout_out);
        Button btnCancel= (Button) window.findViewById(R.id.dialog_logout_cancel);
        ButtonUtility.setButtonFocusChanged(btnOut);
        ButtonUtility.setButtonFocusChanged(btnCancel);
        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();
                }
                // The logout request carries only the current access token.
                JSONObject params=new JSONObject();
                try {
                    params.put("AccessToken",UserInfo.sharedUserInfo().AccessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpClient.post(new OkHttpClient.OnApiResponse() {
                    @Override
                    public void onSuccess(Object response) {
                        // mobilenumber is read into the login intent before UserInfo.clearAll
                        // runs.
                        Intent i=new Intent(context,LoginActivity.class);
                        i.putExtra("mobilenumber",UserInfo.sharedUserInfo().mobilenumber);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        UserInfo.clearAll();
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // user has logged out.
                        setResult(RESULT_OK);
                        finish();
                    }
                    @Override
                    public void onFailure(String responseString) {
                        // Only that exact server message clears local user data; any other failure
                        // just shows the text and keeps the session.
                        if (responseString.equals("用户不存在")){
                            UserInfo.clearAll();
                        }
                        Toast.makeText(context,responseString,Toast.LENGTH_LONG).show();
                    }
                }, "https://203.0.113.1:7020/api/Users/Logout",new ResBase<>(),params,context);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    private void showselphotoDialog(){
        photo_dialog=new AlertDialog.Builder(context).create();
        photo_dialog.show();
        Window window=photo_dialog.getWindow();
        window.setContentView(R.layout.dialog_selphoto);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=BotongparkApplacation.getWIDTH();
        window.setAttributes(params);

        Button btnPick= (Button) window.findViewById(R.id.dialog_selphoto_picture);
        Button btnPhotograph= (Button) window.findViewById(R.id.dialog_selphoto_takephoto);
        Button btnCancel= (Button) window.findViewById(R.id.dialog_selphoto_cancel);
        ButtonUtility.setButtonFocusChanged(btnPick);
        ButtonUtility.setButtonFocusChanged(btnPhotograph);
        ButtonUtility.setButtonFocusChanged(btnCancel);

        //随机名称，避免重复存储
        File file = new File(context.getExternalCacheDir(),
                System.currentTimeMillis()+".png");
        final Uri uri = Uri.fromFile(file);
        //裁剪大小
        int size = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        final CropOptions cropOptions = new CropOptions.Builder()
                .setOutputX(size)
                .setOutputY(size)
                .setWithOwnCrop(false)
                .create();

        //从相册选取
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo_dialog != null) {
                    photo_dialog.dismiss();
                }
                // Both pick actions finish asynchronously through takeSuccess, takeFail or
                // takeCancel rather than returning a result here.
                takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);
            }
        });

        //从拍照
        btnPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo_dialog != null) {
                    photo_dialog.dismiss();
                }
                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo_dialog!=null){
                    photo_dialog.dismiss();
                }
            }
        });
    }

    /**
     * Uploads the image at iconPath with the access token. On RetCode 0 it saves the returned URL
     * to preferences and to UserInfo.Auth, so later openings load it, and redraws the avatar from
     * the local file; any other RetCode changes nothing.
     */
    private void requestUploadUserPhoto(){
        JSONObject params=new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.postImg(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResAuth resAuth=(ResAuth)response;
                if (resAuth.RetCode==0){
                    PrefUtils.putString("ImageUrl",resAuth.Data.ImageUrl);
                    UserInfo.sharedUserInfo().Auth = resAuth.Data.ImageUrl;
                    Glide.with(context)
                            .load(iconPath)
                            .transform(new GlideCircleTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(photo);
                }
            }

            @Override
            public void onFailure(String responseString) {
                Toast.makeText(context,responseString,Toast.LENGTH_LONG).show();
            }
        }, "https://203.0.113.1:7020/api/Users/UploadUserPhoto",new ResAuth(),params,iconPath,null);
    }

    /**
     * Posts the access token and stores the returned Amount in UserInfo before formatting it into
     * the label; on failure nothing is shown and the label keeps its previous text.
     */
    private void getbalance() {
        JSONObject params=new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResAccount resAccount=(ResAccount) response;
                UserInfo.sharedUserInfo().balance = resAccount.Data.Amount;
                setUserMoneyText(UserInfo.sharedUserInfo().balance + "");
            }

            @Override
            public void onFailure(String responseString) {

            }
        }, "https://203.0.113.1:7020/api/Accounts/Amount",new ResAccount(),params,null);
    }
    //设置余额文字
    private void setUserMoneyText(String str) {
        // A null or empty value shows "0.00"; otherwise MathsUtil formats it, and the result is
        // wrapped in the balance prefix and currency suffix.
        String money = "0.00";
        if (str != null && !str.equals("")) {
            money = MathsUtil.formatMoneyData(""+str);
        }
        balance.setText("余额："+money+"元");
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        iconPath=result.getImage().getOriginalPath();
        requestUploadUserPhoto();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
}
