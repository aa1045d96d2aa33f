/*
 * Posted when both thumbs are pressed but the device is out of position; it hides the stand-up
 * image and shows the hold-flat text.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class ShowHoldFlatTask implements Runnable
{
	final WakeUpService service;

	ShowHoldFlatTask(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.standUpImage.setVisibility(View.GONE);
		service.instructionText.setText(R.string.hold_device_flat);
	}
}
