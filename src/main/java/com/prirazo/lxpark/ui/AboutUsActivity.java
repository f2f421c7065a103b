/*
 * Shows the page title and the installed version name, and closes with a slide out to the right
 * when the back area is tapped, passing each touch action on that area to ImageUtility for the
 * back icon.
 */
package com.prirazo.lxpark.ui;

import android.content.pm.PackageManager;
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
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.common_backview)
    View backview;//后退
    @Bind(R.id.ic_common_back)
    ImageView back;//后退的图片
    @Bind(R.id.common_tiltle)
    TextView title;//标签
    @Bind(R.id.aboutus_version)
    TextView version;//版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setFinishStyle(FinishStyle.FINISH_POP);
        // Binding must follow setContentView so that the views exist, and initViews must follow
        // binding, or its fields are still null.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title.setText("关于我们");
        // For example, versionName 1.2 shows as 版本号：V1.2; when no name can be read, the text ends
        // at V.
        version.setText("版本号：V" + getVersionName());

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtility.setImageAlpha(back, event.getAction());
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    /**
     * 当前安装包的版本名
     */
    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
