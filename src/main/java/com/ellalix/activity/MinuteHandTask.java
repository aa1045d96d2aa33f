package com.ellalix.activity;

import java.util.TimerTask;

/**
 * Moves the minute hand one degree per run. The target is 6 degrees per minute, so minute 45 gives
 * 270.
 */
class MinuteHandTask extends TimerTask {
    final MainActivity activity;

    MinuteHandTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isShortMove = true;
        int minuteAngle = (int) (360.0f * (this.activity.alarmMinute / 60.0f));

        // Records the time of every run, including runs with no movement.
        this.activity.lastUpdateTime = System.currentTimeMillis();

        if (this.activity.snapshotMinute != minuteAngle) {
            int delta = this.activity.snapshotMinute - minuteAngle;

            // Brings the difference inside (-360, 360) before choosing a direction.
            while (delta >= 360 || delta <= -360) {
                if (delta >= 360) {
                    delta -= 360;
                } else if (delta < 360) {
                    delta += 360;
                }
            }

            if (delta > 0) {
                if (delta >= 180) {
                    this.activity.snapshotMinute = this.activity.snapshotMinute + 1;
                } else {
                    this.activity.snapshotMinute = this.activity.snapshotMinute - 1;
                }
            } else if (delta < 0) {
                if (delta >= -180) {
                    this.activity.snapshotMinute = this.activity.snapshotMinute + 1;
                } else {
                    this.activity.snapshotMinute = this.activity.snapshotMinute - 1;
                }
            } else {
                isShortMove = false;
            }

            this.activity.handler.postAtFrontOfQueue(new MinuteRotateRunnable(this));
        } else {
            isShortMove = false;
        }

        if (!isShortMove)
            this.activity.handler.postAtFrontOfQueue(new MinuteNoOpRunnable(this));
    }

}
