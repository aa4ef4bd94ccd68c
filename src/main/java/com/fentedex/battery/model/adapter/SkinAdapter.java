/*
 * Lists selectable skins, with position 0 standing for the built-in default, and saves the chosen
 * one to the local settings preferences. Each row shows a preview image and a localized name. It
 * marks itself as selected, available or loading based on the charging_skin preference and
 * loadingPosition. A click on the default clears both skin preferences. A click on another skin
 * applies it through updateSkinFlag when BatteryServerApi reports its files present, and otherwise
 * starts the SkinLoadTask for it.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.battery.activity.SkinLoadTask;
import com.fentedex.battery.bean.SkinBean;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.List;

public class SkinAdapter extends BaseAdapter {

    Context context;
    SkinChangeListener listener;
    /**
     * Set by the first accepted click; no method of this class clears it, and the click handler
     * ignores clicks while it is true.
     */
    boolean busy = false;
    SkinLoadTask task;
    /**
     * Position, as a string, whose skin is being loaded; it stays null, matching no position,
     * until a download starts.
     */
    String loadingPosition;
    private List skins;

    public SkinAdapter(Context context, List skins, SkinChangeListener listener, SkinLoadTask task) {
        super();
        this.context = context;
        this.skins = skins;
        this.listener = listener;
        this.task = task;
        this.busy = false;
    }

    public int getCount() {
        // A null list counts as empty; getItem returns null, so getView reads skins directly.
        return skins == null ? 0 : skins.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.notification_template_part_time, null);
        }

        final SkinBean skin = (SkinBean) skins.get(position);

        // position 0 is the built-in default skin
        ImageView img_skin = (ImageView) view.findViewById(com.eightytechnology.battery.R.id.skin_img);
        if (position == 0) {
            img_skin.setImageResource(com.facebook.ads.R.drawable.abc_cab_background_internal_bg);
        } else {
            // Non-default previews are decoded from file on every bind, with no caching.
            Bitmap bmp = BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + "skin/" + skin.imageFile);
            img_skin.setImageBitmap(bmp);
        }

        TextView text_name = (TextView) view.findViewById(com.eightytechnology.battery.R.id.skin_desc);
        // The default row always shows the default_battery string; other rows use nameZh when the
        // device language is zh and name otherwise.
        if (position == 0) {
            text_name.setText(com.eightytechnology.battery.R.string.default_battery);
        } else if ("zh".equals(context.getResources().getConfiguration().locale.getLanguage()))
            text_name.setText(skin.nameZh);
        else
            text_name.setText(skin.name);

        final View ok_btn = view.findViewById(com.eightytechnology.battery.R.id.ok_btn);
        final View select_img = view.findViewById(com.eightytechnology.battery.R.id.selected_img);
        final View select_img_loading = view.findViewById(com.eightytechnology.battery.R.id.selected_img_loading);
        // charging_skin holds "first,second". Only the text before the first comma is compared with
        // skin.firstFileName. When the value is missing or empty, only position 0 shows as selected.
        String skin_name = SharedPrefsProvider.getLocalSettingShared(context).getString("charging_skin", null);
        if (!TextUtils.isEmpty(skin_name)) {
            if (skin_name.split(",")[0].equals(skin.firstFileName)) {
                ok_btn.setVisibility(View.GONE);
                select_img.setVisibility(View.VISIBLE);
            } else {
                ok_btn.setVisibility(View.VISIBLE);
                select_img.setVisibility(View.GONE);

            }
        } else {
            if (position == 0) {
                ok_btn.setVisibility(View.GONE);
                select_img.setVisibility(View.VISIBLE);
            } else {
                ok_btn.setVisibility(View.VISIBLE);
                select_img.setVisibility(View.GONE);

            }

        }
        // The loading state overrides the selection state just set, so the row being downloaded
        // shows only the spinner.
        if (String.valueOf(position).equals(loadingPosition)) {
            select_img_loading.setVisibility(View.VISIBLE);
            ok_btn.setVisibility(View.GONE);
            select_img.setVisibility(View.GONE);
        } else {
            select_img_loading.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and reads the skin from the tag, so a click acts
        // on the entry now shown in this row.
        view.setTag(skin);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!busy) {

                    busy = true;

                    final SkinBean skin = (SkinBean) (v.getTag());
                    if (position == 0) {
                        // Writing empty strings makes TextUtils.isEmpty true on the next bind,
                        // which marks position 0 as selected again.
                        SharedPrefsProvider.getLocalSettingShared(context).edit().putString("charging_skin", "").commit();
                        SharedPrefsProvider.getLocalSettingShared(context).edit().putString("home_skin", "").commit();
                        listener.finishSetSkin();
                    } else {
                        boolean isFileExist = BatteryServerApi.isSkinIsExist(context, skin);
                        if (isFileExist) {
                            updateSkinFlag(skin);
                        } else {
                            // Only this row's views change now; loadingPosition keeps the spinner
                            // on this position when the list is redrawn.
                            ok_btn.setVisibility(View.GONE);
                            select_img_loading.setVisibility(View.VISIBLE);
                            loadingPosition = String.valueOf(position);
                            task.setSkinBean(skin);
                            task.execute();
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * getView splits charging_skin at the first comma, so firstFileName must not contain a comma.
     * For example, first "a1" and second "p" are stored as "a1,p".
     */
    public void updateSkinFlag(SkinBean skin) {
        // Each value is written with its own edit and a synchronous commit, so charging_skin is
        // saved before home_skin.
        SharedPrefsProvider.getLocalSettingShared(context).edit().putString("charging_skin", skin.firstFileName + "," + skin.secondFileName).commit();
        // home_skin joins the third, fourth and fifth file names with commas, for example c,d,e.
        SharedPrefsProvider.getLocalSettingShared(context).edit().putString("home_skin", skin.thirdFileName + "," + skin.fourthFileName + "," + skin.fifthFileName).commit();
        // finishSetSkin runs only after both writes have been committed.
        listener.finishSetSkin();
    }
}
