/*
 * Each tick posts, at the front of the handler queue, a runnable that holds the screen while the
 * tutorial is active, or else one that releases it.
 */
package com.ellalix.activity;

import java.util.TimerTask;

class TutorialTimerTask extends TimerTask
{
	final TutorialActivity activity;
	
	TutorialTimerTask(TutorialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		if (activity.isTutorialActive())
		{
			activity.handler.postAtFrontOfQueue(new TutorialTimerAdvanceRunnable(this));
		}
		else
		{
			activity.handler.postAtFrontOfQueue(new TutorialTimerStopRunnable(this));
		}
	}
}
