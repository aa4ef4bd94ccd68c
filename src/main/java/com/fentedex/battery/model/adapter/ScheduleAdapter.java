/*
 * Lists schedule entries as rows showing a zero-padded time range, repeat days, two saver-mode
 * names and a selected marker. Tapping a row's edit area opens EditScheduleByTimeActivity with the
 * entry id under "mid". getView stores the entry in currentMode before calling formatTimes, which
 * writes four time strings into fields that the same call then reads, so the two must run in that
 * order. Mode names come from IBatteryService by id and are localized by getModeName. Before each
 * lookup, getModeName reapplies the app language from the "lion_language" preference.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.EditScheduleByTimeActivity;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.util.ScheduleModeUtil;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.List;
import java.util.Locale;

public class ScheduleAdapter extends BaseAdapter {
	List scheduleList;
	/**
	 * The entry being bound, set at the start of each getView and read by formatTimes.
	 */
	ScheduleTimeMode currentMode;
	Context context = null;
	boolean expanded = false;
	boolean checked = false;
	IBatteryService saverModeProvider = null;
	/**
	 * Padded time parts of the current entry, rewritten for every row.
	 */
	private String startHour = null;
	private String startMin = null;
	private String endHour = null;
	private String endMin = null;

	public ScheduleAdapter(Context c, List scheduleTimeList, IBatteryService saverModeProvider) {
		context = c;
		scheduleList = scheduleTimeList;
		this.saverModeProvider = saverModeProvider;
	}

	@Override
	public int getCount() {
		return null == scheduleList ? 0 : scheduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == scheduleList ? 0 : scheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentMode = (ScheduleTimeMode) scheduleList.get(position);
        ScheduleTimeMode s = (ScheduleTimeMode) scheduleList.get(position);
		formatTimes();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.scheduletimelist_item, null);
		}

		// 设置时间
		TextView time = (TextView) convertView.findViewById(R.id.time);
		// An entry from 7:05 to 22:30 shows "07:05 - 22:30".
		time.setText(startHour + ":" + startMin + " - " + endHour + ":" + endMin);
		// 重复日
		TextView weektv = (TextView) convertView.findViewById(R.id.weeks);

		weektv.setText(ScheduleModeUtil.ScheduleTextWeek(context,s));
		// 模式

        TextView mode_start = (TextView) convertView.findViewById(R.id.mode_start);

        long smid = s.getOuter();
        long sbid = s.getWithin();
        // An id of 0 becomes 2 for the outer mode and 3 for the within mode; with sortOrder 0
        // those ids name the general and sleep modes in getModeName.
        if (smid == 0)
            smid = 2;
        if (sbid == 0)
            sbid = 3;

        SaverModeBean saverModeBean = null;
        SaverModeBean within = null;
        // If a lookup throws, the trace is printed and the labels are not set, so a recycled row
        // keeps its earlier text.
        try {
            saverModeBean = saverModeProvider.findSaverModeById(smid);
            within = saverModeProvider.findSaverModeById(sbid);
            // The start label shows the within mode, and the end label the outer mode.
            mode_start.setText(getModeName(within));
            TextView mode_end = (TextView) convertView.findViewById(R.id.mode_end);
			mode_end.setText(getModeName(saverModeBean));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView isSelected = (TextView) convertView.findViewById(R.id.isselected);
		if (s.isSelected()) {
			isSelected.setBackgroundResource(R.drawable.selected);
		} else {
			isSelected.setBackgroundResource(R.drawable.unselected);
		}

		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.relat_edit);
		// On click, the position is read from the tag and the id is fetched from the list as it is
		// then.
		layout.setTag(Integer.valueOf(position));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
                long id = ((ScheduleTimeMode) scheduleList.get(pos)).getId();
                Intent intent = new Intent();
				intent.setClass(context, EditScheduleByTimeActivity.class);
                intent.putExtra("mid", id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Returns "" for a null bean, and calls applyLanguage first so getString resolves in the
	 * chosen language. With sortOrder 0, built-in ids 1 to 4 map to fixed strings and other ids
	 * use the stored name; sortOrder 1 gives the default-mode string, and any other sortOrder uses
	 * the stored name. Example: sortOrder 0 with recordId 3 gives the sleep string.
	 */
	private String getModeName(SaverModeBean saverModeBean) {
        String name = "";
        if (saverModeBean == null)
            return name;
        applyLanguage();
        if (saverModeBean.sortOrder == 0) {
            long modeid = saverModeBean.recordId;
            if (modeid == 1)
                name = context.getString(R.string.prolong);
            else if (modeid == 2)
                name = context.getString(R.string.general);
            else if (modeid == 3)
                name = context.getString(R.string.sleep);
            else if (modeid == 4)
                name = context.getString(R.string.default_mode);
            else
                name = saverModeBean.name;
        } else if (saverModeBean.sortOrder == 1) {
            name = context.getString(R.string.default_mode);
        } else {
            name = saverModeBean.name;
        }
        return name;
    }

	/**
	 * Pads values below 10 with a leading zero: 9 becomes "09", while 12 stays "12".
	 */
	private void formatTimes() {
		if (currentMode.getStarthour() < 10) {
			startHour = "0" + currentMode.getStarthour();
		} else {
			startHour = "" + currentMode.getStarthour();
		}

		if (currentMode.getStartmin() < 10) {
			startMin = "0" + currentMode.getStartmin();
		} else {
			startMin = "" + currentMode.getStartmin();
		}

		if (currentMode.getEndhour() < 10) {
			endHour = "0" + currentMode.getEndhour();
		} else {
			endHour = "" + currentMode.getEndhour();
		}

		if (currentMode.getEndmin() < 10) {
			endMin = "0" + currentMode.getEndmin();
		} else {
			endMin = "" + currentMode.getEndmin();
		}
	}

	/**
	 * Changes the context's Configuration in place and pushes it to its Resources, so later string
	 * lookups through them use the new locale.
	 */
	private void setLocale(Locale locale) {
		Configuration config = context.getResources().getConfiguration();
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		config.locale = locale;
		res.updateConfiguration(config, dm);
	}

	private void applyLanguage() {
		try {
			// A stored choice is matched by substring in the order zh, de, pt, ja, ru, th, es, fr,
			// with English for anything else; "zh_TW" matches zh and selects Locale.TAIWAN.
			if (SharedPrefsProvider.getLocalSettingShared(context).contains("lion_language")) {
				String lang = SharedPrefsProvider.getLocalSettingShared(context).getString("lion_language", "DEFAULT");
				if (lang.contains("zh")) {
					setLocale(Locale.TAIWAN);
				} else if (lang.contains("de")) {
					setLocale(Locale.GERMAN);
				} else if (lang.contains("pt")) {
					setLocale(new Locale("pt"));
				} else if (lang.contains("ja")) {
					setLocale(Locale.JAPANESE);
				} else if (lang.contains("ru")) {
					setLocale(new Locale("ru"));
				} else if (lang.contains("th")) {
					setLocale(new Locale("th"));
				} else if (lang.contains("es")) {
					setLocale(new Locale("es"));
				} else if (lang.contains("fr")) {
					setLocale(new Locale("fr"));
				} else {
					setLocale(Locale.ENGLISH);
				}
			} else {
				// With nothing stored, only the device language code is used: a zh_CN device
				// yields "zh", stores "zh_TW" and selects Locale.TAIWAN, and later calls take the
				// stored branch.
				Locale cl = new Locale(java.util.Locale.getDefault().getLanguage());
				if (cl.getLanguage().contains("zh")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "zh_TW")
							.commit();
					setLocale(Locale.TAIWAN);
				} else if (cl.getLanguage().contains("de")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "de").commit();
					setLocale(Locale.GERMAN);
				} else if (cl.getLanguage().contains("pt")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "pt").commit();
					setLocale(new Locale("pt"));
				} else if (cl.getLanguage().contains("ja")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "ja").commit();
					setLocale(Locale.JAPANESE);
				} else if (cl.getLanguage().contains("ru")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "ru").commit();
					setLocale(new Locale("ru"));
				} else if (cl.getLanguage().contains("th")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "th").commit();
					setLocale(new Locale("th"));
				} else if (cl.getLanguage().contains("es")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "es").commit();
					setLocale(new Locale("es"));
				} else if (cl.getLanguage().contains("fr")) {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "fr").commit();
					setLocale(new Locale("fr"));
				} else {
					SharedPrefsProvider.getLocalSettingShared(context).edit().putString("lion_language", "en").commit();
					setLocale(Locale.ENGLISH);
				}
			}
		} catch (Exception e) {
			// Failures are printed, and the locale is left as it was.
			e.printStackTrace();
		}
	}
}
