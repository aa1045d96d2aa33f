package com.ellalix.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Listener for the vibrate setting; keeps the check box in sync and stores the choice.
 */
class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener 
{
	final MainActivity activity;
	private final CheckBox checkBox;
	
	VibrateCheckListener(MainActivity activity, CheckBox checkBox)
	{
		this.activity = activity;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Mirrors the new state onto the stored check box, which need not be buttonView.
		this.checkBox.setChecked(isChecked);
		// commit writes synchronously, so the choice is saved before this returns.
		activity.preferences.edit().putBoolean("com.spinme.keyVibrate", isChecked).commit();
	}
}
