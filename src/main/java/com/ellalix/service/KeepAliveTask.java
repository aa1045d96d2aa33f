/*
 * Timer task that only sleeps 100 ms on the timer thread; KeepAliveService schedules it every 30
 * seconds.
 */
package com.ellalix.service;

import android.os.SystemClock;

import java.util.TimerTask;

class KeepAliveTask extends TimerTask
{
	final KeepAliveService service;

	KeepAliveTask(KeepAliveService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		SystemClock.sleep(100); // waste some time
	}
}
