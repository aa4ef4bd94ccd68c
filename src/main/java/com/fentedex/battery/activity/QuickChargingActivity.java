/*
 * Shows a swipeable charging screen made of a ViewPager with a blank page, a charging page and, on
 * SDK versions above 18, a notification-access page. It opens on the charging page, and swiping
 * left onto the blank page stops the fragments' broadcast receivers and finishes the activity. A
 * bound remote battery service backs getPower, which the charging fragment reaches through the
 * PowerProvider callback set in initViewPager. A receiver for the quick-charging finish action is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.appcompat.R;

import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.center.BackNavigator;
import com.fentedex.battery.activity.center.BlankFragment;
import com.fentedex.battery.activity.center.ChargingFragment;
import com.fentedex.battery.activity.center.NotificationAccessHelper;
import com.fentedex.battery.activity.center.NotificationNavigator;
import com.fentedex.battery.activity.center.PowerProvider;
import com.fentedex.battery.model.adapter.FragmentPagerListAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.update.AndroidVersion;

import java.util.ArrayList;
import java.util.List;

public class QuickChargingActivity extends BaseDataActivity implements NotificationNavigator, PowerProvider, BackNavigator {


    public static String instanceTag = null;
    private ViewPager viewPager;
    /**
     * Page order follows insertion order: index 0 is the blank page, 1 the charging page, 2 the
     * notification-access page when present.
     */
    private List fragments;
    private FragmentPagerListAdapter pagerAdapter;
    ChargingFragment batteryFragment;
    /**
     * Stays null on SDK 18 or lower, where the pager holds only two pages.
     */
    NotificationAccessHelper settingsFragment;

    private QuickChargingReceiver finishReceiver = new QuickChargingReceiver(this);
    /**
     * Makes the settings icon animation play only the first time page 2 is selected in this
     * activity instance.
     */
    public boolean settingsAnimated = false;

    @Override
    public void gotoNotification() {
        viewPager.setCurrentItem(2, true);
    }

    public IBatteryService powerService = null;
    /**
     * powerService is null until the bind completes and again after a disconnect.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            powerService = BatteryServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerService = null;
        }
    };

    @Override
    public List getPower() {
        // Returns null when the remote call throws RemoteException.
        List indices = null;
        try {
            indices = powerService.getPower();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return indices;
    }

    protected void initViewPager() {
        fragments = new ArrayList();
        fragments.add(new BlankFragment());
        batteryFragment = new ChargingFragment();
        batteryFragment.setBatteryCallBack(this);
        fragments.add(batteryFragment);
        if (AndroidVersion.getAndroidSDKVersion() > 18) {
            settingsFragment = new NotificationAccessHelper();
            settingsFragment.init(this, this);
            fragments.add(settingsFragment);
        }
        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments, this);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 1 leaves the blank page to the left, so a swipe left dismisses the
        // screen.
        viewPager.setCurrentItem(1, true);
        // A limit of 3 covers every page, so no page fragment is torn down while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Receivers are cancelled before finish() so no fragment keeps listening after the
                // screen is swiped away.
                if (position == 0) {
                    batteryFragment.cancelBroadcastReceiver();
                    if (settingsFragment != null) {
                        settingsFragment.cancelBroadcastReceiver();
                    }
                    finish();
                } else if (position == 1) {
                    batteryFragment.updateAD();
                } else if (position == 2) {
                    // Page 2 exists only when settingsFragment was added, so it is non-null on
                    // this branch.
                    settingsFragment.updateAD();
                    if (!settingsAnimated) {
                        settingsAnimated = true;
                        settingsFragment.animationSettingsIcon();
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void goBack() {
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onBackPressed() {
        try {
            if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(1, true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_screen_content_include);
        viewPager = (ViewPager) findViewById(com.eightytechnology.battery.R.id.viewpager);
        initViewPager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentedex.battery.action_finish_quick_charging");
        registerReceiver(finishReceiver, filter);

        Intent remoteIntent = new Intent(this, PowerBatteryRemoteService.class);
        // BIND_AUTO_CREATE starts the service if needed; powerService is assigned later, in
        // onServiceConnected.
        bindService(remoteIntent, serviceConnection, BIND_AUTO_CREATE);

    }

    /**
     * Clears the application's screen-saver activity reference, then undoes the receiver
     * registration and service binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        ((PBApplication) getApplication()).setScreenSaverActivity(null);
        unregisterReceiver(finishReceiver);
        unbindService(serviceConnection);
        if (batteryFragment != null) {
            batteryFragment.cancelBroadcastReceiver();
        }
        if (settingsFragment != null) {
            settingsFragment.cancelBroadcastReceiver();
        }

        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        PBApplication mPowerBatteryApp = (PBApplication) getApplication();


        // Only the page currently shown refreshes its ad.
        if (viewPager.getCurrentItem() == 1) {
            batteryFragment.updateAD();
        }
        if (viewPager.getCurrentItem() == 2) {
            settingsFragment.updateAD();
        }
        batteryFragment.updateDrifter();

    }

}
