package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.SaverModeBean;

/**
 * Called only for a different pick, after powerMode.exceedModeId is updated.
 */
public interface EndModeChangeListener {
    public void changed(SaverModeBean bean);
}
