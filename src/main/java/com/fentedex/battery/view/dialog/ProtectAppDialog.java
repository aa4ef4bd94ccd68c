/*
 * Shows one installed app's icon, name, version, install date and consumption from an AppEntry. An
 * OK button closes the dialog, and stop and uninstall rows hand off to the system app details
 * screen with a matching toast. The dialog is its own click listener, registered on those three
 * views in onCreate.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bean.AppEntry;
import com.fentedex.battery.view.StopToast;
import com.fentedex.battery.view.UninstallAppToast;

public class ProtectAppDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private AppEntry bean = null;

    public ProtectAppDialog(Context context, AppEntry bean) {
        // The transparent window background lets only the layout draw the frame.
        super(context, R.style.ProcessCleanDialog);

        this.context = context;
        this.bean = bean;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_button:
                dismiss();
                break;

            case R.id.uninstall_layout:
                // Both actions open the system app details screen for bean.packageName. A 3.5-second
                // toast then tells the user what to do there, and the dialog closes.
                PBApplication.showInstalledAppDetails(context, bean.packageName, 0);
                UninstallAppToast.makeText(context, bean.name, 3500).show();
                dismiss();
                break;

            case R.id.stop_layout:
                // Same flow as the uninstall row, except that the toast is a StopToast.
                PBApplication.showInstalledAppDetails(context, bean.packageName, 0);
                StopToast.makeText(context, bean.name, 3500).show();
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before views are looked up and listeners are attached.
        setContentView(R.layout.dialog_protect_app);
        ImageView icon = (ImageView) findViewById(R.id.package_icon);
        icon.setImageDrawable(bean.icon);

        TextView title = (TextView) findViewById(R.id.header_text);
        title.setText(bean.name);

        TextView version = (TextView) findViewById(R.id.version_value);
        version.setText(bean.versionName);

        TextView date = (TextView) findViewById(R.id.install_date_value);
        date.setText(bean.installDate);

        TextView consume = (TextView) findViewById(R.id.total_consume_value);
        // minValue is truncated to an int before the mAh suffix is added, so 12.9 shows as 12 mAh.
        consume.setText((int) bean.minValue + " mAh");

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.stop_layout).setOnClickListener(this);
        findViewById(R.id.uninstall_layout).setOnClickListener(this);
    }
}
