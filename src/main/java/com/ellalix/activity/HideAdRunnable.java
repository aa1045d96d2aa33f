/*
 * Makes the activity's banner ad invisible; unlike GONE, INVISIBLE keeps its layout space.
 */
package com.ellalix.activity;

import android.view.View;

class HideAdRunnable implements Runnable
{
	final MainActivity activity;
	
	HideAdRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.bannerAd.setVisibility(View.INVISIBLE);			
	}
}
