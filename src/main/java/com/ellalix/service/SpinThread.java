package com.ellalix.service;

import android.os.SystemClock;

/**
 * Decays spinVelocity on a frame loop until the service is destroyed; an interrupt only cuts a
 * sleep short.
 */
class SpinThread extends Thread 
{
	final WakeUpService service;

	SpinThread(WakeUpService service) 
	{
		this.service = service;
	}
	
	public void run() 
	{
		long deltaUptime, currentUptime;
		float deltaSeconds;
		
		service.lastUptime = SystemClock.uptimeMillis();
		
		while (service.running)
		{
			currentUptime = SystemClock.uptimeMillis();
			deltaUptime = currentUptime-service.lastUptime;
			// Frames of 5 ms or less are skipped, so their time adds to the next delta.
			if (deltaUptime > service.minFrameMillis)
			{
				deltaSeconds = (currentUptime - service.lastUptime) * 0.001f;
				service.lastUptime = currentUptime;
				
				if (service.spinVelocity != 0f)
				{
					// decelerate
					float decelStep = deltaSeconds * 35f;
					service.spinVelocity -= decelStep;

					if (service.spinVelocity < 0f)
					{
						// spin has stopped
						service.rotationWidget.post(new SpinVelocityStep(this));
						service.spinVelocity = 0f;
						service.spinAccel = 3f;
					}
					else
					{
						// spin velocity step
						service.rotationWidget.post(new SpinDeltaStep(this, decelStep));
						service.spinAccel += deltaSeconds * 10f;
						// After a step, spinAccel is at most 35.
						service.spinAccel = Math.min(service.spinAccel, 35f);
					}
				}
			}
			
			// Tops the frame up to 16 ms; for example, 6 ms elapsed gives a 10 ms sleep.
			if (deltaUptime < service.frameSleepMillis)
			{
				try
				{
					Thread.sleep(service.frameSleepMillis - deltaUptime);
				} 
				catch (InterruptedException e)
				{
				}
			}
		}
	}
}
