/*
 * On any broadcast, puts the main screen back in its alarm-off state: hands at zero rotation where
 * the API allows, hands visible, overlay hidden, toggle showing the off image, ringtone stopped
 * and ringtone panel hidden.
 */
package com.ellalix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ellalix.R;

/**
 * Broadcast receiver that resets the clock hands and the alarm toggle.
 */
class AlarmResetReceiver extends BroadcastReceiver 
{	
	final MainActivity activity;
	
	AlarmResetReceiver(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Requires SDK 11+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Set the clock hands back to 0 degrees
			activity.findViewById(R.id.imgLongHand).setRotation(0);
			// setRotation exists only from API 11, so on older devices the hands keep their
			// rotation and only their visibility is reset.
			activity.findViewById(R.id.imgShortHand).setRotation(0);
		}

		activity.setHandsVisible(View.VISIBLE);
		activity.obscureView.setVisibility(View.GONE);
		activity.toggleButton.setImageResource(R.drawable.selector_alarm_off);
		activity.stopRingtone();

		// Any exception from hiding the ringtone panel is swallowed; this is the last step, so
		// nothing else is skipped.
		try 
		{
			activity.ringtonePanel.setVisibility(View.GONE);
		}
		catch (Exception ex) 
		{
		}
	}
}
