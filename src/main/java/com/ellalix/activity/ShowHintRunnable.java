/*
 * Makes the tutorial's keep-thumbs hint text visible; HideHintRunnable is the counterpart that
 * hides it again.
 */
package com.ellalix.activity;

import android.view.View;

class ShowHintRunnable implements Runnable
{
	final TutorialActivity activity;
	
	ShowHintRunnable(TutorialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		activity.keepThumbsText.setVisibility(View.VISIBLE);
	}
}
