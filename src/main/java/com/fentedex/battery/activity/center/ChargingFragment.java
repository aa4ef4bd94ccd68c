/*
 * Runs the full-screen charging screen: a clock, the battery percentage, three charging-stage
 * indicators with a time estimate, an animated apps block, and a popup panel that offers at most
 * one daily tip at a time. The constructor builds the broadcast receiver and handler, and onCreate
 * registers that receiver for battery, time-tick and app-specific actions. onCreateView then binds
 * every view that updateStateView, switchChargeViews and the drifter methods use, so those methods
 * need it to have run first. Shared fields such as batteryLevel, chargeMode and remainingMinutes
 * feed the estimates and tip checks. SharedPreferences entries holding a yyyy-MM-dd string record
 * that a tip was already offered today.
 */
package com.fentedex.battery.activity.center;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.util.AppUtils;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.IgnoreListUtil;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.util.update.AndroidVersion;
import com.fentedex.battery.view.BatteryChargeProgressBar;
import com.fentedex.battery.view.ChargingListView;
import com.fentedex.battery.view.TwinkleRoundView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargingFragment extends Fragment {
    View rootView;

    View blockAppsView;

    View timeLeftBlockView;
    View blockAppsIconView;
    private View contentView;
    View blockTimeLeftDetail;
    TextView tipsText;
    // 块布局
    LinearLayout blockAppsLayout;
    private View changeCompleteRound;
    TextView changeTimeText;
    private View changeTimeLayout;
    private View timeLeftLayout;
    TextView chargingCurrentTimeText;
    private TextView goBatterySaveText;
    private TextView fullChargedHourText;
    TextView fullChargedMinuteText;
    private TextView fullChargedTitleText;
    private View drifterLayout;
    private View chargeModeLayout = null;
    private View batteryLayout = null;
    private View placeholderView = null;
    private View shadowLayout = null;
    private View messagesView;
    TextView messageNumText;

    View imageView;
    private TextView ampmText;

    TextView batteryPercentText = null;
    private TextView timeText = null;
    private TextView weekText = null;
    private TextView dateText = null;

    /**
     * Stays null in this class; neither colour array is assigned or read here.
     */
    private int[] chargeColors = null;
    private int[] trickleColors = null;
    // progressBar
    BatteryChargeProgressBar chargeProgressBar = null;

    /**
     * Picks the per-percent charging rate: 0 passes true to getChargingTimeForOnePercent, and any
     * other value passes false.
     */
    int chargeMode = 0;

    // 充电方式的view
    private TwinkleRoundView speedRound = null;
    private TwinkleRoundView continuousRound = null;
    private TwinkleRoundView trickleRound = null;

    /**
     * Reset to false in onCreateView and not read in this class.
     */
    boolean needsRefresh = false;

    /**
     * Minutes shown for the trickle stage (state 2). onCreateView resets it to 0, and a negative
     * value is shown as "15".
     */
    int remainingMinutes = 15;

    private float scaleX = 0;
    private float scaleY = 0;

    RelativeLayout adContainer;
    FrameLayout admobLayout;
    private View nativeAdView;
    private ChargingListView chargingListView = null;
    private boolean firstLaunch = true;
    /**
     * Reset to 0 in onCreateView, along with the other per-view counters.
     */
    long lastUpdateTime = 0;
    private boolean blockShown = false;
    /**
     * Set by showBlockAnimation. After that, onActivityCreated returns at once, so the block logic
     * runs only once per instance.
     */
    boolean animationStarted = false;
    int pendingCount = 0;
    int pendingIndex = 0;
    double estimate = 0.0;
    private boolean adLoaded = false;
    private boolean isFirstCreate = true;
    private List packageList = null;
    private int selectedIndex = 0;
    private boolean isDrifterVisible = false;
    /**
     * Starts at -1, which matches no stage that updateStateView handles.
     */
    int lastState = -1;
    BroadcastReceiver batteryReceiver;
    Handler handler;
    boolean pendingFlag = false;


    /**
     * Stays 0 until something else in the package assigns it. The low-battery tip treats 0 as
     * unknown and does not fire.
     */
    int batteryLevel = 0;


    /**
     * Once this holds a thread, showDrifterIfDue starts no other DataLoadThread, because each
     * start is guarded by a null check on it.
     */
    DataLoadThread drifterTask = null;

    /**
     * Time of the last ad refresh, used by updateAD to allow at most one refresh per 60 seconds.
     * onCreateView resets it to 0, so the first onResume after view creation refreshes at once.
     */
    private long lastAdUpdateTime = 0;

    /**
     * Set only through setBatteryCallBack; this class stores it but never calls it.
     */
    NotificationNavigator batteryCallback;

    /**
     * Builds the receiver and handler once per fragment instance, so they exist before onCreate
     * registers the receiver. The ChargingObserver instance is created here but not kept in a
     * field.
     */
    public ChargingFragment() {

        batteryReceiver = new BatteryReceiver(this);
        new ChargingObserver(this);
        handler = new ChargingHandler(this);

    }

    /**
     * Returns how many whole minutes the trailing run of status-1 entries has lasted. The run ends
     * at the stored trickle_finish_time, or at now if that is 0. Example: statuses [0,0,1,1,1]
     * give trickleStart 2, and with a finish time 600000 ms after entry 2's timestamp the result
     * is 10. Returns 0 for an empty list, when the last entry is not status 1, or when the
     * difference is not positive. Division truncates, so 119999 ms gives 1.
     */
    long calculateTrickleMinutes(List batteryBeans) {
        long trickleTime = SharedPrefsProvider.getLocalStatShared(getActivity()).getLong("trickle_finish_time", 0);
        if (trickleTime == 0) trickleTime = System.currentTimeMillis();

        long trickleStart = -1;

        // walk back over the trailing run of entries with status 1
        int endIndex = batteryBeans.size() - 1;
        while (endIndex >= 0 && ((BatteryPowerBean) batteryBeans.get(endIndex)).chargingStatus == 1) {
            trickleStart = endIndex;
            endIndex--;
        }
        long ret = 0;
        if (trickleStart == -1) return 0;
        // Uses the timestamp of the oldest entry in the run, so the span covers the whole trailing
        // run.
        ret = trickleTime - ((BatteryPowerBean) batteryBeans.get((int) trickleStart)).timestamp;
        if (ret <= 0) return 0;
        return ret / 60000;
    }

    /**
     * Flattens each object's key_package value, a comma-separated string, into one list. For
     * example "a,b" and "c" give [a, b, c]. Duplicates are kept. An empty string adds one empty
     * entry, since split returns a single element. If an object throws, the entries collected so
     * far are still returned.
     */
    private List parsePackageList(JSONArray arr) {
        List lists = new ArrayList();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String whitePkgsString = obj.getString("key_package");

                String[] pkgNames = whitePkgsString.split(",");

                for (int z = 0; z < pkgNames.length; z++) {
                    lists.add(pkgNames[z]);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Reads the cached JSON array from the local stats preferences. A missing or unparsable value
     * throws inside the try and falls through to an empty array, so callers never receive null.
     */
    private JSONArray loadSavedBatteryCache(Context context) {
        try {
            String str = SharedPrefsProvider.getLocalStatShared(context).getString("save_battery_cache", "");
            JSONArray json = new JSONArray(str);

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Hides the time-left detail, shows the apps block and fades contentView to full opacity over
     * 800 ms. contentView is bound to the same block_apps_layout view as blockAppsLayout.
     * AlphaAnimationListener receives the animator's callbacks.
     */
    void showBlockAnimation() {
        blockTimeLeftDetail.setVisibility(View.GONE);
        blockAppsLayout.setVisibility(View.VISIBLE);
        // Set before the animation starts, so a repeated onActivityCreated returns early instead
        // of restarting the fade.
        animationStarted = true;
        ViewPropertyAnimator pro = contentView.animate().alpha(1).setDuration(800);
        pro.setListener(new AlphaAnimationListener(this));
        pro.start();
    }

    /**
     * Renders one charging stage: it colours the matching title as active, sets the estimate text
     * and animates only that stage's round. Per the case comments, 0, 1 and 2 are the charging
     * stages and -1 means full; any other value changes nothing. The titles are looked up on each
     * call. Any exception, such as a view not yet bound, is printed and swallowed, which can leave
     * the screen partly updated.
     */
    void updateStateView(int state) {
        try {
            TextView speedTitle = (TextView) rootView.findViewById(R.id.speed_title);
            TextView continuousTitle = (TextView) rootView.findViewById(R.id.continuous_title);
            TextView trickleTitle = (TextView) rootView.findViewById(R.id.trickle_title);
            switch (state) {

                // speed charging
                case 0:
                    speedTitle.setTextColor(getResources().getColor(R.color.stage_title_active));
                    continuousTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    trickleTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    fullChargedTitleText.setText(R.string.full_charged_title1);

                    long timeToCharge = chargeMode == 0 ?
                            SystemSettings.getChargingTimeForOnePercent(true) :
                            SystemSettings.getChargingTimeForOnePercent(false);
                    // Time to full is the per-percent time multiplied by the percentage still
                    // missing. Example: at batteryLevel 40, the per-percent value is multiplied by
                    // 60. getHMStringByTime splits the total into [0] hours and [1] minutes, which
                    // are then zero-padded to two digits.
                    long time = timeToCharge * (100 - batteryLevel);
                    long[] timeLong = CommonUtils.getHMStringByTime(time);

                    if (timeLong[0] < 10) {
                        fullChargedHourText.setText("0" + timeLong[0]);
                    } else {
                        fullChargedHourText.setText("" + timeLong[0]);
                    }

                    if (timeLong[1] < 10) {
                        // At 100 percent the product is 0, so the minutes would read "00"; this
                        // stage shows "15" instead.
                        if (batteryLevel == 100) {
                            fullChargedMinuteText.setText("15");
                        } else {
                            fullChargedMinuteText.setText("0" + timeLong[1]);
                        }

                    } else {
                        fullChargedMinuteText.setText("" + timeLong[1]);
                    }

                    speedRound.start();
                    continuousRound.stop();
                    trickleRound.stop();

                    // Starts the bar only if it is not already running. The null check matters
                    // because onCreateView calls this method before chargeProgressBar is bound.
                    if (chargeProgressBar != null) {
                        if (!chargeProgressBar.isStarted())
                            chargeProgressBar.startCharging();
                    }
                    break;
                // continuous charging
                case 1:
                    continuousTitle.setTextColor(getResources().getColor(R.color.stage_title_active));
                    speedTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    trickleTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    fullChargedTitleText.setText(R.string.full_charged_title1);

                    long timeToCharge2 = chargeMode == 0 ?
                            SystemSettings.getChargingTimeForOnePercent(true) :
                            SystemSettings.getChargingTimeForOnePercent(false);
                    long time2 = timeToCharge2 * (100 - batteryLevel);
                    long[] timeLong2 = CommonUtils.getHMStringByTime(time2);

                    if (timeLong2[0] < 10) {
                        fullChargedHourText.setText("0" + timeLong2[0]);
                    } else {
                        fullChargedHourText.setText("" + timeLong2[0]);
                    }

                    if (timeLong2[1] < 10) {
                        fullChargedMinuteText.setText("0" + timeLong2[1]);
                    } else {
                        fullChargedMinuteText.setText("" + timeLong2[1]);
                    }

                    speedRound.stop();
                    continuousRound.start();
                    trickleRound.stop();

                    if (chargeProgressBar != null) {
                        if (!chargeProgressBar.isStarted())
                            chargeProgressBar.startCharging();
                    }
                    break;
                // trickle charging
                case 2:
                    trickleTitle.setTextColor(getResources().getColor(R.color.stage_title_active));
                    speedTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    continuousTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    fullChargedTitleText.setText(R.string.full_charged_title3);
                    fullChargedHourText.setText("00");

                    // The hour text is fixed at "00", so a value such as 75 is shown as 75 minutes
                    // with no rollover into hours.
                    int ticklesMinutes = remainingMinutes;
                    if (ticklesMinutes < 10 && ticklesMinutes >= 0) {
                        fullChargedMinuteText.setText("0" + ticklesMinutes);
                    } else if (ticklesMinutes < 0) {
                        fullChargedMinuteText.setText("15");
                    } else {
                        fullChargedMinuteText.setText("" + ticklesMinutes);
                    }

                    speedRound.stop();
                    continuousRound.stop();
                    trickleRound.start();

                    if (chargeProgressBar != null) {
                        if (!chargeProgressBar.isStarted())
                            chargeProgressBar.startCharging();
                    }
                    break;
                // fully charged
                case -1:

                    speedTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    continuousTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    trickleTitle.setTextColor(getResources().getColor(R.color.stage_title_inactive));
                    fullChargedTitleText.setText(R.string.full_charged_title2);
                    // In the full state the figure is remaining run time: the discharge time per
                    // percent multiplied by the current level. Example: at 100 percent it is 100
                    // times the per-percent value.
                    long timeLongForFullCharged = SystemSettings.getDisChargingTimeForOnePercent((PBApplication) getActivity().getApplication()) * batteryLevel;
                    timeLong2 = CommonUtils.getHMStringByTime(timeLongForFullCharged);
                    if (timeLong2[0] < 10) {
                        fullChargedHourText.setText("0" + timeLong2[0]);
                    } else {
                        fullChargedHourText.setText("" + timeLong2[0]);
                    }

                    if (timeLong2[1] < 10) {
                        fullChargedMinuteText.setText("0" + timeLong2[1]);
                    } else {
                        fullChargedMinuteText.setText("" + timeLong2[1]);
                    }

                    speedRound.stop();
                    continuousRound.stop();
                    trickleRound.stop();

                    // The full state is the only one that stops the progress bar, and it does so
                    // only if the bar is running, so repeated calls are harmless.
                    if (chargeProgressBar != null) {
                        if (chargeProgressBar.isStarted())
                            chargeProgressBar.stopCharging();

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Swaps between two view sets. true shows the completion round, change-time layout and the
     * go-save link, and hides the time-left, charge-mode and battery layouts. false does the
     * reverse. onResume calls it with false whenever batteryLevel is below 100.
     */
    void switchChargeViews(boolean tag) {
        if (tag) {
            timeLeftLayout.setVisibility(View.GONE);
            chargeModeLayout.setVisibility(View.GONE);

            changeCompleteRound.setVisibility(View.VISIBLE);
            changeTimeLayout.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.GONE);
            goBatterySaveText.setVisibility(View.VISIBLE);

        } else {
            timeLeftLayout.setVisibility(View.VISIBLE);
            chargeModeLayout.setVisibility(View.VISIBLE);

            changeCompleteRound.setVisibility(View.GONE);
            changeTimeLayout.setVisibility(View.GONE);
            batteryLayout.setVisibility(View.VISIBLE);
            goBatterySaveText.setVisibility(View.GONE);
        }
    }


    /**
     * Refreshes the clock, weekday and date. It follows the same 12/24-hour rule as onCreateView
     * and is called on each onResume.
     */
    final void updateTimeViews() {

        timeText = (TextView) rootView.findViewById(R.id.time_text);
        if (((PBApplication) getActivity().getApplication())
                .is12HourClockLocal()) {
            SimpleDateFormat sdformat = new SimpleDateFormat("HH",
                    Locale.getDefault());
            Date d1 = new Date();

            // The AM/PM label comes from the 24-hour value: hours 0–11 give AM and 12–23 give PM,
            // while "hh:mm" shows 12 for both midnight and noon.
            int hour = Integer.valueOf(sdformat.format(d1));
            if (hour <= 11) {
                ampmText.setText("AM");
            } else {
                ampmText.setText("PM");
            }

            ampmText.setVisibility(View.VISIBLE);

            timeText.setText(CommonUtils.getTimeString(
                    System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(CommonUtils.getTimeString(
                    System.currentTimeMillis(), "HH:mm"));

        }

        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(CommonUtils.getWeekString(System.currentTimeMillis(),
                "EEE", (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(CommonUtils.getTimeString(System.currentTimeMillis(),
                "MM/dd"));

    }

    /**
     * The save tip applies only during the 20:00–20:59 hour. With isRefresh true the daily check
     * is skipped, which keeps an open tip open through that hour. Otherwise the tip is offered
     * only if neither of the two daily keys already holds today's date.
     */
    private boolean shouldShowSaveBatteryTip(boolean isRefresh) {

        if (getActivity() == null) return false;
        if (!isEveningHour()) return false;
        if (isRefresh) return true;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        String todayString = fmt.format(System
                .currentTimeMillis());

        String remindString = SharedPrefsProvider.getLocalStatShared(getActivity()).getString("is_daily_save_battery", "");
        if (todayString.equals(remindString)) return false;

        remindString = SharedPrefsProvider.getLocalStatShared(getActivity()).getString("is_daily_charge_activity_remind_save_battery", "");
        return !todayString.equals(remindString);
    }

    /**
     * The low tip applies only to levels 1–20; 0 is excluded because batteryLevel starts at 0.
     * isRefresh bypasses the check for today's reminder key.
     */
    private boolean shouldShowLowBatteryTip(boolean isRefresh) {

        if (getActivity() == null) return false;
        if (batteryLevel > 20 || batteryLevel == 0) return false;
        if (isRefresh) return true;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        String todayString = fmt.format(System
                .currentTimeMillis());

        String remindString = SharedPrefsProvider.getLocalStatShared(getActivity()).getString("is_daily_charge_activity_remind_low_20", "");
        return !todayString.equals(remindString);
    }

    private void refreshFacebookAd() {
    }

    /**
     * Inflates the native-ad layout and attaches it to adContainer, because a non-null root is
     * passed.
     */
    private void loadAdContainer() {
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adRectangleViewContainer);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeAdView = inflate.inflate(R.layout.facebook_charge_native_ads, adContainer);
    }

    /**
     * The tip applies only at levels 21–40, and only while the activity's powerService is
     * connected. It is suppressed if any schedule time mode is selected or schedule power mode 1
     * is enabled. Otherwise it fires once per day unless isRefresh is true. Any exception,
     * including a null list from the service, makes it return false.
     */
    private boolean shouldShowHighBatteryTip(boolean isRefresh) {

        if (getActivity() == null) return false;
        IBatteryService service = ((QuickChargingActivity) getActivity()).powerService;
        if (service == null) return false;
        if (batteryLevel <= 20 || batteryLevel > 40) return false;
        if (isRefresh) return true;
        List list = null;
        try {
            list = ((QuickChargingActivity) getActivity()).powerService.findAllScheduleTimeModes();

            boolean flag = true;

            Iterator localIterator = list.iterator();
            ScheduleTimeMode mode;
            while (localIterator.hasNext()) {
                mode = (ScheduleTimeMode) localIterator.next();
                if (mode.isSelected()) {
                    flag = false;
                }
            }

            if (((QuickChargingActivity) getActivity()).powerService.findSchedulePowerMode(1L).enabled) {
                flag = false;
            }
            if (!flag) return false;

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

            String todayString = fmt.format(System
                    .currentTimeMillis());

            String remindString = SharedPrefsProvider.getLocalStatShared(getActivity()).getString("is_daily_charge_activity_remind_low_40", "");
            return !todayString.equals(remindString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initAdFrame() {
        admobLayout = (FrameLayout) rootView.findViewById(R.id.layout_admob);

        Display display = ((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int length = metrics.widthPixels;
        // Works in dp: screen width minus 64. Example: a 360 dp screen gives 296, and 296*159/320
        // + 56 = 147 + 56 = 203 for the height.
        int width = CommonUtils.pxToDp(getActivity()
                .getApplicationContext(), length) - 64;
        int height = width * 159 / 320 + 56;

    }

    /**
     * Showing the drifter hides the messages icon and plays the enter animation. Hiding it brings
     * the icon back only on SDK versions above 18 and resets drifter_type to 0. With type 0,
     * updateDrifter does not re-check any tip.
     */
    final void setDrifterVisible(boolean isShow) {
        if (isShow) {

            isDrifterVisible = true;
            if (drifterLayout != null) {
                drifterLayout.setVisibility(View.VISIBLE);
                playDrifterAnimation();
            }

            if (messagesView != null) messagesView.setVisibility(View.GONE);

        } else {

            isDrifterVisible = false;
            if (drifterLayout != null) drifterLayout.setVisibility(View.GONE);
            if (messagesView != null) {
                if (AndroidVersion.getAndroidSDKVersion() > 18)
                    messagesView.setVisibility(View.VISIBLE);
                else
                    messagesView.setVisibility(View.GONE);
            }
            if (getActivity() != null)
                SharedPrefsProvider.getLocalStatShared(getActivity()).edit()
                        .putInt("drifter_type", 0).commit();
        }
    }

    private void loadAdFallback() {
    }

    /**
     * Calls loadDrifterAd only when none of three specific packages is installed; otherwise it
     * does nothing.
     */
    private void showFacebookAdIfNotInstalled() {
        boolean installed = CommonUtils.isAppInstalled(getActivity(), "com.facebook.katana") ||
                CommonUtils.isAppInstalled(getActivity(), "com.facebook.lite") ||
                CommonUtils.isAppInstalled(getActivity(), "com.instagram.android");

        if (!installed) {
            if (0 != 0) {
                loadDrifterAd();
            } else {
                loadDrifterAd();
            }

        }
    }

    private void loadDrifterAd() {
    }

    /**
     * True until the ad-reminder key holds today's yyyy-MM-dd string, so it fires at most once per
     * day once that key is written.
     */
    private boolean shouldShowAdReminder() {

        if (getActivity() == null) return false;

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        String todayString = fmt.format(System
                .currentTimeMillis());

        String remindString = SharedPrefsProvider.getLocalStatShared(getActivity()).getString("is_daily_charge_activity_remind_ad", "");
        return !todayString.equals(remindString);
    }

    /**
     * True only while the local hour formats as "20". It returns false when the fragment is
     * detached.
     */
    private boolean isEveningHour() {

        boolean ret = false;
        if (getActivity() == null) {
        } else {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String hour = sdf.format(now);
            if (hour.equals("20")) ret = true;

        }
        return ret;
    }

    /**
     * Collects the user apps to offer for cleaning, first from running processes and then from
     * running services. Apps are left out if they are on the service's whitelist, in the cached
     * package list, system-signed, contain "fentedex", are input methods, or are on the
     * must-ignore list. selectList stops an app that has both a process and a service from being
     * added twice. Returns null when detached, when the service is missing, or on any exception
     * escaping the service loop.
     */
    final List getRunningAppsToClean() {
        try {
            if (getActivity() == null) return null;

            if (((QuickChargingActivity) getActivity()).powerService == null) return null;

            List whiteListPackageName = getWhiteListPackages();

            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = getActivity().getPackageManager();
            List commonShowItemList = new ArrayList();

            List appProcessList = am.getRunningAppProcesses();

            Set selectList = new HashSet();
            List whiteNames = null;
            try {
                if (0 == 0) {
                    // Polls in 100 ms steps until the activity's service is set; this blocks the
                    // calling thread for as long as that takes.
                    while (((QuickChargingActivity) getActivity()).powerService == null) {
                        SystemClock.sleep(100);
                    }
                    whiteNames = ((QuickChargingActivity) getActivity()).powerService.findAllWhiteListPkgName();
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }

            // Process names are used as package names. A name that the package manager cannot
            // resolve throws inside the inner try, so only that one entry is skipped.
            for (int i = 0; i < appProcessList.size(); i++) {
                int pid = ((ActivityManager.RunningAppProcessInfo) appProcessList.get(i)).pid;
                String pkgName = ((ActivityManager.RunningAppProcessInfo) appProcessList.get(i)).processName;

                try {
                    if ((whiteNames == null || whiteNames.size() <= 0 || !whiteNames.contains(pkgName)) && (whiteListPackageName == null || !whiteListPackageName.contains(pkgName)) && !AppUtils.isThisASystemPackage(pm, pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES))) {
                        ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                        if (!pkgName.toLowerCase().contains("fentedex") && !AppUtils.isInputMethodApp(getActivity(), pkgName) && !IgnoreListUtil.getMustIgnoreSysPkg().contains(pkgName)) {
                            ExtendedItemBean item = new ExtendedItemBean();
                            item.packageName = pkgName;
                            item.name = info.loadLabel(pm).toString();
                            item.pid = pid;
                            selectList.add(item.packageName);
                            commonShowItemList.add(item);
                        }

                    }
                } catch (Exception e) {
                }
            }

            // Unlike the process loop, this loop has no per-item catch. A lookup failure for one
            // service ends the whole method through the outer catch, which returns null.
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < serviceList.size(); i++) {
                int pid = ((ActivityManager.RunningServiceInfo) serviceList.get(i)).pid;
                String pkgName = ((ActivityManager.RunningServiceInfo) serviceList.get(i)).service.getPackageName();

                if (whiteNames != null && whiteNames.size() > 0 && whiteNames.contains(pkgName))
                    continue;
                if (whiteListPackageName != null && whiteListPackageName.contains(pkgName))
                    continue;
                if (AppUtils.isThisASystemPackage(pm, pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES))
                        || pkgName.toLowerCase().contains("fentedex"))
                    continue;
                if (AppUtils.isInputMethodApp(getActivity(), pkgName) || IgnoreListUtil.getMustIgnoreSysPkg().contains(pkgName))
                    continue;
                if (selectList.contains(pkgName)) continue;

                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                ExtendedItemBean item = new ExtendedItemBean();

                item.name = info.loadLabel(pm).toString();
                item.packageName = pkgName;
                item.pid = pid;
                selectList.add(pkgName);
                commonShowItemList.add(item);

            }
            return commonShowItemList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines loadSavedBatteryCache and parsePackageList; it returns an empty list when nothing
     * is cached.
     */
    private List getWhiteListPackages() {
        JSONArray json = loadSavedBatteryCache(getActivity());
        List packageList = parsePackageList(json);
        return packageList;
    }

    /**
     * Offers at most one popup per call, and none while one is visible or within 30 minutes
     * (1,800,000 ms) of the last click on it. Example: a click 20 minutes ago means nothing
     * happens. Each branch chooses by a fixed priority, and the high-battery tip is the only one
     * shown directly. The low and save tips are handed to a DataLoadThread with their type and
     * daily key.
     */
    final void showDrifterIfDue() {
        if (getActivity() == null || isDrifterVisible) return;
        long lastShown = SharedPrefsProvider.getLocalStatShared(getActivity()).getLong("last_time_drifter", 0);
        long lastClick = SharedPrefsProvider.getLocalStatShared(getActivity()).getLong("last_click_time_drifter", 0);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClick > 1000 * 60 * 30) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

            String todayString = fmt.format(System
                    .currentTimeMillis());
            String lastShownString = fmt.format(lastShown);
            // Already shown today with no recorded ad failure: the ad reminder comes first, then
            // the low, save and high tips.
            if (todayString.equals(lastShownString)
                    && !SharedPrefsProvider.getLocalStatShared(getActivity()).contains("drifter_ad_load_failed")) {

                if (shouldShowAdReminder()) {
                    showFacebookAdIfNotInstalled();
                } else if (shouldShowLowBatteryTip(false)) {
                    if (drifterTask == null) {
                        drifterTask = new DataLoadThread(this, 1, "is_daily_charge_activity_remind_low_20");
                        drifterTask.start();

                    }
                } else if (shouldShowSaveBatteryTip(false)) {

                    if (drifterTask == null) {
                        drifterTask = new DataLoadThread(this, 3, "is_daily_charge_activity_remind_save_battery");
                        drifterTask.start();
                    }
                } else if (shouldShowHighBatteryTip(false)) {
                    // Stamps today's date, the show time and type 4 before the drifter opens, so
                    // updateDrifter can re-check this tip by its type.
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit().putString("is_daily_charge_activity_remind_low_40", todayString).commit();
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit()
                            .putLong("last_time_drifter", System.currentTimeMillis()).commit();
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit().putInt("drifter_type", 4).commit();
                    setDrifterVisible(true);
                }
            } else {

                // Not yet shown today, or an ad failure was recorded: the battery tips take
                // priority. The ad comes last and only when no failure flag is set. The flag is
                // cleared afterwards, so it holds back the ad for one pass only.
                if (shouldShowLowBatteryTip(false)) {
                    if (drifterTask == null) {
                        drifterTask = new DataLoadThread(this, 1, "is_daily_charge_activity_remind_low_20");
                        drifterTask.start();

                    }
                } else if (shouldShowSaveBatteryTip(false)) {
                    if (drifterTask == null) {
                        drifterTask = new DataLoadThread(this, 3, "is_daily_charge_activity_remind_save_battery");
                        drifterTask.start();
                    }
                } else if (shouldShowHighBatteryTip(false)) {
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit().putString("is_daily_charge_activity_remind_low_40", todayString).commit();
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit()
                            .putLong("last_time_drifter", System.currentTimeMillis()).commit();
                    SharedPrefsProvider.getLocalStatShared(getActivity()).edit().putInt("drifter_type", 4).commit();
                    setDrifterVisible(true);
                } else if (shouldShowAdReminder()
                        && !SharedPrefsProvider.getLocalStatShared(getActivity()).contains("drifter_ad_load_failed")) {
                    showFacebookAdIfNotInstalled();
                }
                SharedPrefsProvider.getLocalStatShared(getActivity()).edit().remove("drifter_ad_load_failed").commit();
            }
        }
    }

    /**
     * Runs only when both the layout and the activity exist, so a detached fragment is left alone.
     */
    private void playDrifterAnimation() {

        if (drifterLayout != null && getActivity() != null) {
            Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.drifter_enter);
            drifterLayout.startAnimation(animIn);
        }
    }

    /**
     * Any exception from unregistering is swallowed, for example when the receiver is not
     * currently registered.
     */
    public void cancelBroadcastReceiver() {
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * If the application reports that blocking is needed, this records the clean time and runs the
     * block animation once. Otherwise it hides the block layout and shows the time-left detail. It
     * returns early once the animation has started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (animationStarted)
            return;
        PBApplication app = (PBApplication) getActivity().getApplication();
        if (!blockShown && app.needBlock()) {
            app.setLastCleanTime(System.currentTimeMillis());
            showBlockAnimation();
            blockShown = true;
        } else {
            rootView.findViewById(R.id.block_apps_layout).setVisibility(View.GONE);
            blockTimeLeftDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the receiver for battery changes, minute ticks and four app-specific actions.
     * Because this happens before onCreateView, broadcasts can arrive before the views are bound.
     */
    @Override
    @SuppressLint("CutPasteId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
        filter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        filter.addAction("stop_trickle_action");
        filter.addAction("update_countdown_action");
        getActivity().registerReceiver(batteryReceiver, filter);

    }

    /**
     * Inflates and binds the charging screen and resets the per-view state. The window flags let
     * it appear over the lock screen in full screen. It also registers the activity with the
     * application as the screen-saver activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adLoaded = false;
        rootView = inflater.inflate(R.layout.fragment_quickcharging_battery, null);
        lastAdUpdateTime = 0;
        loadAdContainer();
        initAdFrame();
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ((PBApplication) getActivity().getApplication())
                .setScreenSaverActivity(getActivity());
        needsRefresh = false;
        firstLaunch = true;
        blockShown = false;
        lastUpdateTime = 0;
        remainingMinutes = 0;
        selectedIndex = 0;
        // contentView, timeLeftBlockView, blockAppsIconView, blockAppsView and blockAppsLayout all
        // point to the same block_apps_layout view.
        contentView = rootView.findViewById(R.id.block_apps_layout);

        timeLeftBlockView = rootView.findViewById(R.id.block_apps_layout);
        imageView = rootView.findViewById(R.id.image);
        blockAppsIconView = rootView.findViewById(R.id.block_apps_layout);
        tipsText = (TextView) rootView.findViewById(R.id.tips);
        blockAppsView = rootView.findViewById(R.id.block_apps_layout);
        blockAppsLayout = (LinearLayout) rootView.findViewById(R.id.block_apps_layout);

        ampmText = (TextView) rootView.findViewById(R.id.ampm);

        changeCompleteRound = rootView.findViewById(R.id.lv_change_complete_round);
        changeTimeText = (TextView) rootView.findViewById(R.id.tv_change_time);
        changeTimeLayout = rootView.findViewById(R.id.lv_change_time);
        timeLeftLayout = rootView.findViewById(R.id.time_left);
        chargingCurrentTimeText = (TextView) rootView.findViewById(R.id.charging_current_time);
        goBatterySaveText = (TextView) rootView.findViewById(R.id.tv_complete_go_batterysave);
        goBatterySaveText.setOnClickListener(new ScheduleClickListener(this));
        drifterLayout = rootView.findViewById(R.id.drifter_layout);
        drifterLayout.setOnClickListener(new DrifterClickListener(this));
        batteryLayout = rootView.findViewById(R.id.battery_layout);
        chargeModeLayout = rootView.findViewById(R.id.charge_mode_layout);

        batteryPercentText = (TextView) rootView
                .findViewById(R.id.battery_persentage);
        batteryPercentText.setText(getString(R.string.current_capacity, "N/A"));

        timeText = (TextView) rootView.findViewById(R.id.time_text);

        if (((PBApplication) getActivity().getApplication())
                .is12HourClockLocal()) {
            SimpleDateFormat sdformat = new SimpleDateFormat("HH",
                    Locale.getDefault());
            Date d1 = new Date();

            int hour = Integer.valueOf(sdformat.format(d1));
            if (hour <= 11) {
                ampmText.setText("AM");
            } else {
                ampmText.setText("PM");
            }

            ampmText.setVisibility(View.VISIBLE);

            timeText.setText(CommonUtils.getTimeString(
                    System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(CommonUtils.getTimeString(
                    System.currentTimeMillis(), "HH:mm"));

        }

        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(CommonUtils.getWeekString(System.currentTimeMillis(),
                "EEE", (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(CommonUtils.getTimeString(System.currentTimeMillis(),
                "MM/dd"));
        speedRound = (TwinkleRoundView) rootView.findViewById(R.id.speed_round);
        speedRound.setOnClickListener(new SpeedClickListener(this));
        continuousRound = (TwinkleRoundView) rootView.findViewById(R.id.continuous_round);
        continuousRound.setOnClickListener(new ContinuousClickListener(this));
        trickleRound = (TwinkleRoundView) rootView.findViewById(R.id.trickle_round);
        trickleRound.setOnClickListener(new TrickleClickListener(this));
        messagesView = rootView.findViewById(R.id.messages);
        if (AndroidVersion.getAndroidSDKVersion() > 18)
            messagesView.setVisibility(View.VISIBLE);
        messageNumText = (TextView) rootView.findViewById(R.id.message_num);
        messagesView.setOnClickListener(new MessagesClickListener(this));
        blockTimeLeftDetail = rootView.findViewById(R.id.block_timeleft_detail);
        fullChargedHourText = (TextView) rootView.findViewById(R.id.text_full_charged_hour);
        fullChargedMinuteText = (TextView) rootView.findViewById(R.id.text_full_charged_minute);

        fullChargedTitleText = (TextView) rootView.findViewById(android.support.v7.appcompat.R.id.select_dialog_listview);

        // Draws the speed stage at first. The progress bar is not bound yet, so it is skipped here
        // and started explicitly below.
        updateStateView(0);

        chargeProgressBar = (BatteryChargeProgressBar) rootView.findViewById(R.id.progress);
        // The saved skin is a comma-separated pair of file names: the first is decoded as the
        // background bitmap, the second as the other bitmap.
        String skin = SharedPrefsProvider.getLocalSettingShared(getActivity()).getString("charging_skin", null);
        if (!TextUtils.isEmpty(skin)) {
            String baseSkinPath = getActivity().getFilesDir().getAbsolutePath();
            baseSkinPath += "skin/";
            String[] list = skin.split(",");
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(baseSkinPath + list[0]);
            Bitmap bitmap1 = BitmapFactory.decodeFile(baseSkinPath + list[1]);
            chargeProgressBar.setSkin(backgroundBitmap, bitmap1);
        }

        chargeProgressBar.startCharging();
        shadowLayout = rootView.findViewById(R.id.shadow_layout);

        isFirstCreate = false;

        return rootView;
    }


    /**
     * The receiver is unregistered, and the screen-saver reference cleared, only while the
     * activity still exists and is not finishing. An unregister failure is swallowed.
     */
    @Override
    public void onDestroy() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
            ((PBApplication) getActivity().getApplication())
                    .setScreenSaverActivity(null);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each resume refreshes the ad (with the 60 s limit) and the clock. It shows a badge of 1 on
     * messages while notification access is off, and returns to the charging views below 100
     * percent.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAD();
        updateTimeViews();
        if (!NotificationAccessHelper.isEnabled(getActivity())) {
            messageNumText.setVisibility(View.VISIBLE);
            messageNumText.setText(String.valueOf(1));
        }
        if (batteryLevel < 100) {
            switchChargeViews(false);
        }
    }

    /**
     * Stores the callback in batteryCallback; nothing else in this class reads it.
     */
    public void setBatteryCallBack(NotificationNavigator callBack) {
        batteryCallback = callBack;
    }

    /**
     * Both paths share the same 60-second limit through lastAdUpdateTime. Which refresh runs
     * depends on whether any of three specific packages is installed.
     */
    public void updateAD() {
        if (getActivity() != null) {

            if (CommonUtils.isAppInstalled(getActivity(), "com.facebook.katana") ||
                    CommonUtils.isAppInstalled(getActivity(), "com.facebook.lite") ||
                    CommonUtils.isAppInstalled(getActivity(), "com.instagram.android")) {

                if (System.currentTimeMillis() - lastAdUpdateTime > 60000) {
                    refreshFacebookAd();
                    lastAdUpdateTime = System.currentTimeMillis();
                }

            } else {
                if (System.currentTimeMillis() - lastAdUpdateTime > 60000) {
                    loadAdFallback();
                    lastAdUpdateTime = System.currentTimeMillis();
                }
            }

        }
    }

    /**
     * While a popup is open, this re-checks its stored type with isRefresh true: 1 maps to the low
     * tip, 3 to the save tip and 4 to the high tip. If the condition no longer holds, the popup is
     * closed and the next one is chosen; otherwise the animation is replayed. Type 0 or any other
     * value keeps it open. With no popup open, it resets the state and asks showDrifterIfDue for
     * one.
     */
    public void updateDrifter() {
        if (getActivity() != null) {
            if (isDrifterVisible) {

                int type = SharedPrefsProvider.getLocalStatShared(getActivity()).getInt("drifter_type", 0);
                boolean shouldClose = false;
                if (type == 1) {
                    shouldClose = !shouldShowLowBatteryTip(true);
                } else if (type == 3) {
                    shouldClose = !shouldShowSaveBatteryTip(true);
                } else if (type == 4) {
                    shouldClose = !shouldShowHighBatteryTip(true);
                }
                if (shouldClose) {
                    setDrifterVisible(false);
                    showDrifterIfDue();
                } else {
                    playDrifterAnimation();
                }
            } else {
                setDrifterVisible(false);
                showDrifterIfDue();
            }

        }
    }

}
