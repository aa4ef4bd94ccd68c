/*
 * Scans running third-party apps and adjustable phone settings on a background thread, shows them
 * as grouped lists under a live battery header, then stops the chosen apps and changes the chosen
 * settings one at a time while adding up an estimate of gained usage time for a result screen.
 * onCreate binds the remote battery service, and the scan thread waits for that binding. The
 * thread then builds the app group and posts message 2, whose handler appends a settings group and
 * posts message 1 to build the adapter. The battery receiver is registered only between onResume
 * and onPause and keeps the percent, charging state and clock-time estimate current. Cleaning runs
 * through cleanListAdapter in steps posted 200 ms apart: cleanNextApp drains the app group,
 * cleanNextInGroup applies each setting, and both end in openSaveResult, which finishes the
 * activity. EventBus events add a package to, or remove it from, the first group through
 * whiteListListener.
 */
package com.fentedex.battery.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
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
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.rate.AppRater;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.data.bean.LabelHolder;
import com.fentedex.battery.data.bean.TitleHolder;
import com.fentedex.battery.background.PowerBoostWindow;
import com.fentedex.battery.background.ServerReporter;
import com.fentedex.battery.tree.TreeContainer;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.bean.CountBean;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.bean.ItemListBean;
import com.fentedex.battery.model.adapter.BatterySaverAdapter;
import com.fentedex.battery.model.adapter.SaverItemAdapter;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.service.PowerBatteryAccessibilityService;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.AppUtils;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.IgnoreListUtil;
import com.fentedex.battery.util.PermissionUtil;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.view.CircleProgressBar;
import com.fentedex.battery.view.CustomToast;
import com.fentedex.battery.view.dialog.AccessibilityDialog;
import com.fentedex.battery.view.dialog.PopupWindowListener;
import com.fentedex.battery.view.dialog.SystemSettingsListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener to AccessibilityDialog; the two listener interfaces
 * are served by openPopupWindow and opensystemsting near the end of the class.
 */
