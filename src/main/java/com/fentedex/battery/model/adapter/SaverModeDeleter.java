package com.fentedex.battery.model.adapter;

import com.fentedex.battery.bean.SaverModeBean;

public interface SaverModeDeleter {

    /**
     * delete the given mode
     */
    public void deleteMode(SaverModeBean modeName);
}
