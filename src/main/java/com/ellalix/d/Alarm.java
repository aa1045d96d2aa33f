/*
 * Serializable alarm value holding hour, minute, sound URI string and a retained flag.
 * AlarmController stores these as a list in its file. The time is fixed at construction; only the
 * sound can change later. The no-argument form gives 00:00 with no sound.
 */
package com.ellalix.d;

import java.io.Serializable;

public class Alarm implements Serializable {
    private int hour;
    private int minute;
    private String soundUri;
    private boolean retained;

    public Alarm() {
        this(0, 0, null, false);
    }

    public Alarm(int hour, int minute, String soundUri, boolean retained) {
        this.hour = hour;
        this.minute = minute;
        this.soundUri = soundUri;
        this.retained = retained;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }
}
