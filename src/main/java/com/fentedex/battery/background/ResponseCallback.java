/*
 * Callback that receives a typed result on success, or an error code and message on failure.
 */
package com.fentedex.battery.background;

public interface ResponseCallback<T> {
    void onSuccess(T responseData);
    void onFailure(int code, String msg);
}
