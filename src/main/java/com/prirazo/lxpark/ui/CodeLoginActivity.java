/*
 * Runs the screen where a user signs in with a phone number and a one-time SMS code. The code
 * button calls get_vaild_code, which posts the number and stores the returned AuthCode. It also
 * starts a Timer whose ticks reach the main-thread handler and drive a resend countdown on the
 * button. The login button calls login, which checks the input, compares it to AuthCode when one
 * is held and posts the login request. On RetCode 0 it saves the session, broadcasts a login
 * action and opens either the plate-creation screen or the main screen.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
import com.prirazo.lxpark.bean.ResLogin;
import com.prirazo.lxpark.bean.ResSmsCode;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.global.Constants;
import com.prirazo.lxpark.http.OkHttpClient;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginActivity extends BaseActivity
{
    @Bind(R.id.ic_common_back)ImageView back;
    @Bind(R.id.common_tiltle)TextView    title;
    @Bind(R.id.common_backview)View backview;
    @Bind(R.id.codelogin_phone_num)EditText      phonenum;
    @Bind(R.id.ed_codelogin_verification)
    EditText      vaild_code;
    @Bind(R.id.codelogin_get_verification)
    Button        btn_vaild_code;
    @Bind(R.id.codelogin_btn)Button        btn_login;
    @Bind(R.id.codelogin_login)TextView       login;
    @Bind(R.id.codelogin_retrieve_code)TextView       forget;
    /**
     * Seeded from the launching intent, then re-read from the input field on every request.
     */
    private String str_num;
    private String str_vaild_code;
    private Context context;
    /**
     * Holds the code returned by the SMS request and stays null until a send succeeds, which turns
     * off the local comparison in login.
     */
    private String AuthCode;
    /**
     * TIMETASK and TIMEOVER are the message what values the timer task sends to handler.
     */
    public final int TIMETASK = 0;
    public final int TIMEOVER = 1;
    /**
     * Seconds left in the resend countdown; the Timer thread writes it and handler reads it on the
     * main thread.
     */
    private int time = 60;
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // The layout must be set before ButterKnife.bind, since binding looks up required views
        // and throws if they are not there yet.
        setContentView(R.layout.activity_codelogin);
        setFinishStyle(FinishStyle.FINISH_POP);
        context = this;
        ButterKnife.bind( this );
        // The extra may be absent and give null; initViews fills the phone field only when it is
        // set.
        str_num = getIntent().getStringExtra( "mobilenumber" );
        initViews();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling here stops the timer task from posting countdown messages to handler after
        // the screen is destroyed.
        if( timer!=null )
        {
            timer.cancel();
            timer = null;
        }
    }
    private void initViews()
    {
        title.setText("验证码登录");
        ButtonUtility.setButtonFocusChanged( btn_login );
        ButtonUtility.setButtonFocusChanged( btn_vaild_code );
        // setFlags replaces the whole flag set, so anti-aliasing is switched back on right after,
        // for both links.
        login.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
        login.getPaint().setAntiAlias( true );
        forget.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
        forget.getPaint().setAntiAlias( true );
        if( str_num!=null )
        {
            phonenum.setText( str_num );
        }
        btn_vaild_code.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                    get_vaild_code();
            }
        } );
        btn_login.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                login();
            }
        } );
        login.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Replaces the FINISH_POP style set in onCreate before finishing, because this
                // screen gives way to LoginActivity instead of just closing.
                setFinishStyle(FinishStyle.FINISH_NONE);
                Intent intent = new Intent( context , LoginActivity.class );
                pushActivity( intent );
                finish();
            }
        } );
        forget.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent( context , ForgetPwdActivity.class );
                intent.putExtra( "type",1 );
                pushActivity(intent );
            }
        } );
        backview.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                finish();
            }
        } );
        backview.setOnTouchListener( new View.OnTouchListener()
        {

            @Override
            public boolean onTouch( View view, MotionEvent motionEvent )
            {
                // Only changes the back icon's alpha for the current touch action; returning false
                // leaves the event unconsumed, so the click listener above still fires.
                ImageUtility.setImageAlpha( back, motionEvent.getAction() );
                return false;
            }
        } );
    }
    private void get_vaild_code()
    {
        str_num = this.phonenum.getText().toString().trim();
        // Requires exactly 11 characters after trimming the ends: eleven digits with spaces around
        // them pass, while a space inside adds a character and fails.
        if( str_num.length()!=11 )
        {
            Spanned err = Html.fromHtml( "<font color='black'>请输入正确的手机号!</font>" );
            this.phonenum.setError( err );
        }
        else
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put( "MobilePhone",str_num );
                jsonObject.put( "msgtype","Fast_LoginCode" );
            } catch( JSONException e )
            {
                e.printStackTrace();
            }
            OkHttpClient.post( new OkHttpClient.OnApiResponse()
            {
                @Override
                public void onSuccess( Object response )
                {
                    // Start the one-second countdown for the resend button
                    time = 60;
                    // The TimerTask runs on the Timer's own thread, so it only posts messages and
                    // never touches views. Starting from 60, each of the first 60 ticks sends
                    // TIMETASK and decrements time. Once time is 0, it sends TIMEOVER every second
                    // until handler cancels the timer.
                    timer = new Timer();
                    timer.schedule( new TimerTask()
                    {
                        @Override
                        public void run( )
                        {
                            if( time>0 )
                            {
                                handler.sendEmptyMessage( TIMETASK );
                                time --;
                            }
                            else if(time == 0 )
                            {
                                handler.sendEmptyMessage(TIMEOVER );
                            }
                        }
                    },0,1000);
                    ResSmsCode res = (ResSmsCode)response;
                    AuthCode = res.Data.AuthCode;
                    toast( "验证码已发送，请注意查收" );
                }

                @Override
                public void onFailure( String responseString )
                {
                    // Re-enables the button that was disabled right after posting, so the user can
                    // retry.
                    btn_vaild_code.setEnabled( true );
                    toast( responseString );
                }
            } ,"https://203.0.113.10:7020/api/Users/Smscode",new ResSmsCode(),jsonObject ,context);
            // Stays disabled until the failure callback or the TIMEOVER message enables it, which
            // blocks repeat requests during the countdown.
            btn_vaild_code.setEnabled( false );
        }
    }
    // Updates the resend button while counting down and resets it when time is up
    public Handler handler = new Handler()
    {
        // As a field, this Handler is tied to the main thread's looper, so both branches run on
        // the UI thread where views may be changed.
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch (msg.what)
            {
                case TIMETASK:
                    // Shows time as it is when the message is handled, and the timer thread may
                    // already have decremented it.
                    btn_vaild_code.setText("重新发送("+Integer.toString( time )+")");
                    btn_vaild_code.setBackgroundColor( getResources().getColor( R.color.message ) );
                    break;
                case TIMEOVER:
                    btn_vaild_code.setEnabled( true );
                    btn_vaild_code.setText("重新获取");
                    btn_vaild_code.setBackgroundResource( R.drawable.login_btn_shape );
                    // Stops the repeating TIMEOVER messages; time stays 0 until the next
                    // successful request resets it to 60.
                    timer.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    private void login()
    {
        str_num = this.phonenum.getText().toString().trim();
        str_vaild_code = this.vaild_code.getText().toString().trim();
        // Checks run in this order: phone length, then a non-empty code, then a match with
        // AuthCode. Only the first failure is reported.
        if( str_num.length()!=11 )
        {
            Spanned err = Html.fromHtml( "<font color='black'>请输入正确的手机号!</font>" );
            this.phonenum.setError( err );
        }
        else if( TextUtils.isEmpty( str_vaild_code ) )
        {
            Spanned err = Html.fromHtml( "<font color='black'>请输入验证码!</font>" );
            this.vaild_code.setError( err );
        }
        else if( AuthCode != null && !str_vaild_code.equals( AuthCode ) )
        {
            toast( "验证码不正确" );
        }
        else
        {
            JSONObject params = new JSONObject();
            try
            {
                params.put("MobilePhone",str_num);
                params.put("DeviceToken",UserInfo.sharedUserInfo().device_token);
                params.put( "DeviceEIMI",UserInfo.sharedUserInfo().uuid);
                params.put( "MobileSystem",1 );
                params.put("LoginType",1);
                params.put("AuthCode",str_vaild_code);
                params.put("CityCode",Constants.citycode);
            } catch( JSONException e )
            {
                e.printStackTrace();
            }
            OkHttpClient.post( new OkHttpClient.OnApiResponse()
            {
                @Override
                public void onSuccess( Object response )
                {
                    ResLogin resLogin = (ResLogin) response;
                    // Only RetCode 0 counts as success; any other code shows no message and leaves
                    // the screen as it is.
                    if(resLogin.RetCode == 0)
                    {
                            toast("登录成功");
                            // The session is built and saved first, so it is already stored when
                            // the login broadcast goes out.
                            UserInfo.buildLoginInfo(str_num, resLogin.Data.AccessToken,resLogin.Data.PayPswState,resLogin.Data.ImageUrl,resLogin.Data.LoginPswState);
                            UserInfo.sharedUserInfo().saveAccountInfo();
                            Intent loginBroadcast = new Intent("com.prirazo.botongpark.ACTION_LOGIN");
                            sendBroadcast(loginBroadcast);
                            // A first login opens CreatePlateActivity with the root extra and
                            // finishes this screen; the return skips the main-screen navigation
                            // below.
                            if(resLogin.Data.isFirstLogin == 1)
                            {
                                setFinishStyle(FinishStyle.FINISH_NONE);
                                Intent intent = new Intent(context,CreatePlateActivity.class);
                                intent.putExtra("root","root");
                                presentActivity(intent);
                                finish();
                                return;
                            }
                            Intent intent = new Intent( context,MainActivity.class );
                            dismissToActivity( intent );
                    }
                }

                @Override
                public void onFailure( String responseString )
                {
                    toast( responseString);
                }
            },"https://203.0.113.10:7020/api/users/login" ,new ResLogin(),params ,context);
        }
    }


}
