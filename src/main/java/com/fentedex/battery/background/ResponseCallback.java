package com.fentedex.battery.background;

/**
 * Outcome of a request: a response object, or a code with a message.
 */
public interface ResponseCallback {
    void onSuccess(Object responseData);
    void onFailure(int code, String msg);
}
