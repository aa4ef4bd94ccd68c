/*
 * Empty interface; SaverModeAdapter holds a field of this type.
 */
package com.fentedex.battery.model.adapter;

public interface SaverModeListener {
}
