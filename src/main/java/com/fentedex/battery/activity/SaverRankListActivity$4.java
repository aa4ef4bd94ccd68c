package com.fentedex.battery.activity;

/**
 * Holds the activity it was created with and nothing else.
 */
class SaverRankListActivity$4 {
    final SaverRankListActivity activity;

    SaverRankListActivity$4(SaverRankListActivity activity) {
        this.activity = activity;
    }
}
