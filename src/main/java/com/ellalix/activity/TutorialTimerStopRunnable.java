package com.ellalix.activity;

class TutorialTimerStopRunnable implements Runnable
{
	final TutorialTimerTask timerTask;
	
	TutorialTimerStopRunnable(TutorialTimerTask timerTask)
	{
		this.timerTask = timerTask;
	}

	@Override
	public void run() 
	{
		// Posted when isTutorialActive returned false at a timer tick.
		timerTask.activity.releaseScreen();
	}
}
