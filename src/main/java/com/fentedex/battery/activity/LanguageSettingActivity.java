/*
 * Lets the user pick the app language from a list of display names, marks the current one and
 * applies the choice. onCreate maps the current resource locale to a display name via
 * findCurrentLanguageIndex and preselects that row. A row tap runs applyLanguage, which maps the
 * name to a Locale, calls saveLangusge to store its language code and then calls switchLanguage to
 * update this Resources configuration. The tap handler then posts a LanguageCode event with the
 * new code, reopens SettingsActivity and finishes.
 */
package com.fentedex.battery.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import com.facebook.ads.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.data.bean.LanguageCode;
import com.fentedex.battery.model.adapter.LanguageAdapter;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity {

    LanguageAdapter languageAdapter;
    private View titleView;
    private ListView listView;
    private PBApplication app;

    /**
     * Maps the current locale's language code to a display name, then returns the position of that
     * name in names. Only "en" is matched exactly; the other codes are tested with contains, and a
     * code with no branch keeps "English". The loop keeps the last equal entry and returns 0 when
     * none matches. For example, code "pt" gives "Português", and if that is names[4], 4 is
     * returned.
     */
    private int findCurrentLanguageIndex(String[] names) {
        Configuration conf = getResources().getConfiguration();
        Locale locale = conf.locale;
        String currentLanguageName = "English";

        String language = locale.getLanguage();
        if (language.equals("en")) {
            currentLanguageName = "English";
        } else if (language.contains("pt")) {
            currentLanguageName = "Português";
        } else if (language.contains("de")) {
            currentLanguageName = "Deutsch";
        } else if (language.contains("ru")) {
            currentLanguageName = "P\u0443\u0441\u0441\u043a\u0438\u0439";
        } else if (language.contains("th")) {
            currentLanguageName = "ภาษาไทย";
        } else if (language.contains("es")) {
            currentLanguageName = "Español";
        } else if (language.contains("fr")) {
            currentLanguageName = "Français";
        } else if (language.contains("ja")) {
            currentLanguageName = "日本語";
        } else if (language.contains("zh")) {
            currentLanguageName = "中文";
        }
        int index = 0;

        for (int i = 0; i < names.length; i++) {
            if (currentLanguageName.equals(names[i])) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Turns the display name at index of R.array.language_names into a Locale, saves its language
     * code, then switches the resource configuration. A name matching no branch changes nothing.
     * The Chinese entry uses Locale.TAIWAN, whose getLanguage() is "zh", so only "zh" is stored,
     * without the region.
     */
    private void applyLanguage(int index) {

        String name = getResources().getStringArray(R.array.language_names)[index];
        Locale locale;
        if (name.equals("English")) {
            locale = Locale.ENGLISH;
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("中文")) {
            locale = Locale.TAIWAN;
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("Português")) {
            locale = new Locale("pt");
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("Deutsch")) {
            locale = Locale.GERMAN;
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("日本語")) {
            locale = Locale.JAPANESE;
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("P\u0443\u0441\u0441\u043a\u0438\u0439")) {
            locale = new Locale("ru");
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("ภาษาไทย")) {
            locale = new Locale("th");
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("Español")) {
            locale = new Locale("es");
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        } else if (name.contains("Français")) {
            locale = new Locale("fr");
            saveLangusge(locale.getLanguage());
            switchLanguage(locale);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.eightytechnology.battery.R.layout.activity_language_setting);
        try {
            // The cast sits in a try; on failure app stays null and the screen still loads.
            app = (PBApplication) getApplication();
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView = findViewById(com.eightytechnology.battery.R.id.action_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(com.eightytechnology.battery.R.id.language_list);
        String[] languageNames = getResources().getStringArray(R.array.language_names);

        int selectIndex = findCurrentLanguageIndex(languageNames);
        languageAdapter = new LanguageAdapter(getBaseContext(), languageNames, selectIndex);

        listView.setAdapter(languageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's selection moves first so the checked row follows the tap.
                // applyLanguage then updates the configuration, so the locale read for the posted
                // event is already the new one.
                languageAdapter.setSelectIndex(position);
                languageAdapter.notifyDataSetChanged();
                applyLanguage(position);
                EventBus.getDefault().post(new LanguageCode(getResources().getConfiguration().locale.getLanguage()));

                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SettingsActivity
                // in the task instead of stacking a second copy.
                Intent intent = new Intent(LanguageSettingActivity.this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Stores the code under "lion_language" with commit(), which writes synchronously, then asks
     * the application's ad manager to re-init "MAIN_CONTENT_AD". Any exception is printed and
     * swallowed, so a failure in the ad call still leaves the committed value in place.
     */
    public void saveLangusge(String language) {
        try {
            SharedPreferences sharedPrefs = SharedPrefsProvider.getLocalSettingShared(this);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("lion_language", language);
            editor.commit();
            ((PBApplication) getApplication()).getAdManager().initAdData("MAIN_CONTENT_AD", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modifies the Configuration object returned by getResources() in place and pushes it back
     * with updateConfiguration, so resources loaded afterwards through this Resources use locale.
     */
    public void switchLanguage(Locale locale) {
        Configuration config = getResources().getConfiguration();// 获得设置对象
        Resources resources = getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        config.locale = locale; // 语言
        resources.updateConfiguration(config, dm);
    }

}
