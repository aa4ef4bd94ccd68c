/*
 * Declares a single callback, gotoNotification, which takes no arguments and returns nothing.
 */
package com.fentedex.battery.activity.center;

public abstract interface NotificationNavigator
{
  public abstract void gotoNotification();
}
