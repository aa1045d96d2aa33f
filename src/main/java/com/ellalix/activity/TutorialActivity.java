/*
 * Runs the spin tutorial. Orientation readings decide inPosition, and updateSpinState combines it
 * with the two pointer ids to pick the prompt and set spinReady. SensorPollThread waits on
 * spinLock until spinReady and then posts azimuth changes, while SpinDecayThread drains
 * pendingSpin into the dial; at 98 percent finishTutorial stores the completion flag and opens
 * MainActivity. Both threads share running, paused, pendingSpin and lastOrientation with the main
 * thread, and onCreate creates the handler before starting them.
 */
package com.ellalix.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalix.R;
import com.ellalix.e.VolumeRamp;
import com.ellalix.widget.RotationWidget;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TutorialActivity extends Activity implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Dial whose percent the decay runnables raise; at 98 or more the tutorial ends, and it
     * returns to 0 when spinning stops.
     */
    RotationWidget rotationWidget;
    ImageView leftThumb;
    ImageView rightThumb;
    private TextView instructionTop;
    TextView instructionText;
    TextView keepThumbsText;
    private View rootView;
    /**
     * Both locks are created in holdScreen and given back in releaseScreen.
     */
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private VolumeRamp volumeRamp;
    /**
     * Runs TutorialTimerTask once a second from onCreate until onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Guards holdScreen and releaseScreen so the wake lock is acquired once and released once per
     * cycle.
     */
    private boolean screenHeld = false;

    // Wether properly oriented
    private boolean inPosition = false;
    // -1 while not touched
    int leftPointerId = -1, rightPointerId = -1;

    private float[] magneticValues = new float[3];
    private float[] accelValues = new float[3];
    /**
     * Stays null until the first orientation event, which sizes it; index 0, the azimuth, is what
     * SensorPollThread reads.
     */
    float[] orientationValues = null;

    private float[] unusedValues = new float[3];
    private float[] rotationMatrix = new float[9];

    boolean running = true;
    /**
     * While true, SensorPollThread waits on pauseLock after each pass; changes are made under that
     * lock and followed by notify.
     */
    boolean paused = false;
    Object pauseLock = new Object();
    /**
     * Set by finishTutorial so its work happens once; isTutorialActive reports the inverse.
     */
    private boolean completed = false;

    final float minDelta = 2.0f;
    final float maxTiltY = 6.5f;
    final float minTiltY = 0.0f;
    final float minTiltZ = 0.0f;
    final float gravity = 9.8f;
    final float minTurn = -2.0f;
    final float maxTurn = 2.0f;
    final float minOrientY = -6.5f;
    final float maxOrientY = 6.5f;

    final float turnThreshold = 7.8f;
    final float spinDecay = 11.8f;

    float lastOrientation;

    float bestDistance = 9999.0f;
    /**
     * SensorPollThread waits on spinLock while spinReady is false; updateSpinState sets it under
     * the lock and notifies.
     */
    Object spinLock = new Object();
    boolean spinReady = false;
    /**
     * Spin still to be applied; SpinDecayThread drains it, and it is zeroed whenever spinning
     * stops.
     */
    float pendingSpin = 0.0f;
    /**
     * Reset to 3 when pendingSpin runs out; grows 10 per second while draining, capped at 35, so
     * 0.5 s from 3 gives 8.
     */
    float targetSpeed = 3.0f;
    /**
     * SpinDecayThread steps only after more than minFrameMs and sleeps sleepMs minus elapsed: 4 ms
     * elapsed means no step and a 12 ms sleep.
     */
    int minFrameMs = 5;
    int sleepMs = 16;

    long lastUptime;

    /**
     * Made in onCreate on the main thread, so posts from the worker threads and timer run there,
     * where views may be touched.
     */
    Handler handler;
    private Thread spinThread = new SpinDecayThread(this);
    private Thread sensorThread = new SensorPollThread(this);

    int screenWidth;
    int screenHeight;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Any failure stopping the ramp, including none having been made, is swallowed, and finally
     * always drops the reference.
     */
    @Override
    protected void onPause() {
        try {
            volumeRamp.stopFading();
        } catch (Exception e) {

        } finally {
            volumeRamp = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        volumeRamp = new VolumeRamp(this, null);
        volumeRamp.start();
    }

    /* Entry point called by Android when the Activity is created */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this precedes inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The handler must exist before the threads start, since the poll thread posts to it at
        // once.
        handler = new Handler();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        rootView = View.inflate(this, R.layout.activity_tutorial, null);
        setContentView(rootView);

        rootView.setOnTouchListener(new TutorialTouchListener(this));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        rotationWidget = rootView.findViewById(R.id.rotationWidget);
        leftThumb = rootView.findViewById(R.id.leftThumb);
        rightThumb = rootView.findViewById(R.id.rightThumb);
        instructionTop = rootView.findViewById(R.id.txtInst0);
        instructionText = rootView.findViewById(R.id.txtInst);
        keepThumbsText = rootView.findViewById(R.id.tvKeepThumbs);
        standUpImage = rootView.findViewById(R.id.ivStandUp);

        // Priority 8 sits above the normal 5; the poll thread then blocks on spinLock until
        // spinReady, while the decay loop starts ticking at once.
        sensorThread.setPriority(8);
        sensorThread.start();
        spinThread.start();

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        synchronized (pauseLock) {
            paused = false;

            pauseLock.notify();
        }

        TimerTask timerTask = new TutorialTimerTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    /**
     * Posted at the front of the queue so the hint changes before other pending UI posts.
     */
    protected void showKeepThumbsHint() {
        handler.postAtFrontOfQueue(new ShowHintRunnable(this));
    }

    protected void hideKeepThumbsHint() {
        handler.postAtFrontOfQueue(new HideHintRunnable(this));
    }

    @Override
    public void onDestroy() {
        // Sensor updates stop first; paused is set under pauseLock, and running false ends the
        // decay loop at its next check.
        sensorManager.unregisterListener(this);
        synchronized (pauseLock) {
            paused = true;

            pauseLock.notify();
        }
        running = false;
        timer.cancel();
        releaseScreen();

        super.onDestroy();
    }

    /**
     * Once the tutorial is finished, the timer releases the screen instead of holding it again.
     */
    protected boolean isTutorialActive() {
        return !completed;
    }

    /**
     * Runs once per hold cycle: schedules the dial refresh 2 seconds later, disables the keyguard,
     * and acquires a wake lock that turns the screen on and keeps it bright.
     */
    final void holdScreen(int w, int h) {
        if (!screenHeld) {
            // An exception building the window parameters or posting the refresh is swallowed; the
            // keyguard and wake lock are still taken.
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(w, h, 0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.RIGHT;

                handler.postDelayed(new RefreshDialViewRunnable(this), 2000);
            } catch (Exception e) {
            }

            screenHeld = true;
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");
            keyguardLock.disableKeyguard();

            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakeLock");

            wakeLock.acquire();
        }
    }

    final void releaseScreen() {
        if (screenHeld) {
            // Cleared first so a repeated call does nothing; exceptions from re-enabling or
            // releasing are swallowed.
            screenHeld = false;

            try {
                keyguardLock.reenableKeyguard();
                wakeLock.release();
            } catch (Exception e) {
            }
        }
    }

    final void finishTutorial() {
        // Both decay runnables call this on each step at 98 percent or more, so completed keeps
        // the work to one run.
        if (!completed) {
            completed = true;

            // commit writes synchronously, so SplashNavigationTask reads true on the next launch
            // and skips the tutorial.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("com.spinme.keyTutComp", true).commit();

            releaseScreen();

            try {
                spinThread.interrupt();
            } catch (Exception e) {
            }

            rootView = null;

            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }

    /**
     * Compares a screen-coordinate point with the view's on-screen bounds, edges excluded: for a
     * 50 by 40 view at (100, 200), (120, 210) is inside and (100, 210) is not.
     */
    final boolean isPointInView(float px, float py, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX, viewY;
        viewX = location[0];
        viewY = location[1];

        return ((px > viewX && px < (viewX + view.getWidth())) && (py > viewY && py < (viewY + view.getHeight())));
    }

    /**
     * Re-run whenever inPosition flips; it picks the prompt, fades the top instruction and starts
     * or stops spinning. Views are animated directly, so it must run on the main thread, where
     * sensor callbacks registered without a handler arrive.
     */
    final void updateSpinState() {
        // Show the instructions
        if (leftPointerId != -1 && rightPointerId != -1) {
            // With both thumbs down, being out of position posts ShowHoldFlatRunnable, a dial
            // beyond 50 percent either way SpinOnceRunnable, anything else SpinTwiceRunnable.
            if (!inPosition) {
                handler.post(new ShowHoldFlatRunnable(this));
            } else if (this.leftPointerId != -1 && this.rightPointerId != -1 && (rotationWidget.getPercent() > 50.0f || rotationWidget.getPercent() < -50.0f)) {
                handler.post(new SpinOnceRunnable(this));
            } else {
                handler.post(new SpinTwiceRunnable(this));
            }
        } else {
            handler.post(new ShowStandUpRunnable(this));
        }


        // Fades the top instruction out over 500 ms when both thumbs are down and back in
        // otherwise; fillAfter keeps the final alpha.
        if (leftPointerId != -1 && rightPointerId != -1) {
            hideKeepThumbsHint();

            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(500);
            alphaAnim.setFillAfter(true);
            instructionTop.startAnimation(alphaAnim);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(500);
            alphaAnim.setFillAfter(true);
            instructionTop.startAnimation(alphaAnim);
        }

        // Check for automated spinning start
        if (this.leftPointerId != -1 && this.rightPointerId != -1 && inPosition) {
            if (!spinReady) {
                synchronized (spinLock) {
                    bestDistance = 9999.0f;
                    spinReady = true;

                    spinLock.notify();
                }
            }
        } else {
            if (spinReady) {
                pendingSpin = 0.0f;
                bestDistance = 9999.0f;
                spinReady = false;

                rotationWidget.setPercent(0.0f);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only readings that flip inPosition call updateSpinState, so steady readings cost just a
        // copy.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accelValues, 0, 3);

                // In position when y is above -3 and below maxTiltY and z is positive.
                if ((event.values[1] > (-3.0f)) && (event.values[1] < (maxTiltY)) && event.values[2] > 0.0f) {
                    if (!inPosition) {
                        inPosition = true;

                        updateSpinState();
                    }
                } else {
                    if (inPosition) {
                        inPosition = false;

                        updateSpinState();
                    }
                }

                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, magneticValues, 0, 3);
                break;

            case Sensor.TYPE_ORIENTATION:
                if (orientationValues == null) {
                    orientationValues = new float[event.values.length];
                }
                System.arraycopy(event.values, 0, orientationValues, 0, 3);

                // In position when pitch (values[1]) is between -30 and 45 and roll (values[2])
                // between -30 and 30, bounds excluded: pitch 10 with roll 5 qualifies, pitch 50
                // does not.
                if ((event.values[1] > (-30.0f)) && (event.values[1] < (45.0f)) && (event.values[2] > (-30.0f) && event.values[2] < 30.0f)) {
                    if (!inPosition) {
                        inPosition = true;

                        updateSpinState();
                    }
                } else {
                    if (inPosition) {
                        inPosition = false;

                        updateSpinState();
                    }
                }
                break;
        }
    }

    /**
     * Enlarges one character threefold: index 5 for a Spanish default locale, 12 otherwise; the
     * string must be at least 6 or 13 characters long, or setSpan throws.
     */
    final SpannableString buildSpannedText(int stringID) {
        SpannableString spannableString = new SpannableString(getString(stringID));
        int start;
        int end;

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            start = 5;
            end = 6;
        } else {
            start = 12;
            end = 13;
        }
        spannableString.setSpan(new RelativeSizeSpan(3.0f), start, end, 0);

        return spannableString;
    }

    View standUpImage;
}
