/*
 * Sets the rotation widget back to zero percent; SensorPollThread posts it while spinning is
 * inactive.
 */
package com.ellalix.service;

class ResetSpinPercent implements Runnable
{
	final SensorPollThread sensorThread;

	ResetSpinPercent(SensorPollThread sensorThread)
	{
		this.sensorThread = sensorThread;
	}
	
	@Override
	public void run()
	{
		sensorThread.service.rotationWidget.setPercent(0);
	}
}
