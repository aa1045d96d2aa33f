/*
 * Unless the splash is already finishing, opens MainActivity when the keyTutComp flag written by
 * TutorialActivity.finishTutorial is true, and TutorialActivity otherwise, including when the flag
 * was never stored, then finishes the splash.
 */
package com.ellalix.activity;

import android.content.Intent;
import android.preference.PreferenceManager;

class SplashNavigationTask implements Runnable {
    final SplashActivity activity;

    SplashNavigationTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            boolean tutorialComplete = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getBoolean("com.spinme.keyTutComp", false);

            if (tutorialComplete) {
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MainActivity.class));
            } else {
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), TutorialActivity.class));
            }

            this.activity.finish();
        }
    }
}
