/*
 * Screen for adding an invoice title for either a company or a person. After ButterKnife binds the
 * views, initViews wires up the two type toggles, the back area and the save button. Pressing save
 * runs requestTitleManage, which checks the form, builds a JSON body with the stored access token,
 * and posts it. A RetCode of 0 ends the activity with RESULT_OK; any other result leaves it open.
 */
package com.prirazo.lxpark.einvoice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTitleActivity extends BaseActivity{

    private Context context;

    @Bind(R.id.ic_common_back)
    ImageView back;

    @Bind(R.id.common_tiltle)
    TextView title;

    @Bind(R.id.common_backview)
    View backview;

    //公司view
    @Bind(R.id.addtitle_company_view)
    View company_view;
    //个人view
    @Bind(R.id.addtitle_person_view)
    View person_view;

    //选择企业的抬头
    @Bind(R.id.addtitle_check_company)
    ImageView check_company;
    //选择个人抬头
    @Bind(R.id.addtitle_check_person)
    ImageView check_person;

    //企业选择提示文字
    @Bind(R.id.addtitle_text_company)
    TextView text_company;
    //个人选择提示文字
    @Bind(R.id.addtitle_text_person)
    TextView text_person;

    //填写抬头名称
    @Bind(R.id.addtitle_titlename)
    EditText titlename;
    //填写纳税人识别号
    @Bind(R.id.addtitle_taxpayernumber)
    EditText taxpayernumber;
    //填写地址
    @Bind(R.id.addtitle_address)
    EditText address;
    //填写开户行
    @Bind(R.id.addtitle_bank)
    EditText bank;
    //填写电话号码
    @Bind(R.id.addtitle_phonenum)
    EditText phonenum;

    //企业选项下面输入框的布局
    @Bind(R.id.addtitle_companyview)
    View companyview;

    //开票项目的保存
    @Bind(R.id.addtitle_save)
    Button save;

    /**
     * Starts at 1, so the company rules and the company input block apply until the person option
     * is tapped; only the two toggles change it.
     */
    private int TitleType = 1;

    /**
     * These are filled only when save is pressed, from the trimmed contents of the input boxes.
     */
    private String str_titlename;
    private String str_taxpayernumber;
    private String str_address;
    private String str_bank;
    private String str_phonenum;

    /**
     * ButterKnife.bind must come after setContentView, because the views it looks up exist only
     * once the layout is inflated; initViews must follow bind, or the fields it uses are still
     * null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtitle);
        context = this;
        ButterKnife.bind(this);
        setFinishStyle(BaseActivity.FinishStyle.FINISH_POP);

        initViews();
    }

    private void initViews(){
        title.setText("添加发票抬头");

        ButtonUtility.setButtonFocusChanged(save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTitleManage();
            }
        });

        company_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleType = 1;
                check_company.setImageResource(R.mipmap.icon_pay_checktrue);
                check_person.setImageResource(R.mipmap.icon_pay_checkfalse);
                companyview.setVisibility(View.VISIBLE);
            }
        });

        person_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleType = 2;
                check_company.setImageResource(R.mipmap.icon_pay_checkfalse);
                check_person.setImageResource(R.mipmap.icon_pay_checktrue);
                companyview.setVisibility(View.GONE);
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener above still runs
        // finish(); the touch only changes the back icon's alpha according to the action.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                ImageUtility.setImageAlpha(back,motionEvent.getAction());

                return false;
            }
        });
    }

    /**
     * Reads and checks the form, then posts it; the first failed check shows a toast and returns,
     * so nothing is sent.
     */
    private void requestTitleManage(){
        str_titlename = titlename.getText().toString().trim();
        str_taxpayernumber = taxpayernumber.getText().toString().trim();
        str_bank = bank.getText().toString().trim();
        str_address = address.getText().toString().trim();
        str_phonenum = phonenum.getText().toString().trim();

        if(TitleType == 1){
            if(TextUtils.isEmpty(str_titlename)){
                toast("请输入发票抬头");
                return;
            }
            if(TextUtils.isEmpty(str_taxpayernumber)){
                toast("请输入税号");
                return;
            }
            // Only the length is checked, not the characters. Example: a 16-character number fails
            // all three comparisons and is rejected, while an 18-character one passes.
            if(!(str_taxpayernumber.length() == 15 ||str_taxpayernumber.length() == 18||str_taxpayernumber.length() == 20)){
                toast("请输入15、18、20位的纳税人识别号");
                return;
            }
        }else if(TitleType == 2){
            if(TextUtils.isEmpty(str_titlename)){
                toast("请输入发票抬头");
                return;
            }
        }

        JSONObject param = new JSONObject();

        try {
            param.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            param.put("type", 0);                      //0：新增操作
            param.put("TitleName", str_titlename);
            param.put("TitleType", TitleType);        //1：单位抬头; 2：个人抬头
            // The trimmed strings are never null here, so each key is sent, as an empty string
            // when its box was left blank.
            if(str_taxpayernumber != null){
                param.put("TaxpayerNumber", str_taxpayernumber); //纳税人识别号
            }
            if(str_address != null){
                param.put("BusinessAddress", str_address); //经营场所地址
            }
            if(str_bank != null){
                param.put("BankAccount", str_bank);//开户行
            }
            if(str_phonenum != null){
                param.put("PhoneNumber", str_phonenum);//电话
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient.OnApiResponse apiResponse = new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object objres) {
                final ResBase res = (ResBase) objres;

                // Only RetCode 0 counts as success; for any other code this callback does nothing
                // and the screen stays open.
                if(res.RetCode == 0) {

                    toast("添加成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                toast(errorMsg);
            }
        };

        OkHttpClient.post(apiResponse, "https://203.0.113.10:7020/api/Invoice/InvoiceTitleManage", new ResBase<>(), param, context);
    }
}
