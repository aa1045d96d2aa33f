package com.ellalix.activity;

import android.view.View;

/**
 * A listener that does nothing, used to intercept clicks.
 */
class NoOpClickListener implements View.OnClickListener
{
	final MainActivity activity; 
	
	NoOpClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Setting any click listener makes the view clickable, so clicks end here.
	 */
	@Override
	public void onClick(View v) 
	{
	}
}
