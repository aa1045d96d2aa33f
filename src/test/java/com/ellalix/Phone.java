/*
 * Static helpers that stand in for device pieces. A fake media provider lists two alarm sounds and
 * the settings point the default alarm at the first; sensor helpers add an orientation sensor and
 * push readings to registered listeners. waitFor pumps the main looper while the app's own threads
 * post to it, and RealSleep makes SystemClock.sleep take real time so those threads pace
 * themselves. newProcess resets the AlarmController singleton between tests while keeping its
 * analytics Tracker.
 */
package com.ellalix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.ellalix.c.AlarmController;
import com.google.android.gms.analytics.Tracker;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Plays the phone's part that Robolectric lacks: two alarm sounds, a default alarm sound,
 * playback and an orientation sensor.
 */
public final class Phone {
    /**
     * Titles of the fake sounds; row i gets _id i + 1, so Bell is id 1 and Chime id 2.
     */
    public static final String[] SOUNDS = {"Bell", "Chime"};
    /**
     * Ids are appended to this prefix, e.g. SOUND_URI + 1 names Bell.
     */
    public static final String SOUND_URI = "content://media/internal/audio/media/";

    private Phone() {
    }

    /** Drops the alarm controller that an earlier test left, as a new process would. */
    public static void newProcess() throws Exception {
        // The tracker is read before the field is cleared and given to the controller getInstance
        // returns afterwards, so analytics stays wired across the reset.
        java.lang.reflect.Field instance = AlarmController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Tracker tracker = AlarmController.getInstance().getTracker();
        instance.set(null, null);
        AlarmController.getInstance().setTracker(tracker);
    }

    /** Lists the alarm sounds, sets the first as the default alarm sound and lets them play. */
    public static void setUpSounds() {
        // Registers Sounds under the media authority, which the internal audio URIs use, so the
        // app's queries reach it.
        Robolectric.setupContentProvider(Sounds.class, "media");
        // The default alarm sound is Bell, id 1.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ALARM_ALERT, SOUND_URI + 1);
        // Every data source reports a 1000 ms duration and no preparation delay, so any sound URI
        // can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Adds the orientation sensor that the spin screens listen to. */
    public static Sensor addOrientationSensor() {
        // TYPE_ORIENTATION is the deprecated sensor whose values are azimuth, pitch and roll in
        // degrees.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Registering lets getDefaultSensor find it; listeners must register before orient can
        // reach them.
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** Reports an azimuth with the phone flat (pitch and roll 0) or upright (pitch 80). */
    public static void orient(Sensor sensor, float azimuth, boolean flat) {
        // Values go in azimuth, pitch, roll order, e.g. orient(s, 90, false) sends {90, 80, 0}.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{azimuth, flat ? 0f : 80f, 0f}).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
    }

    /** Runs the main looper until done holds, as the app's threads post to it; fails after 5 s. */
    public static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", waitFor(done, 5000));
    }

    /** Runs the main looper until done holds or ms have passed, and tells which. */
    public static boolean waitFor(BooleanSupplier done, long ms) {
        // Wall-clock time bounds the wait, not the looper's paused clock, since the app's threads
        // run in real time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // idle runs only tasks due now on the paused clock; it does not move time forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // A short real sleep hands the CPU to the app's threads between checks.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Whether the lock screen is on, that is, no keyguard lock holds it off. */
    public static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.KEYGUARD_SERVICE);
        return shadowOf(keyguard.newKeyguardLock("Phone")).isEnabled();
    }

    /** The threads of the named class running now. */
    public static List<Thread> threads(String className) {
        // Matches the exact runtime class name, so subclasses and plain Thread instances are not
        // counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals(className)).collect(Collectors.toList());
    }

    /** The centre of a view, in screen coordinates. */
    public static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // E.g. a 100 by 40 view at (10, 20) gives (60, 40).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger touch with one pointer per point (ids 0, 1, ...) in screen coordinates. */
    public static MotionEvent touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow array order, which keeps them distinct as MotionEvent needs.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Times, meta state, button state, device, edge flags and flags are 0, precision 1 by 1,
        // source touchscreen; for ACTION_POINTER_DOWN or UP the caller must encode the pointer
        // index in action.
        return MotionEvent.obtain(0, 0, action, points.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The media provider's internal audio table, with the sounds as alarms. */
    public static class Sounds extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the caller asked for, in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the internal volume lists sounds; any other URI, such as the external one, gets
            // an empty cursor.
            if (!uri.toString().contains("internal")) {
                return cursor;
            }
            for (int i = 0; i < SOUNDS.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // _id gets i + 1, a column written as a quoted literal gets its text without
                    // quotes, and any other column gets the title: projection {_id, title, "x"}
                    // gives rows {1, Bell, x} and {2, Chime, x}.
                    row[c] = column.equals("_id") ? (Object) (i + 1)
                            : column.startsWith("\"") ? column.replace("\"", "") : SOUNDS[i];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Read-only: inserts, deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** SystemClock.sleep takes real time, as on a phone, so the app's poll threads don't spin. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // Real sleep first, so a polling thread actually waits; an interrupt only cuts the
                // real wait short.
                Thread.sleep(millis);
            } catch (InterruptedException ignored) {
            }
            // Then the shadow's own sleep advances the paused clock by the same amount, keeping
            // SystemClock in step with the real wait.
            ShadowPausedSystemClock.sleep(millis);
        }
    }
}
