/*
 * Dismisses the activity's menu popup after the ad-removal click, ignoring any exception the
 * dismissal throws.
 */
package com.ellalix.activity;

class ClearDismissRunnable implements Runnable
{
	final ClearClickListener clickListener;
	
	ClearDismissRunnable(ClearClickListener clickListener)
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
