package com.ellalix.activity;

import android.view.View;

/**
 * Listener for clicking on the ringtone selector.
 */
class RingtoneClickListener implements View.OnClickListener
{
	final MainActivity activity; 
	
	RingtoneClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Forwards the clicked view, matching the View argument of onSelectRingtoneClicked.
		activity.onSelectRingtoneClicked(v);
	}
}
