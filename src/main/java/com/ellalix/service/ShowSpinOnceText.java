/*
 * Posted when both thumbs are down, the device is in position and the widget is beyond ±50
 * percent; shows the enlarged one-spin text.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class ShowSpinOnceText implements Runnable
{
	final WakeUpService service;

	ShowSpinOnceText(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.standUpImage.setVisibility(View.GONE);
		service.instructionText.setText(service.buildSizedText(R.string.spin_1_time));
	}
}
