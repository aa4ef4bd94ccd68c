package com.fentedex.battery.view;

/**
 * Clockwise rotation angles
 */
public enum RotationAngle {
    /**
     * Declared in ascending order, so ordinal() times 90 gives the angle in degrees, e.g. CW_270
     * is 3, 270.
     */
    CW_0, CW_90, CW_180, CW_270 // 这里CW是 ClockWise 缩写

}
