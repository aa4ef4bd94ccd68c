/*
 * Shows the about screen: a title bar, the app name from resources, and the version name read from
 * the package manager for this app's own package.
 */
package com.fentedex.battery.activity;

import android.os.Bundle;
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
        setTitleBar(R.string.about_title);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        // If the package lookup throws, the version view keeps its layout default and the screen
        // still opens.
        try {
            ((TextView) findViewById(R.id.about_version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
