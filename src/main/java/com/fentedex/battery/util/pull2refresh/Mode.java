/*
 * Chooses whether PullToRefreshScrollView reports pulls; DISABLED is its default.
 */
package com.fentedex.battery.util.pull2refresh;

/**
 * Where a pull is reported: nowhere, or past the end of the content.
 */
public enum Mode {
    DISABLED,
    PULL_FROM_END
}
