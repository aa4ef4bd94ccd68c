/*
 * Declares one method, getPower, which returns a raw List whose element type is not fixed here.
 */
package com.fentedex.battery.activity.center;

import java.util.List;

public abstract interface PowerProvider
{
  public abstract List getPower();
}
