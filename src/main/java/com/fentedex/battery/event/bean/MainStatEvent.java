package com.fentedex.battery.event.bean;

/**
 * Posted when the home screen resumes: the main stats are due for upload.
 */
public class MainStatEvent {
}
