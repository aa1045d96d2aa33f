package com.ellalix.activity;

class TutorialTimerAdvanceRunnable implements Runnable
{
	final TutorialTimerTask timerTask;
	
	TutorialTimerAdvanceRunnable(TutorialTimerTask timerTask)
	{
		this.timerTask = timerTask;
	}

	@Override
	public void run() 
	{
		// Reads screenWidth and screenHeight when it runs, not when it is posted.
		timerTask.activity.holdScreen(timerTask.activity.screenWidth, timerTask.activity.screenHeight);
	}
}
