// Stand-in for the Batch SDK's Batch: Batch's server can't be reached here, so it never delivers
// an offer by itself; it only keeps the config and the unlock listener it is given.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    /**
     * These lifecycle calls do nothing here, unlike the Batch SDK's, which start and stop its
     * session.
     */
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Unlock {

        private static BatchUnlockListener listener;

        private Unlock() {
        }

        public static void setUnlockListener(BatchUnlockListener listener) {
            Unlock.listener = listener;
        }
    }
}
