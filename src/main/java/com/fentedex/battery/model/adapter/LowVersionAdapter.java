/*
 * Lists AppProcessInfo entries as high_consumption_item_low_version rows with a percentage, a
 * file-size figure, a formatted time stamp, four energy readings and a stop button. getView maps
 * the fields as they stand. memory feeds the time label, and startTime, endTime, totalTime and
 * lastTime feed the now, ten-minute, hour and total energy labels through formatEnergy. The stop
 * button opens the app's installed-details screen through PBApplication and shows a toast when
 * that call returns false.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bean.AppProcessInfo;
import com.fentedex.battery.util.CommonUtils;

import java.util.List;

public class LowVersionAdapter extends BaseAdapter {

    Context context = null;
    private List items = null;

    public LowVersionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

    }

    // energy is given in millijoules
    private String formatEnergy(long energy) {

        // Below 900 the raw count is kept, so 899 prints 899mJ while 900 already prints 0.9J.
        if (energy < 900) {
            return energy + "mJ";
        } else if (energy < 900000) {
            // Values from 900 to 899999 are divided by 1000 and shown with one decimal, so 12345
            // prints 12.3J and 899999 rounds up to 900.0J.
            return String.format("%.1fJ", ((double) energy) / 1000.0);
        } else {
            // From 900000 up the value is divided by a million and printed with grouping, so
            // 2500000 prints 2.5kJ and 1234567890 prints 1,234.6kJ; String.format uses the default
            // locale, which can change the separators.
            return String.format("%,.1fkJ", ((double) energy) / 1000000.0);
        }

    }

    public int getCount() {
        return items.size();
    }

    public AppProcessInfo getItem(int position) {
        return (AppProcessInfo) items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.high_consumption_item_low_version, null);
        }
        final AppProcessInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.cpu_info_low_version)).setText(((AppProcessInfo) info).ratio + "%");
        ((TextView) view.findViewById(R.id.mem_info_low_version)).setText(Formatter.formatFileSize(context, ((AppProcessInfo) info).usage));

        ((TextView) view.findViewById(R.id.time_info_low_version)).setText(CommonUtils.getTimeString(((AppProcessInfo) info).memory, "MM/dd/yyyy \nHH:mm:ss"));

        ((TextView) view.findViewById(R.id.current_info_low_version)).setText(context.getString(R.string.consume_now) + formatEnergy(((AppProcessInfo) info).startTime));
        ((TextView) view.findViewById(R.id.ten_mins_info_low_version)).setText(context.getString(R.string.consume_10min) + formatEnergy(((AppProcessInfo) info).endTime));
        ((TextView) view.findViewById(R.id.hour_info_low_version)).setText(context.getString(R.string.consume_hour) + formatEnergy(((AppProcessInfo) info).totalTime));
        ((TextView) view.findViewById(R.id.total_info_low_version)).setText(context.getString(R.string.consume_total) + formatEnergy(((AppProcessInfo) info).lastTime));

        ((TextView) view.findViewById(R.id.appname_text_low_version)).setText("" + ((AppProcessInfo) info).name);

        // As in the high-consumption list, the icon is cached in icon2 after the first lookup and
        // falls back to the default app icon when none is found.
        ImageView icon = (ImageView) view.findViewById(R.id.icon_low_version);
        if (((AppProcessInfo) info).icon2 == null) {
            ((AppProcessInfo) info).icon2 = CommonUtils.getPackageIcon(context, info.packageName);
        }
        
        if (((AppProcessInfo) info).icon2 == null) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            icon.setImageDrawable(((AppProcessInfo) info).icon2);
        }

        TextView stop=(TextView) view.findViewById(R.id.stop_low_version);
        // The tag lets the listener read the entry currently bound to this recycled row.
        stop.setTag(info);
        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppProcessInfo item = (AppProcessInfo) v.getTag();
                 if(!PBApplication.showInstalledAppDetails(context, item.packageName,0)){
                    Toast.makeText(context, R.string.unable_open_details, Toast.LENGTH_LONG).show();
                }
            }
        });
       

        return view;
    }

}
