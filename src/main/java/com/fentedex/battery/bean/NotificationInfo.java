/*
 * Mutable holder for one status-bar notification's icon, title, text, package, pending intent and
 * clearable and settings flags, along with the StatusBarNotification itself. Getters return the
 * stored references as they are. Object fields start null and both flags start false.
 */
package com.fentedex.battery.bean;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import java.io.Serializable;

public class NotificationInfo implements Serializable {
    private Bitmap notificationIcon;
    private String notificationTitle;
    private String notificationContent;
    private String packageName;
    private PendingIntent pendingIntent;
    private boolean clearable;
    private StatusBarNotification notification;

    public StatusBarNotification getNotification() {
        return notification;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public Bitmap getNotificationIcon() {
        return notificationIcon;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Declared apart from the other fields, but read and written like them through isSettings and
     * setIsSettings.
     */
    private boolean settings = false;

    public boolean isClearable() {
        return clearable;
    }

    public boolean isSettings() {
        return settings;
    }

    public void setIsClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public void setIsSettings(boolean settings) {
        this.settings = settings;
    }

    /**
     * Stores the raw notification alongside the extracted fields. Nothing here keeps the two in
     * step, so callers must set both.
     */
    public void setNotification(StatusBarNotification notification) {
        this.notification = notification;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public void setNotificationIcon(Bitmap notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
