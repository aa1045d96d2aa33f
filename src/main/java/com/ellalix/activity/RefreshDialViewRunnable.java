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
		// Reset the spin dial and redraw it
		activity.spinDial.reset();
		// invalidate schedules a redraw so the reset dial appears on screen.
		activity.spinDial.invalidate();
	}
}
