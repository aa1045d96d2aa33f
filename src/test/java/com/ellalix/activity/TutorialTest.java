/*
 * Tests the splash and tutorial screens: routing on first run, the two-thumb spin tutorial that
 * ends after two full turns, and the release of the wake lock, keyguard and SpinDecayThread when
 * the tutorial is left. Helpers register an orientation sensor through Phone, hold both thumb pads
 * with touch events sent to the decor view, and turn the phone by setting an azimuth. Each turn
 * then waits until the activity's lastOrientation reports it, because readings are handled off the
 * test thread. RotationWidget's percent clamping and centring are checked on their own.
 */
package com.ellalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ellalix.Phone.centre;
import static com.ellalix.Phone.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.ellalix.Phone;
import com.ellalix.R;
import com.ellalix.widget.RotationWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Preference key set once the tutorial is completed; the splash screen routes on it.
     */
    private static final String DONE = "com.spinme.keyTutComp";
    /**
     * Pointer index 1 shifted into the action bits, used with ACTION_POINTER_DOWN and
     * ACTION_POINTER_UP for the second thumb.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    /**
     * Set by open() and used by hold and turn, so open must run first in each test.
     */
    private Sensor sensor;

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
    }

    @Test
    public void splashOpensTutorialOnFirstRunThenMain() {
        assertEquals(TutorialActivity.class.getName(), splashNext());
        prefs().edit().putBoolean(DONE, true).commit();
        assertEquals(MainActivity.class.getName(), splashNext());
    }

    @Test
    public void turningTwiceRoundEndsTutorial() {
        ActivityController<TutorialActivity> c = open();
        TutorialActivity t = hold(c.get(), true);
        // Turns in 5° steps to 720, wrapped into 0-359. Each step stays well under the 50° jump
        // that the spin logic ignores.
        for (int a = 5; a <= 720; a += 5) {
            turn(t, a % 360);
        }
        waitFor(t::isFinishing);
        // Two turns bring the dial to at least 98 percent. Finishing stores DONE and starts
        // MainActivity.
        assertTrue(t.rotationWidget.getPercent() >= 98);
        assertTrue(prefs().getBoolean(DONE, false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
        // Past the tutorial timer's next tick, the screen's wake lock stays released.
        waitFor(() -> ShadowPowerManager.getLatestWakeLock().isHeld(), 1200);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void leavingTheTutorialReleasesTheScreenAndEndsItsThreads() {
        // Snapshot of SpinDecayThread instances taken before opening, so threads left by earlier
        // tests are not counted.
        List<Thread> earlier = Phone.threads(SpinDecayThread.class.getName());
        ActivityController<TutorialActivity> c = open();
        waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(Phone.keyguardEnabled());
        // Opening the tutorial disables the keyguard and starts at least one new SpinDecayThread.
        // After destroy, both must be undone.
        assertFalse(earlier.containsAll(Phone.threads(SpinDecayThread.class.getName())));
        c.pause().stop().destroy();
        // Past the timer's next tick, the screen stays released.
        waitFor(() -> ShadowPowerManager.getLatestWakeLock().isHeld(), 1200);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(Phone.keyguardEnabled());
        waitFor(() -> earlier.containsAll(Phone.threads(SpinDecayThread.class.getName())));
    }

    @Test
    public void instructionFollowsThumbsAndPosition() {
        TutorialActivity t = hold(open().get(), false);
        assertEquals(t.getString(R.string.hold_device_flat), text(t));
        float[] l = centre(t.leftThumb), r = centre(t.rightThumb);
        // Lifting the second thumb and then the first changes the instruction from
        // hold_device_flat to stand_up.
        touch(t, MotionEvent.ACTION_POINTER_UP | SECOND, l, r);
        touch(t, MotionEvent.ACTION_UP, l);
        assertEquals(t.getString(R.string.stand_up), text(t));
    }

    @Test
    public void rotationWidgetKeepsPercentWithin100AndCentresOnItsFirstMeasure() {
        RotationWidget w = new RotationWidget(RuntimeEnvironment.getApplication());
        w.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        // The first exact 400x400 measure sets center to half the side, 200.
        assertEquals(200f, ReflectionHelpers.<Float>getField(w, "center"), 0);
        // addPercent and setPercent both clamp to -100..100. Adding 250 gives 100; adding -500 to
        // that gives -100.
        w.addPercent(250);
        assertEquals(100, w.getPercent(), 0);
        w.addPercent(-500);
        assertEquals(-100, w.getPercent(), 0);
        w.setPercent(150);
        assertEquals(100, w.getPercent(), 0);
        w.setPercent(-150);
        assertEquals(-100, w.getPercent(), 0);
    }

    @Test
    public void spinIgnoresJumpOver50Degrees() {
        TutorialActivity t = hold(open().get(), true);
        float before = t.rotationWidget.getPercent();
        // From azimuth 0, the 120° jump is ignored. The 10° turn from 120 to 130 counts as 10 of
        // the 720° that fill the dial, about 1.39 percent.
        turn(t, 120);
        turn(t, 130);
        waitFor(() -> t.rotationWidget.getPercent() != before);
        assertEquals(before + 10 * 100f / 720, t.rotationWidget.getPercent(), 0.01);
    }

    private String splashNext() {
        Activity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles 2 s of looper time so the splash screen's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    private ActivityController<TutorialActivity> open() {
        sensor = Phone.addOrientationSensor();
        ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
        // The poll thread zeroes the dial before it waits for the thumbs.
        waitFor(() -> c.get().rotationWidget.getPercent() == 0);
        return c;
    }

    /** Lays the phone down flat or upright and holds both thumb pads. */
    private TutorialActivity hold(TutorialActivity t, boolean flat) {
        Phone.orient(sensor, 0, flat);
        float[] l = centre(t.leftThumb);
        touch(t, MotionEvent.ACTION_DOWN, l);
        touch(t, MotionEvent.ACTION_POINTER_DOWN | SECOND, l, centre(t.rightThumb));
        return t;
    }

    private void turn(TutorialActivity t, float azimuth) {
        Phone.orient(sensor, azimuth, true);
        // Waits until the activity has handled this reading, so consecutive turns are not merged
        // into one jump.
        waitFor(() -> t.lastOrientation == azimuth);
    }

    /** Sends a touch to the window and lets the activity handle it. */
    private static void touch(Activity a, int action, float[]... points) {
        a.getWindow().getDecorView().dispatchTouchEvent(Phone.touch(action, points));
        // Runs the main-looper work the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.txtInst)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
