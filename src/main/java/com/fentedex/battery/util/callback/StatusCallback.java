package com.fentedex.battery.util.callback;

/**
 * Told of sign-in session changes; sign-in is not rebuilt, so it has no members.
 */
public interface StatusCallback {
}
