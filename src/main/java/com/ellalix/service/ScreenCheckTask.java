package com.ellalix.service;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once a second; UI work goes to the front of the main handler's queue.
 */
class ScreenCheckTask extends TimerTask 
{
	final WakeUpService service;

	ScreenCheckTask(WakeUpService service) 
	{
		this.service = service;
	}
	
	// show the overlay while the alarm is ringing, hide it otherwise
	@Override
	public void run() 
	{
		if (service.isAlarmActive())
		{
			service.handler.postAtFrontOfQueue(new ShowOverlayTask(this));
		}
		else
		{
			service.handler.postAtFrontOfQueue(new HideOverlayTask(this));
		}
	}
}
