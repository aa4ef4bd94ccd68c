/*
 * Binds DetailItemBean entries to rows of the device_item layout, filling the drawable icon, name
 * and text and hiding the row's margin spacer. It binds the same way as the consumption adapter
 * but without the rank number. getView takes the bean through getItem, inflates only when no
 * recycled row is offered, and rewrites each field on every call.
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

public class DeviceSimpleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;

    public DeviceSimpleAdapter(Context context, List list) {
        super();
        // The given list is kept by reference and must be an ArrayList, or the cast throws
        // ClassCastException.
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
            view = inflater.inflate(R.layout.device_item, null);
        }

        View margin = view.findViewById(R.id.margin_view);

        ImageView icon = (ImageView) view.findViewById(R.id.item_image);
        TextView tvName = (TextView) view.findViewById(R.id.device_item_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.device_item_desc);
        view.findViewById(R.id.linear_time);

        // Hidden on each bind so recycled rows never show the spacer.
        margin.setVisibility(View.GONE);

        icon.setImageDrawable(item.icon);
        tvName.setText(item.name);
        tvDesc.setText(item.text);
        return view;
    }
}
