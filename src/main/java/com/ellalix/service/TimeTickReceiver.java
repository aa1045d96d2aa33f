/*
 * KeepAliveService registers this for minute tick broadcasts. Each tick asks the AlarmController
 * singleton to check alarm times, with that service as the context.
 */
package com.ellalix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellalix.c.AlarmController;

class TimeTickReceiver extends BroadcastReceiver
{
	final KeepAliveService service;

	TimeTickReceiver(KeepAliveService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlarmController.getInstance().checkAlarmTime(service);
	}
}
