/*
 * Runs the main battery screen: it shows charge percent, estimated remaining mAh, voltage,
 * temperature and a time estimate, plus a grid of quick toggles for radios, sound, brightness,
 * screen timeout, rotation and sync. onCreate wires views, listeners and background runnables.
 * onResume registers the battery receiver, redraws the toggles through init() and reloads the skin
 * and promoted content, while onPause and onDestroy undo those registrations. Battery broadcasts
 * become hour and minute values that reach the time views through uiHandler. Each toggle's state
 * is cached in a field that its *StatusChange method advances, and stateReceiver, settingsObserver
 * and pull-to-refresh call init() to re-read the real system state; worker threads gather killable
 * processes through the bound remote service and send a daily statistics report.
 */
package com.fentedex.battery.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.eightytechnology.battery.R;
import com.fentedex.ads.AdItem;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.ApkInfoBean;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.model.event.AdListLoadedEvent;
import com.fentedex.battery.event.bean.MainStatEvent;
import com.fentedex.battery.background.ServerDataSender;
import com.fentedex.battery.service.LocalService;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.AdvertisingIdInfo;
import com.fentedex.battery.util.AdvertisingIdHelper;
import com.fentedex.battery.util.AppUtils;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.IgnoreListUtil;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.util.callback.CallbackRegistry;
import com.fentedex.battery.util.callback.StatusCallback;
import com.fentedex.battery.util.pull2refresh.Mode;
import com.fentedex.battery.util.update.UpdateHelper;
import com.fentedex.battery.util.pull2refresh.OnRefreshListener;
import com.fentedex.battery.util.pull2refresh.PullToRefreshScrollView;
import com.fentedex.battery.view.BatteryBigProgressBar;
import com.fentedex.battery.view.CircleProgressBar;
import com.fentedex.battery.view.dialog.DownloadProgressDialog;
import com.fentedex.battery.view.dialog.DownloadListener;
import com.fentedex.battery.view.dialog.UpdateDialog;
import com.fentedex.battery.view.dialog.UpdateListener;
import com.fentedex.rate.AppRater;
import com.fentedex.rate.RateDialogBuilder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the toggle tiles registered in initListerner and the ranking
 * view route into onClick; most other buttons are bound by method name through AQuery in onCreate.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{

	TextView capacityText = null;
	TextView temperatureText = null;
	TextView voltageText = null;
	TextView volumePercentText = null;
	BatteryBigProgressBar batteryProgressBar = null;
	CircleProgressBar circleProgressBar = null;

	private ImageView wlanImage;
	private TextView wlanText;
	private ImageView mobileDataImage;
	private TextView mobileDataText;
	private ImageView brightnessImage;
	private TextView brightnessText;
	private ImageView ringImage;
	private TextView ringText;
	private ImageView vibrateImage;
	private TextView vibrateText;
	private ImageView gpsImage;
	private TextView gpsText;
	private ImageView bluetoothImage;
	private TextView bluetoothText;
	private ImageView airplanImage;
	private TextView airplanText;
	private ImageView rotationImage;
	private TextView rotationText;
	private ImageView syncImage;
	private TextView syncText;
	private ImageView timeoutImage;
	private TextView timeoutText;
	private TextView pcTitleText;
	private TextView pcDescText;
	private ImageView pcImage;

	TextView userNameText;

	TextView deviceLevelText;

	private View saverRankingView;

	private ServerDataSender deviceInfoClient;

	private AdItem mainAd;

	/**
	 * Design capacity that batteryReceiver multiplies by the charge percent; onResume reads it
	 * before registering the receiver, so the first broadcast already uses it.
	 */
	double batteryCapacity = 0.0;
	PBApplication pbApplication;

	DrawerLayout drawerLayout;

	private ImageView batteryBottomImage;
	private ImageView historyRecordImage;
	TextView facebookNameText;

	PullToRefreshScrollView refreshScrollView;

	LinearLayout nativeAdContainer;

	private LinearLayout nativeAdLayout;

	FrameLayout admobContainer;

	/**
	 * Battery temperature in whole degrees Celsius, stored by batteryReceiver; 0 doubles as no
	 * reading and makes both batteryReceiver and onResume show N/A.
	 */
	int temperature = 0;
	LinearLayout timeLayout;
	TextView completeText;

	private View protectIcon = null;

	/**
	 * Package names from the remote service's whitelist; null means not yet fetched, which makes
	 * getKillableProcesses fetch it and onResume start optimizeRunnable. onDrainAction sets it
	 * back to null.
	 */
	private List whiteList;

	/**
	 * Cached toggle states filled by the init* methods; the *StatusChange methods branch on these
	 * copies rather than re-reading the system, so they are only as fresh as the last init().
	 */
	private boolean mobileDataOn;
	private int wifiState;
	private boolean ringOn;
	private boolean vibrateOn;
	private boolean rotationOn;
	private boolean syncOn;

	/**
	 * screenTimeout is in milliseconds; brightnessLevel is snapped by initBrightness to 26, 127 or
	 * 255 so that brightNessChange's equality checks can match.
	 */
	private int screenTimeout;
	private int brightnessLevel;
	private boolean autoBrightness;

	TextView hourText = null;

	TextView hourUnitText = null;
	TextView minuteText = null;
	TextView chargeText;
	TextView optimizeCountText;
	View optimizeButton;
	TextView optimizeText;

	private RotationObserver contentObserver;

	CallbackRegistry callbackRegistry;
	UpdateHelper helper;
	UpdateDialog updateDialog;
	DownloadProgressDialog downloadProgressDialog;

	/**
	 * Set and cleared by serviceConnection; getKillableProcesses polls it from a worker thread
	 * until it is non-null.
	 */
	IBatteryService remoteService;

	/**
	 * 1 means a Bluetooth toggle may start; blueToothStatusChange sets it to 0 and
	 * bluetoothRunnable puts it back to 1 two seconds later, so taps in between do nothing.
	 */
	int bluetoothToggling = 1;

	private AQuery query = null;

	private final long backPressInterval = 2000L;// ms

	/**
	 * Time of the last back press that showed the exit hint; a second press less than
	 * backPressInterval later exits.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Time the ad content was last refreshed; onResume compares it with a one- or ten-minute
	 * interval, and onCreate resets it to 0 so the first resume always passes the check.
	 */
	private long lastRefreshTime = 0;

	private List adMainList = null;
	/**
	 * Position in adMainList that rotateAd advances; it wraps back to 0 after the last entry.
	 */
	private int adIndex = 0;

	boolean adRequested = false;
	boolean adShowing = false;

	public ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the raw binder into the IBatteryService proxy used to query the
			// whitelist.
			remoteService = BatteryServiceStub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			remoteService = null;
		}
	};

	boolean adPending = false;

	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves three actions registered in onResume: the sticky battery status,
			// the trickle countdown update and the trickle stop.
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Integer division: level 57 of scale 100 gives 57, level 150 of scale 200 gives
				// 75. A missing scale defaults to 100.
				int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int v = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				// Normalises the reported voltage to volts whatever unit the device uses: 4150
				// becomes 4.15, 415 becomes 4.15, and a value under 10 such as 4 is kept as it is.
				double voltage = v < 1000 ? (v < 10 ? v : v / 100.0) : v / 1000.0;
				// Remaining mAh rounded down to a multiple of ten: capacity 2850 at 57% gives
				// 1624.5, truncated to 1624, then 1620.
				int remaining = (int) (batteryCapacity * percent / 100) / 10 * 10;
				// The extra is in tenths of a degree Celsius, so 312 becomes 31; integer division
				// drops the fraction.
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
				volumePercentText.setText(percent + "%");
				capacityText.setText(remaining + "mAh");
				voltageText.setText(String.format("%.1fV", voltage));
				// A temperature of 0 shows the N/A string; otherwise the application's unit
				// setting chooses between Celsius and Fahrenheit.
				temperatureText.setText(temperature == 0 ? getString(R.string.na) : pbApplication.isCelsiusLocal() ? temperature + "\u00b0C"
						: SystemSettings.temperatureConvert2Fahrenheit(temperature) + "\u00b0F");
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				long millis;
				// Charging and full share this branch and estimate time to full; discharging or
				// unknown status falls to the else branch and estimates usable time instead.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
					SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(context);
					// The completed state needs both 100% and the trickle-finished flag in local
					// stats; at 100% without the flag the countdown stays visible.
					boolean complete = percent == 100 && sp.getBoolean("trickle_is_finish", false);
					timeLayout.setVisibility(complete ? View.GONE : View.VISIBLE);
					completeText.setVisibility(complete ? View.VISIBLE : View.GONE);
					chargeText.setText(percent == 100 ? R.string.full_charged_title3 : R.string.full_charged_title1);
					// A missing plugged extra counts as AC; any other plug type is passed to the
					// per-percent charging time as non-AC.
					boolean ac = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC) == BatteryManager.BATTERY_PLUGGED_AC;
					// At 100% the time left is the stored trickle minutes, default 15, so 15 *
					// 60000 = 900000 ms; below 100 it is the per-percent charging time times the
					// missing percent, so 80% multiplies by 20.
					millis = percent == 100 ? sp.getInt("trickle_TIME", 15) * 60000L : (long) SystemSettings.getChargingTimeForOnePercent(ac) * (100 - percent);
				} else {
					timeLayout.setVisibility(View.VISIBLE);
					completeText.setVisibility(View.GONE);
					chargeText.setText(R.string.full_charged_title2);
					millis = SystemSettings.getUsableTime(MainActivity.this, percent, remaining, voltage);
				}
				// Splits milliseconds into whole hours and leftover minutes for uiHandler:
				// 5,400,000 ms gives arg1 = 1 and arg2 = 30.
				uiHandler.obtainMessage(0, (int) (millis / 3600000), (int) (millis / 60000 % 60)).sendToTarget();
			} else if ("update_countdown_action".equals(intent.getAction())) {
				// A countdown update already arrives in minutes, so hours are sent as 0 and the
				// extra, default 15, as the minutes.
				uiHandler.obtainMessage(0, 0, intent.getIntExtra("countdown_extra", 15)).sendToTarget();
			} else if ("stop_trickle_action".equals(intent.getAction())) {
				// Stopping the trickle stage swaps the countdown for the completed text without
				// sending a new time message.
				timeLayout.setVisibility(View.GONE);
				completeText.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Any broadcast registered in registerBroadcast leads to a full init(), so every toggle is
	 * redrawn from system state rather than only the one that changed.
	 */
	public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			init();
		}
	};

	/**
	 * The Handler binds to the thread that constructs the activity, so onChange runs there;
	 * onStart registers this observer for several settings URIs and each change reruns init().
	 */
	public ContentObserver settingsObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			init();
		}
	};

	public StatusCallback statusCallback = new StatusCallback() {
	};

	UpdateListener updateListener = new UpdateListener() {
		// helper.update() runs for every accepted update, before the source check decides whether
		// a background download starts.
		@Override
		public void goDown() {
			helper.update();
			// Non-Play builds download the update in the background
			if(!helper.getUpdateInfo().isGooglePlay()) {
				// Set before start(), so the new thread is guaranteed to see both settings.
				downloadProgressDialog.setCancelable(false);
				downloadProgressDialog.setListener(downloadListener);
				(new Thread(adRunnable)).start();
			}

			// Cleared on both paths, whether a download starts or not.
			updateDialog = null;
		}
	};

	DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void stopDownload() {
			// Cancels through the helper, because this listener holds no download state itself.
			helper.cancelUpdate();
		}
	};

	boolean nativeAdShown = false;

	private boolean sendingMainData = false;

	/**
	 * Pull-from-end refresh just re-reads all toggles through init().
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshScrollView refreshView) {
			init();
		}
	};

	public MainActivity() {
		new Runnable() {

			@Override
			public void run() {
			}
		};
	}

	/**
	 * Flattens cache entries into package names: each object's key_package holds a comma-separated
	 * list, so entries "a,b" and "c" give [a, b, c]. A malformed element ends the loop and the
	 * names gathered so far are returned.
	 */
	private List parsePackageList(JSONArray array) {
		List l = new ArrayList();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject app = (JSONObject) array.getJSONObject(i);
				String packages = app.getString("key_package");
				String[] splited = packages.split(",");
				for (int j = 0; j < splited.length; j++) {
					l.add(splited[j]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return l;
	}

	/**
	 * Keeps only cache entries whose key_time lies within the given minutes and writes that pruned
	 * array back under save_battery_cache, so older entries are dropped from storage, not just
	 * from the result.
	 */
	private JSONArray filterCacheByMinutes(int minutes, Context con) {
		// minutes = 5 gives 300,000 ms; the product is computed in int before widening to long.
		long durationInMilisec = minutes * 60 * 1000;
		JSONArray filtered = new JSONArray();
		try {
			JSONArray array = loadBatteryCache(con);

			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				long data_time = o.getLong("key_time");
				long now = System.currentTimeMillis();
				// The age must be in [0, duration): an entry stamped in the future has a negative
				// age and is dropped along with stale ones.
				if (now - data_time < durationInMilisec && now - data_time >= 0) {
					filtered.put(o);
				}
			}

			SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(con);
			// commit() writes synchronously, so the loadBatteryCache call that follows in
			// getKillableProcesses already sees the pruned list.
			sp.edit().putString("save_battery_cache", filtered.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filtered;
	}

	/**
	 * Reads the cached JSON array; when the stored preference can't be parsed, the exception is
	 * printed and an empty array is returned, so callers never receive null.
	 */
	private JSONArray loadBatteryCache(Context con) {
		JSONArray array = null;
		try {
			SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(con);
			String value = sp.getString("save_battery_cache", "");
			array = new JSONArray(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (array == null) {
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * Advances adIndex cyclically, e.g. with three ads index 2 wraps to 0, then calls
	 * clearNativeAd; an empty list leaves everything unchanged.
	 */
	private void rotateAd() {
		if (adMainList.size() > 0) {
			adMainList.get(adIndex);
			if (adIndex < adMainList.size() - 1) {
				adIndex++;
			} else {
				adIndex = 0;
			}

			boolean showNativeAd = false;
			if (!showNativeAd) {
				clearNativeAd();
			} else {
				nativeAdContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The "more" view opens the left drawer; onBackPressed and the drawer entry handlers close the
	 * same drawer.
	 */
	private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
			}
		});

	}

	/**
	 * Builds the list of user processes and services that may be stopped. It prunes the battery
	 * cache to five minutes and excludes packages listed there, fetches the whitelist once, then
	 * walks running app processes and running services, skipping whitelisted, cached, system and
	 * input method packages, the must-ignore list and names containing fentedex. Its waits block
	 * the calling thread, so it is run only from worker threads, as optimizeRunnable and
	 * loadRunnable do.
	 */
	final List getKillableProcesses() {

		filterCacheByMinutes(5, this);

		List killTmpList = loadCachedPackageNames();

		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		PackageManager packageManager = getPackageManager();
		List mAppProcessInfo = new ArrayList();
		// get the process list currently running on the android
		List<ActivityManager.RunningAppProcessInfo> proinfo = mActivityManager.getRunningAppProcesses();
		Set temp = new HashSet();
		int i, j;
		if (whiteList == null) {
			try {
				// wait until the remote service is bound
				while (remoteService == null) {
					// Polls every 100 ms with no timeout, so the calling thread stays here until
					// serviceConnection delivers the proxy.
					SystemClock.sleep(100);
				}
				// A RemoteException leaves whiteList null, so the next call tries the fetch again.
				whiteList = remoteService.findAllWhiteListPkgName();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		for (i = 0; i < proinfo.size(); i++) {
			int pid = proinfo.get(i).pid;
			String pName = proinfo.get(i).processName;
			try {
				// not in the whitelist
				if (whiteList == null || whiteList.size() <= 0 || !whiteList.contains(pName)) {

					if (killTmpList == null || !killTmpList.contains(pName)) {
						// Process names that are not package names, such as ones with a ':'
						// suffix, make getPackageInfo throw NameNotFoundException, and the empty
						// catch below skips them.
						PackageInfo pak = packageManager.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
						if (AppUtils.isThisASystemPackage(packageManager, pak)) {
							continue;
						}

						ApplicationInfo ai;
						ai = packageManager.getApplicationInfo(pName, 0);
						// The system package check comes first; the name, input method and
						// must-ignore checks follow before an item is built.
						if (!pName.toLowerCase().contains("fentedex") && !AppUtils.isInputMethodApp(this, pName)
								&& !IgnoreListUtil.getMustIgnoreSysPkg().contains(pName)) {
							ExtendedItemBean proItem = new ExtendedItemBean();
							proItem.packageName = (pName);
							proItem.name = (ai.loadLabel(packageManager).toString());
							proItem.pid = (pid);
							// temp records each added package so the services pass below doesn't
							// add the same package a second time.
							temp.add(proItem.packageName);
							mAppProcessInfo.add(proItem);
						}
					}
				}
			} catch (Exception e) {

			}
		}
		// Integer.MAX_VALUE asks for every running service; a package already taken from the
		// process list is skipped through temp.
		List<ActivityManager.RunningServiceInfo> rsi = mActivityManager.getRunningServices(Integer.MAX_VALUE);
		for (j = 0; j < rsi.size(); j++) {
			int pid = rsi.get(j).pid;
			String pName = rsi.get(j).service.getPackageName();
			// not in the whitelist
			if (!(whiteList != null && whiteList.size() > 0 && whiteList.contains(pName))) {
				if (killTmpList == null || !killTmpList.contains(pName)) {
					try {
						PackageInfo pak = packageManager.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
						if (AppUtils.isThisASystemPackage(packageManager, pak)) {
							continue;
						}
						if (!pName.toLowerCase().contains("fentedex") && !AppUtils.isInputMethodApp(this, pName)
								&& !IgnoreListUtil.getMustIgnoreSysPkg().contains(pName)) {
							ApplicationInfo ai;
							ai = packageManager.getApplicationInfo(pName, 0);
							if (!temp.contains(pName)) {
								ExtendedItemBean proItem = new ExtendedItemBean();
								proItem.name = (ai.loadLabel(packageManager).toString());
								proItem.packageName = (pName);
								proItem.pid = (pid);
								temp.add(pName);
								mAppProcessInfo.add(proItem);
							}
						}
					} catch (Exception e) {

					}
				}
			}

		}
		return mAppProcessInfo;
	}

	private void initAds() {
		initNativeAd();
		initAdmobLayout();

	}

	private void initNativeAd() {
		nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a non-null root attaches the layout to nativeAdContainer and returns that
        // root, so nativeAdLayout refers to the container itself.
        nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.facebook_native_ads, nativeAdContainer);

	}
	private void clearNativeAd() {
	}

	private void initAdmobLayout() {
		admobContainer = (FrameLayout) findViewById(R.id.layout_admob);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		// Height derived from screen width with integer division: if pxToDp returns 360, (360 -
		// 16) * 159 / 320 + 94 = 170 + 94 = 264.
		int height = (CommonUtils.pxToDp(getApplicationContext(), width) - 16) * 159 / 320 + 94;

	}
	private void resetAds() {
	}

	/**
	 * Builds one signed statistics report and posts it synchronously, so it must run off the main
	 * thread, as sendMainData arranges. The payload carries the Android ID, channels, referrer,
	 * advertising ID state, client code, version code, model, encrypted IMEI and OS version.
	 * Failures are printed and swallowed, and sendingMainData is cleared at the end on every path
	 * so a later onResume can try again.
	 */
	final void sendAnalysisData() {
		JSONObject j = new JSONObject();
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final PBApplication app = (PBApplication) getApplication();
		try {
			j.put("aid", android_id);

			SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(this);
			// The channel comes from local stats first, then the manifest meta-data entry, and
			// falls back to a fixed default when both give nothing.
			String ch = sp.getString("channel", "");

			String subCh = sp.getString("sub_ch", "");
			j.put("sub_ch", subCh);

			String referrer = sp.getString("referrer", "");

			if ("".equals(ch)) {
				try {
					ApplicationInfo appInfo;
					appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					ch = appInfo.metaData.getString("channel");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

            // TextUtils.isEmpty also covers a null meta-data value here.
            if (!TextUtils.isEmpty(ch)) {
				j.put("ch", ch);
			} else {
				j.put("ch", "googleplay");
			}
			// referrer is sent only when one is stored; a confirmed upload clears it below, so
			// each referrer goes out once.
			if (!"".equals(referrer)) {
				j.put("referrer", referrer);
			}

			try {

                AdvertisingIdInfo ai = AdvertisingIdHelper.getAdvertisingIdInfo(getBaseContext());

                // A true limit-ad-tracking flag means the user opted out, so the ID is sent only
                // when it is false, and ad_tracking carries the inverse.
                boolean isTracingEnabled = ai.isLimitAdTrackingEnabled();

                j.put("gaid", !isTracingEnabled ? ai.getId() : "");
                j.put("ad_tracking", !isTracingEnabled);
            } catch (Exception exp) {
				// If the advertising ID can't be read, the report still goes out with an empty ID
				// and tracking false.
				j.put("gaid", "");
				j.put("ad_tracking", false);
			}

			j.put("type", "aid_sig");
			j.put("client", 11);

			try {
				j.put("ver", getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			j.put("model", DeviceUtil.getDeviceModel());
			// The IMEI passes through CryptoUtil.encrypt before it is added.
			j.put("imei", CryptoUtil.encrypt(DeviceUtil.getIMEI(getBaseContext())));
			j.put("osver", DeviceUtil.getOSVersion());

            HttpPost httppost = new HttpPost("http://stats.example/powerclean/analysis/api.php");

            List nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("data", j.toString()));
			// sig is the MD5 of the JSON text wrapped between two fixed strings and is sent next
			// to data; j must not change after this line, or the two no longer match.
			String sig = CommonUtils.MD5Encode("SIGN_SALT_PREFIX" + j.toString() + "SIGN_SALT_SUFFIX");
            nameValuePairs.add(new BasicNameValuePair("sig", sig));

			try {

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpClient httpclient = new DefaultHttpClient();

				HttpResponse rps = httpclient.execute(httppost);
				int res = rps.getStatusLine().getStatusCode();
				// Only HTTP 200 with a body of exactly "0" counts as success: today's day-of-year
				// is stored, which stops sendMainData until another day, and the stored referrer
				// is cleared.
				if (res == 200) {
					String data = EntityUtils.toString(rps.getEntity());
					if (data.equals("0")) {
						sp.edit().putInt("used_day_no15", CommonUtils.getTodayDayInYear()).commit();
						sp.edit().putString("referrer", "").commit();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendingMainData = false;
	}

	/**
	 * Package names from the battery cache; getKillableProcesses calls this after
	 * filterCacheByMinutes has pruned the cache.
	 */
	private List loadCachedPackageNames() {
		JSONArray array = loadBatteryCache(this);
		List packagesCached = parsePackageList(array);
		return packagesCached;
	}

	/**
	 * Resets the ad request flags; when none of the three listed app packages is installed it sets
	 * adPending after six seconds, otherwise the delayed task does nothing. new Handler() binds to
	 * the calling thread, so this needs a thread with a Looper.
	 */
	final void scheduleAdLoad() {
		adRequested = false;
		adShowing = false;
		if (!CommonUtils.isAppInstalled(this, "com.facebook.katana") && !CommonUtils.isAppInstalled(this, "com.facebook.lite") && !CommonUtils.isAppInstalled(this, "com.instagram.android")) {
			boolean getfb = false;
			if (getfb) {
				hideAds();
			} else {
				hideAds();
			}
			new Handler().postDelayed(new Runnable() {

				public void run() {
					adPending = true;
				}
			}, 6000);
		} else {
            new Handler().postDelayed(new Runnable() {

				public void run() {
				}
			}, 6000);
		}
	}

	private void hideAds() {

	}

	// 飞行模式
	public void airPlanStatusChange() {
		// Hands the change to SystemSettings.setAirplanMode; the icon is not touched here and is
		// redrawn when the airplane broadcast or settings observer triggers init().
		SystemSettings.setAirplanMode(this);
	}

	// 蓝牙
	public void blueToothStatusChange() {
		// Turning Bluetooth off updates the icon at once, while turning it on waits for the state
		// broadcast to redraw it through init(). Either way bluetoothToggling blocks further taps
		// until bluetoothRunnable resets it two seconds later.
		if (SystemSettings.getBluetoothStatus() && bluetoothToggling == 1) {
			bluetoothImage.setImageResource(R.drawable.settings_app_bluetooth_off);
			setTextColorWhiteGray(bluetoothText);
			Toast.makeText(this, R.string.bluetooth_is_closing, Toast.LENGTH_SHORT).show();

			SystemSettings.setBluetooth(false);
			bluetoothToggling = 0;
			new Thread(bluetoothRunnable).start();
		} else if (!SystemSettings.getBluetoothStatus() && bluetoothToggling == 1) {
			Toast.makeText(this, R.string.bluetooth_is_opening, Toast.LENGTH_SHORT).show();

			SystemSettings.setBluetooth(true);
			bluetoothToggling = 0;
			new Thread(bluetoothRunnable).start();
		}
	}

	// 亮度
	public void brightNessChange() {
		// Cycles auto, then low (26), mid (127), high (255) and back to auto. Leaving auto writes
		// 26 and switches to manual mode; reaching auto again writes 26 first and then re-enables
		// auto mode. A level outside the three values matches no branch, which the snapping in
		// initBrightness prevents.
		if (autoBrightness) {
			brightnessImage.setImageResource(R.drawable.settings_app_screen_low);
			setTextColorWhiteGray(brightnessText);
			Toast.makeText(this, R.string.set_screen_low, Toast.LENGTH_SHORT).show();
			SystemSettings.SetLightness(this, 26);
			SystemSettings.stopAutoBrightness(this);
			autoBrightness = false;
			brightnessLevel = 26;
		} else if (brightnessLevel == 26) {
			brightnessImage.setImageResource(R.drawable.settings_app_screen_mid);
			setTextColorLightBlue(brightnessText);
			Toast.makeText(this, R.string.set_screen_mid, Toast.LENGTH_SHORT).show();
			SystemSettings.SetLightness(this, 127);
			brightnessLevel = 127;
		} else if (brightnessLevel == 127) {
			brightnessImage.setImageResource(R.drawable.settings_app_screen_high);
			Toast.makeText(this, R.string.set_screen_high, Toast.LENGTH_SHORT).show();
			SystemSettings.SetLightness(this, 255);
			brightnessLevel = 255;
		} else if (brightnessLevel == 255) {
			brightnessImage.setImageResource(R.drawable.settings_app_screen_auto);
			Toast.makeText(this, R.string.set_screen_auto, Toast.LENGTH_SHORT).show();
			SystemSettings.SetLightness(this, 26);
			brightnessLevel = 26;
			SystemSettings.startAutoBrightness(this);
			autoBrightness = true;
		}
	}

	// 流量
	public void dataStatusChange() {
		// The cached flag and icon change only when setMobileData reports success, so a refused
		// change leaves the toggle as it was.
		if (mobileDataOn) {
			boolean flag = SystemSettings.setMobileData(this, false);
			if (flag) {
				mobileDataImage.setImageResource(R.drawable.settings_app_mobile_off);
				setTextColorWhiteGray(mobileDataText);
				Toast.makeText(this, R.string.mobile_data_is_closing, Toast.LENGTH_SHORT).show();
				mobileDataOn = false;
			}
		} else {
			boolean flag = SystemSettings.setMobileData(this, true);
			if (flag) {
				mobileDataImage.setImageResource(R.drawable.settings_app_mobile_on);
				setTextColorLightBlue(mobileDataText);
				Toast.makeText(this, R.string.mobile_data_is_opening, Toast.LENGTH_LONG).show();
				mobileDataOn = true;
			}
		}
	}

	/**
	 * Counts these settings, one point each: manual brightness, a timeout over 30 s, Bluetooth on,
	 * auto-sync on, and on SDK 19 or lower mobile data on. For example, manual brightness, a 60 s
	 * timeout, Bluetooth off and sync on give 1 + 1 + 0 + 1 = 3.
	 */
	public int getOptimizeCount() {
		boolean isAutoBrightness = SystemSettings.isAutoBrightness(this);
		int screenOffTimeOut = SystemSettings.getScreenOffTimeout(this);
		boolean isBluetoothOn = SystemSettings.getBluetoothStatus();
		boolean isSyncOn = SystemSettings.getAutoSync();
		int count = (isAutoBrightness ? 0 : 1)
				+ // 自动亮度
				(screenOffTimeOut > 30000 ? 1 : 0)
				+ (isBluetoothOn ? 1 : 0)
				+ // 蓝牙
				(isSyncOn ? 1 : 0);
		// Mobile data adds a point only on API 19 and below; newer versions never count it.
		if (Build.VERSION.SDK_INT <= 19) {
			boolean isMobileDataOn = SystemSettings.getMobileDataState(this, null);// 流量
			count += isMobileDataOn ? 1 : 0;

		}
		count = count < 0 ? 0 : count;
		return count;
	}

	// GPS
	public void gpsStatusChange() {
		// SystemSettings.setGps makes the change; the icon updates when the location observer or
		// the providers-changed broadcast reruns init().
		SystemSettings.setGps(this);
	}

	/**
	 * Re-reads every toggle from the system and redraws its icon and text colour. It looks up its
	 * views on each call, so setContentView must already have run; it is called from onCreate,
	 * onResume, the refresh listener, stateReceiver and settingsObserver.
	 */
	public void init() {
		initWlan();
		initMobileData();
		initBrightness();
		initRing();
		initVibrate();
		initGPS();
		initBlueTooth();
		initAirPlan();
		initTimeOut();
		initRotating();
		initDataSYNC();
	}

	public void initAirPlan() {
		airplanImage = (ImageView) findViewById(R.id.toggle_airplan_img);
		airplanText = (TextView) findViewById(R.id.toggle_airplan_text);
		boolean b = SystemSettings.getAirplaneMode(this);
		if (b) {
			airplanImage.setImageResource(R.drawable.settings_app_airplan_on);
			setTextColorLightBlue(airplanText);
		} else {
			airplanImage.setImageResource(R.drawable.settings_app_airplan_off);
			setTextColorWhiteGray(airplanText);
		}
	}

	public void initBlueTooth() {
		bluetoothImage = (ImageView) findViewById(R.id.toggle_bluetooth_img);
		bluetoothText = (TextView) findViewById(R.id.toggle_bluetooth_text);
		boolean b = SystemSettings.getBluetoothStatus();
		if (b) {
			bluetoothImage.setImageResource(R.drawable.settings_app_bluetooth_on);
			setTextColorLightBlue(bluetoothText);
		} else {
			bluetoothImage.setImageResource(R.drawable.settings_app_bluetooth_off);
			setTextColorWhiteGray(bluetoothText);
		}
	}

	/**
	 * Snaps a manual level to the three values brightNessChange cycles through: 50 shows low and
	 * becomes 26, 150 shows mid and becomes 127, 240 shows high and becomes 255.
	 */
	public void initBrightness() {
		brightnessImage = (ImageView) findViewById(R.id.toggle_brightness_img);
		brightnessText = (TextView) findViewById(R.id.toggle_brightness_text);
		brightnessLevel = SystemSettings.GetLightness(this);
		autoBrightness = SystemSettings.isAutoBrightness(this);
		if (autoBrightness) {
			brightnessImage.setImageResource(R.drawable.settings_app_screen_auto);
			setTextColorLightBlue(brightnessText);
		} else {
			if (brightnessLevel < 70) {
				brightnessImage.setImageResource(R.drawable.settings_app_screen_low);
				setTextColorWhiteGray(brightnessText);
				brightnessLevel = 26;
			} else if (brightnessLevel < 230) {
				brightnessImage.setImageResource(R.drawable.settings_app_screen_mid);
				setTextColorLightBlue(brightnessText);
				brightnessLevel = 127;
			} else {
				brightnessImage.setImageResource(R.drawable.settings_app_screen_high);
				setTextColorLightBlue(brightnessText);
				brightnessLevel = 255;
			}
		}
	}

	public void initDataSYNC() {
		syncImage = (ImageView) findViewById(R.id.toggle_data_sync_img);
		syncText = (TextView) findViewById(R.id.toggle_data_sync_text);

		syncOn = SystemSettings.getAutoSync();
		if (syncOn) {
			syncImage.setImageResource(R.drawable.settings_app_sync_on);
			setTextColorLightBlue(syncText);
		} else {
			syncImage.setImageResource(R.drawable.settings_app_sync_off);
			setTextColorWhiteGray(syncText);
		}
	}

	public void initGPS() {
		gpsImage = (ImageView) findViewById(R.id.toggle_gps_img);
		gpsText = (TextView) findViewById(R.id.toggle_gps_text);
		boolean isGPSOpened = SystemSettings.getGpsState(this);
		if (isGPSOpened) {
			gpsImage.setImageResource(R.drawable.settings_app_gps_on);
			setTextColorLightBlue(gpsText);
		} else {
			gpsImage.setImageResource(R.drawable.settings_app_gps_off);
			setTextColorWhiteGray(gpsText);
		}
	}

	/**
	 * Routes every toggle tile to onClick, which dispatches on view id; a new tile needs both a
	 * listener here and a case there.
	 */
	public void initListerner() {
		findViewById(R.id.toggle_wlan).setOnClickListener(this);
		findViewById(R.id.toggle_mobile_data).setOnClickListener(this);
		findViewById(R.id.toggle_brightness).setOnClickListener(this);
		findViewById(R.id.toggle_ring).setOnClickListener(this);
		findViewById(R.id.toggle_vibrate).setOnClickListener(this);
		findViewById(R.id.toggle_gps).setOnClickListener(this);
		findViewById(R.id.toggle_bluetooth).setOnClickListener(this);
		findViewById(R.id.toggle_airplan).setOnClickListener(this);
		findViewById(R.id.toggle_timeout).setOnClickListener(this);
		findViewById(R.id.toggle_rotation).setOnClickListener(this);
		findViewById(R.id.toggle_data_sync).setOnClickListener(this);
	}

	public void initMobileData() {
		mobileDataImage = (ImageView) findViewById(R.id.toggle_mobile_data_img);
		mobileDataText = (TextView) findViewById(R.id.toggle_mobile_data_text);
		mobileDataOn = SystemSettings.getMobileDataState(this, null);
		if (mobileDataOn) {
			mobileDataImage.setImageResource(R.drawable.settings_app_mobile_on);
			setTextColorLightBlue(mobileDataText);
		} else {
			mobileDataImage.setImageResource(R.drawable.settings_app_mobile_off);
			setTextColorWhiteGray(mobileDataText);
		}
	}

	public void initRing() {
		ringImage = (ImageView) findViewById(R.id.toggle_ring_img);
		ringText = (TextView) findViewById(R.id.toggle_ring_text);
		ringOn = SystemSettings.getRingStatus(this);
		if (ringOn) {
			ringImage.setImageResource(R.drawable.settings_app_ring_on);
			setTextColorLightBlue(ringText);
		} else {
			ringImage.setImageResource(R.drawable.settings_app_ring_off);
			setTextColorWhiteGray(ringText);
		}
	}

	/**
	 * Unlike the other toggles, rotationImage is null-checked, so a layout without the rotation
	 * tile still passes through init().
	 */
	public void initRotating() {
		rotationImage = (ImageView) findViewById(R.id.toggle_rotation_img);
		rotationText = (TextView) findViewById(R.id.toggle_rotation_text);

		this.rotationOn = SystemSettings.getRotationStatus(this);
		if (rotationImage != null) {
			if (rotationOn) {
				rotationImage.setImageResource(R.drawable.settings_app_rotation_on);
				setTextColorLightBlue(rotationText);
			} else {
				rotationImage.setImageResource(R.drawable.settings_app_rotation_off);
				setTextColorWhiteGray(rotationText);
			}
		}
	}

	/**
	 * Only 15 s, 1 min and 30 min get their own icon; any other timeout shows the default icon in
	 * grey, and timeOutStatusChange moves it to 15 s on the next tap.
	 */
	public void initTimeOut() {
		timeoutImage = (ImageView) findViewById(R.id.toggle_timeout_img);
		timeoutText = (TextView) findViewById(R.id.toggle_timeout_text);
		screenTimeout = SystemSettings.getScreenOffTimeout(this);
		if (15000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_15s);
			setTextColorLightBlue(timeoutText);
		} else if (60000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_1min);
			setTextColorLightBlue(timeoutText);
		} else if (1800000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_30min);
			setTextColorLightBlue(timeoutText);
		} else {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_default);
			setTextColorWhiteGray(timeoutText);
		}
	}

	public void initVibrate() {
		vibrateImage = (ImageView) findViewById(R.id.toggle_vibrate_img);
		vibrateText = (TextView) findViewById(R.id.toggle_vibrate_text);
		vibrateOn = SystemSettings.getVibrate(this);
		if (vibrateOn) {
			vibrateImage.setImageResource(R.drawable.settings_app_vibrate_on);
			setTextColorLightBlue(vibrateText);
		} else {
			vibrateImage.setImageResource(R.drawable.settings_app_vibrate_off);
			setTextColorWhiteGray(vibrateText);
		}
	}

	/**
	 * A state of 3 shows on, 1 shows off, and any other value shows the middle icon in white-blue.
	 */
	public void initWlan() {
		wlanImage = (ImageView) findViewById(R.id.toggle_wlan_img);
		wlanText = (TextView) findViewById(R.id.toggle_wlan_text);
		wifiState = SystemSettings.getWifiState(this);
		if (3 == wifiState) {
			wlanImage.setImageResource(R.drawable.settings_app_wifi_on);
			setTextColorLightBlue(wlanText);
		} else if (1 == wifiState) {
			wlanImage.setImageResource(R.drawable.settings_app_wifi_off);
			setTextColorWhiteGray(wlanText);
		} else {
			wlanImage.setImageResource(R.drawable.settings_app_wifi_mid);
			setTextColorWhiteBlue(wlanText);
		}
	}

	public void onAbout(View v) {
		Intent intent = new Intent(MainActivity.this, AboutActivity.class);
		startActivity(intent);
		drawerLayout.closeDrawers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * An open drawer absorbs the press. Otherwise two presses within backPressInterval exit: a
	 * press at t shows the hint, one at t + 1500 ms broadcasts the quick-charging finish action
	 * and finishes, and one at t + 2500 ms only shows the hint again.
	 */
	@Override
	public void onBackPressed() {
		long currentTs = new Date().getTime();
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
		} else if (currentTs - lastBackPressTime < backPressInterval) {
			Intent i = new Intent("com.fentedex.battery.action_finish_quick_charging");
			sendBroadcast(i);

			MainActivity.this.finish();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 200);
		} else {
			lastBackPressTime = currentTs;

			// isFinishing() keeps the hint from showing while the activity is already closing.
			if (!MainActivity.this.isFinishing())
				Toast.makeText(MainActivity.this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
		}
	}

	public void onChangeSkinAction(View view) {
		Intent intent = new Intent(MainActivity.this, ChangeSkinActivity.class);
		startActivity(intent);
	}

	public void onChargeAction(View view) {
		Intent intent = new Intent(MainActivity.this, QuickChargingActivity.class);
		startActivity(intent);
	}

	/**
	 * Dispatches tile and ranking clicks by id; an id not listed here falls through without any
	 * action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saver_ranking:
			startActivity(new Intent(MainActivity.this, SaverRankListActivity.class));
			break;

		case R.id.toggle_wlan:
			wlanStatusChange();
			break;
		case R.id.toggle_mobile_data:
			dataStatusChange();
			break;
		case R.id.toggle_brightness:
			brightNessChange();
			break;
		case R.id.toggle_ring:
			ringStatusChange();
			break;
		case R.id.toggle_vibrate:
			vibrateStatusChange();
			break;
		case R.id.toggle_gps:
			gpsStatusChange();
			break;
		case R.id.toggle_bluetooth:
			blueToothStatusChange();
			break;
		case R.id.toggle_airplan:
			airPlanStatusChange();
			break;
		case R.id.toggle_timeout:
			timeOutStatusChange();
			break;
		case R.id.toggle_rotation:
			rotationStatusChange();
			break;
		case R.id.toggle_data_sync:
			syncStatusChange();
			break;
		}
	}

	/**
	 * Created in onCreate on the main thread; handleMessage ignores msg.what and writes arg1 as
	 * hours and arg2 as minutes into the countdown views.
	 */
	Handler uiHandler;

	/**
	 * Built in onCreate: optimizeRunnable and loadRunnable run getKillableProcesses on new
	 * threads, and bluetoothRunnable reopens the Bluetooth toggle after two seconds.
	 */
	private Runnable optimizeRunnable;
	private Runnable bluetoothRunnable;
	private Runnable loadRunnable;
	Runnable adRunnable;

	/**
	 * Order matters here: setContentView precedes every findViewById, init() and the listener
	 * setup, and uiHandler and the countdown views are assigned before onResume registers
	 * batteryReceiver, which writes to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onNewIntent(getIntent());
		// BIND_AUTO_CREATE starts the remote service if needed; the connection fills remoteService
		// asynchronously, and getKillableProcesses waits for it.
		bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, BIND_AUTO_CREATE);
		lastRefreshTime = 0;
		setContentView(R.layout.activity_main);

		protectIcon = this.findViewById(R.id.protect_icon);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		refreshScrollView.setMode(Mode.PULL_FROM_END);
		refreshScrollView.setOnRefreshListener(refreshListener);

		deviceInfoClient = new ServerDataSender(this);
		userNameText = (TextView) findViewById(R.id.user_name);

		deviceLevelText = (TextView) findViewById(R.id.device_level);

		saverRankingView = this.findViewById(R.id.saver_ranking);
		saverRankingView.setOnClickListener(this);

		facebookNameText = (TextView) findViewById(R.id.tv_facebook_name_title);

		try {
			boolean facebookLogined = false;
			if (facebookLogined) {
				synUserInfo(false);
			}
		} catch (Exception e) {
		}

		initAds();
		init();
		initListerner();
		registerBroadcast();

		// startObserver in onResume and stopObserver in onDestroy bracket this observer's use.
		contentObserver = new RotationObserver(this, new Handler());

		pbApplication = (PBApplication) getApplication();
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MainActivity.this.hourText.setText(String.valueOf(msg.arg1));
				MainActivity.this.minuteText.setText(String.valueOf(msg.arg2));
			}
		};
		query = new AQuery(this);
		timeLayout = (LinearLayout) findViewById(R.id.linear_time);
		completeText = (TextView) findViewById(R.id.text_complete);
		hourText = (TextView) findViewById(R.id.text_hour_activity_main);

		hourUnitText = (TextView) findViewById(R.id.text_hour_unit_activity_main);
		minuteText = (TextView) findViewById(R.id.text_minute_activity_main);

		capacityText = (TextView) findViewById(R.id.capacity_value);
		temperatureText = (TextView) findViewById(R.id.temperature_value);
		voltageText = (TextView) findViewById(R.id.voltage_value);
		volumePercentText = (TextView) findViewById(R.id.volume_persentage);
		batteryProgressBar = (BatteryBigProgressBar) findViewById(R.id.progressbig);

		batteryBottomImage = (ImageView) findViewById(R.id.battery_bottom);
		historyRecordImage = (ImageView) findViewById(R.id.history_record);
		chargeText = (TextView) findViewById(R.id.text_ischarge);
		optimizeButton = findViewById(R.id.optimize_button);
		optimizeCountText = (TextView) findViewById(R.id.optimize_image);
		optimizeText = (TextView) findViewById(R.id.optimize_text);
		pcTitleText = (TextView) findViewById(R.id.pc_text);
		pcDescText = (TextView) findViewById(R.id.pc_layout_des);
		pcImage = (ImageView) findViewById(R.id.pc_layout_img);

		optimizeAnima();

		optimizeRunnable = new Runnable() {

			@Override
			public void run() {
				getKillableProcesses();
			}
		};

		bluetoothRunnable = new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(2 * 1000);
				bluetoothToggling = 1;
			}
		};

		loadRunnable = new Runnable() {

			@Override
			public void run() {
				getKillableProcesses();
			}
		};

		adRunnable = new Runnable() {
			public void run() {
			}
		};

		// Starts the first process scan right away; the thread blocks until serviceConnection
		// delivers remoteService.
		new Thread(loadRunnable).start();

		chargeText.setText(":");
		initDrawer();
		// AQuery's clicked(handler, name) calls the named public method with the clicked View, so
		// renaming one of these methods or changing its signature breaks the click without a
		// compile error.
		query.id(R.id.optimize_button).clicked(this, "onDrainAction");
		query.id(R.id.bt_charge).clicked(this, "onChargeAction");
		query.id(R.id.bt_SaveMode).clicked(this, "onSaveModeAction");
		query.id(R.id.bt_SkinStore).clicked(this, "onChangeSkinAction");
		query.id(R.id.bt_rank).clicked(this, "onRanking");
		query.id(R.id.details_layout).clicked(this, "onDetailsAction");
		query.id(R.id.settings_linear).clicked(this, "onSettings");
		query.id(R.id.about_linear).clicked(this, "onAbout");
		query.id(R.id.today_linear).clicked(this, "onToday");
		query.id(R.id.record_linear).clicked(this, "onRanking");
		query.id(R.id.detail_linear).clicked(this, "onDetailsAction");
		query.id(R.id.pc_layout).clicked(this, "onPowerClean");
		query.id(R.id.protect_layout).clicked(this, "onProtect");
		query.id(R.id.battery_big_layout1).clicked(this, "onChangeSkinAction");
		// Registers once so onEventMainThread receives AdListLoadedEvent; onDestroy unregisters
		// under the same check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// A schedule_time launch runs onDrainAction after 300 ms; a widget launch opens
		// BatterySaverActivity with widgetActivity set to 1. Any other value does nothing.
		if (getIntent().hasExtra("from")) {
			String from = getIntent().getStringExtra("from");
			if ("schedule_time".equals(from)) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						onDrainAction(optimizeButton);
					}
				}, 300);
			} else if ("widget".equals(from)) {
				Intent intent = new Intent(MainActivity.this, BatterySaverActivity.class);
				intent.putExtra("widgetActivity", 1);
				MainActivity.this.startActivity(intent);
			}
		}

		// Runs on every create, but synDeviceInfo returns early once the application has recorded
		// a confirmed upload.
		synDeviceInfo();
	}

	/**
	 * Undoes onCreate and onStart: unbinds the service, drops view references, clears AQuery,
	 * unregisters EventBus and stateReceiver, removes settingsObserver and stops the rotation
	 * observer.
	 */
	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		capacityText = null;

		temperatureText = null;
		voltageText = null;
		volumePercentText = null;

		batteryProgressBar = null;
		circleProgressBar = null;

		drawerLayout = null;
		wlanImage = null;
		wlanText = null;
		mobileDataImage = null;
		mobileDataText = null;
		brightnessImage = null;
		brightnessText = null;
		ringImage = null;
		ringText = null;
		vibrateImage = null;
		vibrateText = null;
		gpsImage = null;
		gpsText = null;
		bluetoothImage = null;
		bluetoothText = null;
		airplanImage = null;
		airplanText = null;
		rotationImage = null;
		rotationText = null;
		syncImage = null;
		syncText = null;
		timeoutImage = null;
		timeoutText = null;
		hourText = null;

		hourUnitText = null;
		minuteText = null;
		chargeText = null;
		optimizeCountText = null;
		optimizeButton = null;
		optimizeText = null;
		timeLayout = null;
		completeText = null;
		query.clear();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		unregisterReceiver(stateReceiver);
		getContentResolver().unregisterContentObserver(settingsObserver);

		contentObserver.stopObserver();
		System.gc();
		super.onDestroy();
	}

	public void onDetailsAction(View view) {
		if (view.getId() == R.id.details_layout || view.getId() == R.id.battery_big_layout1) {
		}

		Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
		startActivity(intent);
		drawerLayout.closeDrawers();
	}

	/**
	 * Clears whiteList so the next onResume fetches it again and reruns optimizeRunnable and the
	 * optimize count.
	 */
	public void onDrainAction(View view) {
		whiteList = null;
		Intent drain_intent = new Intent(MainActivity.this, BatterySaverActivity.class);
		startActivity(drain_intent);
	}

	/**
	 * EventBus delivers this on the main thread through the method-name convention. The list is
	 * taken from the application only while adMainList is null, so later events are ignored.
	 */
	public void onEventMainThread(AdListLoadedEvent e) {
		if (adMainList == null) {
			PBApplication app = (PBApplication) getApplication();
			adMainList = app.getAdMainList();
			if (adMainList != null) {
				rotateAd();
				lastRefreshTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Unregisters batteryReceiver to pair with its registration in onResume; if promoted content
	 * was shown, a successful display is reported to the ad manager.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(batteryReceiver);
		if (mainAd != null) {
			PBApplication app = (PBApplication) getApplication();
			app.getAdManager().onAdShowSuccess("MAIN_CONTENT_AD", mainAd);
		}

	}

	/**
	 * Promoted content opens its package's store page and reports the click. Without it, the
	 * companion package is launched when installed; otherwise its store listing is opened.
	 */
	public void onPowerClean(View v) {
		if (mainAd != null) {
			PBApplication app = (PBApplication) getApplication();
			app.getAdManager().onClickAd("MAIN_CONTENT_AD", mainAd);

			String pkgname = mainAd.packageName;
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (CommonUtils.isAppInstalled(this, "com.eightytechnology.powerclean")) {

			Intent intentForPackage = getPackageManager().getLaunchIntentForPackage("com.eightytechnology.powerclean");
			// FLAG_ACTIVITY_NEW_TASK opens the other app in its own task.
			intentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentForPackage);
		} else {
			try {
				Uri uri = Uri.parse("market://details?id=com.eightytechnology.powerclean");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// The store app is preferred when installed; without it any handler of the market
				// URI may open it, and if none exists the catch falls back to the web page.
				if (CommonUtils.isAppInstalled(this, "com.android.vending")) {
					it.setPackage("com.android.vending");
				}
				startActivity(it);
			} catch (ActivityNotFoundException anf) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.eightytechnology.powerclean");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}
	}

	/**
	 * Records in local stats that the protect entry was tapped, then opens PowerProtectActivity.
	 */
	public void onProtect(View v) {
		SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(this);
		sp.edit().putBoolean("main_protect_click", true).commit();
		Intent protectIntent = new Intent(MainActivity.this, PowerProtectActivity.class);
		startActivity(protectIntent);
	}

	public void onRanking(View v) {
		Intent drain_intent = new Intent(MainActivity.this, RankingActivity.class);
		startActivity(drain_intent);
		drawerLayout.closeDrawers();
	}

	/**
	 * Runs on every return: applies the saved skin, reloads promoted content, starts LocalService,
	 * may show the rating dialog, reads battery capacity, posts MainStatEvent, tries the daily
	 * report, redraws the toggles and registers batteryReceiver.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sp = SharedPrefsProvider.getLocalSettingShared(this);
		String homeSkinSettings = sp.getString("home_skin", null);
		if (!TextUtils.isEmpty(homeSkinSettings)) {
			String skinPath = this.getFilesDir().getAbsolutePath() + "skin/";
			// home_skin must hold at least three comma-separated file names, used in order as the
			// open image, the normal image and the bottom image.
			String[] paths = homeSkinSettings.split(",");
			Bitmap homeScreenBmpOpen = BitmapFactory.decodeFile(skinPath + paths[0]);
			Bitmap homeScreenBmp = BitmapFactory.decodeFile(skinPath + paths[1]);
			Bitmap bottomImageBmp = BitmapFactory.decodeFile(skinPath + paths[2]);

			batteryProgressBar.setSkin(homeScreenBmpOpen, homeScreenBmp);
			historyRecordImage.setImageResource(com.facebook.ads.R.drawable.abc_edit_text_material);
			batteryBottomImage.setImageBitmap(bottomImageBmp);
			batteryBottomImage.setVisibility(View.VISIBLE);
		} else {
			batteryProgressBar.clearSkin();
			historyRecordImage.setImageResource(com.facebook.ads.R.drawable.abc_btn_rating_star_on_mtrl_alpha);
			batteryBottomImage.setVisibility(View.GONE);
		}

		mainAd = ((PBApplication) getApplication()).getAdManager().getAd("MAIN_CONTENT_AD");

		refreshAd();

		startServices();

		// The rating dialog appears only when the user agreed to it, it has been shown fewer than
		// 3 times for this version and at least 3 cleanings were counted; showing it resets the
		// count and adds one show.
		if (AppRater.getIsAgreeShowDialog(this) && AppRater.getShowTimesByVersion(this) < 3 && AppRater.getCleanTimes(this) >= 3) {

            RateDialogBuilder appRater = RateDialogBuilder.build();
			AppRater.setCleanTimes(this, 0);
			AppRater.addShowTimesByVersion(this);
			appRater.showRateDialog(this);
		}

		// Read before batteryReceiver is registered below, so the mAh value of the first broadcast
		// already uses it.
		batteryCapacity = SystemSettings.getBatteryCapacity(pbApplication);
		EventBus.getDefault().post(new MainStatEvent());

		sendMainData();

		// With none of the three listed app packages installed, ads reset after one minute;
		// otherwise the native slot is cleared after ten minutes. Resuming 90 s after the last
		// refresh acts only in the first case.
		if (!CommonUtils.isAppInstalled(this, "com.facebook.katana") && !CommonUtils.isAppInstalled(this, "com.facebook.lite") && !CommonUtils.isAppInstalled(this, "com.instagram.android")) {
			if (System.currentTimeMillis() - lastRefreshTime > 1 * 60 * 1000) {
				resetAds();
				lastRefreshTime = System.currentTimeMillis();
			}
		} else {
			if (System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {
				clearNativeAd();
				lastRefreshTime = System.currentTimeMillis();
			}
		}

        findViewById(R.id.drawer_layout);
		// Paired with stopObserver in onDestroy.
		contentObserver.startObserver();
		init();

		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.fentedex.battery.ACTION_MAIN_BOOST");
		filter.addAction("stop_trickle_action");
		filter.addAction("update_countdown_action");
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
		// once and the readouts fill without waiting for a change.
		registerReceiver(batteryReceiver, filter);

		// The process scan and the optimize badge update run only while whiteList is unfetched: on
		// the first resume, or after onDrainAction has cleared it.
		if (whiteList == null) {
			new Thread(optimizeRunnable).start();
			int optimize_count = getOptimizeCount();
			// A count of 0 hides the badge instead of showing zero.
			if (optimize_count <= 0) {
				optimizeCountText.setVisibility(View.GONE);
			} else {
				optimizeCountText.setVisibility(View.VISIBLE);
				optimizeCountText.setText("" + optimize_count);
			}
		}

		// Reapplies the current unit setting to the last known temperature; 0 means no reading and
		// shows N/A.
		if (temperature != 0) {
			if (pbApplication.isCelsiusLocal()) {
				temperatureText.setText(temperature + "" + "\u00b0C");
			} else {
				temperatureText
				.setText(SystemSettings.temperatureConvert2Fahrenheit(temperature) + "" + "\u00b0F");
			}
		} else {
			temperatureText.setText("N/A");
		}
	}

	public void onSaveModeAction(View view) {
		Intent auto_charge = new Intent(MainActivity.this, SaverActivity.class);
		startActivity(auto_charge);
	}

	/**
	 * Finishes this activity after opening settings, so leaving settings does not return here
	 * unless this activity is started again.
	 */
	public void onSettings(View v) {
		Intent drain_intent = new Intent(MainActivity.this, SettingsActivity.class);
		startActivity(drain_intent);
		drawerLayout.closeDrawers();
		finish();
	}

	/**
	 * Registers settingsObserver for the airplane, ringer, Bluetooth, brightness and brightness
	 * mode, vibrate, rotation and location provider settings; notifyForDescendants set to true
	 * also catches changes below each URI.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.Global.AIRPLANE_MODE_ON), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor("mode_ringer"), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor("bluetooth_on"), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, settingsObserver);
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor("vibrate_on"), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);

		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), true, settingsObserver);

	}

	public void onToday(View v) {
		Intent drain_intent = new Intent(MainActivity.this, ConsumptionHomeActivity.class);
		startActivity(drain_intent);
		drawerLayout.closeDrawers();
	}

	/**
	 * Fades the optimize label and badge out, slides optimizeButton along X from -500 px to its
	 * current width over 800 ms after a 300 ms delay, and fades both back in when the slide ends.
	 */
	public void optimizeAnima() {
		optimizeText.animate().alpha(0);
		optimizeCountText.animate().alpha(0);
		float textPosition = optimizeButton.getWidth();
		ObjectAnimator moveIn = ObjectAnimator.ofFloat(optimizeButton, "translationX", -500f, textPosition);
		moveIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				optimizeText.animate().alpha(1);
				optimizeCountText.animate().alpha(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		moveIn.setDuration(800);
		moveIn.setStartDelay(300);
		moveIn.start();
	}

	/**
	 * With promoted content, AQuery loads its logo into pc_layout_img with memory and file caching
	 * and the ad manager gets the show-begin event; without it the default companion content is
	 * shown.
	 */
	public void refreshAd() {
		if (mainAd != null) {
			query.id(R.id.pc_layout_img).image(mainAd.logo, true, true);
			pcTitleText.setText(mainAd.title);
			pcDescText.setText(mainAd.description);

			PBApplication application = (PBApplication) getApplication();
			application.getAdManager().onAdShowBegin("MAIN_CONTENT_AD", mainAd.id);
		} else {
			pcImage.setImageResource(R.drawable.lion_icon);
			pcTitleText.setText("Power Clean");
			pcDescText.setText(getString(R.string.pc_desc));
		}

	}

	/**
	 * stateReceiver hears Wi-Fi, Bluetooth, connectivity, background data, ringer, airplane, sync,
	 * data state and location provider changes; it is registered once in onCreate and removed in
	 * onDestroy.
	 */
	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		filter.addAction("android.intent.action.ANY_DATA_STATE");
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		registerReceiver(stateReceiver, filter);
	}

	public void ringStatusChange() {
		// Passes the current vibrate setting to SystemSettings together with the new ring state,
		// then flips the cached flag.
		if (ringOn) {
			ringImage.setImageResource(R.drawable.settings_app_ring_off);
			setTextColorWhiteGray(ringText);
			Toast.makeText(this, R.string.ring_is_closing, Toast.LENGTH_SHORT).show();
			SystemSettings.setRingStatus(this, false, SystemSettings.getVibrate(this));
			ringOn = false;
		} else {
			ringImage.setImageResource(R.drawable.settings_app_ring_on);
			setTextColorLightBlue(ringText);
			Toast.makeText(this, R.string.ring_is_opening, Toast.LENGTH_SHORT).show();
			SystemSettings.setRingStatus(this, true, SystemSettings.getVibrate(this));
			ringOn = true;
		}

	}

	public void rotationStatusChange() {
		// Writes 0 or 1 through setRotationStatus and flips the cached flag; the rotation observer
		// and settingsObserver may later redraw the tile.
		if (rotationOn) {
			rotationImage.setImageResource(R.drawable.settings_app_rotation_off);
			setTextColorWhiteGray(rotationText);
			Toast.makeText(this, R.string.rotation_is_closing, Toast.LENGTH_SHORT).show();
			SystemSettings.setRotationStatus(this, 0);
			rotationOn = false;
		} else {
			rotationImage.setImageResource(R.drawable.settings_app_rotation_on);
			setTextColorLightBlue(rotationText);
			Toast.makeText(this, R.string.rotation_is_opening, Toast.LENGTH_SHORT).show();
			SystemSettings.setRotationStatus(this, 1);
			rotationOn = true;
		}

	}

	/**
	 * Starts sendAnalysisData on a new thread only when today's day-of-year differs from the last
	 * confirmed upload and no upload is running; sendingMainData is set here on the main thread
	 * and cleared by the worker.
	 */
	public void sendMainData() {
		SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(this);
		if (!(sp.getInt("used_day_no15", 0) == CommonUtils.getTodayDayInYear()) && !sendingMainData) {
			sendingMainData = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					sendAnalysisData();
				}
			}).start();
		}
	}

	/**
	 * Colour helpers: light blue marks on, white-gray off and white-blue the in-between Wi-Fi
	 * state; a null ColorStateList leaves the colour unchanged.
	 */
	public void setTextColorLightBlue(TextView tv) {
		ColorStateList csl = getResources().getColorStateList(R.color.light_blue);
		if (csl != null) {
			tv.setTextColor(csl);
		}
	}

	public void setTextColorWhiteBlue(TextView tv) {
		ColorStateList csl = getResources().getColorStateList(R.color.white_blue);
		if (csl != null) {
			tv.setTextColor(csl);
		}
	}

	public void setTextColorWhiteGray(TextView tv) {
		ColorStateList csl = getResources().getColorStateList(R.color.white_gray);
		if (csl != null) {
			tv.setTextColor(csl);
		}
	}

	/**
	 * Called on every resume; startService on a service that is already running only delivers
	 * another start request.
	 */
	protected void startServices() {
		Intent batteryServiceIntent = new Intent(this, LocalService.class);
		startService(batteryServiceIntent);
	}

	/**
	 * 将设备信息发给服务器端
	 */
    public void synDeviceInfo() {
        // The bean fields carry device data: CPU info in path, battery capacity in percent, total
        // memory in label, screen size in version, model in name and total time in summary.
        if (!((PBApplication) getApplication()).isSendDeviceToServer()) {
            ApkInfoBean apkInfo = new ApkInfoBean();
            apkInfo.path = DeviceUtil.getCpuInfo();
            apkInfo.percent = SystemSettings.getBatteryCapacity((PBApplication) getApplication());
            apkInfo.label = DeviceUtil.getTotalMemory(this);
            apkInfo.version = DeviceUtil.getScreenSize(this);
            apkInfo.name = DeviceUtil.getDeviceModel();
            apkInfo.summary = String.valueOf(DeviceUtil.getTotalTime(this));
			deviceInfoClient.deviceInfoToServer(apkInfo, new ServerDataSender.FinishCallback() {

				@Override
				public void onFinish(String result) {
					// Only an exact "0" reply saves the sent status; an empty or different reply
					// leaves it to be tried again on the next onCreate.
					if (!TextUtils.isEmpty(result)
							&& result.equals("0")) {
						((PBApplication) getApplication()).saveSendDeviceToServerStatus();
					}
				}
			});
		}

    }

	public void synUserInfo(boolean isNewUser) {

	}

	/**
	 * Flips auto-sync and the cached flag without waiting for confirmation; the sync broadcast in
	 * registerBroadcast later reruns init().
	 */
	public void syncStatusChange() {

		if (syncOn) {
			syncImage.setImageResource(R.drawable.settings_app_sync_off);
			setTextColorWhiteGray(syncText);
			Toast.makeText(this, R.string.sync_is_closing, Toast.LENGTH_SHORT).show();
			SystemSettings.setAutoSync(false);
			syncOn = false;
		} else {
			syncImage.setImageResource(R.drawable.settings_app_sync_on);
			setTextColorLightBlue(syncText);
			Toast.makeText(this, R.string.sync_is_opening, Toast.LENGTH_SHORT).show();
			SystemSettings.setAutoSync(true);
			syncOn = true;
		}

	}

	// 屏幕超时
	public void timeOutStatusChange() {
		// Cycles 15 s, 1 min, 30 min and back to 15 s. Any other value jumps to 15 s and is the
		// only branch that recolours the text light blue, because initTimeOut had shown it grey.
		if (15000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_1min);
			Toast.makeText(this, R.string.timeout_set_to_1m, Toast.LENGTH_SHORT).show();
			SystemSettings.setScreenOffTimeout(this, 60000);
			screenTimeout = 60000;
		} else if (60000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_30min);
			Toast.makeText(this, R.string.timeout_set_to_30m, Toast.LENGTH_SHORT).show();
			SystemSettings.setScreenOffTimeout(this, 1800000);
			screenTimeout = 1800000;
		} else if (1800000 == screenTimeout) {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_15s);
			Toast.makeText(this, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
			SystemSettings.setScreenOffTimeout(this, 15000);
			screenTimeout = 15000;
		} else {
			timeoutImage.setImageResource(R.drawable.settings_app_screentimeout_15s);
			Toast.makeText(this, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
			SystemSettings.setScreenOffTimeout(this, 15000);
			setTextColorLightBlue(timeoutText);
			screenTimeout = 15000;
		}

	}

	// 震动
	public void vibrateStatusChange() {
		// The last argument is true only when the ringer is off; it is passed to setVibrate
		// together with the new vibrate state.
		if (vibrateOn) {
			vibrateImage.setImageResource(R.drawable.settings_app_vibrate_off);
			setTextColorWhiteGray(vibrateText);
			Toast.makeText(this, R.string.vibrate_is_closing, Toast.LENGTH_SHORT).show();
			SystemSettings.setVibrate(this, false, SystemSettings.getRingStatus(this) ? false : true);
			vibrateOn = false;
		} else {
			vibrateImage.setImageResource(R.drawable.settings_app_vibrate_on);
			setTextColorLightBlue(vibrateText);
			Toast.makeText(this, R.string.vibrate_is_opening, Toast.LENGTH_SHORT).show();
			SystemSettings.setVibrate(this, true, SystemSettings.getRingStatus(this) ? false : true);
			vibrateOn = true;
		}

	}

	// WIFI
	public void wlanStatusChange() {
		// Shows the in-between icon at once; the final icon appears when the Wi-Fi state broadcast
		// reaches stateReceiver and init() re-reads the state. Only a cached state of 3 counts as
		// on, so any other value asks to turn Wi-Fi on.
		wlanImage.setImageResource(R.drawable.settings_app_wifi_mid);
		setTextColorWhiteBlue(wlanText);
		if (3 == wifiState) {
			Toast.makeText(this, R.string.wlan_is_closing, Toast.LENGTH_SHORT).show();
			SystemSettings.setWifiData(this, false);
		} else {
			Toast.makeText(this, R.string.wlan_is_opening, Toast.LENGTH_LONG).show();
			SystemSettings.setWifiData(this, true);
		}

	}

}