public class BatterySaverActivity extends BaseActivity implements SystemSettingsListener, PopupWindowListener {
	/**
	 * Inflated in onCreate; it holds the percent text, progress bar, tips and estimate views and
	 * is added to listView as a non-selectable header.
	 */
	View headerView;
	/**
	 * Added to listView only when isSupportAccessibility returns true.
	 */
	View footerView;
	// 用于当列表为空时分别显示不同的内容
	View emptyView;
	/**
	 * Shows cleanGroups through groupAdapter; the same view id is hidden and shown by
	 * showScanning, updateResultView and startCleaning.
	 */
	ListView listView;
	/**
	 * Looked up in startCleaning; it shows the selected groups shrinking as each step removes an
	 * entry.
	 */
	ListView cleanListView;
	// 圆弧进度条
	CircleProgressBar progressBar;
	// 电量百分比文本显示
	TextView percentText;
	// 预计时间的说明文字
	TextView tipsText;
	// 优化剩余可用时间显示
	TextView estimateText;
	// 底部按钮，用于启动扫描或者清理
	Button actionButton;
	// 电池当前电量数值
	int batteryPercent = 0;
	// 标记是否已经启动过圆弧进度条动画，没有的话避免子线程重复启动
	boolean animationStarted = false;
	// 标记手机是否处于充电状态
	boolean charging = false;
	// 预计充满或用尽电量的时间点
	long estimatedMillis = 0;
	// 用于最后统计本次节省了多少时间
	private long savedTime = 0;
	// 优化正在运行的程序列表
	BatterySaverAdapter groupAdapter = null;
	// 立即优化的列表，通过显示它达到逐个清理的动画过程
	SaverItemAdapter cleanListAdapter = null;
	// 电池容量
	double batteryCapacity = 0.0;
	// 扫描分类列表
	List cleanGroups = null;
	// 电池电压，用于计算电池剩余可用时间
	double voltage = 0.0;
	// 电池剩余电量
	int remainingCapacity = 0;
	// 用于标记是否正在扫描
	boolean scanning = true;
	// 用于标记是否是普通优化
	boolean boostMode = false;
	// 用于标记是否是清理模式
	boolean cleanMode = false;
	// 当普通优化单击后，防止再单击加强优化按钮
	boolean strongClicked = false;
	/**
	 * Sets both cleanMode and boostMode, so startCleaning cleans inside this activity and
	 * strongButton is then ignored.
	 */
	private Button normalButton;
	/**
	 * Sets cleanMode with boostMode false, which sends startCleaning down the PowerBoostWindow or
	 * accessibility-dialog path.
	 */
	private Button strongButton;
	/**
	 * Shown by updateResultView when results exist and accessibility is supported; hidden by
	 * startScan on older platforms.
	 */
	private LinearLayout accessibilityLayout;
	private PBApplication application;
	/**
	 * Taken from the "from" extra and may be null; the comparisons use "drifter".equals so a null
	 * value simply does not match.
	 */
	private String fromSource = "";
	/**
	 * Taken from the "ignorePkg" extra and compared with lowercased package names during the full
	 * scan; a null value excludes nothing.
	 */
	private String ignoredPackage = "";
	/**
	 * Keeps group 0 in step with whitelist changes: an add removes the package from the app group,
	 * a delete puts it back when it is still running.
	 */
	WhiteListListener whiteListListener = new WhiteListListener() {

		@Override
		public void onWhiteListAdd(String packageName) {
			// 添加白名单
			if (cleanGroups != null && cleanGroups.size() > 0) {
				// Only group 0 is examined because the app group, whenever it exists, is placed
				// first: startScan adds it before the settings group, and onWhiteListDelete
				// inserts it at index 0.
				TreeContainer containerFirst = (TreeContainer) cleanGroups.get(0);

				CountBean countBean = (CountBean) containerFirst.getContent();
				// A count of 1 means group 0 is the settings group, so there is no app group to
				// remove anything from.
				if (countBean.count != 0) {// 应用程序不在第一组 则不需要移除同时修改过那的数据
					return;
				}

				// The app group holds a single TreeNode whose ItemListBean.items is the app list;
				// only the first matching entry is removed.
				Iterator iterator = ((ItemListBean) ((TreeNode) containerFirst.getItems().get(0)).getContent()).items
						.iterator();
				while (iterator.hasNext()) {
					ExtendedItemBean stat = (ExtendedItemBean) iterator.next();
					if (packageName != null && packageName.equals(stat.packageName)) {
						iterator.remove();
						break;
					}
				}

				// Drops the whole group once its last app is gone, so group 0 never stays an empty
				// app group.
				if (((ItemListBean) ((TreeNode) containerFirst.getItems().get(0)).getContent()).items.size() < 1) {
					cleanGroups.remove(containerFirst);
				}

				// Both the inner grid adapter and the outer group adapter are refreshed so the
				// removed icon and the group layout update together.
				if (groupAdapter.getGridViewAdapter() != null) {
					groupAdapter.getGridViewAdapter().notifyDataSetChanged();
				}

				groupAdapter.notifyDataSetChanged();

			}
		}

		@Override
		public void onWhiteListDelete(String packageName) {
			// /删除白名单
			if (!CommonUtils.isAppRunning(BatterySaverActivity.this, packageName))
				return;
			if (cleanGroups != null && cleanGroups.size() > 0) {
				// / 手动删除 将程序添加到第一组
				TreeContainer containerFirst = (TreeContainer) cleanGroups.get(0);
				CountBean countBean = (CountBean) containerFirst.getContent();
				// If an app group already exists, the app found by findTargetApp is appended to
				// it; a null result leaves the lists unchanged.
				if (countBean.count == 0) {// 应用程序在第一组
					ExtendedItemBean applicationInfo = findTargetApp(packageName);
					if (applicationInfo != null) {
						ItemListBean bean = (ItemListBean) ((TreeNode) containerFirst.getItems().get(0)).getContent();
						bean.items.add(applicationInfo);
						if (groupAdapter.getGridViewAdapter() != null) {
							groupAdapter.getGridViewAdapter().notifyDataSetChanged();
						}

						groupAdapter.notifyDataSetChanged();
					}
				} else {
					// With the settings group first, a new count-0 group with option code 0 is
					// built and inserted at index 0, and the grid adapter is pointed at its list.
					TreeContainer container = new TreeContainer();
					CountBean countBeans = new CountBean();
					countBeans.count = 0;
					container.setContent(countBeans);
					ItemListBean item = new ItemListBean();
					List<ExtendedItemBean> items = new ArrayList<ExtendedItemBean>();
					item.optionCode = 0;
					ExtendedItemBean applicationInfo = findTargetApp(packageName);
					if (applicationInfo != null) {
						items.add(applicationInfo);
						item.items = items;
						TreeNode childContainer = new TreeNode();
						childContainer.setContent(item);
						container.add(childContainer);
						cleanGroups.add(0, container);
						if (groupAdapter.getGridViewAdapter() != null) {
							groupAdapter.getGridViewAdapter().setList(item.items);
							groupAdapter.getGridViewAdapter().notifyDataSetChanged();
						}

						groupAdapter.notifyDataSetChanged();
					}
				}

			} else {
				// / 手动删除 将程序添加到第一组
				TreeContainer container = new TreeContainer();
				// Same single-app group construction, for the case where cleanGroups has no
				// groups.
				CountBean countBeans = new CountBean();
				countBeans.count = 0;
				container.setContent(countBeans);
				ItemListBean item = new ItemListBean();
				List<ExtendedItemBean> items = new ArrayList<ExtendedItemBean>();
				item.optionCode = 0;
				ExtendedItemBean applicationInfo = findTargetApp(packageName);
				if (applicationInfo != null) {
					items.add(applicationInfo);
					item.items = items;
					TreeNode childContainer = new TreeNode();
					childContainer.setContent(item);
					container.add(childContainer);
					cleanGroups.add(0, container);
					if (groupAdapter.getGridViewAdapter() != null) {
						groupAdapter.getGridViewAdapter().setList(item.items);
						groupAdapter.getGridViewAdapter().notifyDataSetChanged();
					}

					groupAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Built during construction on the main thread, so its messages run on the UI thread; any
	 * message arriving after finish() is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case 2:
				// Each settings item becomes its own child node of a count-1 group, which is
				// appended after the app group.
				List<ItemListBean> applicationInfos = initPhoneState();
				if (applicationInfos != null && applicationInfos.size() > 0) {
					TreeContainer groups1 = new TreeContainer();
					CountBean countBean = new CountBean();
					groups1.setContent(countBean);
					countBean.count = 1;
					for (ItemListBean extendedItemBean : applicationInfos) {
						new TreeNode();
						TreeNode childContainer = new TreeNode();
						childContainer.setContent(extendedItemBean);
						groups1.add(childContainer);
					}
					cleanGroups.add(groups1);
				}
				// Message 1 is sent even when neither group exists, so the screen always leaves
				// the scanning state.
				handler.sendEmptyMessage(1);
				break;
			case 1:
				groupAdapter = new BatterySaverAdapter(BatterySaverActivity.this, cleanGroups, powerService);
				groupAdapter.setWhiteListener(whiteListListener);
				listView.setAdapter(groupAdapter);
				// With no groups at all, the activity goes straight to the result screen with
				// savedTime still 0 and finishes.
				if (groupAdapter.isNull() || cleanGroups.size() == 0) {
					actionButton.setVisibility(View.GONE);
					openSaveResult();
				} else {
					actionButton.setText(R.string.save_battery);
					try {
						// updateResultView hides the loading layout and also clears scanning; any
						// exception it throws is printed and ignored.
						updateResultView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	/**
	 * Registered in onResume for ACTION_BATTERY_CHANGED, a sticky broadcast delivered again on
	 * each registration, and for "update_countdown_action".
	 */
	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// The raw voltage is scaled by magnitude to volts: 4200 gives 4.2, 420 gives 4.2,
				// and 4 gives 4.0.
				int v = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				if (v < 1000) {
					if (v < 10)
						voltage = v / 1.0;
					else
						voltage = v / 100.0;
				} else
					voltage = v / 1000.0;
				// The level defaults to 100 when missing; the percent uses integer division, so
				// level 95 on scale 255 gives 9500 / 255 = 37.
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);

				batteryPercent = level * 100 / scale;
				// Rounded down to a multiple of 10, e.g. capacity 2800 at 47% gives 1316, then 1310.
				int rawlevel = (int) (batteryCapacity * batteryPercent / 100.0);
				remainingCapacity = rawlevel / 10 * 10;

				// The first broadcast after onCreate animates from 0; later ones set the text and
				// bar directly.
				if (!animationStarted) {
					animationStarted = true;
					animateBattery();
				} else {
					percentText.setText(batteryPercent + "%");
					progressBar.setProgress(batteryPercent);
				}

				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// A full battery is treated as charging; every other status, including unknown,
				// counts as not charging.
				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					charging = true;
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					charging = true;
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					charging = false;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					charging = false;
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					charging = false;
					break;
				default:
					charging = false;
					break;
				}
				PBApplication mApplication = (PBApplication) getApplication();
				if (charging) {
					// / 充电预计满电量时间
					int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
					switch (plugType) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						// At 100% the wording depends on the stored trickle_is_finish flag; below
						// 100% it always uses full_charged_by.
						if (batteryPercent == 100) {
							SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(BatterySaverActivity.this);
							boolean isTrickle = sp.getBoolean("trickle_is_finish", false);
							if (isTrickle) {
								tipsText.setText(R.string.energy_until);
							} else {
								tipsText.setText(R.string.full_charged_by);
							}
						} else {
							tipsText.setText(R.string.full_charged_by);
						}
						// Time per percent for AC multiplied by the percent still missing; for
						// example, 60000 ms per percent at 80% gives 1,200,000 ms, shown as the
						// clock time 20 minutes ahead. It is 0 at 100% or when the per-percent
						// time is 0.
						long chargingTime = SystemSettings.getChargingTimeForOnePercent(true) * (100 - batteryPercent);
						if (chargingTime == 0) {
							// While the trickle phase is unfinished, the estimate is now plus
							// trickle_TIME minutes (default 15), or one minute when the stored
							// value is 0.
							if (!SharedPrefsProvider.getLocalStatShared(BatterySaverActivity.this).getBoolean(
									"trickle_is_finish", false)) {
								int trickleTime = SharedPrefsProvider.getLocalStatShared(context).getInt(
										"trickle_TIME", 15);
								if (trickleTime == 0) {
									DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
									Date resultdate = new Date(System.currentTimeMillis() + 60 * 1000);
									estimateText.setText(fdate.format(resultdate));
								} else {
									DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
									Date resultdate = new Date(System.currentTimeMillis() + trickleTime * 60 * 1000);
									estimateText.setText(fdate.format(resultdate));
								}
							} else {
								// Once trickle has finished, the header switches to a discharge
								// estimate: discharge time per percent multiplied by the current
								// percent.
								tipsText.setText(R.string.energy_until);
								long usbleMillis = SystemSettings
										.getDisChargingTimeForOnePercent(((PBApplication) getApplication()))
										* batteryPercent;
								long currentMillis = System.currentTimeMillis();
								long targetMillis = currentMillis + usbleMillis;
								DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
								Date tagetDate = new Date(targetMillis);

								Calendar currentDate = Calendar.getInstance();
								Calendar toDate = Calendar.getInstance();
								currentDate.setTimeInMillis(currentMillis);
								toDate.setTimeInMillis(targetMillis);
								// The day difference uses DAY_OF_YEAR, so it goes negative across
								// a year end and is corrected by the current year's length: Dec 31
								// (365) to Jan 2 (2) gives -363 + 365 = 2.
								int days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR);
								if (days < 0) {
									days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)
											+ currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);
								}
								// More than one day shows the days_after text with the count,
								// exactly one shows tomorrow plus the time, and the same day shows
								// the time only.
								if (days > 1)
									estimateText.setText(getString(R.string.days_after, days));
								else if (days > 0) {
									estimateText.setText(getString(R.string.tomorrow) + " "
											+ dateFormat.format(tagetDate));
								} else
									estimateText.setText(dateFormat.format(tagetDate));
							}
						} else {
							estimatedMillis = chargingTime + System.currentTimeMillis();
							DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
							Date resultdate = new Date(estimatedMillis);
							estimateText.setText(fdate.format(resultdate));
						}
						break;
					// USB and wireless share this code, which matches the AC branch except that
					// getChargingTimeForOnePercent receives false.
					case BatteryManager.BATTERY_PLUGGED_USB:
					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						if (batteryPercent == 100) {
							SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(BatterySaverActivity.this);
							boolean isTrickle = sp.getBoolean("trickle_is_finish", false);
							if (isTrickle) {
								tipsText.setText(R.string.energy_until);
							} else {
								tipsText.setText(R.string.full_charged_by);
							}
						} else {
							tipsText.setText(R.string.full_charged_by);
						}
						chargingTime = SystemSettings.getChargingTimeForOnePercent(false) * (100 - batteryPercent);
						if (chargingTime == 0) {
							if (!SharedPrefsProvider.getLocalStatShared(BatterySaverActivity.this).getBoolean(
									"trickle_is_finish", false)) {
								int trickleTime = SharedPrefsProvider.getLocalStatShared(context).getInt(
										"trickle_TIME", 15);
								if (trickleTime == 0) {
									DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
									Date resultdate = new Date(System.currentTimeMillis() + 60 * 1000);
									estimateText.setText(fdate.format(resultdate));
								} else {
									DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
									Date resultdate = new Date(System.currentTimeMillis() + trickleTime * 60 * 1000);
									estimateText.setText(fdate.format(resultdate));
								}
							} else {
								tipsText.setText(R.string.energy_until);
								long usbleMillis = SystemSettings
										.getDisChargingTimeForOnePercent(((PBApplication) getApplication()))
										* batteryPercent;
								long currentMillis = System.currentTimeMillis();
								long targetMillis = currentMillis + usbleMillis;
								DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
								Date tagetDate = new Date(targetMillis);

								Calendar currentDate = Calendar.getInstance();
								Calendar toDate = Calendar.getInstance();
								currentDate.setTimeInMillis(currentMillis);
								toDate.setTimeInMillis(targetMillis);
								int days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR);
								if (days < 0) {
									days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)
											+ currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);
								}
								if (days > 1)
									estimateText.setText(getString(R.string.days_after, days));
								else if (days > 0) {
									estimateText.setText(getString(R.string.tomorrow) + " "
											+ dateFormat.format(tagetDate));
								} else
									estimateText.setText(dateFormat.format(tagetDate));
							}
						} else {
							estimatedMillis = chargingTime + System.currentTimeMillis();
							DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
							Date resultdate = new Date(estimatedMillis);
							estimateText.setText(fdate.format(resultdate));
						}
						break;
					// Other plug values leave the tips and estimate texts as they were.
					default:
						break;
					}
				} else {
					// On battery, the discharge estimate is also stored in estimatedMillis; the
					// date handling matches the charging branches.
					tipsText.setText(R.string.energy_until);
					long usbleMillis = SystemSettings.getDisChargingTimeForOnePercent((PBApplication) getApplication())
							* batteryPercent;
					long currentMillis = System.currentTimeMillis();
					long targetMillis = currentMillis + usbleMillis;
					estimatedMillis = targetMillis;
					DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
					Date tagetDate = new Date(targetMillis);

					Calendar currentDate = Calendar.getInstance();
					Calendar toDate = Calendar.getInstance();
					currentDate.setTimeInMillis(currentMillis);
					toDate.setTimeInMillis(targetMillis);
					int days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR);
					if (days < 0) {
						days = toDate.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR)
								+ currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);
					}
					if (days > 1)
						estimateText.setText(getString(R.string.days_after, days));
					else if (days > 0) {
						estimateText.setText(getString(R.string.tomorrow) + " " + dateFormat.format(tagetDate));
					} else
						estimateText.setText(dateFormat.format(tagetDate));
				}
			} else if ("update_countdown_action".equals(intent.getAction())) {
				// The extra gives minutes; 0 shows one minute ahead and 5 shows now plus 5
				// minutes, formatted HH:mm.
				int countdown = intent.getIntExtra("countdown_extra", 0);
				if (countdown == 0) {
					DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
					Date resultdate = new Date(System.currentTimeMillis() + 60 * 1000);
					estimateText.setText(fdate.format(resultdate));
				} else {
					DateFormat fdate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
					Date resultdate = new Date(System.currentTimeMillis() + countdown * 60 * 1000);
					estimateText.setText(fdate.format(resultdate));
				}
			}
		}
	};
	boolean unusedFlag = false;
	/**
	 * Set once any cleaning step runs and never cleared; while set, back, title and ignore-list
	 * clicks are ignored until the activity finishes.
	 */
	boolean cleaning = false;
	View unusedView = null;
	/**
	 * Stores the service interface on the main thread; the scan thread and findTargetApp poll
	 * powerService until this has run. A disconnect leaves powerService unchanged.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			powerService = BatteryServiceStub.asInterface(service);
		}
	};
	/**
	 * Passed to the adapters and PowerBoostWindow, and queried for whitelist and battery data.
	 */
	IBatteryService powerService = null;

	// 查找指定包名的正在运行的可停止应用
	private ExtendedItemBean findTargetApp(String packageName) {
		// Returns the last qualifying match from running processes. Running services are searched
		// only if no process matched. The same exclusions as the full scan apply, except
		// ignoredPackage.
		ExtendedItemBean applicationInfo = null;

		// Shared by both loops; only the last match found in each loop is kept in applicationInfo.
		int count = 0;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = getPackageManager();

		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		// Every package recorded in past clean history (save_battery_cache); any app listed there
		// is skipped.
		List<String> ignorePkgList = getWhiteListPackages();
		List<String> whiteList = null;
		try {
			// Polls in 50 ms steps until the service binding has set powerService.
			while (powerService == null) {
				SystemClock.sleep(50);
			}
			// On a RemoteException whiteList stays null and the whitelist check is skipped.
			whiteList = powerService.findAllWhiteListPkgName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		for (count = 0; count < apps.size(); count++) {
			int pidTest = apps.get(count).pid;
			String processName = apps.get(count).processName;
			// Only entries whose process name equals the package exactly are considered, so a
			// process named like "pkg:remote" never matches.
			if (!packageName.equals(processName))
				continue;
			if (whiteList != null && whiteList.size() > 0 && whiteList.contains(processName))
				continue;
			if (ignorePkgList != null && ignorePkgList.contains(processName))
				continue;
			// Lookup failures, such as a package that cannot be found, are swallowed and the entry
			// is skipped.
			try {
				PackageInfo packageinfo = pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
				if (AppUtils.isThisASystemPackage(pm, packageinfo))
					continue;
				ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);
				if (processName.toLowerCase().contains("fentedex")
						|| AppUtils.isInputMethodApp(this, apps.get(count).processName)
						|| IgnoreListUtil.getMustIgnoreSysPkg().contains(apps.get(count).processName))
					continue;
				applicationInfo = new ExtendedItemBean();
				applicationInfo.packageName = processName;
				applicationInfo.name = appInfo.loadLabel(pm).toString();
				applicationInfo.pid = pidTest;
			} catch (Exception e) {
			}
		}

		// In this fallback only the system, fixed-substring, input-method and must-ignore checks
		// apply; the whitelist and the clean history are not consulted here.
		if (applicationInfo == null) {
			List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

			for (count = 0; count < list.size(); count++) {
				int pidTest = list.get(count).pid;
				String procThreadName = list.get(count).service.getPackageName();
				if (!packageName.equals(procThreadName))
					continue;
				try {
					PackageInfo packageinfo1 = pm.getPackageInfo(procThreadName, PackageManager.GET_SIGNATURES);
					if (AppUtils.isThisASystemPackage(pm, packageinfo1))
						continue;
					if (procThreadName.toLowerCase().contains("fentedex")
							|| AppUtils.isInputMethodApp(this, procThreadName)
							|| IgnoreListUtil.getMustIgnoreSysPkg().contains(procThreadName))
						continue;
					ApplicationInfo appInfo = pm.getApplicationInfo(procThreadName, 0);
					applicationInfo = new ExtendedItemBean();
					applicationInfo.name = appInfo.loadLabel(pm).toString();
					applicationInfo.packageName = procThreadName;
					applicationInfo.pid = pidTest;
				} catch (Exception e) {
				}
			}
		}
		return applicationInfo;
	}

	// 收集正在运行且可以停止的第三方应用
	final List applyStoredLanguage() {
		// Packages from the stored clean history; anything listed there is left out of the result.
		List<String> ignorePkgList = getWhiteListPackages();

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = getPackageManager();

		List<ExtendedItemBean> result = new ArrayList<ExtendedItemBean>();
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		Set<String> procSet = new HashSet<String>();

		List<String> whiteList = new ArrayList<String>();
		try {
			// Runs on the scan thread, so sleeping in 100 ms steps leaves the main thread free to
			// deliver onServiceConnected.
			while (powerService == null) {
				SystemClock.sleep(100);
			}
			// The whitelist is reduced to its package strings; on a RemoteException it stays empty
			// and filters nothing.
			List<WhiteListBean> list = powerService.findAllWhiteList();
			for (WhiteListBean whiteListBean : list) {
				whiteList.add(whiteListBean.getPackageinfo());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		int count = 0;
		int pid = 0;
		// A null process list skips straight to the running services.
		if (apps != null) {
			for (count = 0; count < apps.size(); count++) {
				pid = apps.get(count).pid;
				String processName = apps.get(count).processName;
				if (whiteList != null && whiteList.size() > 0 && whiteList.contains(processName))
					continue;
				if (ignorePkgList != null && ignorePkgList.contains(processName))
					continue;
				try {
					PackageInfo packageinfo = pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
					if (AppUtils.isThisASystemPackage(pm, packageinfo))
						continue;
					ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);
					// ignoredPackage is compared with the lowercased process name, so it only
					// matches when given in lowercase.
					if (processName.toLowerCase().contains("fentedex")
							|| AppUtils.isInputMethodApp(this, apps.get(count).processName)
							|| IgnoreListUtil.getMustIgnoreSysPkg().contains(apps.get(count).processName)
							|| processName.toLowerCase().equals(ignoredPackage))
						continue;
					ExtendedItemBean applicationInfo = new ExtendedItemBean();
					applicationInfo.packageName = processName;
					applicationInfo.name = appInfo.loadLabel(pm).toString();
					applicationInfo.pid = pid;
					// Processes are added without a duplicate check; procSet is read only by the
					// services loop below.
					procSet.add(applicationInfo.packageName);
					result.add(applicationInfo);
				} catch (Exception e) {
				}
			}
		}

		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

		for (count = 0; count < list.size(); count++) {
			pid = list.get(count).pid;
			String procThreadName = list.get(count).service.getPackageName();
			if (whiteList != null && whiteList.size() > 0 && whiteList.contains(procThreadName))
				continue;
			if (ignorePkgList != null && ignorePkgList.contains(procThreadName))
				continue;
			try {
				PackageInfo packageinfo = pm.getPackageInfo(procThreadName, PackageManager.GET_SIGNATURES);
				if (AppUtils.isThisASystemPackage(pm, packageinfo))
					continue;
				if (procThreadName.toLowerCase().contains("fentedex")
						|| AppUtils.isInputMethodApp(this, procThreadName)
						|| IgnoreListUtil.getMustIgnoreSysPkg().contains(procThreadName)
						|| procThreadName.toLowerCase().equals(ignoredPackage))
					continue;
				// A package already added, from a process or from an earlier service, is skipped,
				// so a package with three running services adds at most one entry.
				if (procSet.contains(procThreadName))
					continue;
				ApplicationInfo appInfo = pm.getApplicationInfo(procThreadName, 0);
				ExtendedItemBean applicationInfo = new ExtendedItemBean();
				applicationInfo.name = appInfo.loadLabel(pm).toString();
				applicationInfo.packageName = procThreadName;
				applicationInfo.pid = pid;
				procSet.add(applicationInfo.packageName);
				result.add(applicationInfo);
			} catch (Exception e) {
			}
		}

		// Never null; empty when nothing qualifies, which startScan treats as no app group.
		return result;
	}

	/**
	 * Each record's "key_package" holds comma-joined names that are split into the flat result:
	 * {"key_package":"a.b,c.d"} adds "a.b" and "c.d". Duplicates across records are kept, and a
	 * parse error stops at that record while keeping earlier names.
	 */
	private List parsePackageNames(JSONArray cache) {
		List<String> result = new ArrayList<String>();
		String pkgs[] = null;
		try {
			for (int count = 0; count < cache.length(); count++) {
				JSONObject json = cache.getJSONObject(count);
				String pkgName = json.getString("key_package");
				pkgs = pkgName.split(",");

				for (int i = 0; i < pkgs.length; i++) {
					result.add(pkgs[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * When the stored text is missing or not a JSON array, the exception is printed and an empty
	 * array is returned, so callers never receive null.
	 */
	private JSONArray getSavedCache(Context context) {
		JSONArray result = null;
		Context storedContenxt = context;
		try {
			String history = SharedPrefsProvider.getLocalStatShared(storedContenxt).getString(
					"save_battery_cache", "");
			result = new JSONArray(history);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			result = new JSONArray();
		}
		return result;
	}

	/**
	 * Appends one record, {"key_time": time, "key_package": names joined by commas}; for example
	 * ["a","b"] is stored as "a,b".
	 */
	private void saveCleanRecord(Context context, long cleanTime, List<String> cleanPkg) {

		JSONArray cache = getSavedCache(context);
		// 储存当前JSONArry实体
		try {
			JSONObject json = new JSONObject();
			StringBuffer pkgs = new StringBuffer();
			for (int i = 0; i < cleanPkg.size(); i++) {
				pkgs.append(cleanPkg.get(i));
				if (i != cleanPkg.size() - 1) {
					pkgs.append(",");
				}
			}
			json.put("key_time", cleanTime);
			json.put("key_package", pkgs.toString());

			cache.put(json);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the array is written back with commit even if building the new
			// record failed.
			SharedPrefsProvider
					.getLocalStatShared(context)
					.edit()
					.putString("save_battery_cache", cache.toString())
					.commit();
		}
	}

	/**
	 * Applies one setting change chosen by option code and adds a fixed share of the usable time
	 * to savedTime. Codes 1 to 6 switch off Wi-Fi data, switch off Bluetooth, set a 30 s screen
	 * timeout, turn on auto brightness, switch off auto sync and switch off mobile data; any other
	 * code, including 0, does nothing.
	 */
	private void applyPowerItem(ItemListBean itemListBean) {
		long usableTime = SystemSettings.getUsableTime(this, batteryPercent, remainingCapacity, voltage);
		switch (itemListBean.optionCode) {
		case 1:
			SystemSettings.setWifiData(this, false);
			// The product is truncated to a long when added: a usable time of 10,000,000 gives
			// 500,000 here, and code 4 would add 800,000.
			savedTime += usableTime * 0.05;
			break;
		case 2:
			SystemSettings.setBluetooth(false);
			savedTime += usableTime * 0.03;
			break;
		case 3:
			SystemSettings.setScreenOffTimeout(this, 30000);
			savedTime += usableTime * 0.03;
			break;
		case 4:
			SystemSettings.startAutoBrightness(this);
			savedTime += usableTime * 0.08;
			break;
		case 5:
			SystemSettings.setAutoSync(false);
			savedTime += usableTime * 0.01;
			break;
		case 6:
			SystemSettings.setMobileData(this, false);
			savedTime += usableTime * 0.03;
			break;
		default:
			break;
		}
	}

	/**
	 * Stamps the record with the current time in milliseconds.
	 */
	private void recordCleaned(List<String> stoped) {
		saveCleanRecord(this, System.currentTimeMillis(), stoped);
	}

	// 显示扫描中的加载界面
	private void showScanning() {
		// Hides the result list and the empty view while the loading layout is shown.
		findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
	}

	private void killPackage(String pkg_name) {
		// 获取到Android里的ActivityManager服务的引用
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The steps run in order: restartPackage, the reflective forceStopPackage, SIGKILL through
		// amKillProcess, then killBackgroundProcesses. An exception from any step skips the ones
		// after it and is only printed.
		try {
			activityManager.restartPackage(pkg_name);
			Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
			forceStopPackage.setAccessible(true);
			forceStopPackage.invoke(activityManager, pkg_name);
			amKillProcess(pkg_name);
			activityManager.killBackgroundProcesses(pkg_name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called from handler message 1 and clears scanning, which lets actionButton start a clean. A
	 * null or empty adapter shows the empty view text; otherwise the list, and the accessibility
	 * layout where supported, are shown.
	 */
	final void updateResultView() {
		scanning = false;
		if (groupAdapter == null || groupAdapter.isNull()) {
			actionButton.setText(R.string.rescan);
			actionButton.setVisibility(View.GONE);
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
			findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.VISIBLE);
			findViewById(android.support.v7.appcompat.R.id.radio).setVisibility(View.GONE);
			((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.app_not_found);
		} else {
			actionButton.setText(R.string.save_battery);
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
			findViewById(android.support.v7.appcompat.R.id.radio).setVisibility(View.GONE);
			findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.VISIBLE);
			if (isSupportAccessibility()) {
				accessibilityLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both animators run 1500 ms from 0 to batteryPercent; the bar uses OvershootInterpolator
	 * while the text counts up linearly.
	 */
	final void animateBattery() {
		ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, batteryPercent);
		animator.setDuration(1500);
		animator.setInterpolator(new OvershootInterpolator());

		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, batteryPercent);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (Integer) animation.getAnimatedValue();
				percentText.setText(animatedValue + "%");
			}
		});
		valueAnimator.setDuration(1500);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.start();

		animator.start();
	}

	/**
	 * Three entry modes reach this method: actionButton (cleanMode false) and normalButton
	 * (boostMode true) clean inside this activity, while strongButton hands off to
	 * PowerBoostWindow when the accessibility service is enabled, or shows the dialog when it is
	 * not.
	 */
	final void startCleaning() {
		List selectedList = null;
		List cleanGroup = null;
		if (groupAdapter != null) {
			selectedList = groupAdapter.getSaveData();
		}

		// With nothing selected, a toast is shown and the screen stays as it is.
		if (selectedList == null || selectedList.size() == 0) {
			Toast.makeText(this, getString(R.string.activity_savebattery_no_item), Toast.LENGTH_LONG).show();
			return;
		} else if (cleanMode) {
			// 加强优化
			if (!boostMode) {

				if (PowerBatteryAccessibilityService.isEnabled(this)) {
					PowerBoostWindow boostWindow = new PowerBoostWindow(this, selectedList, batteryPercent,
							remainingCapacity, voltage, powerService);
					boostWindow.init();
					// The rating counter is bumped only while AppRater's show count for this
					// version is below 3.
					if (AppRater.getShowTimesByVersion(this) < 3)
						AppRater.setCleanTimes(this, AppRater.getCleanTimes(this) + 1);
					try {
						List<String> processedList = new ArrayList<String>();
						// Only the first selected node is checked for option code 0, the app
						// group; its non-empty package names are recorded before doBoost runs.
						if (((ItemListBean) ((TreeNode) selectedList.get(0)).getContent()).optionCode == 0) {
							ItemListBean bean = (ItemListBean) ((TreeNode) selectedList.get(0)).getContent();
							for (int i = 0; i < bean.items.size(); i++) {
								String pkg = ((ExtendedItemBean) bean.items.get(i)).packageName;
								if (!TextUtils.isEmpty(pkg)) {
									processedList.add(pkg);
								}
							}

						}
						if (processedList.size() > 0) {
							recordCleaned(processedList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					boostWindow.doBoost();
					saveDailyRecord();
				} else {
					final AccessibilityDialog ad = new AccessibilityDialog(this);
					ad.setListener(this);
					ad.show();
				}
				// The boost path returns here without building the in-activity clean list.
				return;
			} else {
				cleanGroup = null;
				if (((ItemListBean) ((TreeNode) selectedList.get(0)).getContent()).optionCode == 0) {
					cleanGroup = ((ItemListBean) ((TreeNode) selectedList.get(0)).getContent()).items;
				}

			}
		} else {
			cleanGroup = null;
			if (((ItemListBean) ((TreeNode) selectedList.get(0)).getContent()).optionCode == 0) {
				cleanGroup = ((ItemListBean) ((TreeNode) selectedList.get(0)).getContent()).items;
			}
		}
		// / 是否包含正在运行的应用分组
		if (cleanGroup != null && cleanGroup.size() > 0) {
			if (AppRater.getShowTimesByVersion(this) < 3)
				AppRater.setCleanTimes(this, AppRater.getCleanTimes(this) + 1);
		}
		cleanListView = (ListView) findViewById(R.id.clean_list);

		// The adapter wraps the selected nodes, and the cleaning steps consume it from index 0.
		cleanListAdapter = new SaverItemAdapter(this, selectedList, powerService);
		cleanListView.setAdapter(cleanListAdapter);

		findViewById(android.support.v7.appcompat.R.id.checkbox).setVisibility(View.GONE);
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
		findViewById(android.support.v7.appcompat.R.id.radio).setVisibility(View.GONE);
		cleanListView.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);

		// After a 200 ms delay, an app group at the head is recorded and drained by cleanNextApp;
		// otherwise cleanNextInGroup applies the settings.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (cleanListAdapter.getItem(0) != null
						&& ((ItemListBean) cleanListAdapter.getItem(0).getContent()).optionCode == 0
						&& ((ItemListBean) cleanListAdapter.getItem(0).getContent()).items.size() > 0) {
					List<String> pkgs = new ArrayList<String>();
					List<ExtendedItemBean> items = ((ItemListBean) cleanListAdapter.getItem(0).getContent()).items;
					for (ExtendedItemBean applicationInfo : items) {
						pkgs.add(applicationInfo.packageName);
					}
					saveDailyRecord();
					recordCleaned(pkgs);
					cleanNextApp();
				} else {
					saveDailyRecord();
					cleanNextInGroup();
				}
			}
		}, 200);
	}

	/**
	 * Removes the head node, applies its setting and repeats every 200 ms until the adapter is
	 * empty; three settings items give three steps and then openSaveResult.
	 */
	final void cleanNextInGroup() {
		cleaning = true;
		if (cleanListAdapter.getCount() > 0) {
			applyPowerItem((ItemListBean) cleanListAdapter.remove(0).getContent());
			cleanListAdapter.notifyDataSetChanged();
			if (cleanListAdapter.getCount() > 0) {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						cleanNextInGroup();
					}
				}, 200);
			} else {
				openSaveResult();
			}
		} else {
			openSaveResult();
		}
	}

	/**
	 * Pops the first app from the head group, estimates its gain from battery records, kills it
	 * and repeats every 200 ms. When the group empties, the node is removed and control passes to
	 * cleanNextInGroup or to the result; any exception goes straight to openSaveResult.
	 */
	final void cleanNextApp() {
		try {
			cleaning = true;
			ExtendedItemBean applicationInfo = (ExtendedItemBean) ((ItemListBean) cleanListAdapter.getItem(0)
					.getContent()).items.remove(0);
			BatteryBean bean = powerService.findBatteryBeanByPkgName(applicationInfo.packageName);
			BatteryBean selfBean = powerService.findBatteryBeanByPkgName("com.fentedex.battery");
			BatteryBean unkownBatteryBean = powerService.findBatteryBeanByUid(-1);
			// Without the app's record or the uid -1 record, power is 0, so the product falls
			// below 20000 and 20000 is added.
			if (unkownBatteryBean == null || bean == null) {
				float power = 0;
				long usableTime = SystemSettings.getUsableTime(this, batteryPercent, remainingCapacity, voltage);
				if (usableTime * power > 100000) {
					savedTime += 100000;
				} else if (usableTime * power < 20000) {
					savedTime += 20000;
				} else {
					savedTime += (usableTime * power) / 3;
				}
			} else {
				// The share is app energy over uid -1 energy, and usable time multiplied by the
				// share is clamped: above 100000 adds 100000, below 20000 adds 20000, and anything
				// in between adds a third. A usable time of 3,600,000 with share 0.02 gives 72000
				// and adds 24000.
				if (selfBean == null) {
					float percent = (float) bean.currentEnergy / unkownBatteryBean.currentEnergy;
					long usableTime = SystemSettings.getUsableTime(this, batteryPercent, remainingCapacity, voltage);
					if (usableTime * percent > 100000) {
						savedTime += 100000;
					} else if (usableTime * percent < 20000) {
						savedTime += 20000;
					} else
						savedTime += (usableTime * percent) / 3;
				} else {
					// When this app's own record exists, its energy is subtracted from the
					// denominator; power stays 0 unless the uid -1 energy is positive, which gives
					// the 20000 floor.
					float power = 0;
					if (unkownBatteryBean.currentEnergy > 0) {
						power = (float) bean.currentEnergy
								/ (unkownBatteryBean.currentEnergy - selfBean.currentEnergy);
					}

					long usableTime = SystemSettings.getUsableTime(this, batteryPercent, remainingCapacity, voltage);
					if (usableTime * power > 100000) {
						savedTime += 100000;
					} else if (usableTime * power < 20000) {
						savedTime += 20000;
					} else {
						savedTime += (usableTime * power) / 3;
					}
				}

			}
			killPackage(applicationInfo.packageName);
			// The grid is refreshed after the removal above so the killed app's icon disappears.
			cleanListAdapter.getGridViewAdapter().notifyDataSetChanged();
			if (((ItemListBean) cleanListAdapter.getItem(0).getContent()).items.size() > 0) {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						cleanNextApp();
					}
				}, 200);
			} else {
				// The emptied app node is removed so the settings nodes move up to index 0.
				cleanListAdapter.remove(0);
				cleanListAdapter.notifyDataSetChanged();
				if (cleanListAdapter.getCount() > 0) {
					Handler delayHandler = new Handler();
					delayHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							cleanNextInGroup();
						}
					}, 200);
				} else {
					openSaveResult();
				}
			}
		} catch (Exception e) {
			openSaveResult();
		}
	}

	/**
	 * Forwards the accumulated savedTime and the widget flag, adds "from" only for "drifter", and
	 * finishes so that back does not return to this screen.
	 */
	final void openSaveResult() {
		int fromWight = getIntent().getIntExtra("widgetActivity", 0);
		Intent intent = new Intent(BatterySaverActivity.this, SaveResultActivity.class);
		intent.putExtra("save_time", savedTime);
		intent.putExtra("saverwidget", fromWight);
		if ("drifter".equals(fromSource)) {
			intent.putExtra("from", fromSource);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Reads preferences on every call and returns every package found in the clean history.
	 */
	private List getWhiteListPackages() {
		JSONArray cache = getSavedCache(this);
		return parsePackageNames(cache);
	}

	/**
	 * True on API level 16 and above.
	 */
	public static boolean isSupportAccessibility() {
		if (Build.VERSION.SDK_INT < 16) {
			return false;
		}
		return true;
	}

	/**
	 * Stores today's date as yyyy-MM-dd in the default locale under is_daily_save_battery,
	 * overwriting any earlier value.
	 */
	final void saveDailyRecord() {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
		SharedPrefsProvider
				.getLocalStatShared(this)
				.edit()
				.putString("is_daily_save_battery", date)
				.commit();
	}

	/**
	 * Sends SIGKILL to every running process whose name equals the argument exactly.
	 */
	public void amKillProcess(String exePath) {
		String PIDExePath = null;
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 获取正在运行的进程列表
		List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : procList) {
			PIDExePath = localRunningAppProcessInfo.processName;
			if (PIDExePath.equals(exePath)) {
				android.os.Process.sendSignal(localRunningAppProcessInfo.pid, android.os.Process.SIGNAL_KILL);
			}

		}
	}

	/**
	 * Builds one flag-cleared item per setting worth changing, in the order mobile data (API 19
	 * and below only), Bluetooth, brightness, timeout and sync; cleaning follows that order.
	 * Bluetooth on, auto brightness off and a 60 s timeout give codes 2, 4, 3.
	 */
	public List initPhoneState() {

		List<ItemListBean> itemLists = new ArrayList<ItemListBean>();
		// 屏幕亮度自调节
		boolean brightnessSensor = SystemSettings.isAutoBrightness(this);
		// 屏幕时长
		int screenTimeout = SystemSettings.getScreenOffTimeout(this);
		// 蓝牙
		boolean bluetoothEnable = SystemSettings.getBluetoothStatus();
		// 自动同步
		boolean extraSend = SystemSettings.getAutoSync();
		if (Build.VERSION.SDK_INT <= 19) {
			boolean mobileStatus = SystemSettings.getMobileDataState(this, null);
			if (mobileStatus) {
				ItemListBean item = new ItemListBean();
				item.flagged = false;
				item.optionCode = 6;
				itemLists.add(item);
			}
		}
		if (bluetoothEnable) {
			ItemListBean item = new ItemListBean();
			item.flagged = false;
			item.optionCode = 2;
			itemLists.add(item);
		}

		if (!brightnessSensor) {
			ItemListBean item = new ItemListBean();
			item.flagged = false;
			item.optionCode = 4;
			itemLists.add(item);
		}
		if (screenTimeout > 30000) {
			ItemListBean item = new ItemListBean();
			item.flagged = false;
			item.optionCode = 3;
			itemLists.add(item);
		}

		if (extraSend) {
			ItemListBean item = new ItemListBean();
			item.flagged = false;
			item.optionCode = 5;
			itemLists.add(item);
		}
		return itemLists;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while cleaning; coming from the widget or from "drifter" opens
		// MainActivity with CLEAR_TOP before finishing.
		if (!cleaning) {
			int fromWight = getIntent().getIntExtra("widgetActivity", 0);
			if (fromWight == 1 || "drifter".equals(fromSource)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else
				finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromSource = getIntent().getStringExtra("from");
		ignoredPackage = getIntent().getStringExtra("ignorePkg");
		onNewIntent(getIntent());
		// The binding is requested before startScan because the scan thread waits for
		// powerService.
		bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		application = (PBApplication) getApplication();
		strongClicked = false;
		batteryCapacity = SystemSettings.getBatteryCapacity(application);

		setContentView(android.support.v7.appcompat.R.layout.abc_action_bar_view_list_nav_layout);
		listView = (ListView) findViewById(android.support.v7.appcompat.R.id.checkbox);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.battery_saver_listhead, null);
		footerView = inflater.inflate(R.layout.battery_saver_footer, null);
		percentText = (TextView) headerView.findViewById(R.id.energy_percent);
		progressBar = (CircleProgressBar) headerView.findViewById(R.id.batteryProgressBar);
		tipsText = (TextView) headerView.findViewById(R.id.energy_tips);
		estimateText = (TextView) headerView.findViewById(R.id.estimate_time);

		// Added as a non-selectable header, so the adapter's positions start after it.
		listView.addHeaderView(headerView, null, false);
		if (isSupportAccessibility()) {
			listView.addFooterView(footerView);
		}

		emptyView = findViewById(android.support.v7.appcompat.R.id.radio);
		accessibilityLayout = (LinearLayout) findViewById(R.id.LinearLayout_battery);

		actionButton = (Button) findViewById(android.support.v7.appcompat.R.id.action_mode_bar);

		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignored until updateResultView clears scanning.
				if (scanning) {
					Toast.makeText(BatterySaverActivity.this, R.string.scan_not_finished, Toast.LENGTH_LONG).show();
					return;
				} else {
					cleanMode = false;
					startCleaning();

				}
			}
		});
		normalButton = (Button) findViewById(R.id.bt_Normal);
		normalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cleanMode = true;
				boostMode = true;
				strongClicked = true;
				startCleaning();
			}
		});
		strongButton = (Button) findViewById(R.id.bt_Strong);
		strongButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignored once normalButton has been clicked.
				if (strongClicked)
					return;
				cleanMode = true;
				boostMode = false;
				startCleaning();
			}
		});

		findViewById(R.id.action_title).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!cleaning) {
					onBackPressed();
				}
			}
		});

		// Opens the ignore list; on return, onResume refreshes groupAdapter.
		findViewById(android.support.v7.appcompat.R.id.action_bar_root).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!cleaning) {
					startActivity(new Intent(BatterySaverActivity.this, AppIgnoreListActivity.class));
				}
			}
		});

		// Reset so the first battery broadcast after creation runs the animation.
		animationStarted = false;
		showScanning();
		startScan();
		// Guarded against double registration; EventBus then delivers LabelHolder and TitleHolder
		// events to the methods below.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Reports the notification source for two recognised values only.
		if (getIntent().hasExtra("from")) {
			ServerReporter sr = new ServerReporter(this);
			String notiFrom = getIntent().getStringExtra("from");
			if ("low_battery_system".equals(notiFrom)) {
				sr.sendNotificationInfoToServer("notification_low_battery_system", "2");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 300);

			} else if ("low_battery_custom".equals(notiFrom)) {
				sr.sendNotificationInfoToServer("notification_low_battery_custom", "2");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 300);

			}

		}
	}

	@Override
	protected void onDestroy() {
		// Broadcasts the update action, unbinds before the base teardown, then unregisters and
		// frees adapter resources.
		sendBroadcast(new Intent("com.fentedex.battery.update"));
		unbindService(serviceConnection);
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (groupAdapter != null && groupAdapter.getGridViewAdapter() != null) {
			groupAdapter.getGridViewAdapter().recycle();
		}
		if (cleanGroups != null)
			cleanGroups.clear();
		if (cleanListAdapter != null) {
			cleanListAdapter.recycle();
		}
	}

	/**
	 * EventBus calls this on the main thread, so whiteListListener changes cleanGroups on the UI
	 * thread.
	 */
	public void onEventMainThread(LabelHolder holder) {
		// 添加到白名单
		whiteListListener.onWhiteListAdd(holder.packageName);
	}

	public void onEventMainThread(TitleHolder holder) {
		// 从白名单中移除
		whiteListListener.onWhiteListDelete(holder.packageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(batteryReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PBApplication app = (PBApplication) getApplication();
		// Sends action_system3 when the application's cached list is missing or older than one
		// hour (3,600,000 ms).
		if ((app.getAdResultList() == null || (System.currentTimeMillis() - app.getAdResultListTime()) > 60 * 60 * 1000)) {
			sendBroadcast(new Intent("action_system3"));

		}
		if (groupAdapter != null)
			groupAdapter.notifyDataSetChanged();
		// The battery broadcast is sticky, so the header is refreshed immediately on every resume.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("update_countdown_action");
		registerReceiver(batteryReceiver, filter);
	}

	@Override
	public void openPopupWindow() {
		// Called back by the dialog to open the app permission screen.
		PermissionUtil.openAppPremissionActivity(this);
	}

	@Override
	public void opensystemsting() {
		// Shows a toast when the accessibility settings screen was opened.
		if (PowerBatteryAccessibilityService.showAccessibilitySettings(this)) {
			CustomToast.makeText(this, "", 3500).show();
		}
	}

	/**
	 * Called from onCreate after the views are found, because it changes actionButton and
	 * accessibilityLayout straight away.
	 */
	public void startScan() {
		scanning = true;
		if (isSupportAccessibility()) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			accessibilityLayout.setVisibility(View.GONE);
		}
		actionButton.setText(R.string.scanning);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Replaced on every scan, and the app group is added first so it sits at index 0,
				// as whiteListListener expects.
				cleanGroups = new ArrayList<TreeContainer>();
				List<ExtendedItemBean> apps = applyStoredLanguage();
				if (apps != null && apps.size() > 0) {
					TreeContainer container = new TreeContainer();
					CountBean countBean = new CountBean();
					countBean.count = 0;
					container.setContent(countBean);
					ItemListBean item = new ItemListBean();
					item.optionCode = 0;
					item.items = apps;
					TreeNode childContainer = new TreeNode();
					childContainer.setContent(item);
					container.add(childContainer);
					cleanGroups.add(container);
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
}
