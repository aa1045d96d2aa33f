/*
 * Handles banner ad load results through the activity's handler: a failure other than no-fill
 * schedules an AdRetryRunnable after 3000 ms, and a successful load posts an AdShowRunnable that
 * shows the banner.
 */
package com.ellalix.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdLoadListener extends AdListener
{
	final MainActivity activity;
	
	AdLoadListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) 
	{
		super.onAdFailedToLoad(errorCode);

		if(errorCode != AdRequest.ERROR_CODE_NO_FILL)
		{
			// Try again in 3 seconds unless there was simply no ad to show
			activity.handler.postDelayed(new AdRetryRunnable(this), 3000);
		}
	}

	@Override
	public void onAdLoaded() 
	{
		super.onAdLoaded();
		activity.handler.post(new AdShowRunnable(this));
	}
}
