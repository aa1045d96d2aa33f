/*
 * Posted by updateSpinState whenever either thumb is free; it shows the stand-up image and its
 * instruction text.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class ShowStandUpTask implements Runnable
{
	final WakeUpService service;

	ShowStandUpTask(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.standUpImage.setVisibility(View.VISIBLE);
		service.instructionText.setText(R.string.stand_up);
	}
}
