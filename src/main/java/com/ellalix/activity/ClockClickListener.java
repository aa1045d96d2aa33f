/*
 * Forwards every click on its view to the activity's onClockClicked, passing the clicked view
 * along unchanged.
 */
package com.ellalix.activity;

import android.view.View;

/**
 * Listener for clicking on the clock.
 */
class ClockClickListener implements View.OnClickListener
{
	final MainActivity activity; 
	
	ClockClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.onClockClicked(v);
	}
}
