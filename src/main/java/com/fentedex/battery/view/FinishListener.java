/*
 * Callback interface with one no-argument method, onEndFinish(), that returns nothing.
 */
package com.fentedex.battery.view;

public interface FinishListener {
    public void onEndFinish();
}
