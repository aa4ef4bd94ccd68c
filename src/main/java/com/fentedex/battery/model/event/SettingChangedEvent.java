package com.fentedex.battery.model.event;

/**
 * Posted when a single-choice setting has been changed.
 */
public class SettingChangedEvent {
}
