package com.ellalix.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.a.i;

import com.ellalix.c.AlarmController;

/**
 * Broadcast entry point; the received context and intent are passed unchanged to startRinging.
 */
public class AlarmReceiver extends i
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlarmController.getInstance().startRinging(context, intent);
	}
}
