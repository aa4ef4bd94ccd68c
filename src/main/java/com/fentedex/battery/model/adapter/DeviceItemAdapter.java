/*
 * Binds DetailItemBean entries to rows of the device_item layout, setting each row's icon from a
 * resource id plus its name and description. Rows are recycled when Android passes a convertView.
 * getView reads the list directly by index rather than through getItem, which returns null.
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

import java.util.List;

public class DeviceItemAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public DeviceItemAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;

    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data exists.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * position must be below the list size.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Only a new row is inflated; a recycled row is overwritten field by field below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.device_item, null);
        }

        ((ImageView) view.findViewById(R.id.item_image)).setImageResource(((DetailItemBean) items.get(position)).iconResId);
        ((TextView) view.findViewById(R.id.device_item_name)).setText(((DetailItemBean) items.get(position)).name);
        ((TextView) view.findViewById(R.id.device_item_desc)).setText(((DetailItemBean) items.get(position)).description);

        return view;
    }

}
