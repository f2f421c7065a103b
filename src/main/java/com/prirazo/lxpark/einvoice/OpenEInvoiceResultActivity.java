/*
 * Confirms that an e-invoice has been requested and offers a route to the invoice history.
 * onCreate inflates the layout, binds the four views, sets the title and wires the back area to
 * close the screen. The only other action is the history button, which replaces this screen with
 * EInvoiceHistoryActivity.
 */
package com.prirazo.lxpark.einvoice;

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
import com.prirazo.lxpark.util.ImageUtility;

/**
 * 开具电子发票结果界面
 */
public class OpenEInvoiceResultActivity extends BaseActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_tiltle)
    TextView title;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.open_einvoice_result_history)
    Button btn_history;

    /**
     * Holds this activity, so history can build its Intent from it.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openeinvoiceresult);
        ButterKnife.bind(this);
        context=this;
        title.setText("开具电子发票");
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Returns false so the touch is not consumed and the click listener above still closes the
        // screen. The touch action only drives the back icon's alpha.
        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }

    /**
     * Finishing right after pushing the history screen removes this result page from the back
     * stack, so going back from the history list skips it.
     */
    @OnClick(R.id.open_einvoice_result_history)
    void history(){
        Intent i=new Intent(context, EInvoiceHistoryActivity.class);
        pushActivity(i);
        finish();
    }
}
