/*
 * Opens an app chooser for a mailto intent to the feedback address, with the subject set to the
 * app name plus " feedback", then posts a FeedbackDismissRunnable to close the menu.
 */
package com.ellalix.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellalix.R;

/**
 * Listener for sending feedback from the settings menu.
 */
class FeedbackClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	FeedbackClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) 
	{
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@alarmapp.example", null));
		String subject = activity.getString(R.string.app_name) + " feedback";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// createChooser lets the user pick the mail app, under a title taken from
		// setting_send_feedback.
		activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.setting_send_feedback)));
		activity.runOnUiThread(new FeedbackDismissRunnable(this));
	}
}
