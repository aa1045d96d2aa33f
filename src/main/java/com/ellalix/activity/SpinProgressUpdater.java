package com.ellalix.activity;

import android.view.View;

import com.ellalix.R;

/**
 * A Runnable that adds the rotation since the last update to the spin dial percentage
 * (720 degrees fill the dial), and shows how many more spins are needed.
 */
class SpinProgressUpdater implements Runnable 
{
	private final float offset;
	final SensorPollThread host;
	
	SpinProgressUpdater(SensorPollThread host, float offset) 
	{
		this.host = host;
		this.offset = offset;
	}

	@Override
	public void run() 
	{
		// Just in case
		host.activity.standUpImage.setVisibility(View.GONE);
		
		// 720 degrees fill the dial, so a 36 degree offset adds 5 percent and -36 subtracts 5.
		float newPercent = 100.0F * offset / 720.0F;

		// Only update the spin dial if the change isn't near 0
		if (newPercent > 0.1F || newPercent < -0.1F) 
		{
			host.activity.rotationWidget.addPercent(newPercent);
		}

		float currentPercent = host.activity.rotationWidget.getPercent();

		// Either spin direction counts, so -98 completes just like 98.
		if (currentPercent >= 98.0F || currentPercent <= -98.0F) 
		{
			host.activity.finishTutorial();
		} 
		else if (currentPercent > 50.0F || currentPercent < -50.0F) 
		{
			host.activity.instructionText.setText(host.activity.buildSpannedText(R.string.spin_1_time));
		}
		else
		{
			host.activity.instructionText.setText(host.activity.buildSpannedText(R.string.spin_2_times));
		}
	}
}
