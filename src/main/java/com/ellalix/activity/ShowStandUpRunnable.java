/*
 * Shows the stand-up image and sets the instruction text to the stand-up string, reversing what
 * ShowHoldFlatRunnable does.
 */
package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

class ShowStandUpRunnable implements Runnable
{
	final TutorialActivity activity;
	
	ShowStandUpRunnable(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.standUpImage.setVisibility(View.VISIBLE);
		activity.instructionText.setText(R.string.stand_up);
	}
}
