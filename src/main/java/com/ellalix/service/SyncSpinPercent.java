package com.ellalix.service;

/**
 * Sets the widget to spinVelocity, which the poll thread has just set to zero.
 */
class SyncSpinPercent implements Runnable
{
	final SensorPollThread sensorThread;

	SyncSpinPercent(SensorPollThread sensorThread)
	{
		this.sensorThread = sensorThread;
	}
	
	@Override
	public void run()
	{
		// reset rotation widget to match spin velocity
		sensorThread.service.rotationWidget.setPercent(sensorThread.service.spinVelocity);
	}
}
