package com.fentedex.battery.bus.event;

/**
 * Posted after the battery details have been refreshed.
 */
public class BatteryInfoChangedEvent {
}
