/*
 * Runs on the main thread for one azimuth change from SensorPollThread. It converts the degrees to
 * widget percent, then acts on the resulting percent.
 */
package com.ellalix.service;

import android.view.View;

import com.ellalix.R;

class SpinAngleStep implements Runnable
{
	final SensorPollThread sensorThread;
	private final float delta;

	SpinAngleStep(SensorPollThread sensorThread, float delta)
	{
		this.sensorThread = sensorThread;
		this.delta = delta;
	}
	
	@Override
	public void run()
	{
		// kill stand-up image
		sensorThread.service.standUpImage.setVisibility(View.GONE);
		
		// update widget percent
		// - 360 degrees of arc movement equals 50% widget percentage update
		float deltaPercent = (100f * delta) / 720f;

		// ignore changes of 0.1% or less
		if (deltaPercent > 0.1f || deltaPercent < -0.1f) {
			// For example, 7.2 degrees gives 100*7.2/720 = 1 percent, while 0.5 degrees gives
			// about 0.07 percent and is dropped.
			sensorThread.service.rotationWidget.addPercent(deltaPercent);
		}
		
		float p = sensorThread.service.rotationWidget.getPercent();
		// Both signs count. At ±98 the alarm is dismissed, past ±50 the one-spin text shows, and
		// otherwise the two-spin text shows.
		if (p >= 98 || p <= -98) 
		{
			sensorThread.service.dismissAlarm();
		}
		else if (p > 50 || p < -50) 
		{
			sensorThread.service.instructionText.setText(sensorThread.service.buildSizedText(R.string.spin_1_time));
		}
		else
		{
			sensorThread.service.instructionText.setText(sensorThread.service.buildSizedText(R.string.spin_2_times));
		}
	}
}
