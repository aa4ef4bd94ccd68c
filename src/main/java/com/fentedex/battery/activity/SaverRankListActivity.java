/*
 * Fetches a ranking from the server and shows it in a list, with a spinning image while waiting
 * and tappable error text that retries on failure. loadRankList's callback turns the response into
 * a mixed row list of AppDetail entries and marker strings, which it hands to RankAdapter along
 * with the adEnabled and hasUserData flags. The success and failure paths both stop the animation
 * and choose which of the loading, data and error views is visible.
 */
package com.fentedex.battery.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.AppDetail;
import com.fentedex.battery.bean.AppGroup;
import com.fentedex.battery.background.ResponseCallback;
import com.fentedex.battery.background.ServerDataSender;
import com.fentedex.battery.model.adapter.RankAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaverRankListActivity extends BaseActivity {

    ListView rankList;
    /**
     * Holds AppDetail rows mixed with the String markers "total_cers", "partition" and
     * "no_user_data"; the raw type allows the strings, and the adapter must tell the two kinds
     * apart.
     */
    List rankItems;
    TextView errorText;
    View loadingLayout;
    View dataView;
    RankAdapter adapter;
    SaverRankListListener rankHelper;

    boolean hasUserData;
    boolean hasExtraItem = true;
    boolean adEnabled;
    /**
     * True only when the user's rank is above ten and the list shows a partition and neighbouring
     * entries; hasExtraItem records whether a third neighbour exists.
     */
    boolean rankTruncated = true;

    private View backButton;
    private ImageView loadingImage;
    private ObjectAnimator loadingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        dataView = findViewById(R.id.data_view);
        errorText = (TextView) findViewById(R.id.connection_error);
        errorText.setText(Html.fromHtml(getString(R.string.ranking_list_error)));
        // A retry puts the views back into the loading state and repeats the whole request.
        errorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.GONE);
                dataView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnim();
                loadRankList();
            }
        });
        rankHelper = new SaverRankListListener(this);
        adEnabled = false;
        backButton = findViewById(R.id.ranking_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        loadingImage = (ImageView) findViewById(R.id.ranking_loading_img);
        loadingLayout = findViewById(R.id.Ranking_loading_layout);
        // loadingImage must be looked up before the animation starts, and the spinner runs before
        // the request is sent.
        startLoadingAnim();
        rankList = (ListView) findViewById(R.id.rank_list);
        loadRankList();
    }

    final void loadRankList() {
        ServerDataSender sender = new ServerDataSender(SaverRankListActivity.this);
        sender.getRankListInfo(new ResponseCallback() {
            @Override
            public void onFailure(int responseCode, String reason) {
                stopLoadingAnim();
                loadingLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                dataView.setVisibility(View.GONE);
            }

            // Called through the Object overload below. appGroup.second is the user's entry, and
            // its key is treated as a 1-based rank.
            public void onSuccess(AppGroup appGroup) {
                AppDetail user = appGroup.second;
                // With no user entry, the ranked items are followed by the "partition" and
                // "no_user_data" markers.
                if (user == null) {
                    rankTruncated = false;
                    hasUserData = false;
                    rankItems = new ArrayList<AppDetail>();
                    rankItems.addAll(appGroup.items);
                    rankItems.add("partition");
                    rankItems.add("no_user_data");
                } else {
                    rankTruncated = false;
                    hasUserData = true;
                    // A user in the top ten is marked in place: rank 3 flags items index 2. No row
                    // is flagged if items is shorter than the rank.
                    if (user.key <= 10) { //前10名
                        rankItems = new ArrayList<AppDetail>();
                        for (int i = 0; i < appGroup.items.size(); i++) {
                            AppDetail a = (AppDetail) appGroup.items.get(i);
                            if (i == user.key - 1) {
                                a.enabled = true;
                            }
                            rankItems.add(a);
                        }
                    } else { //你前面好多人
                        // Outside the top ten, the items are followed by a partition, the optional
                        // first entry, the user and the optional third entry.
                        rankTruncated = true;
                        rankItems = new ArrayList<AppDetail>();
                        rankItems.addAll(appGroup.items);
                        rankItems.add("partition");
                        if (appGroup.first != null) {
                            rankItems.add(appGroup.first);
                        }
                        rankItems.add(appGroup.second);
                        if (appGroup.third == null) {
                            hasExtraItem = false;
                        } else {
                            hasExtraItem = true;
                            rankItems.add(appGroup.third);
                        }
                    }

                }
                // The header marker is inserted at index 0 after every branch, so a top-ten list
                // of 10 items gives 11 rows.
                rankItems.add(0, "total_cers");
                adapter = new RankAdapter(SaverRankListActivity.this, rankItems, adEnabled, rankHelper, hasUserData, appGroup.title);
                rankList.setAdapter(adapter);
                dataView.setVisibility(View.VISIBLE);
                stopLoadingAnim();
                loadingLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                getAd();
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((AppGroup) result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the infinitely repeating animator before the activity goes away.
        stopLoadingAnim();
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly; nulling the field lets startLoadingAnim and onDestroy call it
     * without checks.
     */
    private void stopLoadingAnim() {
        if (loadingAnim != null) {
            loadingAnim.cancel();
            loadingAnim = null;
        }
    }

    /**
     * The no-argument Handler uses the creating thread's Looper. Message 0 calls reFreshUi and all
     * other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reFreshUi();
                    break;

                default:
                    break;

            }
        }

    };



    public void synUserInfo() {
    }

    public void reFreshUi() {
    }



    final void startLoadingAnim() {
        // Stopping first keeps two animators from rotating the same image; each run turns 0 to 359
        // degrees and repeats indefinitely.
        stopLoadingAnim();
        ObjectAnimator anim = ObjectAnimator.ofFloat(loadingImage, "rotation",
                0.0f, 359.0f);
        anim.setDuration(500); // 旋转一次的时长
        anim.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnim = anim;
        anim.start();
    }

    public void getAd() {

        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();

    }

}
