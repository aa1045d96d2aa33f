/*
 * Copies each time picked in the TimePicker into the activity's alarmHour and alarmMinute, then
 * animates the clock hands to that time.
 */
package com.ellalix.activity;

import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener
{
	final MainActivity activity; 
	
	TimeChangedListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTimeChanged(TimePicker timePicker, int hour, int minute) 
	{
		activity.alarmHour = hour;
		activity.alarmMinute = minute;
		activity.animateHandsToTime();
	}
}
