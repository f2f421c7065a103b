/*
 * Shows a bank card payment page in a WebView by POSTing form data from the launching intent to a
 * given URL, then watches navigation for the payment callback address. When the callback is
 * reached, parseUrl turns its query into a payment type, which the shared UserInfo pay type may
 * override. A result screen is then opened through popToActivity, with amounts and durations taken
 * from UserInfo. onCreate binds the views, configures the WebView and its clients, and starts the
 * first POST; the clients read the url, postData and UTF8_CHARSET fields that onCreate fills.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.util.ImageUtility;

import java.nio.charset.Charset;

public class PayWebActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.pay_webview)
    WebView pay_web;
    @Bind(R.id.payweb_bar)
    ProgressBar bar;

    /**
     * Target address from the intent extra "url"; later navigations to this exact address are
     * turned into POSTs again.
     */
    private String url;
    /**
     * Form body from the intent extra "postData", sent UTF-8 encoded with every POST to url.
     */
    private String postData;

    private Context context;

    /**
     * Assigned just before the first postUrl; the client callbacks that use it fire during
     * loading, which starts at that call.
     */
    private Charset UTF8_CHARSET;
    private String price;
    /**
     * Payment type code set by parseUrl to 5, 1, 2 or 4, or changed to 7 by the UserInfo override;
     * it starts at 0 and keeps its previous value for unknown codes.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywebview);

        // The bound fields are used by initViews and the WebView setup below, so binding has to
        // come first.
        ButterKnife.bind(this);
        context = this;

        url = getIntent().getStringExtra("url");
        postData = getIntent().getStringExtra("postData");

        initViews();

        pay_web.requestFocus();
        WebSettings webSettings = pay_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        pay_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // A callback URL ends the payment: the URL is parsed, a result screen is chosen,
                // and false is returned so the WebView still loads the callback page.
                if (s.contains(Constants.paycallback)) {
                    parseUrl(s);
                    // Type 1 with shared pay type 7 is reported as type 7, which reads PayPrice
                    // instead of voucherMoney below.
                    if (type == 1 && UserInfo.sharedUserInfo().paytype == 7) {
                        type = 7;//无申请（PDA）欠费补缴
                    }
                    // Type 5 returns to RechargeMoneyActivity with a success flag; every other
                    // type goes to PaySuccessActivity, and types without a branch below, such as
                    // 4, carry only the type extra.
                    if (type == 5) {
                        Intent intent = new Intent(context, RechargeMoneyActivity.class);
                        intent.putExtra("paystate","success");
                        popToActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PaySuccessActivity.class);
                        intent.putExtra("type", type);
                        if (type == 1) {
                            intent.putExtra("money", UserInfo.sharedUserInfo().voucherMoney);
                            intent.putExtra("timelong", UserInfo.sharedUserInfo().str_parktimelong);
                        } else if (type == 2) {
                            intent.putExtra("money", UserInfo.sharedUserInfo().voucherMoney);
                            intent.putExtra("timelong", UserInfo.sharedUserInfo().timeNum);

                        } else if (type == 7) {
                            intent.putExtra("money", UserInfo.sharedUserInfo().PayPrice);
                            intent.putExtra("timelong", UserInfo.sharedUserInfo().timeNum);
                        }
                        popToActivity(intent);
                    }
                    return false;
                } else if (s.equals(url)) {
                    webView.postUrl(s, postData.getBytes(UTF8_CHARSET));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        pay_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to the requesting origin without retaining the grant.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // sets its progress, so a new load after completion brings the bar back.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (bar.getVisibility() == View.GONE) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
            }
        });

        UTF8_CHARSET = Charset.forName("UTF-8");
        pay_web.postUrl(url, postData.getBytes(UTF8_CHARSET));
    }

    private void initViews() {
        title.setText("银行卡支付");

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Passes the touch action to ImageUtility to change the back icon's alpha;
                // returning false leaves the event to the click listener.
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }

    // The callback query holds '|'-separated key=value pairs; the first value is the payment type code.
    private void parseUrl(String url) {

        // For a callback ending in "?a=02|b=9.50", query is "a=02|b=9.50", the type value is "02"
        // and type becomes 1; the second pair's value goes into a local price.
        String query = url.split("\\?")[1];


        String str_type = query.split("\\|")[0].split("=")[1];
        String price = query.split("\\|")[1].split("=")[1];

        if (str_type.equals("01")) {
            type = 5;
        } else if (str_type.equals("02")) {
            type = 1;
        } else if (str_type.equals("10")) {
            type = 2;
        }else if (str_type.equals("U1")) {
            type = 4;
        }
    }

}
