/*
 * Forwards every click on its view to the activity's onClickDone, passing the clicked view through
 * unchanged.
 */
package com.ellalix.activity;

import android.view.View;

/**
 * Listener for clicking the done button.
 */
class DoneClickListener implements View.OnClickListener
{
	final MainActivity activity; 
	
	DoneClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) 
	{
		activity.onClickDone(v);
	}
}
