/*
 * Shows a fixed rules page; its only code sets the header title and wires the back area to close
 * the screen.
 */
package com.prirazo.lxpark.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.global.BaseActivity;
import com.prirazo.lxpark.util.ImageUtility;

/**
 * 次日续时规则说明（收费时段与 BerthPayActivity.showParkTime 一致：7:30-18:00）
 */
public class NextpayRuleActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nextpayrule);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Binding comes after setContentView, since the fields are looked up in the inflated
        // layout, and before initViews, which uses them.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("续时规则");
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener still fires
                // and finishes the screen while the icon alpha follows the touch action.
                ImageUtility.setImageAlpha(back, event.getAction());
                return false;
            }
        });
    }
}
