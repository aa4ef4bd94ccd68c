/*
 * Binds DetailItemBean entries to device_item rows whose second line is either a text description
 * or an hours-and-minutes readout. getView picks one of three states for each row. A non-empty
 * description is shown as text; failing that, nonzero hours or minutes fill the two-digit time
 * fields; failing both, a detecting placeholder string is shown. Each branch sets the visibility
 * of both the description and the time block, since a recycled row may arrive in any of the other
 * states.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.DetailItemBean;

import java.util.List;

public class DeviceTimeAdapter extends BaseAdapter {
    private Context context;
    private List items = null;

    public DeviceTimeAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public DetailItemBean getItem(int position) {
        return (DetailItemBean) items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.device_item, null);
        }

        // Reads through getItem, so the list must hold DetailItemBean values; any other element
        // throws ClassCastException.
        DetailItemBean node = getItem(position);

        TextView tvName = (TextView) view.findViewById(R.id.device_item_name);
        tvName.setText(node.name);

        TextView tvDesc = (TextView) view.findViewById(R.id.device_item_desc);
        View viewTab=view.findViewById(R.id.margin_view);

        viewTab.setVisibility(View.GONE);
        ImageView image = (ImageView) view.findViewById(R.id.item_image);
        image.setImageResource(node.iconResId);
        // These are reset to visible on every bind because the time branch may have hidden the
        // description for a previous entry shown in this row.
        image.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(node.description)) {

            // without a description, show hours and minutes once they are known
            if (node.hours != 0 || node.minutes != 0) {
                tvDesc.setVisibility(View.GONE);
                view.findViewById(R.id.linear_time).setVisibility(View.VISIBLE);

                TextView tvHour = (TextView) view.findViewById(R.id.text_hour);
                TextView tvMin = (TextView) view.findViewById(R.id.text_minute);
                // hours and minutes are each padded to two
                // digits. For example, 5 becomes "05" and 12 stays "12".
                if (node.hours < 10) {
                    tvHour.setText("0" + node.hours);
                } else {
                    tvHour.setText("" + node.hours);
                }

                if (node.minutes < 10) {
                    tvMin.setText("0" + node.minutes);
                } else {
                    tvMin.setText("" + node.minutes);
                }

            } else {
                // For example, an empty description with hours 0 and minutes 0 lands here, while
                // hours 0 and minutes 45 takes the time branch and shows 00 and 45.
                tvDesc.setVisibility(View.VISIBLE);
                view.findViewById(R.id.linear_time).setVisibility(View.GONE);
                tvDesc.setText(R.string.detecting);
            }

        } else {
            // A description wins even when hours or minutes are set, and the time block is hidden.
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(node.description);
            view.findViewById(R.id.linear_time).setVisibility(View.GONE);

        }

        return view;
    }
}
