/*
 * Timer task that steps the hour hand one degree per run toward the alarm time's angle, by the
 * shorter way round. It updates MainActivity.hourHandRotation on the timer's thread, posts
 * HourRotateRunnable to the front of the handler queue whenever that angle differs from the
 * target, and posts HourNoOpRunnable whenever no step was taken.
 */
package com.ellalix.activity;

import java.util.TimerTask;

class HourHandTask extends TimerTask {
    final MainActivity activity;

    HourHandTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int minuteAngle = (int) (this.activity.alarmMinute / 60.0f * 360.0f);
        // Example: 14:30 gives minuteAngle 180 and hour 2, so (2 + 0.5) * 30 = 75 degrees.
        int targetAngle = (int) (((this.activity.alarmHour > 12 ? this.activity.alarmHour - 12 : this.activity.alarmHour) + minuteAngle / 360.0f) * 30.0f);
        boolean isUpdate = false;

        if (this.activity.hourHandRotation != targetAngle) {
            int delta = this.activity.hourHandRotation - targetAngle;

            // Folds the difference into -359 to 359 so the 180-degree tests pick the shorter way.
            while (delta >= 360 || delta <= -360) {
                if (delta >= 360) {
                    delta -= 360;
                } else if (delta < 360) {
                    delta += 360;
                }
            }

            boolean moved = false;
            if (delta > 0) {
                if (delta >= 180) {
                    this.activity.hourHandRotation = this.activity.hourHandRotation + 1;
                } else {
                    this.activity.hourHandRotation = this.activity.hourHandRotation - 1;
                }

                moved = true;
            } else if (delta < 0) {
                if (delta >= -180) {
                    this.activity.hourHandRotation = this.activity.hourHandRotation + 1;
                } else {
                    this.activity.hourHandRotation = this.activity.hourHandRotation - 1;
                }

                moved = true;
            }

            this.activity.handler.postAtFrontOfQueue(new HourRotateRunnable(this));

            isUpdate = moved;
        }

        if (!isUpdate)
            this.activity.handler.postAtFrontOfQueue(new HourNoOpRunnable(this));
    }
}
