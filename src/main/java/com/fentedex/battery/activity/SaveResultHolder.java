/*
 * Forwards a click to SaveResultActivity.onBackPressed, so the title control behaves like the
 * system back key.
 */
package com.fentedex.battery.activity;

import android.view.View;

/**
 * The back action of the SaveResultActivity title.
 */
class SaveResultHolder implements View.OnClickListener{
	final SaveResultActivity activity;
    
    SaveResultHolder(final SaveResultActivity activity){
    	this.activity=activity;
    }

    public void onClick(View v){
    	activity.onBackPressed();
    }
}
