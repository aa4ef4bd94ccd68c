package com.fentedex.battery.event.bean;

/**
 * Asks for the battery notification to be redrawn.
 */
public class NotificationRefreshEvent {
}
