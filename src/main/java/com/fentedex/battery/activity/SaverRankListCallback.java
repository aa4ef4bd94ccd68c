/*
 * Keeps the SaverRankListListener it is given; onCancel and onSuccess take no action.
 */
package com.fentedex.battery.activity;

class SaverRankListCallback {
    final SaverRankListListener listener;

    SaverRankListCallback(SaverRankListListener listener) {
        this.listener = listener;
    }

    public void onCancel() {
    }

    public void onSuccess(Object result) {
    }
}
