/*
 * Lets the user request an electronic invoice for the orders whose codes, total and discount
 * arrive as intent extras. On start it binds the views, fills in the price and fetches the user's
 * saved invoice titles. It splits those titles into company and personal lists that share one
 * ListView, and the two toggles switch both TitleType and the list the adapter shows. Picking a
 * saved title copies its details into the form. sure validates the form and opens a bottom
 * confirmation dialog whose confirm button posts to one of two apply endpoints chosen by
 * EInvoiceType; a successful reply opens OpenEInvoiceResultActivity and closes this screen.
 */
package com.prirazo.lxpark.einvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.bean.ResTitle;
import com.prirazo.lxpark.bean.TitleInfo;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.BotongparkApplacation;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ImageUtility;
import com.prirazo.lxpark.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TitleType is read by validation, by the dialog, by both apply requests and by every adapter row,
 * so a change made by either toggle affects all four.
 */
public class OpenEInvoiceActivity extends BaseActivity {

    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;

    @Bind(R.id.openeinvoice_company_view)
    View company_view;
    @Bind(R.id.openeinvoice_person_view)
    View person_view;

    @Bind(R.id.openeinvoice_check_company)
    ImageView check_company;
    @Bind(R.id.openeinvoice_check_person)
    ImageView check_person;
    @Bind(R.id.openeinvoice_text_company)
    TextView text_company;
    @Bind(R.id.openeinvoice_text_person)
    TextView text_person;

    @Bind(R.id.open_companyname)
    EditText mOpenCompanyname;
    @Bind(R.id.open_taxpayernumber)
    EditText mOpenTaxpayernumber;
    @Bind(R.id.open_price)
    TextView mOpenPrice;
    @Bind(R.id.open_email)
    EditText mOpenEmail;
    @Bind(R.id.open_companyAddress)
    EditText mAddress;
    @Bind(R.id.open_bankAccount)
    EditText mBankAccount;
    @Bind(R.id.open_companyMobileNumber)
    EditText mMobileNumber;

    @Bind(R.id.open_sure)
    Button sure;

    @Bind(R.id.openeinvoice_allview)
    View allview;
    @Bind(R.id.openeinvoice_companyview)
    View companyview;

    @Bind(R.id.openeinvoice_titlelist)
    ListView titlelist;
    /**
     * Replaced as a whole by the server's list and used only to fill the two typed lists below.
     */
    private List<TitleInfo> titleInfos = new ArrayList<>();
    /**
     * Filled by requestTitleList with entries whose TitleType is 1. While company is selected, the
     * adapter holds this same list object rather than a copy.
     */
    private List<TitleInfo> company_titleInfos = new ArrayList<>();
    /**
     * Entries with TitleType 2; an entry with any other type goes into neither list and is never
     * shown.
     */
    private List<TitleInfo> person_titleInfos = new ArrayList<>();
    private TitleListAdapter adapter;

    private int TitleType = 1; // 发票抬头类型；1：企业，2：个人

    private Context context;

    /**
     * These three values come from the launching intent and are sent with either apply request.
     * The two amounts stay 0 when their extras are missing.
     */
    String orderCodeList;
    //发票金额
    float countPrice;
    //减免发票金额
    float discountCharge;

    /**
     * Kept in a field so the dialog's own buttons can dismiss it; each call to showSureDialog
     * replaces it with a new dialog.
     */
    AlertDialog dialog;

