/*
 * Collects a licence plate through a LicensePlateView, whose keyboard is placed in mContainer, and
 * registers it for the signed-in user. The view reports input through inputComplete and
 * deleteContent, which keep mNumber set only while a whole plate is entered. The confirm button
 * checks mNumber and posts it with the access token. On RetCode 0 the plate goes back to the
 * caller as the carno extra with RESULT_OK, and the screen closes.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.winterpei.LicensePlateView;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlateActivity extends BaseActivity implements LicensePlateView.InputListener
{
	@Bind(R.id.ic_common_back)ImageView back;
	@Bind(R.id.common_tiltle)TextView    title;
	@Bind(R.id.common_backview)View backview;
	@Bind(R.id.rl_container)RelativeLayout mContainer;
	@Bind(R.id.ll_pwsercar)View pwsercar;
	@Bind(R.id.activity_lpv)LicensePlateView         mPlateView;
	@Bind(R.id.bt_powercar)TextView                         mPowercar_bt;
	@Bind(R.id.tv_powercar)TextView                      mPowercar_tv;
    @Bind(R.id.createcar_sure)Button                         sure;
	/**
	 * Toggled by pwsercar; it is true while the plate view's extra last cell is shown.
	 */
	private boolean isPowercar = false;
	private String mNumber;
	private Context context;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		context = this;
		setContentView( R.layout.activity_creatcar );
		setFinishStyle( FinishStyle.FINISH_POP );
		ButterKnife.bind( this );
		initViews();
	}

	private void initViews()
	{
        ButtonUtility.setButtonFocusChanged( sure );
		title.setText( "添加车牌" );
		mPlateView.setInputListener(this);
		mPlateView.setKeyboardContainerLayout(mContainer);
		// Setup ends with the last cell hidden, which matches the starting isPowercar value of
		// false.
		mPlateView.showLastView();
		mPlateView.hideLastView();
		mPlateView.onSetTextColor(R.color.red);
		mPlateView.setEditContent("苏B", true);
		pwsercar.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Toggle the extra plate character used by new-energy vehicles
				isPowercar=!isPowercar;
				// Both branches set the same text color; only the icon and the visibility of the
				// plate view's last cell differ.
				if( isPowercar )
				{
					mPowercar_bt.setBackgroundResource( R.mipmap.choiced );
					mPowercar_tv.setTextColor( getResources().getColor( R.color.title_bg ) );
					mPlateView.showLastView();
				} else
				{
					mPowercar_bt.setBackgroundResource( R.mipmap.choice_no );
					mPowercar_tv.setTextColor( getResources().getColor( R.color.title_bg ) );
					mPlateView.hideLastView();
				}
			}
		} );
		sure.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// mNumber is null until the plate view reports a complete entry, and again after
				// any deletion. A reported value shorter than 7 characters is also rejected.
				if( mNumber == null )
				{
					toast("车牌号不能为空");
					return;
				}
				else if( mNumber.length()<7 )
				{
					toast("请输入正确的车牌号");
					return ;
				}
				else
				{
					requestPlateNo(mNumber);
				}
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
		// Returning false lets the click listener above still handle the touch after the icon's
		// alpha changes.
		backview.setOnTouchListener( new View.OnTouchListener()
		{

			@Override
			public boolean onTouch( View view, MotionEvent motionEvent )
			{
				ImageUtility.setImageAlpha( back, motionEvent.getAction() );
				return false;
			}
		} );
	}

	private void requestPlateNo(String plateNO)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("AccessToken", UserInfo.sharedUserInfo().AccessToken);
			params.put("CarNo",plateNO);
		} catch( JSONException e )
		{
			e.printStackTrace();
		}
		OkHttpClient.post( new OkHttpClient.OnApiResponse()
		{
			@Override
			public void onSuccess( Object response )
			{
				ResBase resBase = (ResBase) response;
				// Only RetCode 0 closes the screen; other codes leave it open without a message.
				if(resBase.RetCode == 0)
				{
					Intent intent = new Intent( );
					// Reads the field mNumber at response time, not the plateNO argument.
					intent.putExtra( "carno",mNumber );
					setResult( RESULT_OK,intent );
					finish();
				}
				else if(resBase.RetCode == 4)
				{
				}
			}

			@Override
			public void onFailure( String responseString )
			{
				toast( responseString);
			}
		}, "https://203.0.113.10:7020/api/Cars/Create",new ResBase<>(),params ,context);
	}
	@Override
	public void inputComplete( String content )
	{
		mNumber = content;
	}

	@Override
	public void deleteContent()
	{
		// The entry is no longer a whole plate: the last complete one must not be sent
		mNumber = null;
	}
}
