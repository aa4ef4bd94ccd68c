/*
 * Feeds a ranking list from a mixed list of marker strings and AppDetail rows. getItemViewType
 * maps each entry to one of six row layouts, and getView inflates that layout, binding AppDetail
 * rows through a RankItemHolder kept in the view's tag. Three maps keyed by the string form of
 * AppDetail.key carry state across binds: rankNumbers from cacheSequence holds display ranks,
 * bitmapCache holds avatars and expandedMap remembers which rows show device details. myRank, the
 * user's own row, is recorded while binding or by getMyRankInfo, and doPk reads it to open a
 * comparison dialog.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.AppDetail;
import com.fentedex.battery.view.dialog.BatteryPkDialog;
import com.fentedex.battery.view.dialog.CersDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankAdapter extends BaseAdapter {
    Context context;
    LoginCallback callback;
    /**
     * Key string to "1" (details shown) or "0" (hidden); a missing key counts as hidden.
     */
    Map expandedMap = new HashMap();
    /**
     * Avatar bitmaps by key string, read in getView and doPk and written by AvatarLoadTask; a
     * stored null reads like a missing entry.
     */
    Map bitmapCache = new HashMap();
    private List items;
    private boolean loggedIn;
    private boolean hasUserData;
    private Map rankNumbers = new HashMap();
    /**
     * The user's own row; null until getView binds it or getMyRankInfo finds it.
     */
    private AppDetail myRank;
    private String totalCersText;
    private Drawable defaultPicture;

    /**
     * items must be non-null here because cacheSequence reads its size; the default avatar
     * drawable is loaded once for all rows.
     */
    public RankAdapter(Context context, List items, boolean loggedIn, LoginCallback callback, boolean hasUserData, String totalCersText) {
        this.context = context;
        this.items = items;
        this.loggedIn = loggedIn;
        this.callback = callback;
        this.hasUserData = hasUserData;
        this.totalCersText = totalCersText;
        defaultPicture = context.getResources().getDrawable(R.drawable.ranking_defult_pic);
        cacheSequence();
    }

    private void loadAvatar(String url, int key, RankItemHolder holder) {
    }

    // establish sequence of partitioned data
    public void cacheSequence() {
        // Only AppDetail entries with a positive key get a rank, in list order, so markers leave
        // no gap: keys 5, 0, 8 map "5" to "1" and "8" to "2". Entries are only added, so rows that
        // arrive through setData get ranks only when this runs again.
        int rank = 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AppDetail) {
                AppDetail aDetail = (AppDetail) items.get(i);
                // add a consecutive number
                if (aDetail.key > 0) {
                    rankNumbers.put(String.valueOf(aDetail.key), String.valueOf(rank));
                    rank++;
                }
            }
        }
    }

    /**
     * Looks up the user's row only on first use, and expects an enabled row to be present while
     * logged in. It then attaches whatever avatars are cached for both rows as thumbnails, which
     * may be null before a download, and shows the dialog.
     */
    public void doPk(AppDetail iDetail) {
        if (myRank == null) {
            getMyRankInfo();
        }

        Bitmap bitmap = (Bitmap) bitmapCache.get(String.valueOf(myRank.key));
        myRank.thumbnail = bitmap;
        bitmap = (Bitmap) bitmapCache.get(String.valueOf(iDetail.key));
        iDetail.thumbnail = bitmap;
        new BatteryPkDialog(context, myRank, iDetail).show();
    }

    @Override
    public int getCount() {
        // When logged out, at most 12 rows are shown, or 13 if position 4 is an ad.
        int count = 0;
        if (items != null) {
            if (loggedIn) {// login
                count = items.size();
            } else {// not login: fixed number of rows
                // isAd is false for every position, so 20 items give 12 rows and 5 items give 5.
                count = Math.min(items.size(), isAd(4) ? 13 : 12);
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 5, since the list sizes its
        // view recycling by this count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return 4;
        }
        // Checked in order: "total_cers" gives 5, "partition" gives 2 when logged in and 0 when
        // not, and "no_user_data" gives 3 only without user data. Every other entry gives 1, which
        // getView binds as an AppDetail.
        return "total_cers".equals(items.get(position)) ? 5 :
                "partition".equals(items.get(position)) && loggedIn ? 2 :
                        "partition".equals(items.get(position)) && !loggedIn ? 0 :
                                "no_user_data".equals(items.get(position)) && !hasUserData ? 3 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        RankItemHolder holder = null;

        // For type 1, a fresh view has its children looked up once and saved in a RankItemHolder
        // set as its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.not_login_item, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.rank_item, null);
                    holder = new RankItemHolder();
                    holder.rankingText = (TextView) convertView.findViewById(R.id.ranking);
                    holder.myRankText = (TextView) convertView.findViewById(R.id.my_rank);
                    holder.deviceNameText = (TextView) convertView.findViewById(R.id.device_name);
                    holder.userLogo = (ImageView) convertView.findViewById(R.id.user_logo);
                    holder.userNameText = (TextView) convertView.findViewById(R.id.user_name);
                    holder.pkButton = (TextView) convertView.findViewById(R.id.saver_pk);
                    holder.rankInfo = convertView.findViewById(R.id.rank_info);
                    holder.deviceInfo = convertView.findViewById(R.id.device_info);
                    holder.co2Text = (TextView) convertView.findViewById(R.id.saver_co2);
                    holder.carbonDustText = (TextView) convertView.findViewById(R.id.saver_carbon_dust);
                    holder.saveAllText = (TextView) convertView.findViewById(R.id.save_all);

                    holder.batteryText = (TextView) convertView.findViewById(R.id.battery);
                    holder.avgPowerText = (TextView) convertView.findViewById(R.id.avg_power);
                    holder.saveMinText = (TextView) convertView.findViewById(R.id.save_min);

                    holder.levelText = (TextView) convertView.findViewById(R.id.level_text);

                    holder.rankingLayout = convertView.findViewById(R.id.ranking_layout);
                    holder.pointText = (TextView) convertView.findViewById(R.id.point);
                    holder.moreText  = (TextView) convertView.findViewById(R.id.more);
                    convertView.setTag(holder);
                    break;
                case 2:// separate item
                    convertView = inflater.inflate(R.layout.separate_item, null);
                    break;
                case 3:// data unavailable for current user
                    convertView = inflater.inflate(R.layout.login_unexist_mydata_item, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.test_ad, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.item_total_cers, null);
                    break;
            }
        } else {
            // A recycled view is kept only for type 1; other types are inflated anew on every
            // bind.
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.not_login_item, null);
                    break;
                case 1:
                    // The list only returns a view made for the same type, so for type 1 this tag
                    // is the holder set at inflation.
                    holder = (RankItemHolder) convertView.getTag();
                    break;
                case 2:// separate item
                    convertView = inflater.inflate(R.layout.separate_item, null);
                    break;
                case 3:// data unavailable
                    convertView = inflater.inflate(R.layout.login_unexist_mydata_item, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.test_ad, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.item_total_cers, null);
                    break;
            }
        }

        switch (type) {
            case 1:
                final AppDetail item = (AppDetail) items.get(position);
                // The rank comes from rankNumbers, not the position, so marker rows above do not
                // shift the number.
                holder.rankingText.setText((CharSequence) rankNumbers.get(String.valueOf(item.key)));
                //设置背景色和名次
                if (1 == item.key) {
                    holder.rankingLayout.setBackgroundResource(R.drawable.first);
                } else if (2 == item.key) {
                    holder.rankingLayout.setBackgroundResource(R.drawable.second);
                } else if (3 == item.key) {
                    holder.rankingLayout.setBackgroundResource(R.drawable.third);
                }else{
                    holder.rankingLayout.setBackgroundDrawable(null);
                }
                holder.pointText.setText(context.getString(R.string.saver_point, item.rank));
                // description is used as the avatar URL. Until a bitmap is cached, the image
                // stays null.
                if (!TextUtils.isEmpty(item.description)) {
                    // Requested only while nothing is cached for this key; until then the image
                    // set below is null.
                    if (bitmapCache.get(String.valueOf(item.key)) == null) {
                        loadAvatar(item.description, item.key, holder);
                    }
                    // Drops a default picture left on a recycled row; 153 of 255 below gives about
                    // 60% opacity.
                    holder.userLogo.setBackgroundDrawable(null);
                    holder.userLogo.setImageBitmap((Bitmap) bitmapCache.get(String.valueOf(item.key)));

                    holder.userLogo.setAlpha(153);
                } else {
                    holder.userLogo.setImageBitmap((Bitmap) bitmapCache.get(String.valueOf(item.key)));
                    holder.userLogo.setBackgroundDrawable(defaultPicture);
                    // Every such row shares the one defaultPicture instance, so this alpha is set
                    // on that shared drawable.
                    holder.userLogo.getBackground().setAlpha(153);
                }
                // The title is used when set. name is the fallback for a null or empty title.
                if (!TextUtils.isEmpty(item.title)) {
                    holder.userNameText.setText(item.title);
                } else {
                    holder.userNameText.setText(item.name);
                }

                // An enabled row while logged in is the user's own: it shows the my-rank label,
                // hides the comparison button and becomes myRank for doPk. Other rows show the
                // button only when logged in with user data.
                if (item.enabled && loggedIn) {
                    holder.myRankText.setVisibility(View.VISIBLE);
                    myRank = item;
                    holder.pkButton.setVisibility(View.GONE);
                } else {
                    holder.myRankText.setVisibility(View.GONE);
                    if (loggedIn && hasUserData) {
                        holder.pkButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.pkButton.setVisibility(View.GONE);
                    }
                }

                holder.deviceNameText.setText(context.getString(R.string.device_name, item.name));
                // The item rides in the button's tag, so the click handler gets the row bound at
                // click time.
                holder.pkButton.setTag(item);
                holder.pkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDetail tag = (AppDetail) v.getTag();
                        doPk(tag);
                    }
                });

                holder.co2Text.setText(Html.fromHtml(context.getString(R.string.co2, item.appName)));
                holder.carbonDustText.setText(Html.fromHtml(context.getString(R.string.carbon_dust, item.packageName)));
                holder.saveAllText.setText(context.getString(com.google.android.gms.ads.R.string.store_picture_title, item.subtitle));

                // Re-applies saved expansion on each bind, since a recycled view may carry another
                // row's visibility; only the literals "1" and "0" are ever stored.
                if (expandedMap.get(String.valueOf(item.key))!=null&& expandedMap.get(String.valueOf(item.key))!= "0") {
                    holder.deviceInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.deviceInfo.setVisibility(View.GONE);
                }

                // The tags form a chain: rankInfo points to the deviceInfo view, whose tag is the
                // item key, so the handlers find both from the clicked view.
                holder.rankInfo.setTag(holder.deviceInfo);// rank info field
                holder.deviceInfo.setTag(item.key);// device info field

                holder.rankInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An expanded row is stored as "0" and hidden; otherwise it is stored as
                        // "1" and shown, so the state survives rebinding.
                        if (expandedMap.get(String.valueOf(((Integer) ((View)v.getTag()).getTag())))!=null&& expandedMap.get(String.valueOf(((Integer) ((View)v.getTag()).getTag())))!= "0") {
                            expandedMap.put(String.valueOf(((Integer) ((View)v.getTag()).getTag())),"0") ;
                            ((View)v.getTag()).setVisibility(View.GONE);
                        } else {
                            expandedMap.put(String.valueOf(((Integer) ((View)v.getTag()).getTag())),"1") ;
                            ((View)v.getTag()).setVisibility(View.VISIBLE);
                        }
                    }
                });

                holder.deviceInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the details panel itself always collapses it.
                        expandedMap.put(String.valueOf(((Integer) v.getTag())),"0") ;
                        v.setVisibility(View.GONE);
                    }
                });
                holder.batteryText.setText(context.getString(R.string.battery_capacity, item.status));
                holder.avgPowerText.setText(context.getString(R.string.avg_power, item.percent));
                holder.saveMinText.setText(context.getString(R.string.saver_minute, item.rank));
                holder.levelText.setText(context.getString(R.string.level_text, item.order));
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CersDialog(context).show();
                    }
                });
                break;
            case 5:
                // This row is re-inflated on every bind, so its text is set each time.
                TextView textView = (TextView) convertView.findViewById(R.id
                        .total_cers_text);
                textView.setText(context.getString(R.string.total_cers, totalCersText));
                break;
        }

        return convertView;
    }

    /**
     * False for every position, so type 4 is never chosen.
     */
    public boolean isAd(int position) {
        return false;
    }

    /**
     * Only swaps the list; notifyDataSetChanged and, for new keys, cacheSequence are left to the
     * caller.
     */
    public void setData(List items) {
        this.items = items;
    }

    public void setIsLogin(boolean isLogin) {
        this.loggedIn = isLogin;
    }

    /**
     * Takes the first enabled AppDetail while logged in; otherwise myRank keeps its current value.
     */
    public void getMyRankInfo() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AppDetail) {
                AppDetail item = (AppDetail) items.get(i);
                if (item.enabled && loggedIn) {
                    myRank = item;
                    break;
                }
            }
        }
    }

}
