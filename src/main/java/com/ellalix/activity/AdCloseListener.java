/*
 * When the ad closes, sets MainActivity.skipHideAnimation to true, then runs the default
 * AdListener handling.
 */
package com.ellalix.activity;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final MainActivity activity;

    AdCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        this.activity.skipHideAnimation = true;

        super.onAdClosed();
    }
}
