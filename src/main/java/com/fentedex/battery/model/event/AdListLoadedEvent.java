package com.fentedex.battery.model.event;

/**
 * Posted when the house ads have been loaded.
 */
public class AdListLoadedEvent {
}
