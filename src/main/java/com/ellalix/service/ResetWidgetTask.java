/*
 * Recomputes the rotation widget's layout and redraws it; posted two seconds after the overlay is
 * added.
 */
package com.ellalix.service;

class ResetWidgetTask implements Runnable
{
	final WakeUpService service;

	ResetWidgetTask(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.rotationWidget.updateLayout();
		service.rotationWidget.invalidate();
	}
}
