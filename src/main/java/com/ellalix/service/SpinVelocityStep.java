/*
 * SpinThread posts this once the decelerated velocity drops below zero. It adds spinVelocity as
 * read when the step runs, then dismisses the alarm at 98 percent or more, or shows the one-spin
 * text above 50.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class SpinVelocityStep implements Runnable
{
	final SpinThread spinThread;

	SpinVelocityStep(SpinThread spinThread)
	{
		this.spinThread = spinThread;
	}
	
	@Override
	public void run()
	{
		spinThread.service.rotationWidget.addPercent(spinThread.service.spinVelocity);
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
