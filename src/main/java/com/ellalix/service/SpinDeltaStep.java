/*
 * SpinThread posts this while the spin decelerates. It adds the step to the widget, dismisses the
 * alarm at 98 percent or more, and above 50 shows the one-spin text. Only positive thresholds are
 * checked.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class SpinDeltaStep implements Runnable
{
	final SpinThread spinThread;
	private final float delta;

	SpinDeltaStep(SpinThread spinThread, float delta)
	{
		this.spinThread = spinThread;
		this.delta = delta;
	}
	
	@Override
	public void run()
	{
		spinThread.service.rotationWidget.addPercent(delta);
		float p = spinThread.service.rotationWidget.getPercent();
		if (p >= 98) 
		{
			spinThread.service.dismissAlarm();
		}
		else if (p > 50) 
		{
			spinThread.service.standUpImage.setVisibility(View.GONE);
			spinThread.service.instructionText.setText(spinThread.service.buildSizedText(R.string.spin_1_time));
		}
	}
}
