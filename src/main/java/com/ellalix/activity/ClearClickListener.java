/*
 * Starts the ad-removal purchase when clicked, then posts a ClearDismissRunnable to the UI thread
 * to close the menu popup.
 */
package com.ellalix.activity;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	ClearClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.purchaseAdRemoval();
		activity.runOnUiThread(new ClearDismissRunnable(this));
	}
}
