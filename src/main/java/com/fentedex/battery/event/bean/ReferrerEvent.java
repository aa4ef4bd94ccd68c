package com.fentedex.battery.event.bean;

/**
 * Posted when install referrer data has been stored.
 */
public class ReferrerEvent {
}
