package com.ellalix.activity;

class RefreshDialViewRunnable implements Runnable
{
	final TutorialActivity activity;
	
	RefreshDialViewRunnable(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		// Lay the spin dial out again and redraw it
		activity.rotationWidget.updateLayout();
		// invalidate schedules a redraw so the dial appears on screen.
		activity.rotationWidget.invalidate();
	}
}
