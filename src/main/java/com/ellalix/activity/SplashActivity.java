/*
 * Launcher activity that sets no content view and posts SplashNavigationTask to a main-thread
 * Handler, to run 1000 ms after creation.
 */
package com.ellalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen: after a short delay SplashNavigationTask opens the tutorial or the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new SplashNavigationTask(this), 1000);
    }
}
