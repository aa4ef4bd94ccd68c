package com.fentedex.battery.event.bean;

/**
 * Posted when a screen resumes: the base stats are due for upload.
 */
public class BaseStatEvent {
}
