package com.ellalix.activity;

import android.view.ViewTreeObserver;

import com.ellalix.c.AlarmController;

/**
 * Listener for "layout ready", which happens when the clock hand images' coordinates are known.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final MainActivity activity;
	
	LayoutReadyListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Removing itself on the first call means later layout passes never run this again.
	 */
	@Override
	public void onGlobalLayout() 
	{
		// Only need to do this once, when the image view position is set
		activity.shortHandView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// With an alarm set, the hands are left where they are.
		if(!AlarmController.getInstance().isAlarmSet(activity))
		{		
			// The alarm is not set, so move the hands to the picked time
			activity.animateHandsToTime();
		}
	}
}
