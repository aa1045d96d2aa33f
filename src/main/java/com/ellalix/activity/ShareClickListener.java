/*
 * Click handler that opens the system share chooser with a plain-text message naming the app and
 * its store link, then closes the settings popup.
 */
package com.ellalix.activity;

import android.content.Intent;
import android.view.View;

import com.ellalix.R;

/**
 * Listener for sharing the app from the settings menu, with its store link.
 */
class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The link is built from the running package name, so it always matches the installed app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": market://details?id=" + activity.getPackageName());

        // createChooser makes the system show the app picker every time instead of using a default
        // app.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.setting_share)));
        activity.menuPopup.dismiss();
    }
}
