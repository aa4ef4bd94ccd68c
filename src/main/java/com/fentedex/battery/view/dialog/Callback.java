/*
 * Declares an empty interface with no methods; HighConsumptionDialog holds a field of this type.
 */
package com.fentedex.battery.view.dialog;

public interface Callback {
}
