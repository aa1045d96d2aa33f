/*
 * Closes the activity's menu popup once feedback has been started, ignoring any exception thrown
 * while dismissing it.
 */
package com.ellalix.activity;

class FeedbackDismissRunnable implements Runnable
{
	final FeedbackClickListener clickListener;
	
	FeedbackDismissRunnable(FeedbackClickListener clickListener)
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
