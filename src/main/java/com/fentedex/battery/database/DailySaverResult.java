/*
 * Plain record for one daily_saver_result row; the constructor zeroes the numbers and blanks the
 * date.
 */
package com.fentedex.battery.database;

public class DailySaverResult
{
    public String date;
    public long daySaveTime;
    public long id;
    public int hasSend;
    public long totalSaveTime;

    public DailySaverResult()
    {
    	id = 0L;
    	date = "";
    	daySaveTime = 0L;
    	totalSaveTime = 0L;
    	hasSend =0; 
    }
}
