package com.ellalix.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	RateClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

		// With no app for market URIs this throws; the error is ignored and the menu still closes.
		try
		{
			activity.startActivity(marketIntent);
		}
		catch (Exception ex)
		{
		}
		
		activity.runOnUiThread(new RateDismissRunnable(this));
	}
}
