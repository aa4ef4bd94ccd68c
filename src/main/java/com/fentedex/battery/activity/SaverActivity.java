/*
 * A menu screen: four labels in a plain list, each opening the activity at the same index in
 * screens. Back goes to MainActivity when the screen was opened from the drifter prompt and
 * otherwise just finishes.
 */
package com.fentedex.battery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eightytechnology.battery.R;

/**
 * The saver screen: a list leading to the saver modes, the schedule by time, the schedule by
 * battery level and the screen-off mode.
 */
public class SaverActivity extends BaseActivity {
    /**
     * The order must match names in onCreate, because the clicked position indexes this array. A
     * new entry needs its label at the same place.
     */
    final Class[] screens = {SaveModeActivity.class, ScheduleByTimeActivity.class,
            ScheduleByPowerActivity.class, ScreenOffModeActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver);
        setTitleBar(R.string.saver_title);
        String[] names = {getString(R.string.saver_modes), getString(R.string.schedule_by_time),
                getString(R.string.schedule_by_power), getString(R.string.screen_off_mode)};
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is always 0 to 3, because the adapter holds exactly four names.
                startActivity(new Intent(SaverActivity.this, screens[position]));
            }
        });
    }

    /**
     * Opened from the drifter prompt (a new task), back returns to MainActivity, as in
     * BatterySaverActivity.
     */
    @Override
    public void onBackPressed() {
        if ("drifter".equals(getIntent().getStringExtra("from"))) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back a MainActivity already in the task and drops the screens above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