    //发票类型 0:普通发票，1:停车券发票
    private int EInvoiceType;
    /**
     * The order matters. ButterKnife.bind needs the content view already set, context is used
     * later by the adapter's getView, and initViews must create the adapter before
     * requestTitleList's callback uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openeinvoice);
        // The success path switches to FINISH_NONE before finishing, so this pop style applies to
        // the other exits such as the back view.
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        this.context = this;
        initViews();
        requestTitleList();
    }

    private void initViews() {
        // The hasExtra checks leave each field at its default when the launcher omits it; the
        // price label is only filled when a total was passed.
        if(getIntent().hasExtra("orderCodeList")){
            orderCodeList = getIntent().getStringExtra("orderCodeList");
        }

        if(getIntent().hasExtra("countPrice")){
            countPrice = getIntent().getFloatExtra("countPrice",0);
            // Float concatenation uses the default float text, so 12.5 shows as 12.5元 and 12 shows
            // as 12.0元.
            mOpenPrice.setText(countPrice+"元");
        }

        if(getIntent().hasExtra("discountCharge")){
            discountCharge = getIntent().getFloatExtra("discountCharge",0);
        }
        // A missing extra gives 0, the ordinary-invoice path. With any value other than 0 or 1,
        // the confirm button only dismisses the dialog and sends no request.
        EInvoiceType=getIntent().getIntExtra("EInvoiceType",0);

        title.setText("开具电子发票");

        adapter = new TitleListAdapter();
        titlelist.setAdapter(adapter);

        // Selecting company shows the extra company fields and points the adapter at the company
        // list; the personal listener does the reverse. Neither listener clears text already typed
        // or picked.
        company_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleType = 1;
                check_company.setImageResource(R.mipmap.icon_pay_checktrue);
                check_person.setImageResource(R.mipmap.icon_pay_checkfalse);
                companyview.setVisibility(View.VISIBLE);
                adapter.setTitleInfos(company_titleInfos);
            }
        });

        person_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleType = 2;
                check_company.setImageResource(R.mipmap.icon_pay_checkfalse);
                check_person.setImageResource(R.mipmap.icon_pay_checktrue);
                companyview.setVisibility(View.GONE);
                adapter.setTitleInfos(person_titleInfos);
            }
        });

        // The position comes from the adapter, so it indexes whichever typed list is current. The
        // email field is left as typed.
        titlelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TitleInfo titleInfo = (TitleInfo) adapter.getItem(i);
                mOpenCompanyname.setText(titleInfo.TitleName);
                mOpenTaxpayernumber.setText(titleInfo.TaxpayerNumber);
                mAddress.setText(titleInfo.BusinessAddress);
                mBankAccount.setText(titleInfo.BankAccount);
                mMobileNumber.setText(titleInfo.PhoneNumber);
                titlelist.setVisibility(View.GONE);
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still receives
        // it and finishes the activity; the touch action only drives the back icon's alpha.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });

    }

    /**
     * Tapping the company-name field reveals the saved-title list over the form.
     */
    @OnClick(R.id.open_companyname)
    void companyname(){
        titlelist.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the surrounding view hides the list without changing any field.
     */
    @OnClick(R.id.openeinvoice_allview)
    void allview(){
        titlelist.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: title, then the taxpayer number for company titles only, then email.
     * Each failure shows one toast and stops. The number must be 15, 18 or 20 characters long, so
     * a 17-character entry is rejected and an 18-character one passes. For personal titles the
     * number is not checked, and whatever the field holds is still passed on. Address, bank
     * account and phone are never validated.
     */
    @OnClick(R.id.open_sure)
    void sure(){
        String companyname = mOpenCompanyname.getText().toString();
        String number = mOpenTaxpayernumber.getText().toString();
        String email = mOpenEmail.getText().toString();
        String address = mAddress.getText().toString();
        String bankAccount = mBankAccount.getText().toString();
        String mobileNumber = mMobileNumber.getText().toString();
        if(companyname.equals("")){
            toast("请填写发票抬头");
        }else {
            if(TitleType==1){
                if (number.equals("")) {
                    toast("请填写纳税人识别号");
                    return;
                } else if (number.length() != 15 && number.length() != 18 && number.length() != 20) {
                    toast("请输入15、18、20位的纳税人识别号");
                    return;
                }
            }
            if(email.equals("")){
                toast("请输入电子邮箱");
            }else {
                showSureDialog(companyname, number, email,address,bankAccount,mobileNumber);
            }
        }
    }

    //获取发票抬头列表
    private void requestTitleList(){
        // A JSONException while adding the token is only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called once, from onCreate, so the typed lists are appended to without clearing. A
        // nonzero RetCode leaves them empty and shows nothing, and a failure shows the returned
        // text as a toast.
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResTitle resTitle = (ResTitle) response;
                if(resTitle.RetCode == 0){
                    titleInfos = resTitle.Data.Items;
                    for (TitleInfo titleInfo:titleInfos){
                        if (titleInfo.TitleType == 1){
                            company_titleInfos.add(titleInfo);
                        }else if (titleInfo.TitleType == 2){
                            person_titleInfos.add(titleInfo);
                        }
                    }
                    // Matches the initial TitleType of 1, so the company list appears first.
                    adapter.setTitleInfos(company_titleInfos);
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/InvoiceTitleList", new ResTitle(), params, null);
    }

    /*
    * CompanyName 发票抬头（公司名称） TitleType 抬头类型（1：公司名称，2：个人户）
    * TaxpayerNumber 纳税人识别号（企业发票抬头必填） BusinessAddress 公司地址（可选）
    * CompanyMobileNumber 公司电话（可选） BankAccount 银行账号（可选）
    * EMail 电子邮箱 OrderCodeList 订单号
    * DiscountCharge  优惠金额 InvoicePrice 发票金额
    * */
    private void requestEInvoiceApply(String CompanyName, String TaxpayerNumber,String CompanyAddress,String CompanyMobileNumber,String BankAccount, String EMail){
        // Address, bank account, phone and taxpayer number are added only when non-empty, so the
        // server sees them as absent rather than blank. The number is usually empty for personal
        // titles. Title, type, email, order codes, both rounded amounts and EInvoiceType are sent
        // every time.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("TitleName",CompanyName);
            params.put("TitleType",TitleType);
            if(!CompanyAddress.equals("")){
                params.put("BusinessAddress",CompanyAddress);
            }
            if(!BankAccount.equals("")){
                params.put("BankAccount",BankAccount);
            }
            if(!CompanyMobileNumber.equals("")){
                params.put("PhoneNumber",CompanyMobileNumber);
            }
            if(!TaxpayerNumber.equals("")){
                params.put("TaxpayerNumber",TaxpayerNumber);
            }
            params.put("EMail",EMail);
            params.put("OrderCodeList",orderCodeList);
            params.put("DiscountCharge", MathsUtil.round2(discountCharge));
            params.put("InvoicePrice",MathsUtil.round2(countPrice));
            params.put("EInvoiceType",EInvoiceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // RetCode 0 switches the finish style, opens the result screen and closes this one; any
        // other RetCode changes nothing on screen.
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResBase resBase = (ResBase) response;
                if(resBase.RetCode == 0){
                    setFinishStyle(FinishStyle.FINISH_NONE);
                    Intent i = new Intent(OpenEInvoiceActivity.this,OpenEInvoiceResultActivity.class);
                    pushActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/EInvoiceApply", new ResBase(), params, null);
    }


    /**
     * Builds the same parameters as requestEInvoiceApply and handles the reply the same way; only
     * the endpoint differs. It is used when EInvoiceType is 1.
     */
    private void requestCouponEInvoiceApply(String CompanyName, String TaxpayerNumber,String CompanyAddress,String CompanyMobileNumber,String BankAccount, String EMail){
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
            params.put("TitleName",CompanyName);
            params.put("TitleType",TitleType);
            if(!CompanyAddress.equals("")){
                params.put("BusinessAddress",CompanyAddress);
            }
            if(!BankAccount.equals("")){
                params.put("BankAccount",BankAccount);
            }
            if(!CompanyMobileNumber.equals("")){
                params.put("PhoneNumber",CompanyMobileNumber);
            }
            if(!TaxpayerNumber.equals("")){
                params.put("TaxpayerNumber",TaxpayerNumber);
            }
            params.put("EMail",EMail);
            params.put("OrderCodeList",orderCodeList);
            params.put("DiscountCharge", MathsUtil.round2(discountCharge));
            params.put("InvoicePrice",MathsUtil.round2(countPrice));
            params.put("EInvoiceType",EInvoiceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pushActivity runs before finish, so the result screen is started while this activity is
        // still alive.
        OkHttpClient.post(new OkHttpClient.OnApiResponse() {
            @Override
            public void onSuccess(Object response) {
                ResBase resBase = (ResBase) response;
                if(resBase.RetCode == 0){
                    setFinishStyle(FinishStyle.FINISH_NONE);
                    Intent i = new Intent(OpenEInvoiceActivity.this,OpenEInvoiceResultActivity.class);
                    pushActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(String responseString) {
                toast(responseString);
            }
        }, "https://203.0.113.10:7020/api/Invoice/CouponEInvoiceApply", new ResBase(), params, null);
    }

    /**
     * show() must come before window.setContentView, because AlertDialog installs its own layout
     * when first shown and would replace content set earlier. The width is then overridden with
     * the application-wide value from BotongparkApplacation.
     */
    private void showSureDialog(final String companyname, final String taxpayernumber, final String email, final String address,  final String bankAccount, final String mobileNumber){
        dialog = new AlertDialog.Builder(context)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_open_invoice);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowTheme);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = BotongparkApplacation.getWIDTH();
        window.setAttributes(params);
        RelativeLayout sure = (RelativeLayout) window.findViewById(R.id.dialog_open_invoice_sure);
        View taxview =  window.findViewById(R.id.dialog_open_taxpayernumberview);
        ImageView cancel = (ImageView) window.findViewById(R.id.dialog_open_invoice_cancel);
        TextView dialog_companyname = (TextView)window.findViewById(R.id.dialog_open_companyname);
        TextView dialog_number = (TextView)window.findViewById(R.id.dialog_open_taxpayernumber);
        TextView dialog_email = (TextView)window.findViewById(R.id.dialog_open_email);
        dialog_companyname.setText(companyname);
        // Only company titles show the taxpayer row. For TitleType 2 the row is hidden and its
        // text is left unset.
        if(TitleType==1){
            dialog_number.setText(taxpayernumber);
            taxview.setVisibility(View.VISIBLE);
        }else if(TitleType==2){
            taxview.setVisibility(View.GONE);
        }
        dialog_email.setText(email);
        // The dialog is dismissed before the request is posted. The arguments follow the apply
        // methods' order, with phone before bank account, which differs from this method's own
        // parameter order.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();
                }
                if(EInvoiceType==0){
                    requestEInvoiceApply(companyname, taxpayernumber, address, mobileNumber, bankAccount, email);
                }else if(EInvoiceType==1){
                    requestCouponEInvoiceApply(companyname, taxpayernumber, address, mobileNumber, bankAccount, email);
                }
            }
        });

        // Cancel only closes the dialog. The form keeps its values, so sure can be pressed again.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Shows one row per title name from whichever list it was last given.
     */
    protected class TitleListAdapter extends BaseAdapter{

        private List<TitleInfo> titleInfos = new ArrayList<>();

        /**
         * Keeps the caller's list object instead of copying it. The initial empty list makes
         * getCount return 0 until data arrives.
         */
        public void setTitleInfos(List<TitleInfo> titleInfos){
            this.titleInfos = titleInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titleInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return titleInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, since the rows carry no stable key here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TitleInfo titleInfo = titleInfos.get(i);
            ViewHolder viewHolder;
            // Each row is inflated once and then recycled. The ViewHolder is kept in the tag so
            // recycled rows skip findViewById.
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.item_opentitle_list, null);
                viewHolder = new ViewHolder();
                viewHolder.titlename = (TextView)view.findViewById(R.id.item_opentitle_titlename);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each typed list already matches its toggle, so this only hides a row when the list
            // the adapter holds and the current TitleType disagree.
            if(TitleType == titleInfo.TitleType){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
            viewHolder.titlename.setText(titleInfo.TitleName);
            return view;
        }

        /**
         * Caches the row's title text view for reuse.
         */
        public class ViewHolder{
            TextView titlename;
        }
    }

}
