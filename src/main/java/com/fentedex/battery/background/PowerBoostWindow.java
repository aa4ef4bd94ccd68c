/*
 * Shows a full-screen overlay that steps through a list of apps and then a list of device-setting
 * switches, adding an estimated saved time for each and ending in SaveResultActivity. init splits
 * the TreeNode items into an app group (optionCode 0) and switch options (1..6), builds the views
 * and registers foregroundReceiver with PowerBatteryAccessibilityService. doBoost then handles
 * apps one at a time: each opens that app's details screen and runs an icon and progress
 * animation. The next app starts only after both the animation and the receiver, or a 5 s
 * BoostTimeoutTask, have reported. Options then run as a chain of animations that apply each
 * setting before finish.
 */
package com.fentedex.battery.background;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.SaveResultActivity;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.bean.ItemListBean;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.model.adapter.WhiteListAdapter2;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.service.PowerBatteryAccessibilityService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.view.MyGridView;
import com.fentedex.battery.view.PowerBoostProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Single use: the app list and the option lists are emptied by remove(0) as the boost runs, so one
 * instance drives one boost.
 */
public class PowerBoostWindow {
    Activity activity = null;
    /**
     * Set in init and used again in finish to take the overlay down.
     */
    WindowManager windowManager = null;

    /**
     * Overlay root: added to the window manager in init and removed 500 ms after finish.
     */
    View rootView = null;

    private MyGridView gridView = null;
    private View gridLayout = null;

    private View option1 = null;
    private View option2 = null;
    private View option3 = null;
    private View option4 = null;
    private View option5 = null;
    private View optimizingLayout = null;
    private TextView optimizingText = null;
    private TextView hourText = null;
    private TextView hourUnitText = null;
    private TextView minuteText = null;
    private TextView minuteUnitText = null;
    private TextView contentText = null;

    ImageView appIcon = null;

    PowerBoostProgressBar progressBar = null;

    private WhiteListAdapter2 adapter = null;

    /**
     * Content of the first node when its optionCode is 0, else null; its items list is the app
     * queue that processNextApp drains from the front.
     */
    ItemListBean boostGroup = null;

    /**
     * ItemListBean switch options (optionCode > 0) in item order; slideOutOption removes the head
     * once it is applied.
     */
    List activeOptions = null;

    /**
     * The five option rows; the i-th row shows the i-th option, so there must be no more than five
     * options. Heads are removed together with activeOptions so the indexes stay matched.
     */
    List optionViews = null;

    /**
     * These three battery readings feed SystemSettings.getUsableTime, the base of every saving
     * estimate.
     */
    private int batteryLevel = 0;
    private int remainingCapacity = 0;
    private double voltage = 0f;

    /**
     * Running estimate in milliseconds; updateTimeText shows it and finish sends it as the
     * "save_time" extra.
     */
    private long savedTime = 0;

    /**
     * Per-app handshake: processNextApp clears both flags, and whichever side sets its flag second
     * sees the other already true and advances.
     */
    boolean animationDone = false;
    boolean receiverDone = false;

    /**
     * App being stopped right now; the receiver clears it so a pending BoostTimeoutTask for that
     * package does nothing.
     */
    ExtendedItemBean currentItem = null;

    private IBatteryService recordStore = null;

    private List items;

    /**
     * Only stores the inputs; init must run before doBoost, because the views, lists and receiver
     * registration all come from init.
     */
    public PowerBoostWindow(Activity activity, List items, int batteryLevel, int remainingCapacity, double voltage, IBatteryService recordStore2) {
        super();
        this.activity = activity;
        this.items = items;
        this.batteryLevel = batteryLevel;
        this.remainingCapacity = remainingCapacity;
        this.voltage = voltage;
        this.recordStore = recordStore2;
    }


