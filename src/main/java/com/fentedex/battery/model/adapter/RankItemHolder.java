/*
 * Holds references to one ranking row's child views so a recycled row can be filled again without
 * looking each view up; it has no behavior, only package-visible fields that the adapter sets and
 * reads.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one rank_item row, stored as the row's tag by RankAdapter.getView.
 */
class RankItemHolder {
    TextView rankingText;
    TextView myRankText;
    TextView deviceNameText;
    ImageView userLogo;
    TextView userNameText;
    TextView pkButton;
    View rankInfo;
    View deviceInfo;
    TextView co2Text;
    TextView carbonDustText;
    TextView saveAllText;
    TextView batteryText;
    TextView avgPowerText;
    TextView saveMinText;
    TextView levelText;
    View rankingLayout;
    TextView pointText;
    TextView moreText;
}
