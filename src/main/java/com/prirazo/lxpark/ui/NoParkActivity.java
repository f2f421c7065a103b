/*
 * Shows a notice screen for the user's current city: initViews sets the title, shows the stored
 * city name or hides that line when none is stored, and wires the back area to close the screen.
 */
package com.prirazo.lxpark.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.bean.UserInfo;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.util.ImageUtility;

/**
 * 当前城市未开通路边停车服务的提示界面
 */
public class NoParkActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.nopark_city)
    TextView city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nopark);
        setFinishStyle(FinishStyle.FINISH_POP);
        ButterKnife.bind(this);
        // initViews needs the bound fields, so it runs after ButterKnife.bind.
        initViews();
    }

    private void initViews() {
        title.setText("路边停车");
        String usrcity = UserInfo.sharedUserInfo().usrcity;
        // A null or empty city hides the label entirely rather than showing the prefix with no
        // name.
        if (TextUtils.isEmpty(usrcity)) {
            city.setVisibility(View.GONE);
        } else {
            city.setText("当前城市：" + usrcity);
        }
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the click listener that finishes the
                // screen.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }
}
