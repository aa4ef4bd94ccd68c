/*
 * Enumerates the two gradient kinds, linear and radial, for callers to choose between.
 */
package com.fentedex.battery.view;

/**
 * Gradient类型
 */
public enum GradientType {
    LINEAR, RADIAL

}
