/*
 * Holds one process-wide alarm list and the ringing state. The list is serialized whole to a file
 * in the app's files directory and loaded lazily; its first entry, or the alarm passed to
 * replaceAlarm, becomes nextAlarm. setAlarmEnabled stores an on/off flag in default preferences
 * and schedules or cancels one exact wake-up broadcast to AlarmReceiver carrying nextAlarm's sound
 * and time. Ringing starts from startRinging (receiver path, with wake lock and wakeful service)
 * or from checkAlarmTime matching the current minute and calling startAlarm. stopAlarm undoes both
 * paths step by step.
 */
package com.ellalix.c;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ellalix.d.Alarm;
import com.ellalix.e.VolumeRamp;
import com.ellalix.receiver.AlarmReceiver;
import com.ellalix.service.KeepAliveService;
import com.ellalix.service.WakeUpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmController {

    private static final String TAG = AlarmController.class.getSimpleName();
    /**
     * Created on the first getInstance call; all fields below then live as long as the process.
     */
    private static AlarmController instance;
    /**
     * Set only by loadAlarms (first stored entry) and replaceAlarm; getNextAlarm computes the
     * earliest alarm but does not store it here.
     */
    private Alarm nextAlarm;
    /**
     * Raw list of Alarm objects; null until getAlarms or loadAlarms runs.
     */
    private ArrayList alarms;
    /**
     * Acquired in startRinging and released in stopAlarm; stays null if ringing began through
     * startAlarm.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean ringing;
    private MediaPlayer mediaPlayer;
    private VolumeRamp volumeThread;
    /**
     * The intent handed to startWakefulService, kept so stopAlarm can complete that wakeful start.
     */
    private Intent serviceIntent;
    private Tracker tracker;

    public static AlarmController getInstance() {
        if (instance == null)
            instance = new AlarmController();
        return instance;
    }

    private AlarmController() {
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public boolean isAlarmSet(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Same key that setAlarmEnabled writes; false until it is first written.
        return prefs.getBoolean("com.spinme.keyIsAlarmSet", false);
    }

    @SuppressLint("NewApi")
    public void setAlarmEnabled(Context context, boolean on) {

        // commit writes synchronously, so isAlarmSet sees the new flag before scheduling
        // continues.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.spinme.keyIsAlarmSet", on).commit();

        // Loading fills nextAlarm after a process restart, so the broadcast below gets its extras.
        if (alarms == null)
            loadAlarms(context);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

        //Retrieve current time from Java Runtime
        GregorianCalendar calendar = new GregorianCalendar();


        // Stays 0 when there is no nextAlarm, and no extras are added in that case.
        long time = 0;
        if (nextAlarm != null) {
            // At 07:30:20 with an 08:00 alarm, minutesUntil gives 30, so time is now + 1 800 000 −
            // 20 000 ms, landing within a second of 08:00:00.
            time = System.currentTimeMillis()
                    + //converting minutes to ms
                    60 * 1000 * minutesUntil(nextAlarm,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true)
                    - calendar.get(Calendar.SECOND) * 1000
            ;

            intent.putExtra("com.spinme.extraAlarmSound", nextAlarm.getSoundUri());
            intent.putExtra("com.spinme.extraAlarmHour", nextAlarm.getHour());
            intent.putExtra("com.spinme.extraAlarmMinute", nextAlarm.getMinute());
        }

        // Set and cancel build the same request code and intent, so cancel matches the scheduled
        // PendingIntent (the match ignores extras); FLAG_UPDATE_CURRENT gives it this alarm's extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                1010,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (on) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pIntent);
            }
            // Keeps the process alive so checkAlarmTime runs on every minute tick.
            context.startService(new Intent(context, KeepAliveService.class));
        } else {
            alarmMgr.cancel(pIntent);
        }
    }

    public ArrayList getAlarms(Context context) {
        try {
            // An empty in-memory list also triggers a reload, so the file is retried on every call
            // until it yields entries.
            if (alarms == null || alarms.size() == 0) {
                loadAlarms(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When loading failed, for example before any save, callers get an empty list. The
        // returned object is the live field, so callers that mutate it change controller state.
        if (alarms == null)
            alarms = new ArrayList();

        return alarms;
    }

    public void saveAlarm(Context context, Alarm alarm, boolean replace) {
        getAlarms(context);

        if (replace)
            alarms.clear();

        alarms.add(alarm);

        // The field is swapped for a copy, so a list returned earlier by getAlarms no longer
        // tracks later changes.
        alarms = new ArrayList(alarms);
        try {
            // The whole list overwrites the file each time; a write failure is only printed and
            // the in-memory list keeps the added alarm.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "com.spinme.alarms")));
            oos.writeObject(alarms);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAlarms(Context context) {
        // The file is closed even when reading it fails.
        try (FileInputStream in = new FileInputStream(new File(context.getFilesDir(), "com.spinme.alarms"))) {

            ObjectInputStream ois = new ObjectInputStream(in);
            ArrayList tmp = (ArrayList) ois.readObject();
            if (tmp != null) {
                // nextAlarm takes the first stored entry, not the earliest one. An empty stored
                // list leaves nextAlarm unchanged.
                alarms = new ArrayList(tmp);
                if (tmp.size() > 0)
                    nextAlarm = (Alarm) tmp.get(0);
            }

            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the smallest minutesUntil with timeUntil, that is, minutes until each alarm's time.
     * At 08:00, 07:00 gives 1380 and 09:00 gives 60, so 09:00 wins. Ties keep the earlier entry.
     * Null when empty.
     */
    public Alarm getNextAlarm(Context context) {

        int hour, minute;

        ArrayList tmpAlarms = getAlarms(context);

        Alarm next = null;

        //Retrieve current time from Java Runtime
        GregorianCalendar calendar = new GregorianCalendar();

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        //if there are few alarms saved, find next one
        for (int i = 0; i < tmpAlarms.size(); i++) {

            Alarm a = (Alarm) tmpAlarms.get(i);

            // The first alarm seeds the comparison; a later one replaces it only when strictly
            // sooner.
            if (next == null) {
                next = a;
            } else {

                // An alarm set for the current minute scores 0, so it beats every other entry.
                int untilCurrent = minutesUntil(a, hour, minute, true);
                int untilNext = minutesUntil(next, hour, minute, true);

                if (untilCurrent < untilNext) {
                    next = a;
                }

            }

        }

        return next;
    }

    /**
     * Counts minutes elapsed since the alarm's time (from minus alarm), wrapped into a day: from
     * 09:15 with an 08:00 alarm gives 75.
     */
    public static int minutesUntil(Alarm alarm, int fromHour, int fromMinute) {
        return minutesUntil(alarm, fromHour, fromMinute, false);
    }

    public static int minutesUntil(Alarm alarm, int fromHour, int fromMinute, boolean timeUntil) {

        int h = fromHour - alarm.getHour();
        int m = fromMinute - alarm.getMinute();

        // timeUntil flips both differences, so the result counts from the given time forward to
        // the alarm.
        if (timeUntil) {
            h *= -1;
            m *= -1;
        }

        // Hours are folded into minutes before wrapping. From 22:30 to 06:15: h = −16, m = −15,
        // giving −975, then +1440 gives 465. With hours 0–23 and minutes 0–59, the result stays
        // within 0..1439.
        m += h * 60;
        if (m < 0)
            m += 24 * 60;//get next day

        return m;
    }

    public void replaceAlarm(Context context, Alarm alarm) {

        // Clears the live list that saveAlarm then refills with just this alarm and writes to the
        // file. Scheduling is left to setAlarmEnabled, which reads nextAlarm.
        ArrayList tmpAlarms = getAlarms(context);
        // clear all alarms
        tmpAlarms.clear();
        saveAlarm(context, alarm, true);

        nextAlarm = alarm;
    }

    public boolean isRinging() {
        return ringing;
    }

    /**
     * Also stops the volume thread playing with it. Nulling the field makes repeat calls do
     * nothing.
     */
    private void releasePlayer() {
        if (volumeThread != null)
            volumeThread.stopFading();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Minute-tick path: sound comes from nextAlarm rather than an intent, with no default
     * fallback, no wake lock and a plain startService.
     */
    public void startAlarm(Context context) {

        // Returns silently while the stored flag is off, so a disabled alarm never rings from
        // here.
        if (!isAlarmSet(context))
            return;

        ringing = true;

        // Releasing first keeps an earlier player from looping on after a second trigger.
        releasePlayer();

        mediaPlayer = MediaPlayer.create(context, Uri.parse(nextAlarm.getSoundUri()));
        // create gives null for a sound it can't open; the ramp then vibrates alone.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

        // The player may be null; VolumeRamp's volume calls are inside a try, so it then only
        // vibrates.
        volumeThread = new VolumeRamp(context, mediaPlayer);
        volumeThread.start();

        Context cx = context.getApplicationContext();

        cx.startService(new Intent(cx, WakeUpService.class));
    }

    /**
     * Each teardown step has its own try, so a null field (stop before any ring, no tracker, no
     * wake lock) doesn't skip the remaining steps.
     */
    public void stopAlarm(Context context) {

        try {
            volumeThread.stopFading();
        } catch (Exception ignore) {
        }

        ringing = false;

        // Clears the flag and cancels the pending broadcast, so the alarm stays off until it is
        // enabled again.
        setAlarmEnabled(context, false);

        releasePlayer();

        Context cx = context.getApplicationContext();

        try {
            // serviceIntent is null if ringing began through startAlarm; any failure here is
            // swallowed.
            AlarmReceiver.completeWakefulIntent(serviceIntent);
        } catch (Exception ignore) {

        }
        try {
            cx.stopService(new Intent(cx, WakeUpService.class));
            cx.stopService(new Intent(cx, KeepAliveService.class));
        } catch (Exception ignore) {

        }

        // Limited to this package, so only the app's own receivers hear that the alarm stopped.
        Intent intent = new Intent("com.spinme.action.ALARM_IS_OFF");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        try {
            tracker.send(new HitBuilders.EventBuilder("Actions", "Alarm OFF").build());
        } catch (Exception ignore) {
        }
        try {
            wakeLock.release();
        } catch (Exception ignore) {
        }
    }

    /**
     * Compares only hour and minute, so each call during the matching minute restarts the sound
     * from the beginning. The result is false on every path.
     */
    public boolean checkAlarmTime(Context context) {

        if (isAlarmSet(context)) {
            if (nextAlarm != null) {

                GregorianCalendar calendar = new GregorianCalendar();

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                if (nextAlarm.getHour() == hour && nextAlarm.getMinute() == minute) {
                    startAlarm(context);
                }
            }
        }

        return false;
    }

    /**
     * Receiver path: the partial wake lock is taken first so the CPU stays awake while the sound
     * is prepared and the service starts.
     */
    public void startRinging(Context context, Intent intent) {

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
        } catch (Exception ignore) {
        }

        String soundUri = null;
        try {
            // The extra comes from setAlarmEnabled; if it is missing or null, the finally block
            // falls back to the system default alarm ringtone.
            soundUri = intent.getStringExtra("com.spinme.extraAlarmSound");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (soundUri == null) {
                try {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
                } catch (Exception ignore) {

                }
            }

        }

        ringing = true;

        releasePlayer();

        mediaPlayer = MediaPlayer.create(context, Uri.parse(soundUri));
        // create gives null for a sound it can't open; the ramp then vibrates alone.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

        volumeThread = new VolumeRamp(context, mediaPlayer);
        volumeThread.start();

        Context ctx = context.getApplicationContext();

        serviceIntent = new Intent(ctx, WakeUpService.class);
        AlarmReceiver.startWakefulService(context, serviceIntent);
    }
}
