/*
 * Tests ringing and dismissing alarms. AlarmReceiver plays a sound and starts WakeUpService,
 * VolumeRamp raises volume and vibrates, KeepAliveService stays in the foreground and rings on
 * minute ticks, and spinning twice while holding both thumbs on WakeUpService's overlay stops
 * everything. A create listener records every ShadowMediaPlayer in creation order, so tests can
 * index players. switchOn stores and enables an alarm for the current minute and returns the
 * scheduled broadcast. Threads are compared against snapshots because earlier tests may leave some
 * running.
 */
package com.ellalix.service;

import static org.junit.Assert.*;
import static com.ellalix.Phone.centre;
import static com.ellalix.Phone.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ellalix.Phone;
import com.ellalix.R;
import com.ellalix.activity.MainActivity;
import com.ellalix.c.AlarmController;
import com.ellalix.d.Alarm;
import com.ellalix.e.VolumeRamp;
import com.ellalix.receiver.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener set in setUp, in creation order, so index 0 is the first
     * player made in the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        Phone.setUpSounds();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static AlarmController ac() {
        return AlarmController.getInstance();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Stores an alarm at the current minute, switches it on and returns the broadcast it scheduled. */
    private Intent switchOn(String sound) throws Exception {
        // Waits up to 6 s for a second below 55, so the stored hour and minute are still current
        // when the alarm is scheduled and rung.
        assertTrue(waitFor(() -> LocalTime.now().getSecond() < 55, 6000));
        LocalTime now = LocalTime.now();
        ac().replaceAlarm(app, new Alarm(now.getHour(), now.getMinute(), sound, false));
        ac().setAlarmEnabled(app, true);
        // Reads back the broadcast intent held by the PendingIntent of the next scheduled alarm.
        Intent scheduled = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
        // Later getNextStartedService calls then see only services started by ringing.
        shadowOf(app).clearStartedServices();
        return scheduled;
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The volume threads running now (an earlier test's tutorial may have left some). */
    private static List<Thread> ramps() {
        return Phone.threads(VolumeRamp.class.getName());
    }

    @Test
    public void ringingPlaysTheSoundStartsTheOverlayAndRampsVolume() throws Exception {
        // The ramp must raise the music stream to this stored volume, 4.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("com.spinme.keyVolume", 4).commit();
        List<Thread> earlier = ramps();
        Intent scheduled = switchOn(Phone.SOUND_URI + 2);
        assertEquals(AlarmReceiver.class.getName(), started(scheduled));

        // An intent without the sound extra first plays the system default alarm URI.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, players.get(0).getSourceUri());
        // Delivering the scheduled broadcast ends that first player, plays stored sound 2 in a
        // second player and starts WakeUpService.
        app.sendBroadcast(scheduled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(Phone.SOUND_URI + 2, players.get(1).getSourceUri().toString());
        assertTrue(players.get(1).isReallyPlaying());
        assertEquals(WakeUpService.class.getName(), started(shadowOf(app).getNextStartedService()));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // VolumeRamp works on its own thread, so this waits until the volume reaches 4 and a
        // vibration pattern is set.
        waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4 && shadowOf(vibrator).getPattern() != null);
        ac().stopAlarm(app);
        // Once stopped, ramp threads end until only the earlier ones remain.
        waitFor(() -> earlier.containsAll(ramps()));

        // A sound that can't be opened still rings: the overlay starts and the ramp vibrates.
        String broken = Phone.SOUND_URI + 9;
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(broken)), new IOException());
        shadowOf(app).clearStartedServices();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("com.spinme.extraAlarmSound", broken));
        assertTrue(ac().isRinging());
        assertEquals(WakeUpService.class.getName(), started(shadowOf(app).getNextStartedService()));
        ac().stopAlarm(app);
    }

    @Test
    public void aRampStoppedBeforeItRunsNeverStarts() throws Exception {
        // stopFading before start makes the thread end without vibrating. join allows up to 3 s.
        VolumeRamp ramp = new VolumeRamp(app, null);
        ramp.stopFading();
        ramp.start();
        ramp.join(3000);
        assertFalse(ramp.isAlive());
        assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void keepAliveRunsInTheForegroundAndRingsOnTheMinute() throws Exception {
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertFalse(shadowOf(service).isForegroundStopped());
        // The content intent's last saved intent targets MainActivity, and sending it starts
        // MainActivity.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), started(opens[opens.length - 1]));
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));

        switchOn(Phone.SOUND_URI + 1);
        // ACTION_TIME_TICK is the system's per-minute broadcast. With an enabled alarm at the
        // current minute, the service rings.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ac().isRinging());
        assertEquals(WakeUpService.class.getName(), started(shadowOf(app).getNextStartedService()));
        ac().stopAlarm(app);
    }

    @Test
    public void holdingTheThumbsAndSpinningDismissesTheAlarm() throws Exception {
        Intent scheduled = switchOn(Phone.SOUND_URI + 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While the alarm is switched on, the main screen shows llObscure; after dismissal it is
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llObscure).getVisibility());
        Sensor sensor = Phone.addOrientationSensor();
        // Snapshot of Timer threads, used to check that the service's timers end after destroy.
        List<Thread> timers = Phone.threads("java.util.TimerThread");
        ServiceController<WakeUpService> controller = Robolectric.buildService(WakeUpService.class).create();
        WakeUpService s = controller.get();
        // While the overlay can't be added, each check tries again.
        View overlay = s.leftThumb.getRootView();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Adding the overlay's root view here first makes the service's own add fail. After 1.2 s
        // it is removed, and a later check attaches it.
        windows.addView(overlay, new WindowManager.LayoutParams());
        new AlarmReceiver().onReceive(app, scheduled);
        // Only lets 1.2 s pass, since the condition never holds.
        waitFor(() -> false, 1200);
        windows.removeViewImmediate(overlay);
        waitFor(() -> s.leftThumb.isAttachedToWindow() && s.leftThumb.getWidth() > 0);
        assertFalse(Phone.keyguardEnabled());
        // Exactly one SpinThread runs while the overlay is shown.
        assertEquals(1, Phone.threads(SpinThread.class.getName()).size());

        Phone.orient(sensor, 0, true);
        overlay.dispatchTouchEvent(Phone.touch(MotionEvent.ACTION_DOWN, centre(s.leftThumb)));
        overlay.dispatchTouchEvent(Phone.touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                centre(s.leftThumb), centre(s.rightThumb)));
        // Turns in 10° steps for up to four turns and stops once ringing ends. Each step waits for
        // previousAngle, so no reading is skipped.
        for (int a = 10; a <= 1440 && ac().isRinging(); a += 10) {
            Phone.orient(sensor, a, true);
            float azimuth = a;
            waitFor(() -> s.previousAngle == azimuth);
        }
        assertTrue(s.rotationWidget.getPercent() >= 98);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ac().isRinging());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Dismissal cancels the scheduled alarm, stores keyIsAlarmSet as false, and stops
        // WakeUpService and then KeepAliveService in that order.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("com.spinme.keyIsAlarmSet", true));
        assertEquals(WakeUpService.class.getName(), started(shadowOf(app).getNextStoppedService()));
        assertEquals(KeepAliveService.class.getName(), started(shadowOf(app).getNextStoppedService()));
        assertEquals(View.GONE, main.findViewById(R.id.llObscure).getVisibility());
        ImageView toggle = main.findViewById(R.id.viewToggleOnOff);
        // The toggle shows the off drawable once the alarm is cleared.
        assertEquals(R.drawable.selector_alarm_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(Phone.keyguardEnabled());
        waitFor(() -> Phone.threads(SpinThread.class.getName()).isEmpty()
                && timers.containsAll(Phone.threads("java.util.TimerThread")));
    }

    @Test
    public void alarmsAreStoredAndCountedAcrossMidnight() throws Exception {
        assertNull(ac().getNextAlarm(app));
        // With false, saveAlarm appends, and stored order is kept, so "b" comes second.
        ac().saveAlarm(app, new Alarm(7, 30, "a", false), false);
        ac().saveAlarm(app, new Alarm(9, 0, "b", false), false);
        Phone.newProcess();
        List<?> stored = ac().getAlarms(app);
        assertEquals(2, stored.size());
        assertEquals("b", ((Alarm) stored.get(1)).getSoundUri());
        // replaceAlarm leaves a single alarm, 6:05.
        ac().replaceAlarm(app, new Alarm(6, 5, "c", false));
        Phone.newProcess();
        assertEquals(1, ac().getAlarms(app).size());
        assertEquals(5, ac().getNextAlarm(app).getMinute());
        LocalTime now = LocalTime.now();
        // One alarm is an hour behind now and one an hour ahead, and the next alarm returned is
        // the coming one.
        ac().replaceAlarm(app, new Alarm(now.minusHours(1).getHour(), now.getMinute(), "passed", false));
        ac().saveAlarm(app, new Alarm(now.plusHours(1).getHour(), now.getMinute(), "coming", false), false);
        assertEquals("coming", ac().getNextAlarm(app).getSoundUri());

        Alarm early = new Alarm(0, 10, null, false), late = new Alarm(23, 50, null, false);
        // With true, counting runs from the given time forward to the alarm, wrapping past
        // midnight: 23:50 to 00:10 is 20, and 00:10 to 23:50 is 1420. The three-argument form
        // gives 20 for the 23:50 alarm and 00:10.
        assertEquals(20, AlarmController.minutesUntil(early, 23, 50, true));
        assertEquals(1420, AlarmController.minutesUntil(late, 0, 10, true));
        assertEquals(20, AlarmController.minutesUntil(late, 0, 10));
    }
}
