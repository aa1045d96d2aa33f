/*
 * Dismisses the activity's menu popup after the rate click, swallowing any exception the dismissal
 * throws.
 */
package com.ellalix.activity;

class RateDismissRunnable implements Runnable
{
	final RateClickListener clickListener;
	
	RateDismissRunnable(RateClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() 
	{
		try
		{
			clickListener.activity.menuPopup.dismiss();
		}
		catch(Exception ex)
		{
		}		
	}
}
