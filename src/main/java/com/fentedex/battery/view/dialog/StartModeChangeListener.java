package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.SaverModeBean;

/**
 * Called only for a different pick, after powerMode.underModeId is updated.
 */
public interface StartModeChangeListener {
    public void changed(SaverModeBean bean);
}
