/*
 * Shows a confirmation dialog that previews a SaverModeBean against the device's current settings
 * before it is applied. onCreate fills one row per setting, reading live values through
 * SystemSettings. A row that differs gets the highlight color and also makes the shared
 * stateChangeView visible. The apply button hands mode and modeType to the listener given to
 * setListener and then dismisses; cancel only dismisses. mode must be non-null when the dialog is
 * shown, because onCreate reads its fields directly.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.util.SystemSettings;

public class SaverModeDialog extends Dialog {

    /**
     * Profile being previewed; read field by field in onCreate and passed back unchanged on apply.
     */
    SaverModeBean mode = null;

    private Context context = null;

    /**
     * Passed to applyMode, and used to pick the header title when mode.sortOrder is 0.
     */
    int modeType = -1;

    TextView applyButton;

    TextView cancelButton;

    /**
     * Shared change indicator: any differing row sets it VISIBLE and nothing here hides it again,
     * so it shows whenever at least one setting will change.
     */
    View stateChangeView;

    /**
     * Null until setListener is called; with no listener the apply button only dismisses.
     */
    SaverModeApplyListener listener = null;

    public SaverModeDialog(Context context, SaverModeBean mode, int type) {
        super(context, R.style.ProcessCleanDialog);
        // Clears the default dialog window background so only the layout's own drawables are seen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.mode = mode;
        this.modeType = type;
    }

    /**
     * Listed values map to localized units, e.g. 60 gives "1" followed by the minute string and 15
     * gives "15" followed by the seconds string.
     */
    private String formatTimeout(int sec) {
        String ret = "";
        switch (sec) {
        case 15:
            ret = "" + 15 + context.getString(R.string.activity_savemode_s);
            break;
        case 30:
            ret = "" + 30 + context.getString(R.string.activity_savemode_s);
            break;
        case 60:
            ret = "" + 1 + context.getString(R.string.activity_savemode_min);
            break;
        case 120:
            ret = "" + 2 + context.getString(R.string.activity_savemode_min);
            break;
        case 300:
            ret = "" + 5 + context.getString(R.string.activity_savemode_min);
            break;
        case 600:
            ret = "" + 10 + context.getString(R.string.activity_savemode_min);
            break;
        case 1800:
            ret = "" + 30 + context.getString(R.string.activity_savemode_min);
            break;
        default:
            // Unlisted values use literal suffixes with integer division: 90 gives "1min" (the
            // extra 30 seconds are dropped), 45 gives "45s", and 0 or a negative value gives the
            // number followed by "s".
            if (sec / 60 > 0) {
                ret = sec / 60 + "min";
            } else {
                ret = sec + "s";
            }
            break;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below can find the rows and
        // buttons.
        setContentView(R.layout.dialog_save_mode);

        applyButton = (TextView) findViewById(R.id.save_mode_id_recovery);
        cancelButton = (TextView) findViewById(R.id.save_mode_id_cancel);
        stateChangeView = findViewById(R.id.save_mode_change_state);
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it receives the mode while the dialog is
                // still showing.
                if (listener != null) {
                    listener.applyMode(mode, modeType);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Brightness row: a screenBrightness of 0 is rendered as automatic brightness, and any
        // other value as a percentage.
        View view = findViewById(R.id.brightness_layout);

        TextView tv = (TextView) view
                .findViewById(R.id.item_info);
        boolean autoBrightness = SystemSettings.isAutoBrightness(context);
        int currentLevel = SystemSettings.GetLightness(context);
        // With automatic brightness on, only a target of 0 matches; any percentage counts as a
        // change.
        if (autoBrightness) {
            if (mode.screenBrightness == 0) {
                tv.setText(R.string.activity_savemode_auto);
            } else {
                stateChangeView.setVisibility(View.VISIBLE);
                tv.setText(mode.screenBrightness + "%");
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
            }
        } else {
            if (mode.screenBrightness == 0) {
                stateChangeView.setVisibility(View.VISIBLE);
                tv.setText(R.string.activity_savemode_auto);
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
            }
            // The manual level is converted from the 0–255 scale to a percent with integer
            // division, and a difference of one either way counts as equal to absorb rounding:
            // level 128 gives 12800/255 = 50, so targets 49, 50 and 51 show as unchanged.
            if (mode.screenBrightness == (currentLevel * 100 / 255 + 1)
                    || mode.screenBrightness == (currentLevel * 100 / 255 - 1)
                    || mode.screenBrightness == (currentLevel * 100 / 255)) {
                tv.setText("" + mode.screenBrightness + "%");
            } else {
                stateChangeView.setVisibility(View.VISIBLE);
                if (mode.screenBrightness == 0) {
                    tv.setText(context.getString(R.string.activity_savemode_auto));
                } else {
                    tv.setText(mode.screenBrightness + "%");
                }
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
            }
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.brightness);

        view = findViewById(R.id.screen_timeout_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        // The system timeout is in milliseconds, so dividing by 1000 compares it with screenTimeoutSec in
        // seconds, e.g. 30000 matches 30.
        if (SystemSettings.getScreenOffTimeout(context) / 1000 != mode.screenTimeoutSec) {
            stateChangeView.setVisibility(View.VISIBLE);
            tv.setTextColor(context.getResources().getColor(
                    R.color.mode_changed_highlight));
        }
        // The text always shows the target timeout; only the color and the indicator reflect
        // whether it differs.
        tv.setText(formatTimeout(mode.screenTimeoutSec));
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.screen_timeout);

        view = findViewById(R.id.vibrate_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        boolean state = SystemSettings.getVibrate(context);
        // When the target differs, the wording follows the current state: vibrate now on reads
        // "will be off", and vibrate now off reads "will be on".
        if (mode.vibrateOn != state) {
            stateChangeView.setVisibility(View.VISIBLE);
            tv.setTextColor(context.getResources().getColor(
                    R.color.mode_changed_highlight));
            if (state) {
                tv.setText(R.string.activity_savemode_willbeoff);
            }

            if (!state) {
                tv.setText(R.string.activity_savemode_willbeon);
            }

        } else {
            if (mode.vibrateOn) {
                tv.setText(R.string.activity_savemode_on);
            } else {
                tv.setText(R.string.activity_savemode_off);
            }
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.vibrate);

        view = findViewById(R.id.wifi_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        int wifistate = SystemSettings.getWifiState(context);
        if (mode.wifiOn) {
            // Only WIFI_STATE_ENABLED counts as on, so a radio that is still enabling, disabling
            // or in an unknown state shows as a pending change.
            if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                tv.setText(R.string.activity_savemode_on);
            } else {
                tv.setText(R.string.activity_savemode_willbeon);
                stateChangeView.setVisibility(View.VISIBLE);
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
            }
        } else {
            // Likewise, only WIFI_STATE_DISABLED counts as off when the target turns Wi-Fi off.
            if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                tv.setText(R.string.activity_savemode_off);
            } else {
                stateChangeView.setVisibility(View.VISIBLE);
                tv.setText(R.string.activity_savemode_willbeoff);
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
            }
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.wifi);
        // On API levels above 19 the mobile data row is hidden, so dataOn is neither compared nor
        // shown there and cannot set the indicator.
        if (Build.VERSION.SDK_INT > 19) {
            findViewById(R.id.mobile_data_layout).setVisibility(View.GONE);
        } else {
            view = findViewById(R.id.mobile_data_layout);
            tv = (TextView) view.findViewById(R.id.item_info);
            boolean dataState = SystemSettings.getMobileDataState(context, null);
            if (mode.dataOn != dataState) {
                stateChangeView.setVisibility(View.VISIBLE);
                tv.setTextColor(context.getResources().getColor(
                        R.color.mode_changed_highlight));
                if (dataState) {
                    tv.setText(R.string.activity_savemode_willbeoff);
                }

                if (!dataState) {
                    tv.setText(R.string.activity_savemode_willbeon);
                }

            } else {
                if (mode.dataOn) {
                    tv.setText(R.string.activity_savemode_on);
                } else {
                    tv.setText(R.string.activity_savemode_off);
                }
            }
            tv = (TextView) view.findViewById(R.id.item_name);
            tv.setText(R.string.mobile_data);
        }

        view = findViewById(R.id.bluetooth_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        // Reuses state from the vibrate row; Bluetooth uses the same "will be on/off" wording
        // based on its current state.
        state = SystemSettings.getBluetoothStatus();
        if (state != mode.bluetoothOn) {
            stateChangeView.setVisibility(View.VISIBLE);
            tv.setTextColor(context.getResources().getColor(
                    R.color.mode_changed_highlight));
            if (state) {
                tv.setText(R.string.activity_savemode_willbeoff);
            } else {
                tv.setText(R.string.activity_savemode_willbeon);
            }
        } else {
            if (mode.bluetoothOn) {
                tv.setText(R.string.activity_savemode_on);
            } else {
                tv.setText(R.string.activity_savemode_off);
            }
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.bluetooth);

        view = findViewById(R.id.auto_sync_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        // The auto sync row follows the same comparison and wording as Bluetooth.
        state = SystemSettings.getAutoSync();
        if (state != mode.syncOn) {
            stateChangeView.setVisibility(View.VISIBLE);
            tv.setTextColor(context.getResources().getColor(
                    R.color.mode_changed_highlight));
            if (state) {
                tv.setText(R.string.activity_savemode_willbeoff);
            } else {
                tv.setText(R.string.activity_savemode_willbeon);
            }
        } else {
            if (mode.syncOn) {
                tv.setText(R.string.activity_savemode_on);
            } else {
                tv.setText(R.string.activity_savemode_off);
            }
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.auto_sync);

        view = findViewById(R.id.haptic_layout);
        tv = (TextView) view.findViewById(R.id.item_info);
        // The haptic row shows only the target value; it is never compared with the device, so it
        // never highlights or sets the indicator.
        if (mode.hapticOn) {
            tv.setText(R.string.activity_savemode_on);
        } else {
            tv.setText(R.string.activity_savemode_off);
        }
        tv = (TextView) view.findViewById(R.id.item_name);
        tv.setText(R.string.haptic);

        tv = (TextView) findViewById(R.id.header_text);
        // sortOrder 1 uses the fixed default-mode title. sortOrder 0 lets modeType 0, 1 or 2 pick
        // a built-in title and falls back to mode.name otherwise; for example, sortOrder 0 with
        // modeType 5 shows mode.name. Any other sortOrder shows mode.name.
        if (mode.sortOrder == 1) {
            tv.setText(R.string.default_mode);
        } else if (mode.sortOrder == 0) {
            switch (modeType) {
            case 0:
                tv.setText(R.string.prolong);
                break;
            case 1:
                tv.setText(R.string.general);
                break;
            case 2:
                tv.setText(R.string.sleep);
                break;
            default:
                tv.setText(mode.name);
                break;
            }
        } else {
            tv.setText(mode.name);
        }
    }

    /**
     * The listener is read only when apply is tapped, so it can be set before or after show().
     */
    public void setListener(SaverModeApplyListener listener) {
        this.listener = listener;
    }

}
