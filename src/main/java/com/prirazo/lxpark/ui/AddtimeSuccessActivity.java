/*
 * Confirmation page after buying more parking time. All three clickable views reach onClick
 * through the bound debouncing listeners: the order button replaces this page with
 * OrderNewActivity, the home button returns to the MainActivity already in the stack, and the back
 * area just closes the page.
 */
package com.prirazo.lxpark.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.util.ButtonUtility;
import com.prirazo.lxpark.util.ImageUtility;

/**
 * 续时成功界面：次日停车时长已购买
 */
public class AddtimeSuccessActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.addtimesuccess_order)
    Button order;
    @Bind(R.id.addtimesuccess_home)
    Button home;

    /**
     * Same object as this; used to build intents.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtimesuccess);
        context = this;
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("续时成功");
        ButtonUtility.setButtonFocusChanged(order);
        ButtonUtility.setButtonFocusChanged(home);
        // Touches are passed to ImageUtility for the back icon and not consumed, so the click
        // still reaches onClick.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }

    @OnClick({R.id.addtimesuccess_order, R.id.addtimesuccess_home, R.id.common_backview})
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.addtimesuccess_order:
                //回到当前路边订单
                setFinishStyle(FinishStyle.FINISH_NONE);
                i = new Intent(context, OrderNewActivity.class);
                i.putExtra("Type", 2);
                // Because the style was set to FINISH_NONE above, the finish below keeps this push
                // transition, so the order page slides in from the right instead of this page's
                // pop-out overriding it.
                pushActivity(i);
                finish();
                break;
            case R.id.addtimesuccess_home:
                i = new Intent(context, MainActivity.class);
                // Clears the pages above MainActivity and closes this one with the slide-out-right
                // transition.
                popToActivity(i);
                break;
            case R.id.common_backview:
                finish();
                break;
        }
    }
}
