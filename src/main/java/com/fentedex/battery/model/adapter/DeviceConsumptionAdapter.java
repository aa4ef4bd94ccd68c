/*
 * Binds a ranked list of DetailItemBean entries to rows of the device_item_consumption layout,
 * showing each entry's drawable icon, name and text beside its one-based rank. getView fetches the
 * bean through getItem and reuses the recycled row when one is offered. It writes every field on
 * each call, so a reused row never keeps the previous entry's values.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.DetailItemBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceConsumptionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;

    public DeviceConsumptionAdapter(Context context, List list) {
        super();
        // The list is cast, not copied, so it must be an ArrayList or the cast throws
        // ClassCastException; later changes to it show up here.
        items = (ArrayList) list;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        DetailItemBean item = (DetailItemBean) getItem(index);

        View view = convertView;
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.device_item_consumption, null);
        }

        View margin = view.findViewById(R.id.margin_view);

        ImageView icon = (ImageView) view.findViewById(R.id.item_image);
        TextView tvName = (TextView) view.findViewById(R.id.device_item_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.device_item_desc);
        TextView tvValue = (TextView) view.findViewById(R.id.device_item_number);

        // The margin spacer is hidden on every bind, including recycled rows.
        margin.setVisibility(View.GONE);

        icon.setImageDrawable(item.icon);
        tvName.setText(item.name);
        tvDesc.setText(item.text);
        // rank shown 1-based
        tvValue.setText("" + (index + 1));
        return view;
    }
}