    /**
     * Unknown option codes keep the default app icon.
     */
    private int getSwitchIcon(int key) {
        int icon = android.R.drawable.sym_def_app_icon;
        switch (key) {
            case 2:
                icon = R.drawable.settings_app_bluetooth_on;
                break;
            case 1:
                icon = R.drawable.settings_app_wifi_off;
                break;
            case 6:
                icon = R.drawable.settings_app_mobile_on;
                break;
            case 3:
                icon = R.drawable.settings_app_screentimeout_default;
                break;
            case 5:
                icon = R.drawable.settings_app_sync_on;
                break;
            case 4:
                icon = R.drawable.settings_app_screen_auto;
                break;
        }
        return icon;
    }

    private void loadItems() {
        // Requires at least one node. Only the first node can be the app group, marked by
        // optionCode 0. Every node with optionCode 1..6 is a switch option, so the group node
        // itself never enters activeOptions.
        if (((ItemListBean) ((TreeNode) items.get(0)).getContent()).optionCode == 0) {
            boostGroup = (ItemListBean) ((TreeNode) items.get(0)).getContent();
            // The adapter is built from the group's items list, which processNextApp shrinks
            // before calling notifyDataSetChanged.
            adapter = new WhiteListAdapter2(activity, boostGroup.items, recordStore);
        } else {
            // A null group makes initViews hide the grid and makes doBoost go straight to the
            // switch options.
            boostGroup = null;
        }
        activeOptions = new ArrayList();
        for (Object node : items) {
            if (((ItemListBean) ((TreeNode)node).getContent()).optionCode > 0)
                activeOptions.add(((TreeNode)node).getContent());
        }
    }

    /**
     * Adds a tiered estimate from the app's share of recorded energy. It shows the new total and
     * throws RemoteException from the service lookups.
     */
    private void addAppSaving(ExtendedItemBean item) throws RemoteException {


        BatteryBean bean = recordStore.findBatteryBeanByPkgName(item.packageName);
        BatteryBean selfBean = recordStore.findBatteryBeanByPkgName("com.fentedex.battery");
        // The uid -1 record is used as the total that the app's energy is divided by.
        BatteryBean bean_debas = recordStore.findBatteryBeanByUid(-1);
        float f1 = 0;
        // If either the app or the total record is missing, f1 stays 0. The tiers below then add
        // the 1.5-minute minimum.
        if (bean_debas != null && bean != null) {
            if (selfBean == null) {
                f1 = (float) bean.currentEnergy / bean_debas.currentEnergy;
            } else {
                // With its own record present, that energy is taken out of the total. Example: app
                // 200, total 1000, self 200 gives f1 = 200 / 800 = 0.25.
                if (bean_debas.currentEnergy > 0)
                    f1 = (float) bean.currentEnergy / (bean_debas.currentEnergy - selfBean.currentEnergy);
            }
        }

        long best_time = SystemSettings.getUsableTime(activity, batteryLevel, remainingCapacity, voltage);

        // Tiers, in the millisecond scale of the thresholds: a product above 5 min adds a flat 7.5
        // min, and below 1.5 min it adds a flat 1.5 min. Otherwise it adds 1.5 times the product.
        // Example: best_time 1,000,000 and f1 0.25 give 250,000, which adds 375,000.
        if (best_time * f1 > 5 * 60000) {
            savedTime += 7.5*60*1000;
        } else if (best_time * f1 < 1.5*60*1000) {
            savedTime += 1.5*60*1000;
        } else {
            savedTime = (long) (f1 * best_time * 1.5f + savedTime);
        }

        updateTimeText();
    }

    /**
     * Applies one switch and adds a fixed share of usable time: Wi-Fi 5%, brightness 8%,
     * Bluetooth, timeout and mobile data 3%, sync 1%. Example: best_time 3,600,000 with brightness
     * adds 288,000. The compound assignment drops any fraction when it casts back to long.
     */
    private void applySwitchOption(ItemListBean item) {


        long best_time = SystemSettings.getUsableTime(activity, batteryLevel,
                remainingCapacity, voltage);
        switch (item.optionCode) {
            case 2:
                SystemSettings.setBluetooth(false);
                savedTime += best_time * 0.03;
                break;
            case 1:
                SystemSettings.setWifiData(activity, false);
                savedTime += best_time * 0.05;
                break;
            case 3:
                // Screen timeout is set to 30 seconds.
                SystemSettings.setScreenOffTimeout(activity, 30 * 1000);
                savedTime += best_time * 0.03;
                break;
            case 4:
                SystemSettings.startAutoBrightness(activity);
                savedTime += best_time * 0.08;
                break;
            case 5:
                SystemSettings.setAutoSync(false);
                savedTime += best_time * 0.01;
                break;
            case 6:
                SystemSettings.setMobileData(activity, false);
                savedTime += best_time * 0.03;
                break;
        }

        updateTimeText();
    }

