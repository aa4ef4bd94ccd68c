/*
 * Bundles an adapter, a row position and its view holder, all fixed at construction.
 */
package com.fentedex.battery.model.adapter;

class RankItemInfo {
    final int position;
    final RankItemHolder holder;
    final RankAdapter adapter;
    
    RankItemInfo(RankAdapter adapter, int position, RankItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

}
