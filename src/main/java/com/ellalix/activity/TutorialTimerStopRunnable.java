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
		// Posted when isHoldingThumbs returned false at a timer tick.
		timerTask.activity.stopTutorialTimer();
	}
}
