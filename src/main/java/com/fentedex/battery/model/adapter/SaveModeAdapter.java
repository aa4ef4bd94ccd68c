/*
 * Binds a list of saver modes to rows built from one item layout. Each row's title, description,
 * icon and selection mark come from the bean's sortOrder, its enabled flag and its position. Only
 * rows with sortOrder 2 or more get edit and delete buttons. Edit opens an edit dialog wired to
 * the adapter's edit listener. Delete first checks the mode against the schedules held by the
 * battery service, then offers a confirmation. Both listeners are read when a button is clicked,
 * so they can be set after the list is shown.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.view.dialog.DeleteConfirmDialog;
import com.fentedex.battery.view.dialog.SaveModePromptDialog;
import com.fentedex.battery.view.dialog.SaverModeEditDialog;
import com.fentedex.battery.view.dialog.SaverModeEditListener;

import java.util.List;

public class SaveModeAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given; a null list makes getCount return 0, so no rows are
     * requested.
     */
    private List<SaverModeBean> items = null;

    Context context = null;

    /**
     * Handed to the delete confirmation dialog; while it is null, a delete click does nothing at
     * all.
     */
    SaverModeDeleter deleteListener = null;
    public void setSaveModeDeleteListener(SaverModeDeleter pDeleteListener) {
        deleteListener = pDeleteListener;
    }

    /**
     * Passed to each edit dialog as it opens, whatever its value is at that moment, null included.
     */
    SaverModeEditListener editListener = null;
    public void setSaveModeEditListener(SaverModeEditListener pEditListener) {
        editListener = pEditListener;
    }
    /**
     * Queried on a delete click to see whether a schedule still uses the mode.
     */
    IBatteryService database = null;

    public SaveModeAdapter(Context pContext, List<SaverModeBean> pItems, IBatteryService database) {
        items = pItems;
        context = pContext;
        this.database = database;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public SaverModeBean getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View pConvertView, ViewGroup pParent) {
        // A recycled row keeps whatever was set for its previous item, so each branch below sets
        // background, text or visibility in both cases, not only in one.
        View view = pConvertView;
        final SaverModeBean bean = getItem(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.save_mode_item, null);
        }
        TextView select = (TextView)view.findViewById(R.id.selected_icon);
        if (bean.enabled) {
            select.setBackgroundResource(R.drawable.selected);
        } else {
            select.setBackgroundResource(R.drawable.unselected);
        }

        TextView edit_text = (TextView) view.findViewById(R.id.txt_edit);
        // The row named with the "add mode" string gets a plain borderless background and no edit
        // label. This runs after the enabled check, so it overrides that selection mark.
        if (bean.name.equals(context.getString(R.string.activity_mode_add))) {
            select.setBackgroundResource(com.facebook.ads.R.drawable.abc_btn_borderless_material);
            edit_text.setVisibility(View.GONE);
        } else {
            edit_text.setVisibility(View.VISIBLE);
        }

        TextView title = (TextView)view.findViewById(R.id.mode_name);
        TextView desc = (TextView)view.findViewById(R.id.mode_desc);
        ImageView img = (ImageView)view.findViewById(R.id.mode_img);

        // sortOrder 1 is the default mode. sortOrder 0 marks built-in modes, told apart only by
        // list position, so positions 0, 1 and 2 must hold prolong, general and sleep in that
        // order. Any other value shows the bean's own name as a custom mode.
        if (bean.sortOrder == 1) {
            title.setText(R.string.default_mode);
            desc.setText(R.string.default_mode_desc);
            img.setImageResource(R.drawable.mode_default);
        } else if (bean.sortOrder == 0) {

            switch (position) {
                case 0:
                    title.setText(R.string.prolong);
                    // On API level 19 and below a separate description string is shown for each
                    // built-in mode.
                    if (Build.VERSION.SDK_INT <= 19) {
                        desc.setText(R.string.prolong_desc_2);
                    } else {
                        desc.setText(R.string.prolong_desc);
                    }
                    img.setImageResource(R.drawable.mode_prolong);
                    break;
                case 1:
                    title.setText(R.string.general);
                    if (Build.VERSION.SDK_INT <= 19) {
                        desc.setText(R.string.general_desc_2);
                    } else {
                        desc.setText(R.string.general_desc);
                    }
                    img.setImageResource(R.drawable.mode_general);
                    break;
                case 2:
                    title.setText(R.string.sleep);
                    if (Build.VERSION.SDK_INT <= 19) {
                        desc.setText(R.string.sleep_desc_2);
                    } else {
                        desc.setText(R.string.sleep_desc);
                    }
                    img.setImageResource(R.drawable.mode_sleep);
                    break;
                // A sortOrder-0 bean past position 2 falls back to the custom-mode look.
                default:
                    title.setText(bean.name);
                    desc.setText(R.string.customize_mode_desc);
                    img.setImageResource(R.drawable.mode_customize);
            }
        } else {
            title.setText(bean.name);
            desc.setText(R.string.customize_mode_desc);
            img.setImageResource(R.drawable.mode_customize);
        }

        RelativeLayout edit = (RelativeLayout)view.findViewById(R.id.edit_icon);
        // Default and built-in modes (sortOrder below 2) can't be edited, so the button is both
        // hidden and disabled.
        if (bean.sortOrder < 2) {
            edit.setVisibility(View.GONE);
            edit.setEnabled(false);
        } else {
            edit.setEnabled(true);
            edit.setVisibility(View.VISIBLE);
            // The bean rides on the view as its tag, so the click handler reads whichever bean the
            // recycled row holds at click time.
            edit.setTag(bean);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaverModeBean bean = (SaverModeBean)v.getTag();
                    SaverModeEditDialog dialog = new SaverModeEditDialog(context, bean);
                    dialog.setListener(editListener);
                    dialog.show();
                }
            });
        }

        RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.delete_icon);
        if (bean.sortOrder < 2) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setTag(bean);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        boolean intervalIs = false;
                        SaverModeBean run = (SaverModeBean) v.getTag();
                        // An enabled mode isn't deleted; prompt type 1 is shown instead.
                        if (run.enabled) {
                            SaveModePromptDialog dialog = new SaveModePromptDialog(context, 1);
                            dialog.show();
                        } else {
                            try {

                                // A mode counts as in use if any time schedule names its recordId
                                // as either its within or its outer mode; the scan stops at the
                                // first match.
                                List<ScheduleTimeMode> intervals = database.findAllScheduleTimeModes();
                                for (int i = 0; i < intervals.size(); i++) {
                                    if (intervals.get(i).getWithin() == run.recordId || intervals.get(i).getOuter() == run.recordId) {
                                        intervalIs = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intervalIs) {
                                SaveModePromptDialog dialog = new SaveModePromptDialog(context, 2);
                                dialog.show();
                            } else {
                                boolean isRepeat = false;
                                try {
                                    //检查mode是否被循环Schedule使用
                                    SchedulePowerMode scheduleP = database.findSchedulePowerMode(1);
                                    if (scheduleP.underModeId == run.recordId || scheduleP.exceedModeId == run.recordId) {
                                        isRepeat = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Both kinds of schedule use lead to the same prompt type 2. Only
                                // a mode that passes both checks reaches the confirmation dialog,
                                // which receives the delete listener and the bean.
                                if (isRepeat){
                                    SaveModePromptDialog dialog = new SaveModePromptDialog(context, 2);
                                    dialog.show();
                                } else {
                                    DeleteConfirmDialog dialog = new DeleteConfirmDialog(context, deleteListener, run);
                                    dialog.show();
                                }
                            }
                        }
                    }
                }
            });
        }
        return view;
    }
}
