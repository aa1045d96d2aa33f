// Stand-in for Google Analytics' Tracker: there is no analytics server here, so each hit is
// written to the log instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit " + hit);
    }
}
