package com.fentedex.battery.activity;

/**
 * Only holds the SaveResultActivity reference; no behaviour of its own.
 */
class SaveResultHolder{
	final SaveResultActivity activity;
    
    SaveResultHolder(final SaveResultActivity activity){
    	this.activity=activity;
    }
}
