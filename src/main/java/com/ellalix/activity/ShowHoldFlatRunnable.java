/*
 * Removes the stand-up image from the layout with GONE and sets the instruction text to the
 * hold-device-flat string.
 */
package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

class ShowHoldFlatRunnable implements Runnable
{
	final TutorialActivity activity;
	
	ShowHoldFlatRunnable(TutorialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		activity.standUpImage.setVisibility(View.GONE);
		activity.instructionText.setText(R.string.hold_device_flat);
	}
}
