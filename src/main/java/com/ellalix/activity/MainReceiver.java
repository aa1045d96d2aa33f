/*
 * On each broadcast, calls MainActivity.refreshRemainingTime, then animateHandsToTime only when
 * AlarmController reports no alarm set and nothing ringing and the picker is not visible.
 */
package com.ellalix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellalix.c.AlarmController;

class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refreshRemainingTime();

        AlarmController alarmController = AlarmController.getInstance();
        if ((!alarmController.isAlarmSet(this.activity)) &&
                (!alarmController.isRinging()) &&
                (!this.activity.pickerVisible)) {
            this.activity.animateHandsToTime();
        }
    }
}
