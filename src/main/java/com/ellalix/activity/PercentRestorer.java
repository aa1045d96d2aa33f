package com.ellalix.activity;

/**
 * A Runnable that restores the spin dial to the saved percentage.
 */
class PercentRestorer implements Runnable 
{	
	final SensorPollThread host;
	
	PercentRestorer(SensorPollThread host)
	{
		this.host = host;
	}
	
	@Override
	public void run() 
	{
		// Copies the activity's savedPercent onto the dial; nothing else changes.
		host.activity.spinDial.setPercent(host.activity.savedPercent);
	}
}
