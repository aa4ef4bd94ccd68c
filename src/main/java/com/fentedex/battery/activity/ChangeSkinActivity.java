/*
 * Builds the skin list twice. The first build uses the cached JSON stored under "skin"; the second
 * runs when SkinLoader returns the server's JSON. Each build resets the list to the default entry,
 * parses the array and makes a new adapter. If the server call fails, nothing changes and the
 * cached list stays on screen.
 */
package com.fentedex.battery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.background.ResponseCallback;
import com.fentedex.battery.background.SkinLoader;
import com.fentedex.battery.bean.SkinBean;
import com.fentedex.battery.model.adapter.SkinAdapter;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin list: the built-in default skin, then the skins of the server's skin_list (cached in
 * the "skin" setting until the server answers).
 */
public class ChangeSkinActivity extends BaseActivity {
    private ListView listView;
    /**
     * Shared with every adapter that reInit creates. loadSkins changes this list in place.
     */
    List skins = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_skin);
        setTitleBar(R.string.change_skin_title);
        listView = (ListView) findViewById(R.id.list);
        // A null or empty cache still shows the default skin.
        loadSkins(SharedPrefsProvider.getLocalSettingShared(this).getString("skin", null));
        new SkinLoader(this).getSkinFromServer(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseData) {
                loadSkins((String) responseData);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Position 0 is the default skin, which SkinAdapter draws itself.
     */
    final void loadSkins(String json) {
        skins.clear();
        skins.add(new SkinBean());
        if (!TextUtils.isEmpty(json)) {
            try {
                // Every element needs all thirteen keys. getString throws on a missing key, which
                // ends parsing there: earlier skins are kept and later ones are dropped. For
                // example, an array of three whose second element lacks name_zh yields the default
                // skin plus the first.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    SkinBean skin = new SkinBean();
                    skin.imageFile = o.getString("list_icon");
                    skin.name = o.getString("name");
                    skin.nameZh = o.getString("name_zh");
                    skin.firstFileName = o.getString("first_file");
                    skin.firstFileUrl = o.getString("first_file_url");
                    skin.secondFileName = o.getString("second_file");
                    skin.secondFileUrl = o.getString("second_file_url");
                    skin.thirdFileName = o.getString("third_file");
                    skin.thirdFileUrl = o.getString("third_file_url");
                    skin.fourthFileName = o.getString("fourth_file");
                    skin.fourthFileUrl = o.getString("fourth_file_url");
                    skin.fifthFileName = o.getString("fifth_file");
                    skin.fifthFileUrl = o.getString("fifth_file_url");
                    skins.add(skin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even after a parse error, so the screen always shows whatever skins were parsed.
        reInit();
    }

    /**
     * A fresh adapter and task: a SkinAdapter takes one choice, and a SkinLoadTask runs once.
     */
    public void reInit() {
        listView.setAdapter(new SkinAdapter(this, skins, new ChangeSkinListener(this), new SkinLoadTask(this)));
    }
}
