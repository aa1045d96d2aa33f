/*
 * Forwards each click on its view to MainActivity.toggleMenu, adding no logic of its own.
 */
package com.ellalix.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleMenu();
    }
}
