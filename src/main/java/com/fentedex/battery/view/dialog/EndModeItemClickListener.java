/*
 * Applies a pick from the end mode list: the tapped bean becomes the schedule's end mode, the
 * dialog's listener is told, and the dialog closes.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.fentedex.battery.bean.SaverModeBean;

class EndModeItemClickListener implements AdapterView.OnItemClickListener {
    final EndModeSelectDialog owner;

    EndModeItemClickListener(EndModeSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SaverModeBean bean = (SaverModeBean) owner.beans.get(position);
        // Tapping the current pick skips the update and the callback, but the dialog still closes.
        if (bean.recordId != owner.powerMode.exceedModeId) {
            owner.powerMode.exceedModeId = bean.recordId;
            owner.listener.changed(bean);
        }
        owner.dismiss();
    }
}
