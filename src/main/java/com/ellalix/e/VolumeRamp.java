/*
 * Thread that, until stopFading clears running, loops once a second. Each pass it optionally
 * vibrates and reapplies one saved volume to both the music stream and the player. The preferences
 * and volume are read once at start, so later preference changes don't reach a running thread.
 */
package com.ellalix.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VolumeRamp extends Thread {

    private Context context;
    private MediaPlayer player;
    private boolean running = true;

    public VolumeRamp(Context context, MediaPlayer player) {
        this.context = context;
        this.player = player;
    }

    @Override
    public void run() {
        super.run();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean vibrateEnabled = prefs.getBoolean("com.spinme.keyVibrate", true);

        //Retrieve vibrator from system service
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Waits 500 ms and then vibrates 500 ms; repeat index −1 plays the pattern once per loop
        // pass.
        long[] pattern = {
                500, 500,
        };

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Defaults to the stream maximum, giving player gain 1.0; a saved 7 of a 15 maximum gives
        // about 0.467.
        int volume = prefs.getInt("com.spinme.keyVolume", maxVolume);

        try {
            while (running) {

                if (vibrator != null && vibrateEnabled)
                    vibrator.vibrate(pattern, -1);

                // Swallowing failures here, such as a null player, keeps the loop vibrating.
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    player.setVolume((float) volume / maxVolume, (float) volume / maxVolume);
                } catch (Exception exc) {
                }

                // stopFading takes effect at the next check, within about a second.
                SystemClock.sleep(1000);
            }
        } catch (Exception exception) {
        }
    }

    public void stopFading() {
        running = false;
    }
}
