/*
 * Seek bar callback that writes every progress change straight to the shared preferences under
 * com.spinme.keyVolume; touch start and stop do nothing.
 */
package com.ellalix.activity;

import android.widget.SeekBar;

/**
 * Listener for the menu's volume bar; stores the chosen volume, which VolumeRamp applies while the
 * alarm rings.
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    VolumeChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // commit writes synchronously on each step, and fromUser is not checked, so a programmatic
        // setProgress is stored too.
        activity.preferences.edit().putInt("com.spinme.keyVolume", progress).commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
