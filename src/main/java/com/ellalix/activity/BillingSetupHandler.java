/*
 * Continues after in-app billing setup: a failure is only logged; on success with no billingHelper
 * on the activity, showAds is cleared and an ad requested, otherwise inventory is queried with the
 * activity's inventoryListener. Exceptions from both calls are swallowed.
 */
package com.ellalix.activity;

import android.util.Log;

import com.ellalix.f.BillingResult;
import com.ellalix.f.BillingSetupListener;

/**
 * Handler for billing setup
 */
class BillingSetupHandler implements BillingSetupListener
{
	final MainActivity activity;
	
	BillingSetupHandler(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSetupFinished(BillingResult result) 
	{
		if (!result.isSuccess()) 
		{
			Log.e("", "Problem setting up in-app billing: " + result);
		}
		else
		{
			if(activity.billingHelper == null)
			{
				activity.showAds = false;
				
				try
				{
					activity.requestAd();
				}
				catch(Exception ex)
				{
				}
			}
			else
			{
				try
				{
					activity.billingHelper.queryInventory(activity.inventoryListener);
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
}
