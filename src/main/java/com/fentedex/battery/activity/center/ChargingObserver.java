/*
 * Ties a ChargingFragment to this object for its whole life; the reference cannot be reassigned
 * after construction.
 */
package com.fentedex.battery.activity.center;

/**
 * Holds a final reference to the fragment, set once at construction (as ParentHolder does for
 * the notifications page). The fragment builds it and keeps no reference to it.
 */
class ChargingObserver {

    final ChargingFragment fragment;

    ChargingObserver(ChargingFragment fragment) {
        this.fragment = fragment;
    }

}
