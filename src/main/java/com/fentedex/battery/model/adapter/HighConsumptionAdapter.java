/*
 * Lists AppProcessInfo entries as high_consumption_item rows showing the app name, the ratio as a
 * percentage, usage formatted as a file size, and the app icon. Each row has two click targets
 * that find their entry through the view tag. The detail area opens a HighConsumptionDialog, and
 * the check area flips the entry's selected flag and redraws its check mark. The selected flag
 * lives on the AppProcessInfo objects in the caller's list, so other code reading that list sees
 * the choices made here.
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

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.AppProcessInfo;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.view.dialog.HighConsumptionDialog;

import java.util.List;

public class HighConsumptionAdapter extends BaseAdapter {

    Context context = null;
    private List items = null;

    public HighConsumptionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

    }

    public int getCount() {
        return items.size();
    }

    public AppProcessInfo getItem(int position) {
        return (AppProcessInfo) items.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // Inflation uses the parent's context, while size formatting, icon lookup and the
            // dialog use the context given to the constructor.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.high_consumption_item, null);
        }
        final AppProcessInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.cpu_info)).setText(((AppProcessInfo) info).ratio + "%");
        ((TextView) view.findViewById(R.id.mem_info)).setText(Formatter.formatFileSize(context, ((AppProcessInfo) info).usage));
        ((TextView) view.findViewById(R.id.appname_text)).setText("" + (info).name);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // The icon is looked up once and cached in icon2 on the entry; when the lookup still gives
        // null, the platform's default app icon is shown instead.
        if (((AppProcessInfo) info).icon2 == null) {
            ((AppProcessInfo) info).icon2 = CommonUtils.getPackageIcon(context, info.packageName);
        }

        if (((AppProcessInfo) info).icon2 == null) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            icon.setImageDrawable(((AppProcessInfo) info).icon2);
        }

        final View poper = view.findViewById(R.id.high_consumption_item_detail_layout);
        // The tag is rewritten on every bind, so on a recycled row the click opens the dialog for
        // the entry now shown, not the one the row was first built for.
        poper.setTag(info);
        poper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppProcessInfo item = (AppProcessInfo) v.getTag();
                HighConsumptionDialog dialog = new HighConsumptionDialog(context, item);
                dialog.show();
            }
        });

        final View tvCheck = view.findViewById(R.id.stop_check_layout);
        if (info.selected) {
            tvCheck.findViewById(R.id.stop_check).setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
        } else {
            tvCheck.findViewById(R.id.stop_check).setBackgroundResource(R.drawable.unchecked);
        }
        tvCheck.setTag(info);
        tvCheck.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                AppProcessInfo info = (AppProcessInfo) view.getTag();
                // The flag is changed and the check mark redrawn in place; the adapter does not
                // call notifyDataSetChanged.
                info.selected = !info.selected;
                if (info.selected) {
                    view.findViewById(R.id.stop_check).setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
                } else {
                    view.findViewById(R.id.stop_check).setBackgroundResource(R.drawable.unchecked);
                }
            }
        });

        return view;
    }

}
