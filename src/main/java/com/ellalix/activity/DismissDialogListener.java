/*
 * On click, dismisses MainActivity's menu popup only when it exists and is showing, so clicks with
 * no popup do nothing.
 */
package com.ellalix.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((this.activity.menuPopup != null) && (this.activity.menuPopup.isShowing()))
            this.activity.menuPopup.dismiss();
    }
}
