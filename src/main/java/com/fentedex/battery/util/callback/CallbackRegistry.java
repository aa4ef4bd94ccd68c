package com.fentedex.battery.util.callback;

/**
 * Holds the sign-in callbacks of the home screen; sign-in is not rebuilt, so it has no members.
 */
public interface CallbackRegistry {
}
