package com.ellalix.activity;

import java.util.TimerTask;

/**
 * Moves the hour hand one degree per run toward the alarm. The target is 30 degrees per hour plus
 * the minute fraction: 14:30 gives (2 + 180/360) * 30 = 75.
 */
class HourHandTask extends TimerTask {
    final MainActivity activity;

    HourHandTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int minuteAngle = (int) (this.activity.alarmMinute / 60.0f * 360.0f);
        int hourHandAngle = (int) (((this.activity.alarmHour > 12 ? this.activity.alarmHour - 12 : this.activity.alarmHour) + minuteAngle / 360.0f) * 30.0f);
        boolean isUpdate = false;

        if (this.activity.snapshotHour != hourHandAngle) {
            int delta = this.activity.snapshotHour - hourHandAngle;

            // Brings the difference inside (-360, 360) before choosing a direction.
            while (delta >= 360 || delta <= -360) {
                if (delta >= 360) {
                    delta -= 360;
                } else if (delta < 360) {
                    delta += 360;
                }
            }

            boolean increment = false;
            if (delta > 0) {
                if (delta >= 180) {
                    this.activity.snapshotHour = this.activity.snapshotHour + 1;
                } else {
                    this.activity.snapshotHour = this.activity.snapshotHour - 1;
                }

                increment = true;
            } else if (delta < 0) {
                if (delta >= -180) {
                    this.activity.snapshotHour = this.activity.snapshotHour + 1;
                } else {
                    this.activity.snapshotHour = this.activity.snapshotHour - 1;
                }

                increment = true;
            }

            // Posted at the front so the rotation runs before other queued UI work.
            this.activity.handler.postAtFrontOfQueue(new HourRotateRunnable(this));

            isUpdate = increment;
        }

        if (!isUpdate)
            this.activity.handler.postAtFrontOfQueue(new HourNoOpRunnable(this));
    }
}
