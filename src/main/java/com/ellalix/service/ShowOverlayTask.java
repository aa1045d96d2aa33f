/*
 * Adds the overlay at the screen size read in onCreate; ScreenCheckTask posts it while the alarm
 * rings.
 */
package com.ellalix.service;

class ShowOverlayTask implements Runnable
{
	final ScreenCheckTask screenCheckTask;

	ShowOverlayTask(ScreenCheckTask screenCheckTask)
	{
		this.screenCheckTask = screenCheckTask;
	}
	
	@Override
	public void run()
	{
		screenCheckTask.service.showOverlay(screenCheckTask.service.screenWidth, screenCheckTask.service.screenHeight);
	}
}
