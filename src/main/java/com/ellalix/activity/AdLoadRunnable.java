/*
 * Loads the banner ad with the request given at construction, but only while the activity has
 * neither adsRemoved nor showAds set.
 */
package com.ellalix.activity;

import com.google.android.gms.ads.AdRequest;

class AdLoadRunnable implements Runnable
{
	private final AdRequest request;
	final MainActivity activity;
	
	AdLoadRunnable(MainActivity activity, AdRequest request)
	{
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void run() 
	{
		if(!activity.adsRemoved && !activity.showAds)
		{
			activity.bannerAd.loadAd(request);
		}
	}
}
