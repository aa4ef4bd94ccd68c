package com.fentedex.battery.model.event;

/**
 * Posted when a screen closes, so a full-screen ad still open closes too.
 */
public class FinishFullAdsEvent {
}
