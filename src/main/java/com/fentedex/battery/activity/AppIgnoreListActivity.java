/*
 * Lists the battery saver's ignored apps and lets a row remove its app. onCreate starts the bind,
 * but the list and adapter exist only after onServiceConnected loads findAllWhiteList. The order
 * of calls matters: setAPP must store the row's bean before delet runs, because delet uses that
 * field for the service call, the local removal and the posted event.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.data.bean.TitleHolder;
import com.fentedex.battery.model.adapter.ModeActionListener;
import com.fentedex.battery.model.adapter.WhiteListAdapter;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The ignore list (white list) of the battery saver. WhiteListAdapter hands the tapped row to
 * setAPP and then calls delet, which removes that app from the list and tells
 * BatterySaverActivity through a TitleHolder.
 */
public class AppIgnoreListActivity extends BaseActivity {
    private ListView listView;
    WhiteListAdapter adapter;
    /**
     * This is the same list object the adapter shows, so removing from it and notifying the
     * adapter updates the rows.
     */
    List items;
    /**
     * The bean chosen for the next delet. Each setAPP call replaces it.
     */
    WhiteListBean app;
    public IBatteryService service = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            service = BatteryServiceStub.asInterface(b);
            try {
                items = service.findAllWhiteList();
                adapter = new WhiteListAdapter(AppIgnoreListActivity.this, items, 0);
                adapter.setListener(actionListener);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    ModeActionListener actionListener = new ModeActionListener() {
        @Override
        public void delet() {
            try {
                // The service delete runs first. If it throws, the row stays in the list and no
                // event is posted.
                service.deleteWhiteList(app.getPackageinfo());
                // remove matches by equals on the bean and removes only the first match.
                items.remove(app);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new TitleHolder(app.getPackageinfo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This screen offers only deletion, so add does nothing.
        @Override
        public void add() {
        }
    };

    public void setAPP(WhiteListBean app) {
        this.app = app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ignore_list);
        setTitleBar(R.string.ignore_list_title);
        listView = (ListView) findViewById(R.id.list);
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // This unbind matches the bind in onCreate. The adapter's drawables are then released, but
        // only if the service connected and the adapter was built.
        unbindService(serviceConnection);
        if (adapter != null) {
            adapter.clearnDraw();
        }
        super.onDestroy();
    }
}
