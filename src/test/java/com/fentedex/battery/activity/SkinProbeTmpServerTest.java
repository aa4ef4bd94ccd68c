package com.fentedex.battery.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import server.AppServer;

public class SkinProbeTmpServerTest extends AppHost {
    @Test
    public void probe() throws Exception {
        AppServer.start();
        try {
            ActivityController<MainActivity> mc = start();
            MainActivity main = mc.get();
            main.findViewById(R.id.bt_SkinStore).performClick();
            ChangeSkinActivity skins = follow(main, ChangeSkinActivity.class).get();
            ListView list = (ListView) skins.findViewById(R.id.list);
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) idle(50);
            System.out.println("PROBE count " + list.getAdapter().getCount() + " skin=" + SharedPrefsProvider.getLocalSettingShared(skins).getString("skin", null));
            View row = list.getAdapter().getView(2, null, list);
            row.performClick();
            for (int i = 0; i < 100 && !skins.isFinishing(); i++) idle(50);
            System.out.println("PROBE finishing " + skins.isFinishing() + " home=" + SharedPrefsProvider.getLocalSettingShared(skins).getString("home_skin", null)
                + " charging=" + SharedPrefsProvider.getLocalSettingShared(skins).getString("charging_skin", null));
            File dir = new File(skins.getFilesDir().getAbsolutePath() + "skin/");
            System.out.println("PROBE files " + java.util.Arrays.toString(dir.list()));
            mc.pause().resume();
            System.out.println("PROBE bottom " + main.findViewById(R.id.battery_bottom).getVisibility());
            System.out.println("PROBE posts " + AppServer.start().posts.keySet());
        } finally {
            AppServer.stop();
        }
    }
}
