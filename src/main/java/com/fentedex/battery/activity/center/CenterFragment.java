/*
 * Shows each app's battery use for today in a list. On create, the fragment binds to
 * PowerBatteryRemoteService. Once it is connected, loadTask runs on a new thread and fetches the
 * app power entries. populateItems then turns those entries into DetailItemBean rows inside the
 * items list that the adapter wraps. The thread next posts message 1 to handler, which shows the
 * list, refreshes the adapter and hides the loading view. populateItems needs the adapter from
 * onCreateView and a DetailsActivity host for the voltage, and onDestroy unbinds only while a
 * proxy is held.
 */
package com.fentedex.battery.activity.center;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.DetailsActivity;
import com.fentedex.battery.bean.AppPowerBean;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.model.adapter.DeviceSimpleAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends Fragment {

    ListView listView;

    View loadingLayout;
    DeviceSimpleAdapter adapter;

    /**
     * Backing list shared with the adapter; populateItems clears and refills it on the loader
     * thread, and the UI sees the change after handler calls notifyDataSetChanged.
     */
    private List items = new ArrayList();
    private View rootView;

    /**
     * Fallback voltage for the mAh conversion; populateItems replaces it with the host activity's
     * value, and a value of 0 makes populateItems skip filling the list.
     */
    private double voltage = 3.8;

    IBatteryService powerService = null;
    /**
     * On connect, stores the proxy and starts loadTask on a separate thread so the remote call
     * stays off the main thread; on disconnect, the null proxy makes onDestroy skip unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            powerService = BatteryServiceStub.asInterface(service);
            Thread t = new Thread(loadTask);
            t.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerService = null;
        }
    };
    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, so these view
     * changes run there; only message 1 from loadTask is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Locks on the proxy object so overlapping loads do not interleave; message 1 is sent even
     * when the service returns null, so the loading view is still hidden, but any exception stops
     * before sending and leaves it visible.
     */
    Runnable loadTask = new Runnable() {


        @Override
        public void run() {

            try {
                if (powerService != null) {
                    synchronized (powerService) {
                        final List apps = powerService.findTodayAppPower();
                        Message m = new Message();
                        m.what = 1;
                        if (apps != null) {
                            populateItems(apps);
                        }

                        handler.sendMessage(m);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores sectionNumber under "index"; nothing in this class reads it back.
     */
    public static CenterFragment newInstance(int sectionNumber) {
        CenterFragment fragment = new CenterFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binding here, before onCreateView, lets the connection and loadTask start early;
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent appService = new Intent(getActivity(), PowerBatteryRemoteService.class);
            getActivity().bindService(appService, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Starts in the loading state with the list hidden; the adapter wraps the same items instance
     * that populateItems fills later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_center_layout, null);
        listView = (ListView) rootView.findViewById(R.id.info_center_list);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        adapter = new DeviceSimpleAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Unbinds only while powerService is non-null, that is, after connect and before any
     * disconnect; failures are printed rather than thrown.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            try {
                if (powerService != null) {
                    getActivity().unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Each entry is cast to AppPowerBean, and its package supplies the icon, label and power
     * figure; if the activity finishes mid-loop, the method returns with only part of the list
     * rebuilt.
     */
    final void populateItems(List entries) {


        if (getActivity() != null && !getActivity().isFinishing()) {
            // The host must be a DetailsActivity, or the cast throws; loadTask catches that.
            voltage = ((DetailsActivity) getActivity()).voltage;
        }


        // Leaves the previous items untouched when there is no voltage or no adapter yet.
        if (voltage == 0 || adapter == null) {
            return;
        }

        items.clear();
        for (int i = 0; i < entries.size(); i++) {
            DetailItemBean b = new DetailItemBean();
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            b.icon = CommonUtils.getPackageIcon(getActivity(), ((AppPowerBean) entries.get(i)).packageName);
            if (b.icon == null) {
                // Falls back to the platform's default app icon. Likewise, the name falls back to
                // the package name.
                b.icon = getActivity().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            String name = CommonUtils.getNameByPackage(getActivity(), ((AppPowerBean) entries.get(i)).packageName);
            if (name == null) {
                name = ((AppPowerBean) entries.get(i)).packageName;
            }
            b.name = name;
            // totalPower is converted with the current voltage and formatted to two decimals, e.g.
            // 1.236 becomes "1.24".
            b.text = String.valueOf(new DecimalFormat("0.00").format(com.fentedex.battery.util.SystemSettings.getmAHUnit(((AppPowerBean) entries.get(i)).totalPower, voltage)));

            // Small non-zero uses that round to "0.00", e.g. 0.004, are shown as "0.01 mAh"
            // instead.
            if (b.text.equals("0.00")) {
                b.text = "0.01";
            }
            b.text = b.text + " mAh";
            items.add(b);
        }
    }

}
