package com.ellalix.activity;

import com.google.android.gms.ads.AdRequest;

class AdRetryRunnable implements Runnable
{
	final AdLoadListener adListener;
	
	AdRetryRunnable(AdLoadListener adListener)
	{
		this.adListener = adListener;
	}
	
	@Override
	public void run() 
	{           
		// Build a new ad request and load it again
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		adListener.activity.bannerAd.loadAd(adRequest);
	}
}
