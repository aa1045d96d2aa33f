package com.ellalix.activity;

/**
 * A Runnable that sets the spin dial to pendingSpin, which the poll thread has just set to zero.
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
		// Copies the activity's pendingSpin onto the dial; nothing else changes.
		host.activity.rotationWidget.setPercent(host.activity.pendingSpin);
	}
}
