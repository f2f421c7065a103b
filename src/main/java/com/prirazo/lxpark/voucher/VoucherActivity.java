/*
 * Shows the user's vouchers as three swipeable pages (in use, used and invalid), each held by its
 * own fragment inside a ViewPager with a tab row above it. Tab taps and page swipes both route to
 * onTablechanged, which moves the underline and highlight colour to the chosen tab. The first
 * page's data is requested straight after setup in onCreate. The other two pages fetch their data
 * only the first time their tab is shown, tracked by the isused and isinvalid flags that the tab
 * handlers and onTablechanged share.
 */
package com.prirazo.lxpark.voucher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.fragment.VoucherInvalidFragment;
import com.prirazo.lxpark.fragment.VoucherUseFragment;
import com.prirazo.lxpark.fragment.VoucherUsedFragment;
import com.prirazo.lxpark.ui.adapter.VoucherFragmentPageAdapter;
import com.prirazo.lxpark.util.ImageUtility;

import java.util.ArrayList;

//我的优惠券
public class VoucherActivity extends FragmentActivity {
    @Bind(R.id.ic_common_back)
    ImageView back;
    @Bind(R.id.common_backview)
    View backview;
    @Bind(R.id.common_tiltle)
    TextView title;

    @Bind(R.id.voucher_useview)
    View useview;
    @Bind(R.id.voucher_useline)
    ImageView useline;
    @Bind(R.id.voucher_usetext)
    TextView usetext;

    @Bind(R.id.voucher_usedview)
    View usedview;
    @Bind(R.id.voucher_usedline)
    ImageView usedline;
    @Bind(R.id.voucher_usedtext)
    TextView usedtext;

    @Bind(R.id.voucher_invalidview)
    View invalidview;
    @Bind(R.id.voucher_invalidline)
    ImageView invalidline;
    @Bind(R.id.voucher_invalidtext)
    TextView invalidtext;

    @Bind(R.id.voucher_viewpage)
    ViewPager viewpage;

    private Context context;
    private int currIndex;

    private VoucherUseFragment VoucheruseFragment;
    private VoucherUsedFragment VoucherusedFragment;
    private VoucherInvalidFragment VoucherinvalidFragment;
    /**
     * Page order here is the tab order: index 0 in use, 1 used, 2 invalid, matching the positions
     * onTablechanged handles.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Set once the used page has requested its data, so later visits do not request again;
     * isinvalid does the same for the invalid page.
     */
    private Boolean isused = false;
    private Boolean isinvalid = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        // Binding must follow setContentView because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        context = this;
        initViews();
        // Runs after initViews because this fragment is only created there.
        VoucheruseFragment.requestVoucherInfo(context);
    }

    private void initViews() {
        title.setText("我的优惠券");

        VoucheruseFragment = new VoucherUseFragment();
        VoucherusedFragment = new VoucherUsedFragment();
        VoucherinvalidFragment = new VoucherInvalidFragment();

        fragmentList.add(VoucheruseFragment);
        fragmentList.add(VoucherusedFragment);
        fragmentList.add(VoucherinvalidFragment);

        viewpage.setAdapter(new VoucherFragmentPageAdapter(getSupportFragmentManager(), fragmentList));
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                onTablechanged(currIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every page retained instead of letting the pager
        // drop pages that are off screen.
        viewpage.setOffscreenPageLimit(3);

        useview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches without the slide animation, then restyles the tabs directly rather
                // than waiting for the pager callback.
                viewpage.setCurrentItem(0, false);
                onTablechanged(0);
            }
        });

        usedview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpage.setCurrentItem(1, false);
                onTablechanged(1);
                // onTablechanged(1) on the line above already sets isused and requests on the
                // first tap, so this check finds it true and skips; the request happens once
                // either way.
                if (!isused) {
                    isused = true;
                    VoucherusedFragment.requestVoucherInfo(null);
                }
            }
        });

        invalidview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpage.setCurrentItem(2, false);
                onTablechanged(2);
                if (!isinvalid) {
                    isinvalid = true;
                    VoucherinvalidFragment.requestVoucherInfo(null);
                }
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Changes the back icon's alpha according to the touch action; returning false
                // leaves the event unconsumed so the click listener above still finishes the
                // activity.
                ImageUtility.setImageAlpha(back, motionEvent.getAction());
                return false;
            }
        });
    }

    /**
     * Exactly one underline is shown and one label coloured title_bg, while the rest get
     * label_text; any position other than 0, 1 or 2 changes nothing. For example, position 2 hides
     * the first two lines, shows invalidline and, on the first visit, requests the invalid
     * vouchers.
     */
    private void onTablechanged(int postion) {
        if (postion == 0) {
            useline.setVisibility(View.VISIBLE);
            usedline.setVisibility(View.INVISIBLE);
            invalidline.setVisibility(View.INVISIBLE);

            usetext.setTextColor(getResources().getColor(R.color.title_bg));
            usedtext.setTextColor(getResources().getColor(R.color.label_text));
            invalidtext.setTextColor(getResources().getColor(R.color.label_text));
        } else if (postion == 1) {
            useline.setVisibility(View.INVISIBLE);
            usedline.setVisibility(View.VISIBLE);
            invalidline.setVisibility(View.INVISIBLE);

            usetext.setTextColor(getResources().getColor(R.color.label_text));
            usedtext.setTextColor(getResources().getColor(R.color.title_bg));
            invalidtext.setTextColor(getResources().getColor(R.color.label_text));

            if (!isused) {
                isused = true;
                VoucherusedFragment.requestVoucherInfo(null);
            }
        } else if (postion == 2) {
            useline.setVisibility(View.INVISIBLE);
            usedline.setVisibility(View.INVISIBLE);
            invalidline.setVisibility(View.VISIBLE);

            usetext.setTextColor(getResources().getColor(R.color.label_text));
            usedtext.setTextColor(getResources().getColor(R.color.label_text));
            invalidtext.setTextColor(getResources().getColor(R.color.title_bg));

            if (!isinvalid) {
                isinvalid = true;
                VoucherinvalidFragment.requestVoucherInfo(null);
            }
        }
    }
}
