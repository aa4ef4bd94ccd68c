/*
 * Two shared public static lists; packageNames is the very list IgnoreListUtil returns, not a
 * copy.
 */
package com.fentedex.battery.util;

import java.util.Arrays;
import java.util.List;

/**
 * packageNames: apps left out of the power report. timeOptions: screen-off mode delays, in minutes.
 */
public class IgnoredAppList {
    public static List packageNames = IgnoreListUtil.getMustIgnoreSysPkg();
    public static List timeOptions = Arrays.asList(5, 10, 15, 20, 30);
}
