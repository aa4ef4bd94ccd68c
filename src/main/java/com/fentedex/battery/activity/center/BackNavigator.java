/*
 * Declares a single callback, goBack, which takes no arguments and returns nothing.
 */
package com.fentedex.battery.activity.center;

public abstract interface BackNavigator
{
  public abstract void goBack();
}
