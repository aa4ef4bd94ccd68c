/*
 * Edits a saver mode through a clone. The constructor clones the given bean into draft. onCreate
 * builds one row per setting and wires each row to a listener that rewrites draft and that row's
 * label or check image. OK copies draft back into the original field by field and passes the
 * original to the listener. Cancel, or OK with no listener set, leaves the original untouched.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;

public class SaverModeEditDialog extends Dialog implements View.OnClickListener {

    /**
     * The working copy that the row listeners write into; only its fields are copied out on OK.
     */
    SaverModeBean draft = null;
    /**
     * The caller's bean; it changes only on OK and is the object passed to editMode.
     */
    private SaverModeBean original = null;
    /**
     * When null, OK closes the dialog without copying anything back.
     */
    SaverModeEditListener listener = null;

    Context context = null;

    public SaverModeEditDialog(Context context, SaverModeBean mode) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        original = mode;
        // Cloning keeps toggles off the caller's bean until OK, and cancel simply drops the clone.
        draft = mode.clone();
    }

    /**
     * Turns a timeout in seconds into its row label, using minutes from 60 up: 120 gives "2" plus
     * the minute suffix, and 15 gives "15" plus the seconds suffix. Any other value gives an empty
     * label.
     */
    private String formatTimeoutLabel(int seconds) {
        String tv = "";
        switch (seconds) {
            case 15:
                tv = "15" + context.getString(R.string.activity_savemode_s);
                break;
            case 30:
                tv = "30" + context.getString(R.string.activity_savemode_s);
                break;
            case 60:
                tv = "1" + context.getString(R.string.activity_savemode_min);
                break;
            case 120:
                tv = "2" + context.getString(R.string.activity_savemode_min);
                break;
            case 300:
                tv = "5" + context.getString(R.string.activity_savemode_min);
                break;
            case 600:
                tv = "10" + context.getString(R.string.activity_savemode_min);
                break;
            case 1800:
                tv = "30" + context.getString(R.string.activity_savemode_min);
                break;
        }

        return tv;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                if (listener != null) {
                    // The name is read from the text box, not from draft.name, since no row
                    // listener edits the name.
                    EditText et = (EditText) this.findViewById(R.id.header_edit);
                    // Fields are copied one by one instead of replacing the bean, so the caller
                    // keeps the same object; recordId is not copied and stays the original's.
                    original.syncOn = draft.syncOn;
                    original.bluetoothOn = draft.bluetoothOn;
                    original.screenBrightness = draft.screenBrightness;
                    original.description = draft.description;
                    original.hapticOn = draft.hapticOn;
                    original.dataOn = draft.dataOn;
                    original.enabled = draft.enabled;
                    original.screenTimeoutSec = draft.screenTimeoutSec;
                    original.sortOrder = draft.sortOrder;
                    original.vibrateOn = draft.vibrateOn;
                    original.wifiOn = draft.wifiOn;

                    original.name = et.getText().toString();
                    listener.editMode(original);
                }
                dismiss();
                break;

            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_save_mode_add);

        EditText et = (EditText) this.findViewById(R.id.header_edit);
        // The name box is prefilled from the clone, and its text is read back only on OK.
        et.setText(draft.name);

        // Every row layout uses the same child ids (item_info, info_layout, item_name), so lookups
        // are made inside each row view rather than on the dialog.
        View v = this.findViewById(R.id.brightness_layout);
        // Only the brightness and timeout rows show the drop-down arrow; they cycle through values
        // instead of toggling.
        v.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);
        TextView tv = (TextView) v.findViewById(R.id.item_info);
        // A brightness of 0 shows the auto string, and any other value shows as a percent, e.g. 50
        // gives "50%".
        tv.setText(draft.screenBrightness == 0 ? context.getString(R.string.activity_savemode_auto) : (draft.screenBrightness + "%"));
        // The listener goes on info_layout, which it then searches for item_info to update.
        v.findViewById(R.id.info_layout).setOnClickListener(new BrightnessClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.brightness);

        v = this.findViewById(R.id.screen_timeout_layout);
        v.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);
        tv = (TextView) v.findViewById(R.id.item_info);
        tv.setText(formatTimeoutLabel(draft.screenTimeoutSec));
        v.findViewById(R.id.info_layout).setOnClickListener(new ScreenTimeoutClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.screen_timeout);

        v = this.findViewById(R.id.vibrate_layout);
        tv = (TextView) v.findViewById(R.id.item_info);
        // Toggle rows show their state through the item_info background, one drawable when on and
        // the unchecked one when off, with the text cleared.
        tv.setBackgroundResource(draft.vibrateOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
        tv.setText("");
        v.findViewById(R.id.info_layout).setOnClickListener(new VibrateClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.vibrate);

        v = this.findViewById(R.id.wifi_layout);
        tv = (TextView) v.findViewById(R.id.item_info);
        tv.setBackgroundResource(draft.wifiOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
        tv.setText("");
        v.findViewById(R.id.info_layout).setOnClickListener(new WifiClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.wifi);

        // Mobile data toggle is only offered up to API 19
        if (Build.VERSION.SDK_INT > 19) {
            // Above API 19 this row is hidden and never wired, so dataOn keeps its cloned value
            // and is still copied back on OK.
            v = this.findViewById(R.id.mobile_data_layout);
            v.setVisibility(View.GONE);
        } else {
            v = this.findViewById(R.id.mobile_data_layout);
            tv = (TextView) v.findViewById(R.id.item_info);
            tv.setBackgroundResource(draft.dataOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
            tv.setText("");
            v.findViewById(R.id.info_layout).setOnClickListener(new MobileDataClickListener(this));
            ((TextView) v.findViewById(R.id.item_name)).setText(R.string.mobile_data);
        }

        v = this.findViewById(R.id.bluetooth_layout);
        tv = (TextView) v.findViewById(R.id.item_info);
        tv.setBackgroundResource(draft.bluetoothOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
        tv.setText("");
        v.findViewById(R.id.info_layout).setOnClickListener(new BluetoothClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.bluetooth);

        v = this.findViewById(R.id.auto_sync_layout);
        tv = (TextView) v.findViewById(R.id.item_info);
        tv.setBackgroundResource(draft.syncOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
        tv.setText("");
        v.findViewById(R.id.info_layout).setOnClickListener(new AutoSyncClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.auto_sync);

        v = this.findViewById(R.id.haptic_layout);
        tv = (TextView) v.findViewById(R.id.item_info);
        tv.setBackgroundResource(draft.hapticOn ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha : R.drawable.unchecked);
        tv.setText("");
        v.findViewById(R.id.info_layout).setOnClickListener(new HapticClickListener(this));
        ((TextView) v.findViewById(R.id.item_name)).setText(R.string.haptic);

        // Both buttons go through onClick, which picks the branch by view id.
        this.findViewById(R.id.ok_button).setOnClickListener(this);
        this.findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * Must be set before OK for the edits to be copied back and reported.
     */
    public void setListener(SaverModeEditListener listener) {
        this.listener = listener;
    }
}
