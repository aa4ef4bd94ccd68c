/*
 * Keeps a final reference to a NotificationAccessHelper that is fixed at construction and visible
 * within the package.
 */
package com.fentedex.battery.activity.center;

class ParentHolder {

    final NotificationAccessHelper parent;

    ParentHolder(NotificationAccessHelper n) {
        this.parent = n;
    }

}
