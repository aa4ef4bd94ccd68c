/*
 * Shows three battery pages in a swipeable ViewPager with a sliding indicator bar under three tab
 * labels. onCreate sets the layout and calls initViewPager. That method creates the fragments,
 * attaches the adapter, derives pageWidth from the screen width, and then calls initPagerIndicator
 * to size and centre the indicator in the first slot. A page change, from a swipe or from a label
 * tap in onClick, reaches pageChangeListener. The listener slides the indicator from the old slot
 * to the new one and records the page in the static currentPage.
 */
package com.fentedex.battery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.center.BatteryInfoFragment;
import com.fentedex.battery.activity.center.CenterFragment;
import com.fentedex.battery.activity.center.PowerDetailFragment;
import com.fentedex.battery.model.adapter.ContentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseDataActivity implements View.OnClickListener {
    ImageView indicator;
    /**
     * Width of one page slot, which is the screen width divided by the page count. The indicator's
     * animation distances are multiples of it.
     */
    int       pageWidth;
    /**
     * Left offset of the indicator. It starts as the centring margin from initPagerIndicator and
     * is overwritten with pageWidth * index on each page change.
     */
    int       indicatorOffset;
    private int          indicatorWidth;
    private LinearLayout indicatorLayout;
    private ViewPager pager = null;

    private List                   fragments = null;
    private BatteryInfoFragment    infoFragment = null;
    private PowerDetailFragment    timeFragment = null;
    private CenterFragment usageFragment = null;

    /**
     * Static, so every instance shares it and it keeps its value when this activity is closed and
     * opened again. It is the start position of the next indicator slide.
     */
    protected static int currentPage = 0;

    private View titleView;

    public double remainingCapacity = 0;
    public double voltage = 0;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

                                            @Override
                                            public void onPageSelected(int index) {

                                                // Slides from the old slot to the new one in whole
                                                // slot widths. With pageWidth 360, moving from page
                                                // 0 to page 2 goes from x 0 to x 720. The same
                                                // expression stores the new position in
                                                // indicatorOffset.
                                                Animation animation = new TranslateAnimation(currentPage * pageWidth,
                                                                                             indicatorOffset = pageWidth * index,
                                                                                             0, 0);// 采用动画效果
                                                animation.setFillAfter(true);// True:图片停在动画结束位置
                                                animation.setDuration(300);
                                                indicator.startAnimation(animation);
                                                currentPage = index;// 保存当前页面

                                            }

                                            @Override
                                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int arg0) {

                                            }
                                        };

    /**
     * Builds the indicator image and scales it to one page slot minus a margin on each side. Needs
     * pageWidth, so it must run after initViewPager computes it.
     */
    private void initPagerIndicator() {
        indicatorLayout = (LinearLayout) findViewById(R.id.pager_manager_layout);
        indicator = new ImageView(this);
        indicator.setImageResource(R.drawable.pager_slider);
        indicator.setScaleType(ImageView.ScaleType.MATRIX);

        int margin = getResources().getDimensionPixelSize(R.dimen.pager_indicator_margin);
        // The indicator is one slot minus a margin on both sides. With pageWidth 360 and margin 20
        // it is 320 pixels wide.
        int width = pageWidth - (2 * margin);
        // 图片缩小距离
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pager_slider);
        // Horizontal factor that stretches the drawable to that width, so a 160-pixel bitmap gives
        // 320 / 160 = 2.0. The float cast keeps the fraction.
        float scale = ((float) width) / bitmap.getWidth();
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM;
        indicator.setLayoutParams(indicatorParams);
        indicatorLayout.addView(indicator, indicatorParams);

        indicatorWidth = width;
        // 居中将其移到正确的位置
        indicatorOffset = (pageWidth - indicatorWidth) / 2;
        // With the numbers above, the offset is (360 - 320) / 2 = 20, which equals the margin.
        // When the margin is zero the offset is zero and no matrix is set.
        if (indicatorOffset > 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(indicatorOffset, 0);// 将图片移动至距左indicatorOffset，距上0的位置
            // preScale applies the scale before the translation already in the matrix, so the
            // bitmap is resized first and then shifted by the offset.
            matrix.preScale(scale, 1.0f);// 将图片宽度缩小scale倍，高1倍

            indicator.setImageMatrix(matrix);
        }

    }

    /**
     * Order matters here. pageWidth is computed from the fragment count and must be set before
     * initPagerIndicator reads it.
     */
    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.center_pager);
        fragments = new ArrayList();

        titleView = this.findViewById(R.id.action_title);

        infoFragment = BatteryInfoFragment.newInstance(0);
        timeFragment = PowerDetailFragment.newInstance(1);
        usageFragment = CenterFragment.newInstance(2);

        fragments.add(infoFragment);
        fragments.add(timeFragment);
        fragments.add(usageFragment);

        // A limit of 3 covers the two pages other than the current one, so all three fragments
        // stay created while swiping.
        pager.setOffscreenPageLimit(3);

        ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager());
        adapter.setContents(fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(0);

        int nNumPager = fragments.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division of the screen width by the three pages, for example 1080 / 3 = 360. The
        // fragment list is never empty here, so this cannot divide by zero.
        pageWidth = dm.widthPixels / nNumPager;

        // Each tab label is routed to onClick, which maps it to a page index.
        findViewById(R.id.info_text).setOnClickListener(this);
        findViewById(R.id.time_text).setOnClickListener(this);
        findViewById(R.id.usage_text).setOnClickListener(this);

        initPagerIndicator();

    }


    public void onClick(View view) {

        // Switching pages here also fires pageChangeListener, so taps and swipes move the
        // indicator the same way. The getCurrentItem check skips the call when the label's page is
        // already shown.
        switch (view.getId()) {
         case R.id.info_text:
            if (pager.getCurrentItem()!=0) {
                pager.setCurrentItem(0);
            }
            break;

        case R.id.time_text:
            if (pager.getCurrentItem()!=1) {
                pager.setCurrentItem(1);
            }
            break;
            
        case R.id.usage_text:
            if (pager.getCurrentItem()!=2) {
                pager.setCurrentItem(2);
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_details);

        // initViewPager assigns titleView, so it must run before the listener below is attached;
        // otherwise titleView is still null.
        initViewPager();
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the title closes this screen.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
