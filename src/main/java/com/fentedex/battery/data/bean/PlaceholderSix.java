/*
 * Declares a memberless class whose only constructor is the implicit no-argument one.
 */
package com.fentedex.battery.data.bean;

public class PlaceholderSix {
}
