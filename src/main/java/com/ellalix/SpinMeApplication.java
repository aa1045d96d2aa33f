/*
 * Runs once at process start. It builds an analytics tracker from an XML config and hands it to
 * the AlarmController singleton, then configures the Batch SDK from a string resource.
 */
package com.ellalix;

import android.app.Application;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ellalix.c.AlarmController;

public class SpinMeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(R.xml.analytics);
        AlarmController.getInstance().setTracker(tracker);

        Batch.setConfig(new Config(getString(R.string.batch_prod)));
    }
}
