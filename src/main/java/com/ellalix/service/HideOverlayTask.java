/*
 * Calls the service's hideOverlay; ScreenCheckTask posts it at the handler's front when no alarm
 * rings.
 */
package com.ellalix.service;

class HideOverlayTask implements Runnable
{
	final ScreenCheckTask screenCheckTask;

	HideOverlayTask(ScreenCheckTask screenCheckTask)
	{
		this.screenCheckTask = screenCheckTask;
	}
	
	@Override
	public void run()
	{
		screenCheckTask.service.hideOverlay();
	}
}
