package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

/**
 * Shown while both thumbs are held and the device is in position, with the widget within ±50
 * percent.
 */
class ShowSpinTwiceText implements Runnable
{
	final WakeUpService service;

	ShowSpinTwiceText(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.standUpImage.setVisibility(View.GONE);
		service.instructionText.setText(service.buildSizedText(R.string.spin_2_times));
	}
}
