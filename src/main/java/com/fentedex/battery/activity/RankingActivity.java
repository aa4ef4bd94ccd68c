/*
 * Shows a ranking of per-app battery consumption under a header with a swipeable charge-level
 * graph for today and yesterday. Binding to the remote battery service triggers loadBatteryBeans
 * on a worker thread, which fetches all beans, raises the uid -1 total entry, builds the graph
 * through setPowerGraph and posts message 0x001. On the UI thread the handler turns beans into
 * PackageEntry rows for installed apps other than this one, drops duplicate packages, sorts by
 * energy and hands the rows to RankingAdapter. onResume redraws the graph and refreshes the
 * adapter.
 */
package com.fentedex.battery.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.bean.OffsetPair;
import com.fentedex.battery.bean.PackageEntry;
import com.fentedex.battery.model.adapter.RankingAdapter;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.view.PowerGraph;
import com.fentedex.battery.view.dialog.PowerTipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingActivity extends BaseActivity {

    /**
     * PackageEntry rows shown in the list; rebuilt only inside the handler on the UI thread.
     */
    List rankingList;
    /**
     * Replaced from the worker thread in loadBatteryBeans, then read and cleared by the handler.
     */
    List batteryBeans;
    RankingAdapter rankingAdapter;
    /**
     * Energy of the uid -1 entry, which the handler treats as the total across apps.
     */
    long rankingTotalEnergy;
    // energy used by this app itself, left out of the ranking total
    long ownAppEnergy;
    ListView listView;
    private LinearLayout titleBar;
    private View headView;
    private ViewPager powerPager;
    private ArrayList powerPoints;
    ImageView pointOne;
    ImageView pointTwo;
    private View powerGraphLayout;
    TextView timeText;
    private TextView todayText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        rankingList = new ArrayList<>();
        batteryBeans = new ArrayList<>();
        listView = (ListView) findViewById(R.id.ranking_list);
        titleBar = (LinearLayout) findViewById(R.id.action_title);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView = getLayoutInflater().inflate(R.layout.headview_rankinglist, null);
        powerPager = (ViewPager) headView.findViewById(R.id.vp_power);
        pointOne = (ImageView) headView.findViewById(R.id.imv_point_one);
        pointTwo = (ImageView) headView.findViewById(R.id.imv_point_two);
        powerGraphLayout = headView.findViewById(R.id.lin_power_graph);
        timeText = (TextView) headView.findViewById(R.id.tv_time);
        todayText = (TextView) headView.findViewById(R.id.today_text);
        todayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankingActivity.this, ConsumptionHomeActivity.class));
            }
        });
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(headView);
        Intent remoteIntent = new Intent(RankingActivity.this, PowerBatteryRemoteService.class);
        // Loading continues from onServiceConnected once the bind completes.
        bindService(remoteIntent, serviceConnection, BIND_AUTO_CREATE);

    }

    IBatteryService powerService = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            powerService = BatteryServiceStub.asInterface(service);
            // Every connection, including a reconnection, reloads the ranking.
            loadBatteryBeans();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerService = null;
        }
    };

    /**
     * Runs the service calls off the main thread and swallows any exception; message 0x001 is sent
     * whether or not the calls succeeded, so the handler always gets to hide the loading view.
     */
    final void loadBatteryBeans() {
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            if (powerService != null) {
                                batteryBeans = powerService.findAllBatteryBeans();
                                if (batteryBeans != null) {
                                    // raiseTotalEntry needs the uid -1 entry, so it runs only when
                                    // beans came back.
                                    raiseTotalEntry();
                                } else {
                                    // An empty list lets the handler loop run with nothing to
                                    // rank.
                                    batteryBeans = new ArrayList<>();
                                }
                                // Called on the worker thread; setPowerGraph does its service call
                                // here and posts all view work through runOnUiThread.
                                setPowerGraph();
                            }

                        } catch (Exception e) {

                        }
                        handler.sendEmptyMessage(0x001);
                    }
                }
        ).start();
    }

    /**
     * Exchange sort into descending offsetX, so the latest minute of the day comes first; it swaps
     * field values, not list elements. Example: offsets [10, 600, 300] become [600, 300, 10].
     */
    private void sortLatestFirst(List list) {

        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (((OffsetPair) list.get(i)).offsetX < ((OffsetPair) list.get(j)).offsetX) {
                    OffsetPair indexTemp = new OffsetPair();
                    indexTemp.offsetX = ((OffsetPair) list.get(j)).offsetX;
                    indexTemp.offsetY = ((OffsetPair) list.get(j)).offsetY;
                    ((OffsetPair) list.get(j)).offsetX = ((OffsetPair) list.get(i)).offsetX;
                    ((OffsetPair) list.get(j)).offsetY = ((OffsetPair) list.get(i)).offsetY;
                    ((OffsetPair) list.get(i)).offsetX = indexTemp.offsetX;
                    ((OffsetPair) list.get(i)).offsetY = indexTemp.offsetY;
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Skips all view updates once the activity is finishing.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 0x001: {
                        rankingList.removeAll(rankingList);
                        for (int j = 0; j < batteryBeans.size(); j++) {
                            if (((BatteryBean) batteryBeans.get(j)).uid == -1) {
                                rankingTotalEnergy = (((BatteryBean) batteryBeans.get(j)).totalEnergy);
                            }
                            if ("com.fentedex.battery".equals(((BatteryBean) batteryBeans.get(j)).packageName)) {
                                ownAppEnergy = ((BatteryBean) batteryBeans.get(j)).totalEnergy;
                            }

                            // A row needs a non-null package, positive energy, a package other
                            // than this app's, and that package still installed.
                            if (((BatteryBean) batteryBeans.get(j)).packageName != null && ((BatteryBean) batteryBeans.get(j)).totalEnergy > 0
                                    && (!((BatteryBean) batteryBeans.get(j)).packageName.equals("com.fentedex.battery"))
                                    && isPackageInstalled(RankingActivity.this, ((BatteryBean) batteryBeans.get(j)).packageName)) {
                                PackageEntry packageEntry = new PackageEntry();
                                try {
                                    // Uses the label from PackageManager; if the lookup fails, the
                                    // bean's stored name is used instead.
                                    ApplicationInfo info = getPackageManager().getApplicationInfo(((BatteryBean) batteryBeans.get(j)).packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                                    String name = info.loadLabel(getPackageManager()).toString();
                                    packageEntry.name = name;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    packageEntry.name = ((BatteryBean) batteryBeans.get(j)).name;
                                }
                                packageEntry.packageName = ((BatteryBean) batteryBeans.get(j)).packageName;
                                packageEntry.size = ((BatteryBean) batteryBeans.get(j)).totalEnergy;
                                // versionCode carries the bean's uid here.
                                packageEntry.versionCode = ((BatteryBean) batteryBeans.get(j)).uid;
                                rankingList.add(packageEntry);
                            }
                        }

                        batteryBeans.clear();
                        // When a later entry repeats the package of entry i, entry i is removed.
                        // The element that shifted into i is then compared from the end again.
                        for (int i = 0; i < rankingList.size() - 1; i++) {
                            for (int j = rankingList.size() - 1; j > i; j--) {
                                if (!rankingList.isEmpty() && ((PackageEntry) rankingList.get(j)).packageName.equals(((PackageEntry) rankingList.get(i)).packageName)) {
                                    // The last occurrence of each package survives. Example: [a,
                                    // b, a] becomes [b, a]; after the removal j restarts from the
                                    // end and finds no more matches.
                                    rankingList.remove(i);
                                    j = rankingList.size();
                                }
                            }
                        }
                        // The loading view is hidden either way; the empty text shows only when no
                        // row passed the filters.
                        if (rankingList.size() > 0) {
                            findViewById(R.id.loading_layout_ranking).setVisibility(View.GONE);
                            findViewById(R.id.empty_text_ranking).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.loading_layout_ranking).setVisibility(View.GONE);
                            findViewById(R.id.empty_text_ranking).setVisibility(View.VISIBLE);
                        }

                        // Largest energy first; equal sizes compare as 0.
                        Collections.sort(rankingList, new Comparator() {
                            public int compare(Object arg0, Object arg1) {
                                PackageEntry mContentItem0 = (PackageEntry) arg0;
                                PackageEntry mContentItem1 = (PackageEntry) arg1;
                                return mContentItem0.size > mContentItem1.size ? -1 : (mContentItem0.size == mContentItem1.size ? 0 : 1);
                            }
                        });

                        // If no uid -1 bean arrived, rankingTotalEnergy keeps its previous value,
                        // which is 0 on the first load.
                        rankingAdapter = new RankingAdapter(rankingList, RankingActivity.this, rankingTotalEnergy - ownAppEnergy);
                        listView.setAdapter(rankingAdapter);
                        rankingAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Any NameNotFoundException means the package is reported as not installed.
     */
    final boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sums totalEnergy over every entry except uid -1, skipping NaN values. If that sum exceeds
     * the uid -1 total, the total is raised to it. Example: entries of 30 and 50 with a total of
     * 60 raise the total to 80.
     */
    final void raiseTotalEntry() {
        long mSysBatt = 0;
        long l = 0;
        int id = -1;
        for (int j = 0; j < batteryBeans.size(); j++) {
            if (((BatteryBean) batteryBeans.get(j)).uid == -1) {
                // A NaN total counts as 0, so any positive sum replaces it.
                l = new Float(((BatteryBean) batteryBeans.get(j)).totalEnergy).isNaN() ? 0 : ((BatteryBean) batteryBeans.get(j)).totalEnergy;
                id = j;
            } else {
                if (!new Float(((BatteryBean) batteryBeans.get(j)).totalEnergy).isNaN()) {
                    mSysBatt += ((BatteryBean) batteryBeans.get(j)).totalEnergy;
                }
            }
        }
        if (mSysBatt > l) {
            ((BatteryBean) batteryBeans.get(id)).totalEnergy = mSysBatt;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (rankingList != null) {
            for (Object aRankingList : rankingList) {
                // Detaching the drawable callback stops the icons from keeping references to views
                // after the screen is gone.
                if (((PackageEntry) aRankingList).icon != null) {
                    ((PackageEntry) aRankingList).icon.setCallback(null);
                    ((PackageEntry) aRankingList).icon = null;
                }

            }
            rankingList.clear();
            rankingAdapter = null;
        }

        if (batteryBeans != null) {
            batteryBeans.clear();
        }

        listView = null;
        titleBar = null;

    }

    @Override
    protected void onPause() {


        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until the service has connected, because setPowerGraph checks powerService.
        setPowerGraph();
        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sorts power samples into today, yesterday and the day before by date string. Each sample
     * becomes a point whose X is its minute of the day and whose Y is its percentage. The graphs
     * are then rebuilt on the UI thread. Every exception is only printed.
     */
    public void setPowerGraph() {
        try {
            if (powerService != null) {
                powerPoints = (ArrayList) powerService.getPower();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat theHour = new SimpleDateFormat("HH");
                SimpleDateFormat theMinute = new SimpleDateFormat("mm");
                String todayDate = format.format(System.currentTimeMillis());
                // 24 and 48 hours in milliseconds (86,400,000 and 172,800,000) both fit in an int,
                // so this arithmetic does not overflow.
                String yesterdayDate = format.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                String beforeYesterdayDate = format.format(System.currentTimeMillis() - 48 * 60 * 60 * 1000);
                List yesterdayList = new ArrayList<OffsetPair>();
                List todayList = new ArrayList<OffsetPair>();
                List beforeYesterdayList = new ArrayList<OffsetPair>();

                if (powerPoints != null) {
                    // Walks from the last sample backward and stops at the first sample that
                    // belongs to none of the three days.
                    for (int i = powerPoints.size() - 1; i >= 0; i--) {
                        if (format.format(((BatteryPowerBean) powerPoints.get(i)).timestamp).equals(todayDate)) {
                            long timeForI = ((BatteryPowerBean) powerPoints.get(i)).timestamp;
                            // Today's samples stamped later than now are skipped.
                            if (timeForI <= System.currentTimeMillis()) {
                                String hourToday = theHour.format(timeForI);
                                String minuteToday = theMinute.format(timeForI);
                                // Example: a sample at 14:35 gets offsetX 14 * 60 + 35 = 875.
                                float offsetx = Float.parseFloat(hourToday) * 60 + Float.parseFloat(minuteToday);
                                OffsetPair point = new OffsetPair();
                                point.offsetX = offsetx;
                                point.offsetY = ((BatteryPowerBean) powerPoints.get(i)).percentage;
                                todayList.add(point);
                            }
                        } else {
                            if (format.format(((BatteryPowerBean) powerPoints.get(i)).timestamp).equals(yesterdayDate)) {
                                long timeForI = ((BatteryPowerBean) powerPoints.get(i)).timestamp;

                                String hourYesterday = theHour.format(timeForI);
                                String minuteYesterday = theMinute.format(timeForI);
                                float offsetx = Float.parseFloat(hourYesterday) * 60 + Float.parseFloat(minuteYesterday);
                                OffsetPair point = new OffsetPair();
                                point.offsetX = offsetx;
                                point.offsetY = ((BatteryPowerBean) powerPoints.get(i)).percentage;
                                yesterdayList.add(point);
                            } else {
                                if (format.format(((BatteryPowerBean) powerPoints.get(i)).timestamp).equals(beforeYesterdayDate)) {

                                    long timeForI = ((BatteryPowerBean) powerPoints.get(i)).timestamp;

                                    String hourBeforeYesterday = theHour.format(timeForI);
                                    String minuteBeforeYesterday = theMinute.format(timeForI);
                                    float offsetx = Float.parseFloat(hourBeforeYesterday) * 60 + Float.parseFloat(minuteBeforeYesterday);
                                    OffsetPair point = new OffsetPair();
                                    point.offsetX = offsetx;
                                    point.offsetY = ((BatteryPowerBean) powerPoints.get(i)).percentage;
                                    beforeYesterdayList.add(point);
                                } else {
                                    break;
                                }

                            }
                        }
                    }

                    // The day-before list is left unsorted; only its first collected point, the
                    // one from the highest list index, is used below.
                    sortLatestFirst(todayList);
                    sortLatestFirst(yesterdayList);
                    runOnUiThread(new Runnable() {
                    public void run() {
                    View view = getLayoutInflater().inflate(R.layout.power_graph, null);
                    View viewNew = getLayoutInflater().inflate(R.layout.power_graph, null);
                    List pagerList = new ArrayList();
                    // Without yesterday data there is one page showing today, the page dots are
                    // hidden and the label shows today's date.
                    if (yesterdayList.size() == 0) {
                        pagerList.add(view);
                        pointOne.setVisibility(View.GONE);
                        pointTwo.setVisibility(View.GONE);

                        timeText.setText(getString(R.string.power_change) + format.format(System.currentTimeMillis()));

                    } else {
                        pointOne.setVisibility(View.VISIBLE);
                        pointTwo.setVisibility(View.VISIBLE);

                        // Yesterday sits at page 0 and today at page 1, which setCurrentItem(1)
                        // shows first.
                        pagerList.add(viewNew);
                        pagerList.add(view);
                        if (yesterdayList != null && yesterdayList.size() > 0) {
                            OffsetPair point = new OffsetPair();
                            point.offsetY = ((OffsetPair) yesterdayList.get(0)).offsetY;
                            // Anchors yesterday at minute 1440, the end of the day, with its
                            // latest level so the line reaches the right edge.
                            point.offsetX = 24 * 60;
                            yesterdayList.add(0, point);
                        }
                        if (beforeYesterdayList != null && beforeYesterdayList.size() > 0 && yesterdayList.size() > 0) {
                            OffsetPair point = new OffsetPair();
                            point.offsetY = ((OffsetPair) beforeYesterdayList.get(0)).offsetY;
                            // Closes yesterday at minute 0 with the level carried over from the
                            // day before.
                            point.offsetX = 0;
                            yesterdayList.add(point);
                        }
                        if (todayList.size() != 0) {
                            // todayList is sorted descending, so its last point is the earliest.
                            // If that point is not at minute 0, a point is added at minute 0 using
                            // the level of the 1440 anchor, which is yesterday's latest level.
                            if (((OffsetPair) todayList.get(todayList.size() - 1)).offsetX != 0.0f) {
                                OffsetPair point = new OffsetPair();
                                point.offsetX = 0.0f;
                                point.offsetY = ((OffsetPair) yesterdayList.get(0)).offsetY;
                                todayList.add(point);

                            }
                        }
                    }
                    RankingPagerAdapter rankingPagerAdapter = new RankingPagerAdapter(RankingActivity.this, pagerList);
                    // Pads today's graph up to the current time before the list is handed to the
                    // view.
                    makeEmptyPoint(todayList);
                    ((PowerGraph) view.findViewById(R.id.power_graph)).setPointList(todayList);
                    view.findViewById(R.id.power_graph).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PowerTipDialog(RankingActivity.this).show();
                        }
                    });
                    ((PowerGraph) viewNew.findViewById(R.id.power_graph)).setPointList(yesterdayList);
                    viewNew.findViewById(R.id.power_graph).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PowerTipDialog(RankingActivity.this).show();
                        }
                    });


                    powerPager.setAdapter(rankingPagerAdapter);
                    powerPager.addOnPageChangeListener(new RankingPageListener(RankingActivity.this));
                    powerGraphLayout.setVisibility(View.VISIBLE);
                    powerPager.setCurrentItem(1);
                    }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting 30 minutes after the latest point at index 0, inserts points every 30 minutes at
     * that point's level until the current minute is reached. Example: latest at 600 and now at
     * 700 inserts 630, 660 and 690, leaving 690 at index 0.
     */
    public void makeEmptyPoint(List pointList) {
        // An empty list is returned untouched.
        if (pointList.size() == 0 || pointList == null) {
            return;
        } else {
            SimpleDateFormat theHour = new SimpleDateFormat("HH");
            SimpleDateFormat theMinute = new SimpleDateFormat("mm");

            float nowTime = Float.parseFloat(theHour.format(System.currentTimeMillis())) * 60 + Float.parseFloat(theMinute.format(System.currentTimeMillis()));
            float empty = (((OffsetPair) pointList.get(0)).offsetX) + 30;
            while (empty < nowTime) {
                OffsetPair emptyPoint = new OffsetPair();
                emptyPoint.offsetX = empty;
                emptyPoint.offsetY = ((OffsetPair) pointList.get(0)).offsetY;
                pointList.add(0, emptyPoint);
                empty += 30;
            }
        }
    }
}
