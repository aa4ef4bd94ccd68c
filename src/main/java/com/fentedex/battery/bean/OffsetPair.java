/*
 * Mutable pair of float x and y offsets.
 */
package com.fentedex.battery.bean;

public class OffsetPair {

    public float offsetX;
    public float offsetY;
}
