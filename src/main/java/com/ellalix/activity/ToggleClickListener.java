package com.ellalix.activity;

import android.view.View;

/**
 * Listener for clicking on the alarm toggle.
 */
class ToggleClickListener implements View.OnClickListener
{
	final MainActivity activity; 
	
	ToggleClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Forwards the clicked view; this listener keeps no toggle state.
		activity.onToggleClicked(v);
	}
}
