/*
 * Hides the tutorial's keep-thumbs hint text with INVISIBLE, so its layout space stays reserved.
 */
package com.ellalix.activity;

import android.view.View;

class HideHintRunnable implements Runnable
{
	final TutorialActivity activity;
	
	HideHintRunnable(TutorialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		activity.keepThumbsText.setVisibility(View.INVISIBLE);
	}
}
