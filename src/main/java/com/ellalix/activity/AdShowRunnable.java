/*
 * Makes the activity's banner ad visible; AdLoadListener posts it to the handler once an ad has
 * loaded.
 */
package com.ellalix.activity;

import android.view.View;

class AdShowRunnable implements Runnable
{
	final AdLoadListener adListener;
	
	AdShowRunnable(AdLoadListener adListener)
	{
		this.adListener = adListener;
	}
	
	@Override
	public void run()
	{
		adListener.activity.bannerAd.setVisibility(View.VISIBLE);
	}
}
