/*
 * Shows the battery level, a protect on/off switch backed by a bound remote service, and a
 * power-usage list. onCreate calls initState to build the handler, stat tasks and maps, inflates
 * the header and footer, registers for the sticky battery broadcast and binds
 * PowerBatteryRemoteService. onServiceConnected loads the battery beans and protect status, wires
 * the header and footer through bindHeaderViews and sends handler message 1. startStatTasks posts
 * message 2 after 2000 ms, and showResults swaps the loading layout for the list. batteryLevel,
 * written by the receiver, and protectEnabled, written by the service callback and the click
 * handlers, are read when bindHeaderViews builds the header.
 */
package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.model.adapter.PowerUsageAdapter;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.PermissionUtil;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.util.stat.AsyncStatTask;
import com.fentedex.battery.util.stat.StatUtils;
import com.fentedex.battery.view.CircleProgressBar;
import com.fentedex.battery.view.CustomToast;
import com.fentedex.battery.view.dialog.ProtectPermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class PowerProtectActivity extends BaseActivity implements View.OnClickListener {

    public static boolean isActive = false;
    double totalPower = 0D;
    float voltage = -1;
    /**
     * Both this and voltage stay at -1 until the first ACTION_BATTERY_CHANGED arrives.
     * bindHeaderViews tests batteryLevel == -1 to show progress 0 and hide the percent text.
     */
    int batteryLevel = -1;
    /**
     * Read once in initState; the receiver scales it by batteryLevel to get remainingCapacity.
     */
    double batteryCapacity = 0;
    double remainingCapacity = 0;
    double totalMah = 0D;
    long startValue = 0;
    long startTime = 0L;
    PowerProtectHandler handler = null;
    /**
     * Both vectors are passed to StatUtils.generateComponents in initState; startStatTasks treats
     * each statTasks element as an AsyncStatTask.
     */
    Vector statTasks = new Vector();
    Vector statComponents = new Vector();
    Map pkgPowerMap = null;
    /**
     * Ordered by RankComparator; showResults hands its keys to the adapter in that order.
     */
    TreeMap sortedPowerMap = null;
    List batteryBeans = null;
    PackageManager packageManager = null;
    private String fromSource = "";
    private PowerUsageAdapter protectAdapter = null;
    private View headerView = null;
    private View footerView = null;
    private ListView listView = null;
    private View progressLayout = null;
    CircleProgressBar batteryProgress = null;
    private TextView powerTotalText = null;
    private TextView mahTotalText = null;
    private TextView protectStatusText = null;
    TextView batteryLevelText = null;
    private TextView startProtectText = null;
    private View stopProtectLayout = null;
    private TextView stopProtectText = null;
    private TextView optimizeText = null;
    private LinearLayout adContainer;
    boolean protectEnabled = false;
    private String ignorePkg = "";
    private ProtectPermissionDialog permissionDialog = null;
    /**
     * Set when the dialog's OK button sends the user to the settings screen; onResume then checks
     * the permission again and enables protection.
     */
    private boolean waitingPermission = false;
    IBatteryService protectService = null;
    private LinearLayout adView;
    private long lastAdCheck = 0;
    /**
     * bindHeaderViews runs only when the binder yields a non-null interface, while message 1 is sent
     * either way. handler is created in onCreate before bindService. Any exception here skips both
     * calls without notice.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            protectService = BatteryServiceStub.asInterface(service);
            try {
                if (protectService != null) {
                    // The beans and status are fetched before bindHeaderViews, so the header
                    // starts with the service's protect state.
                    batteryBeans = protectService.findAllBatteryBeans();
                    protectEnabled = protectService.getProtectStatus();
                    bindHeaderViews();
                }
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            protectService = null;
        }
    };
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Normalises the voltage extra to volts by its size: a value under 10 is taken as
                // volts, 10 to 999 is divided by 100, and 1000 or more is treated as millivolts.
                // For example, 4123 gives 4.123 and 412 gives 4.12.
                int tempVol = intent.getIntExtra("voltage", 0);
                if (tempVol < 1000) {
                    if (tempVol < 10)
                        voltage = tempVol / 1f;
                    else
                        voltage = tempVol / 100f;
                } else {
                    voltage = tempVol / 1000f;
                }
                int scale = intent.getIntExtra("scale", 0);
                int level = intent.getIntExtra("level", 100);
                // Integer percent of level over scale; for example, level 45 with scale 50 gives
                // 90.
                batteryLevel = level * 100 / scale;

                // Estimates the remaining mAh from the stored capacity and rounds it down to a
                // multiple of 10. For example, capacity 3000 at 91% gives 2730, and a raw value of
                // 2745 would become 2740.
                int cap = (int) (batteryCapacity * batteryLevel / 100);
                int shutdownCap = cap / 10 * 10;
                remainingCapacity = shutdownCap;
                // The battery broadcast is sticky and can arrive before bindHeaderViews has looked
                // up these views, hence the null checks.
                if (batteryLevelText != null) {
                    batteryLevelText.setVisibility(View.VISIBLE);
                    batteryLevelText.setText(batteryLevel + "%");
                }
                if (batteryProgress != null)
                    batteryProgress.setProgress(batteryLevel);
            }
        }
    };

    /**
     * Searches the beans loaded from the service in order. It returns totalEnergy of the first
     * bean whose packageName equals the argument, or -1 when the list is not loaded yet or no bean
     * matches.
     */
    double getPowerByPackage(String packageName) {
        if (batteryBeans != null) {
            Iterator iter = batteryBeans.iterator();
            while (iter.hasNext()) {
                BatteryBean item = (BatteryBean) iter.next();
                if (packageName.equals(item.packageName))
                    return item.totalEnergy;
            }
        }
        return -1;
    }

    private void initState() {
        fromSource = getIntent().getStringExtra("from");
        ignorePkg = getIntent().getStringExtra("ignorePkg");
        if (TextUtils.isEmpty(fromSource) || TextUtils.isEmpty(getIntent().getStringExtra("source"))) {
        }

        handler = new PowerProtectHandler(this);
        StatUtils.generateComponents(this, statTasks, statComponents);
        batteryCapacity = SystemSettings.getBatteryCapacity(this);

        packageManager = getPackageManager();
        pkgPowerMap = new HashMap();
        sortedPowerMap = new TreeMap(new RankComparator());
        // The adapter starts empty and is set on the list in bindHeaderViews; showResults replaces
        // its data.
        protectAdapter = new PowerUsageAdapter(this, new ArrayList());
    }

    /**
     * Requires bindHeaderViews to have run, since the status views are assigned there.
     */
    private void updateProtectUi(boolean protect) {
        // Exactly one of the start button and the stop layout is visible, matching the status
        // text.
        if (protect) {
            protectStatusText.setText(R.string.under_protect);
            protectStatusText.setTextColor(getResources().getColor(R.color.protected_status));
            startProtectText.setVisibility(View.GONE);
            stopProtectLayout.setVisibility(View.VISIBLE);
        } else {
            protectStatusText.setText(R.string.unprotect);
            protectStatusText.setTextColor(getResources().getColor(R.color.unprotected_status));
            startProtectText.setVisibility(View.VISIBLE);
            stopProtectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header and footer views, which exist only after onCreate has inflated them, and
     * routes clicks on the progress area and footer buttons to onClick. The totals stay invisible
     * until showResults fills them. The current batteryLevel and protectEnabled are applied at
     * once, because the battery broadcast or the service values may already have arrived.
     */
    final void bindHeaderViews() {
        progressLayout = headerView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        batteryProgress = (CircleProgressBar) headerView
                .findViewById(R.id.progress_battery);
        if (batteryLevel == -1) {
            batteryProgress.setProgress(0);
        } else {
            batteryProgress.setProgress(batteryLevel);
        }

        powerTotalText = (TextView) headerView
                .findViewById(R.id.power_total_text);
        powerTotalText.setVisibility(View.INVISIBLE);
        mahTotalText = (TextView) headerView
                .findViewById(R.id.mah_total_text);
        mahTotalText.setVisibility(View.INVISIBLE);
        protectStatusText = (TextView) headerView
                .findViewById(R.id.protect_status_text);
        batteryLevelText = (TextView) headerView
                .findViewById(R.id.battery_level_text);
        if (batteryLevel == -1) {
            batteryLevelText.setVisibility(View.INVISIBLE);
        } else {
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelText.setText(batteryLevel + "%");
        }
        startProtectText = (TextView) footerView
                .findViewById(R.id.start_protect_text);
        startProtectText.setOnClickListener(this);
        stopProtectLayout = footerView
                .findViewById(R.id.stop_protect_layout);
        stopProtectText = (TextView) footerView
                .findViewById(R.id.stop_protect_text);
        stopProtectText.setOnClickListener(this);
        optimizeText = (TextView) footerView
                .findViewById(R.id.optimize_text);
        optimizeText.setOnClickListener(this);
        updateProtectUi(protectEnabled);

        // The list is found by the appcompat id checkbox, the same id that onCreate hides and
        // showResults shows. The header and footer are added before setAdapter, the order that
        // older ListView versions require.
        listView = (ListView) findViewById(android.support.v7.appcompat.R.id.checkbox);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(protectAdapter);
    }


    /**
     * Resets the start value and time, then calls init on each AsyncStatTask with a 2000 ms
     * window. The for loop's update step runs execute only after the body's init, so every task is
     * initialised before it starts. Message 2 is posted to handler after the same 2000 ms.
     */
    final void startStatTasks() {
        startValue = 0L;
        startTime = SystemClock.elapsedRealtime();
        AsyncStatTask task;
        for (Iterator iterator = statTasks.iterator(); iterator.hasNext(); task.execute(Long.valueOf(startValue))) {
            task = (AsyncStatTask) iterator.next();
            task.init(startTime, 2000L);
        }

        handler.sendEmptyMessageDelayed(2, 2000L);
    }

    /**
     * Swaps the loading layout for the list and fills in the totals formatted by CommonUtils. The
     * totals views must already have been looked up in bindHeaderViews.
     */
    final void showResults() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.VISIBLE);

        powerTotalText.setVisibility(View.VISIBLE);
        powerTotalText.setText(getString(
                R.string.total_power_title, CommonUtils.getPowerRound(totalPower)
                + " mW"));
        mahTotalText.setVisibility(View.VISIBLE);
        mahTotalText.setText(getString(
                R.string.total_mah_title, CommonUtils.getMAHRound(totalMah)
                + " mAh"));

        // With three or fewer entries the adapter keeps its current data; otherwise it receives
        // the keys in RankComparator order.
        if (sortedPowerMap.size() > 3) {
            protectAdapter.setContentData(new ArrayList(sortedPowerMap.keySet()));
            protectAdapter.notifyDataSetChanged();
        }
    }

    private void initAds() {
        adContainer = (LinearLayout) headerView.findViewById(R.id.nativeAdContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a non-null root attaches the ad layout into adContainer and returns that
        // root, so adView refers to the container itself.
        adView = (LinearLayout) inflater.inflate(R.layout.facebook_power_protect_item_ads, adContainer);

    }

    private void loadAds() {
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened with from set to "protection", back goes to MainActivity
        // and clears the activities above it, instead of following the normal back stack.
        if ("protection".equals(fromSource)) {
            Intent intent = new Intent(PowerProtectActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progress_layout:
                // Tapping the battery progress area or the optimize text opens
                // BatterySaverActivity, passing ignorePkg only when it is non-empty.
                Intent intent = new Intent(this, BatterySaverActivity.class);
                if (!TextUtils.isEmpty(ignorePkg)) {
                    // 如果有忽略应用
                    intent.putExtra("ignorePkg", ignorePkg);
                }
                startActivity(intent);
                break;
            case R.id.start_protect_text:
                // On Lollipop and later, when PermissionUtil.isNoOption holds, protection is
                // enabled directly only if isNoUseOfSwitch also holds. Otherwise a
                // ProtectPermissionDialog is shown with this activity as its listener, so its
                // ok_button and cancel_button clicks come back to this method. On older versions,
                // or when isNoOption does not hold, protection is enabled directly. protectEnabled
                // and the UI change only after setProtectStatus returns without a RemoteException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtil.isNoOption(this)) {
                    if (PermissionUtil.isNoUseOfSwitch(this)) {
                        try {
                            protectService.setProtectStatus(true);
                            protectEnabled = true;
                            updateProtectUi(protectEnabled);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        waitingPermission = false;
                        permissionDialog = new ProtectPermissionDialog(this, this);
                        permissionDialog.show();
                    }
                } else {
                    try {
                        protectService.setProtectStatus(true);
                        protectEnabled = true;
                        updateProtectUi(protectEnabled);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ok_button:
                // waitingPermission makes onResume check the permission again when the user
                // returns from the settings screen opened here.
                waitingPermission = true;
                PermissionUtil.getUsageAccessSetting(this);
                CustomToast.makeText(this, "", 3500).show();
                if (null != permissionDialog)
                    permissionDialog.dismiss();
                break;
            case R.id.cancel_button:
                // Cancelling clears the flag, so onResume makes no further attempt.
                waitingPermission = false;
                if (null != permissionDialog)
                    permissionDialog.dismiss();
                break;
            case R.id.stop_protect_text:
                try {
                    protectService.setProtectStatus(false);
                    protectEnabled = false;
                    updateProtectUi(protectEnabled);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.optimize_text:
                Intent i = new Intent(this, BatterySaverActivity.class);
                if (!TextUtils.isEmpty(ignorePkg)) {
                    // 如果有忽略应用
                    i.putExtra("ignorePkg", ignorePkg);
                }
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(android.support.v7.appcompat.R.layout.abc_action_bar_up_container);
        waitingPermission = false;
        initState();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.protect_list_header, null);

        footerView = inflater.inflate(R.layout.protect_list_footer, null);

        initAds();

        findViewById(R.id.loading_layout).setBackgroundResource(R.color.section_background);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.GONE);

        findViewById(R.id.action_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        bindService(new Intent(this,
                        PowerBatteryRemoteService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Each teardown step has its own try, so a failure to unregister does not skip unbinding;
        // both exceptions are ignored.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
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
        // Runs loadAds at most once per 600 * 1000 ms (10 minutes), and only if one of the three
        // listed packages is installed. lastAdCheck starts at 0, so the first qualifying resume
        // always passes the time test.
        if ((CommonUtils.isAppInstalled(this, "com.facebook.katana")
                || CommonUtils.isAppInstalled(this, "com.facebook.lite")
                || CommonUtils.isAppInstalled(this, "com.instagram.android"))
                && System.currentTimeMillis() - lastAdCheck > 600 * 1000) {
            loadAds();
            lastAdCheck = System.currentTimeMillis();
        }
        // After the dialog has sent the user to settings, protection is switched on if
        // isNoUseOfSwitch now holds and the service reports protection off. Any exception is
        // printed and leaves the UI unchanged.
        if (waitingPermission) {
            try {
                if (PermissionUtil.isNoUseOfSwitch(this) && !protectService.getProtectStatus()) {
                    protectService.setProtectStatus(true);
                    protectEnabled = true;
                    updateProtectUi(protectEnabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
