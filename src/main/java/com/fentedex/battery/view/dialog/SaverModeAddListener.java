/*
 * Callback that receives a saver mode when the add dialog's OK is pressed.
 */
package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.SaverModeBean;

public abstract interface SaverModeAddListener
{
  public abstract void addMode(SaverModeBean mode);
}
