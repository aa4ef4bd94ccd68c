/*
 * Receives the edited saver mode when the edit dialog's OK is pressed.
 */
package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.SaverModeBean;

public interface SaverModeEditListener {
    public void editMode(SaverModeBean data);
}
