/*
 * Callback that SkinAdapter invokes once a skin choice has been saved or cleared.
 */
package com.fentedex.battery.model.adapter;

public interface SkinChangeListener {
    void finishSetSkin();
}
