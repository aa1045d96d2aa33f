/*
 * Finishes MainActivity whichever dialog button is pressed, since the which argument is never
 * checked.
 */
package com.ellalix.activity;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
