package com.fentedex.battery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * Shows the app's name and its version name.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.about_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        try {
            ((TextView) findViewById(R.id.about_version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
