/*
 * Makes the activity's ad container invisible while it keeps its place in the layout.
 */
package com.ellalix.activity;

import android.view.View;

class HideOverlayRunnable implements Runnable
{
	final MainActivity activity;
	
	HideOverlayRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.adContainer.setVisibility(View.INVISIBLE);
	}
}
