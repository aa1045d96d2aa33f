/*
 * Background loop that turns azimuth changes into spin steps on the main thread. Each pass waits
 * on spinLock until spinActive, then posts a SpinAngleStep or a SyncSpinPercent, sleeps 10 ms and
 * waits on pauseLock while paused. It ends once running is cleared.
 */
package com.ellalix.service;

import android.os.SystemClock;

class SensorPollThread extends Thread 
{
	final WakeUpService service;

	SensorPollThread(WakeUpService service) 
	{
		this.service = service;
	}

	public void run() 
	{
		while (service.running)
		{
			synchronized (service.spinLock)
			{
				// Each wakeup while inactive posts another reset to zero percent before waiting
				// again.
				while (!service.spinActive)
				{
					service.handler.post(new ResetSpinPercent(this));
					try
					{
						service.spinLock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			float azimuth = service.orientationValues[0], deltaAngle = azimuth - service.previousAngle;
			// A change over 50 degrees is discarded. For example, 350 to 10 gives -340, so only
			// the baseline moves and the delta becomes 0.
			if (deltaAngle > 50f || deltaAngle < -50f)
			{
				service.previousAngle = azimuth;
				deltaAngle = 0f;
			}
			else
			{
				service.previousAngle = azimuth;
			}

			if (service.spinActive)
			{
				service.handler.post(new SpinAngleStep(this, deltaAngle));
			}
			else
			{
				service.previousAngle = azimuth;
				service.spinVelocity = 0f;
				service.handler.post(new SyncSpinPercent(this));
			}
			
			SystemClock.sleep(10);
			
			// pause if necessary
			synchronized (service.pauseLock)
			{
				while (service.paused)
				{
					try
					{
						service.pauseLock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
