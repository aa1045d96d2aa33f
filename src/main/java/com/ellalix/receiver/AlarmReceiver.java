/*
 * Receives a wakeful broadcast and passes its context and intent to the AlarmController
 * singleton's startRinging.
 */
package com.ellalix.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ellalix.c.AlarmController;

public class AlarmReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlarmController.getInstance().startRinging(context, intent);
	}
}