    /**
     * Unknown option codes give an empty title.
     */
    private String getSwitchTitle(int key) {
        String title = "";
        switch (key) {
            case 2:
                title = activity.getString(R.string.activity_battery_saver_switch_bluetooth);
                break;
            case 1:
                title = activity.getString(R.string.activity_battery_saver_switch_wifi);
                break;
            case 3:
                title = activity.getString(R.string.activity_battery_saver_switch_timeout);
                break;
            case 4:
                title = activity.getString(R.string.activity_battery_saver_switch_brightness);
                break;
            case 5:
                title = activity.getString(R.string.activity_battery_saver_switch_sync);
                break;
            case 6:
                title = activity.getString(R.string.activity_battery_saver_switch_mobile_data);
                break;
        }

        return title;
    }

    /**
     * Needs rootView inflated and loadItems already run, since it reads boostGroup, adapter and
     * activeOptions.
     */
    private void initViews() {
        gridView = (MyGridView) rootView.findViewById(R.id.grid_view);
        gridLayout = rootView.findViewById(R.id.grid_layout);

        progressBar = (PowerBoostProgressBar) rootView.findViewById(R.id.boost_progress);
        progressBar.setProgress(0f);

        optimizingLayout = rootView.findViewById(R.id.optimizing_layout);
        optimizingLayout.setVisibility(View.INVISIBLE);
        optimizingText = (TextView) rootView.findViewById(R.id.optimizing_text);

        contentText = (TextView) rootView.findViewById(R.id.content_text);

        // Every row starts hidden with its action area hidden; the loop below reveals one row per
        // option.
        option1 = rootView.findViewById(R.id.option1);
        option1.findViewById(R.id.action_layout).setVisibility(View.GONE);
        option1.setVisibility(View.GONE);

        option2 = rootView.findViewById(R.id.option2);
        option2.findViewById(R.id.action_layout).setVisibility(View.GONE);
        option2.setVisibility(View.GONE);

        option3 = rootView.findViewById(R.id.option3);
        option3.findViewById(R.id.action_layout).setVisibility(View.GONE);
        option3.setVisibility(View.GONE);

        option4 = rootView.findViewById(R.id.option4);
        option4.findViewById(R.id.action_layout).setVisibility(View.GONE);
        option4.setVisibility(View.GONE);

        option5 = rootView.findViewById(R.id.option5);
        option5.findViewById(R.id.action_layout).setVisibility(View.GONE);
        option5.setVisibility(View.GONE);

        optionViews = new ArrayList();
        optionViews.add(option1);
        optionViews.add(option2);
        optionViews.add(option3);
        optionViews.add(option4);
        optionViews.add(option5);


        hourText = (TextView) rootView.findViewById(R.id.text_hour_activity_main);
        minuteText = (TextView) rootView.findViewById(R.id.text_minute_activity_main);

        hourUnitText = (TextView) rootView.findViewById(R.id.text_hour_unit_activity_main);
        minuteUnitText = (TextView) rootView.findViewById(R.id.text_minute_unit_activity_main);

        appIcon = (ImageView) rootView.findViewById(R.id.app_icon);


        // Summary text has three forms: apps with options, apps only, and options only. With
        // neither, the layout's own text stays.
        if (boostGroup != null) {
            gridLayout.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            if (activeOptions != null && activeOptions.size() > 0) {
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_2, "" + boostGroup.items.size(), "" + activeOptions.size())));
            } else
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_11, "" + boostGroup.items.size())));
        } else {
            gridLayout.setVisibility(View.GONE);
            if (activeOptions != null && activeOptions.size() > 0) {
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_12, "" + activeOptions.size())));
            }
        }

        if (activeOptions != null && activeOptions.size() > 0) {
            ItemListBean item = null;
            for (int i = 0; i < activeOptions.size(); i++) {
                item = (ItemListBean) activeOptions.get(i);
                // This local rootView shadows the field and is the option row at index i.
                View rootView = (View) optionViews.get(i);
                rootView.setVisibility(View.VISIBLE);
                TextView title = (TextView) rootView.findViewById(R.id.item_name);
                TextView content = (TextView) rootView.findViewById(R.id.item_desc);
                rootView.findViewById(R.id.action_layout).setVisibility(View.GONE);

                switch (item.optionCode) {
                    case 2:
                        title.setText(R.string.activity_battery_saver_switch_bluetooth);
                        content.setText(R.string.activity_battery_saver_switch_bluetooth_info);
                        break;
                    case 1:
                        title.setText(R.string.activity_battery_saver_switch_wifi);
                        content.setText(R.string.activity_battery_saver_switch_wifi_info);
                        break;
                    case 3:
                        title.setText(R.string.activity_battery_saver_switch_timeout);
                        content.setText(R.string.activity_battery_saver_switch_timeout_info);
                        break;
                    case 4:
                        title.setText(R.string.activity_battery_saver_switch_brightness);
                        content.setText(R.string.activity_battery_saver_switch_brightness_info);
                        break;
                    case 5:
                        title.setText(R.string.activity_battery_saver_switch_sync);
                        content.setText(R.string.activity_battery_saver_switch_sync_info);
                        break;
                    case 6:
                        title.setText(R.string.activity_battery_saver_switch_mobile_data);
                        content.setText(R.string.activity_battery_saver_switch_mobile_data_info);
                        break;
                }

            }
        }
    }

    /**
     * Recounts from the current list sizes, which shrink as apps and options are used up. Unlike
     * initViews, it changes no visibility.
     */
    final void refreshContentText() {
        if (boostGroup != null) {

            gridView.setAdapter(adapter);
            if (activeOptions != null && activeOptions.size() > 0) {
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_2,
                        "" + boostGroup.items.size(), "" + activeOptions.size())));
            } else {
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_11,
                        "" + boostGroup.items.size())));
            }


        } else {

            if (activeOptions != null && activeOptions.size() > 0) {
                contentText.setText(Html.fromHtml(activity.getString(R.string.optimize_content_12, "" + activeOptions.size())));
            }
        }

    }

    /**
     * Needs at least one queued app; doBoost and the two advance paths check for this before
     * calling.
     */
    final void processNextApp() {
        animationDone = false;
        receiverDone = false;
        // Takes the head of the queue, which is also the list the grid adapter displays.
        ExtendedItemBean item = (ExtendedItemBean) boostGroup.items.remove(0);
        currentItem = item;
        try {
            // If the estimate fails, the error is logged and the step goes on without adding time.
            addAppSaving(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appIcon.setImageDrawable(item.icon);
        ViewPropertyAnimator animator = appIcon.animate();
        // Clearing the listener matters because ViewPropertyAnimator keeps it. Without this, the
        // end listener from the last animateIconIn would fire on this reset and start a second
        // progress animation.
        animator.setListener(null);
        // A zero-length scale to 0 hides the icon so animateIconIn can grow it back.
        animator.scaleX(0).scaleY(0).setStartDelay(0).setDuration(0).start();
        progressBar.setProgress(0);
        optimizingLayout.setVisibility(View.VISIBLE);
        optimizingText.setText(item.name);
        adapter.notifyDataSetChanged();

        // After the last app is taken, the grid is hidden, and the summary too if no switch
        // options follow.
        if (boostGroup.items.size() == 0) {
            gridLayout.setVisibility(View.GONE);
            if (activeOptions == null || activeOptions.size() == 0) {
                contentText.setVisibility(View.GONE);
            }
        }

        optimizingText.setText(item.name);
        refreshContentText();

        String pkgName = item.packageName;
        // Opens this app's details screen. The step finishes through foregroundReceiver, not here.
        forceStopApp(activity, pkgName);
        animateIconIn();
        BoostTimeoutTask timeoutTask = new BoostTimeoutTask(this, pkgName);
        // After 5 s the task fires the receiver only if currentItem is still this package.
        handler.postDelayed(timeoutTask, 5000);
    }

    /**
     * Grows the icon over 400 ms after a 300 ms delay; on end the progress animation starts.
     */
    private void animateIconIn() {
        appIcon.animate().scaleX(1f).scaleY(1f).setDuration(400).setStartDelay(300).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                animateProgressForApp();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                appIcon.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Sweeps the progress bar from 0 to 100 over 1000 ms after an 80 ms delay. On end it marks the
     * animation done, and moves on only if the receiver has already reported.
     */
    final void animateProgressForApp() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animVal = (Float) animation.getAnimatedValue();
                progressBar.setProgress(animVal);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                animationDone = true;
                if (receiverDone) {
                    // Same ending as the receiver: it advances to the next app, or closes the
                    // settings screen opened with request code 1024 and unregisters before the
                    // options or finish.
                    if (boostGroup.items.size() > 0) {
                        processNextApp();
                    } else {
                        activity.finishActivity(1024);
                        activity.overridePendingTransition(0, 0);
                        PowerBatteryAccessibilityService.setCando(activity, false);
                        PowerBatteryAccessibilityService.removeCallback(activity, foregroundReceiver);
                        if (activeOptions != null && activeOptions.size() > 0) {
                            showFirstOption();
                        } else {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }
        });
        animator.setStartDelay(80);
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * Needs a non-empty activeOptions; it always works on index 0 because handled options are
     * removed. It reveals the action area of the head row.
     */
    final void showFirstOption() {
        gridLayout.setVisibility(View.GONE);
        ItemListBean option = (ItemListBean) activeOptions.get(0);
        optimizingText.setText(getSwitchTitle(option.optionCode));
        progressBar.setProgress(0);
        appIcon.setImageResource(getSwitchIcon(option.optionCode));
        ViewPropertyAnimator animator = appIcon.animate();
        animator.setListener(null);
        // The listener is cleared for the same reason as in processNextApp, so the reset does not
        // start the option progress twice.
        animator.scaleX(0).scaleY(0).setStartDelay(0).setDuration(0).start();
        View rootView = (View) optionViews.get(0);
        rootView.findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
        animateOptionIconIn();
    }

    private void animateOptionIconIn() {
        // Grows the option icon over 500 ms after a 400 ms delay, then runs the option progress.
        appIcon.animate().scaleX(1f).scaleY(1f).setDuration(500).setStartDelay(400)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        animateProgressForOption();
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        appIcon.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    /**
     * Option progress runs from 0 to 100 over 1500 ms after a 100 ms delay, then slides the row
     * out.
     */
    final void animateProgressForOption() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animVal = (Float) animation.getAnimatedValue();
                progressBar.setProgress(animVal);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                slideOutOption();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        animator.setStartDelay(100);
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Slides the head row left by its own width over 400 ms; the setting is applied only when the
     * slide ends.
     */
    final void slideOutOption() {
        View rootView = (View) optionViews.get(0);
        ViewPropertyAnimator animator = rootView.animate();
        animator.translationX(-rootView.getWidth());
        animator.setDuration(400);
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Removes the option and its row together so the next showFirstOption sees a
                // matched head pair.
                ItemListBean option = (ItemListBean) activeOptions.remove(0);
                applySwitchOption(option);
                refreshContentText();

                View rootView = (View) optionViews.remove(0);
                rootView.setVisibility(View.GONE);
                if (activeOptions != null && activeOptions.size() > 0)
                    showFirstOption();
                else
                    finish();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }
        }).start();
    }


    /**
     * Index 0 of the returned array is shown as hours and index 1 as minutes, each padded to two
     * digits. Example: 1 and 5 show "01" and "05", while 12 shows "12".
     */
    private void updateTimeText() {
        long best_time = savedTime;
        long[] times = CommonUtils.getHMStringByTime(best_time);

        if (times[0] < 10) {
            hourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);

            hourText.setText("0" + times[0]);
        } else {
            hourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);
            hourText.setText(times[0] + "");
        }

        if (times[1] < 10)
            minuteText.setText("0" + times[1]);
        else
            minuteText.setText(times[1] + "");


    }

    /**
     * A no-argument Handler uses the looper of the thread that builds this object; it runs the
     * BoostTimeoutTask posts.
     */
    private Handler handler = new Handler();

    /**
     * Calls setCando(activity, true) before anything else. With no queued apps it turns that off
     * at once, unregisters the receiver and goes to the options or finish.
     */
    public void doBoost() {
        PowerBatteryAccessibilityService.setCando(activity, true);
        if (boostGroup == null || boostGroup.items == null || boostGroup.items.size() <= 0) {
            PowerBatteryAccessibilityService.setCando(activity, false);
            PowerBatteryAccessibilityService.removeCallback(activity, foregroundReceiver);
            if (activeOptions != null && activeOptions.size() > 0) {
                showFirstOption();
            } else {
                finish();
            }
            return;
        }

        // Package names of every queued app are gathered before any are removed and passed to the
        // application object.
        List list = new ArrayList();
        for (ExtendedItemBean wrapper : (List<ExtendedItemBean>) boostGroup.items) {
            list.add(wrapper.packageName);

        }
        ((PBApplication)activity.getApplication()).addSavePkgNameList(list);

        processNextApp();
    }

    /**
     * Called by the accessibility service callback, or with null arguments by BoostTimeoutTask, so
     * it reads neither argument. Clearing currentItem makes any pending timeout for this app a
     * no-op, and it advances only once the progress animation has ended.
     */
    BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent i) {
            receiverDone = true;
            currentItem = null;
            if (animationDone) {
                if (boostGroup.items.size() > 0) {
                    processNextApp();
                } else {
                    //all done
                    activity.finishActivity(1024);
                    activity.overridePendingTransition(0, 0);
                    PowerBatteryAccessibilityService.setCando(activity, false);
                    PowerBatteryAccessibilityService.removeCallback(activity, foregroundReceiver);
                    if (activeOptions != null && activeOptions.size() > 0) {
                        showFirstOption();
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver, opens SaveResultActivity with the saved time and "isAutostart"
     * true, and finishes the activity. The overlay is removed 500 ms later, and a failed removal
     * is only logged.
     */
    public void finish() {
        PowerBatteryAccessibilityService.removeCallback(activity, foregroundReceiver);
        Intent intent = new Intent(activity, SaveResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("save_time", savedTime);
        intent.putExtra("isAutostart", true);
        activity.startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        activity.overridePendingTransition(0, 0);
        activity.finish();

    }

    /**
     * Request code 1024 matches the finishActivity(1024) calls that close this screen. From API 9
     * it uses the details-settings action with a package URI; older levels name
     * InstalledAppDetails directly, with the extra key chosen by level.
     */
    public void forceStopApp(Activity activity, String pkgName) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", pkgName, null);
            intent.setData(uri);
        } else {
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkgName);
        }
        // A failed start is only logged; the 5 s timeout then reports for this app so the boost
        // can still move on.
        try {
            activity.startActivityForResult(intent, 1024);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: loadItems must come before initViews, which reads its results. The receiver
     * is registered only after the overlay window is added. items must hold at least one node.
     */
    public void init() {
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.power_boost_window, null);

        loadItems();


        initViews();

        int apiLevel = Build.VERSION.SDK_INT;
        WindowManager.LayoutParams lp = null;
        // Both branches build a full-screen, non-focusable TYPE_TOAST overlay that keeps the
        // screen on; API 19 and above also add a translucent status bar.
        if (apiLevel >= 19) {
            lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.TRANSLUCENT);
        } else {
            lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager.addView(rootView, lp);
        PowerBatteryAccessibilityService.addCallback(activity, foregroundReceiver);
    }
}
