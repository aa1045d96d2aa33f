package com.ellalix.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalix.R;
import com.ellalix.c.AlarmController;
import com.ellalix.widget.RotationWidget;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay shown while the alarm rings. To dismiss it, hold both thumb images, keep the device
 * within the tilt range, and spin until the rotation widget reaches ±98 percent.
 */
public class WakeUpService extends Service implements SensorEventListener
{
	private WindowManager windowManager = null;
	private Timer timer = null;
	Handler handler;
	private boolean overlayShown = false, inPosition = false;
	private View overlayView;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;
	int screenWidth, screenHeight;
	RotationWidget rotationWidget;
	ImageView leftThumb, rightThumb;
	TextView keepThumbsText, instructionText;
	private TextView instructionTextZero;
	View standUpImage;
	/**
	 * -1 means no pointer currently holds that thumb image.
	 */
	int leftPointerId = -1, rightPointerId = -1;

	private SensorManager sensorManager;
	private float[] magneticValues = new float[3], accelValues = new float[3];
	/**
	 * Allocated on the first orientation event; the poll thread reads index 0 as the azimuth.
	 */
	float[] orientationValues = null;
	private float[] unusedValues = new float[3], rotationMatrix = new float[9];
	/**
	 * running ends the poll loop; paused parks it on pauseLock.
	 */
	boolean running = true, paused = false;
	Object pauseLock = new Object();

	final float tiltNearTolerance = 2.00f;
	final float tiltYMax = 6.50f;
	final float tiltYMin = -2.00f;
	final float tiltXCenter = 0.00f;
	final float tiltXMax = 2.00f;
	final float tiltYLow = -6.50f;
	final float tiltYHigh = 6.50f;
	final float tiltZCenter = 0.00f;
	final float gravity = 9.80f;

	final float spinFriction = 7.8f;
	final float spinLimit = 11.8f;
	/**
	 * 9999 marks "no percent recorded"; it is reset whenever spinning starts or stops.
	 */
	float lastPercent = 9999f;

	Object spinLock = new Object();
	boolean spinActive = false;
	long lastUptime;
	float spinVelocity = 0f;
	float spinAccel = 3f;

	/**
	 * SpinThread steps only once more than 5 ms have passed, and sleeps to fill a 16 ms frame.
	 */
	int minFrameMillis = 5;
	int frameSleepMillis = 16;
	private Thread spinThread = new SpinThread(this);

	private Thread sensorThread = new SensorPollThread(this);

	/**
	 * Last azimuth seen by the poll thread; each sample's delta is measured against it.
	 */
	float previousAngle;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}


	/**
	 * Initialize widget & alarm settings.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		handler = new Handler();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		overlayView = View.inflate(this, R.layout.view_turn_off_alarm, null);
		overlayView.setOnTouchListener(new ThumbTouchListener(this));

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		rotationWidget = overlayView.findViewById(R.id.rotationWidget);
		leftThumb = overlayView.findViewById(R.id.leftThumb);
		rightThumb = overlayView.findViewById(R.id.rightThumb);

		instructionTextZero = overlayView.findViewById(R.id.txtInst0);
		instructionText = overlayView.findViewById(R.id.txtInst);
		keepThumbsText = overlayView.findViewById(R.id.tvKeepThumbs);
		standUpImage = overlayView.findViewById(R.id.ivStandUp);

		// start sensor polling thread
		sensorThread.setPriority(Thread.NORM_PRIORITY + 3);
		sensorThread.start();
		spinThread.start();

		// prepare sensors
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Only the orientation sensor is registered here, so the accelerometer and magnetic cases
		// below get no events from this registration.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

		// enable sensor readings
		synchronized (pauseLock)
		{
			paused = false;
			// Wakes the poll thread if it is parked on pauseLock.
			pauseLock.notify();
		}

		// start screen check loop
		TimerTask screenCheckTask = new ScreenCheckTask(this);
		timer = new Timer();
		// First check runs at once, then every 1000 ms on the Timer thread.
		timer.schedule(screenCheckTask, 0, 1000);
	}

	/**
	 * Enqueue a task to show the "Keep thumbs pressed" hint.
	 */
	protected void showKeepThumbsHint()
	{
		// Front of queue so the hint shows before any text updates already pending.
		handler.postAtFrontOfQueue(new ShowKeepThumbsTask(this));
	}
	
	/**
	 * Enqueue a task to hide the "Keep thumbs pressed" hint.
	 */
	protected void hideKeepThumbsHint()
	{
		handler.postAtFrontOfQueue(new HideKeepThumbsTask(this));
	}

	/**
	 * Stop sensor updates, pause the sensor thread and end its loop.
	 */
	@Override
	public void onDestroy()
	{
		// Listener is removed first so no tilt change can call updateSpinState during shutdown.
		sensorManager.unregisterListener(this);
		synchronized (pauseLock)
		{
			paused = true;
			pauseLock.notify();
		}
		running = false;
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Query the AlarmController to see if the alarm is currently ringing.
	 * 
	 * @return True if the alarm is ringing, False if not.
	 */
	protected boolean isAlarmActive()
	{
		return AlarmController.getInstance().isRinging();
	}

	/**
	 * Open the alarm dismissal overlay.
	 * 
	 * @param width The screen width.
	 * @param height The screen height.
	 */
	@SuppressWarnings("deprecation")
	final void showOverlay(int width, int height)
	{
		// Guard makes the once-a-second show requests no-ops while the overlay is up.
		if (!overlayShown)
		{
			try
			{
				// System-alert window drawn above other apps; not focusable and not touch-modal,
				// so it does not take key focus.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

				params.gravity = Gravity.TOP | Gravity.RIGHT;

				windowManager.addView(overlayView, params);
				// Widget is relaid out 2 s after the window is attached.
				handler.postDelayed(new ResetWidgetTask(this), 2000);
			}
			catch (Exception e)
			{
				// Not marked shown, so the next check tries the add again.
				return;
			}

			overlayShown = true;

			keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
			keyguardLock.disableKeyguard();

			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on; ON_AFTER_RELEASE keeps it on briefly
			// after release.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | 
					PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
			wakeLock.acquire();
		}
	}

	/**
	 * Disable and close the alarm dismissal overlay.
	 */
	final void hideOverlay()
	{
		if (overlayShown)
		{
			try
			{
				windowManager.removeViewImmediate(overlayView);
			}
			catch (Exception e)
			{
			}

			// Cleared even if removal threw, so the next ringing check can show it again.
			overlayShown = false;

			try
			{
				keyguardLock.reenableKeyguard();
				wakeLock.release();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Stop the alarm, close the overlay, interrupt the spin thread and stop the service.
	 */
	final void dismissAlarm()
	{
		// Alarm is stopped before hiding; otherwise the next screen check would still see it
		// ringing and reopen the overlay.
		AlarmController.getInstance().stopAlarm(this);
		hideOverlay();
		
		try
		{
			spinThread.interrupt();
		}
		catch (Exception e)
		{
		}
		
		overlayView = null;
		stopSelf();
	}

	/**
	 * Given an x,y position and view reference, check if the x,y point is within the bounds of the view.
	 * 
	 * @param x The x to be checked.
	 * @param y The y to be checked.
	 * @param touchThumb The view to be checked.
	 * @return True if the x,y point is within the boundaries of the view, False if not.
	 */
	final boolean isPointInView(float x, float y, View touchThumb)
	{
		int[] imgLocation = new int[2];
		// Touch coordinates are relative to the overlay, the root of its window.
		touchThumb.getLocationInWindow(imgLocation);
		int left = imgLocation[0], top = imgLocation[1];

		// Edges are exclusive: a point exactly on the border counts as outside.
		if (x > left && x < left + touchThumb.getWidth())
		{
			if (y > top && y < top + touchThumb.getHeight())
				return true;
		}
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// see if we're in the allowable angle range
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
				System.arraycopy(event.values, 0, accelValues, 0, 3);
				// In range when y is between -3 and 6.5 m/s² and z is positive (screen facing up).
				if (event.values[1] > -3f && event.values[1] < tiltYHigh && event.values[2] > tiltZCenter)
				{
					// updateSpinState runs only on a change of tilt state, not on every event.
					if (!inPosition)
					{
						inPosition = true;
						updateSpinState();
					}
				}
				else
				{
					// not in range, kill spin
					if (inPosition)
					{
						inPosition = false;
						updateSpinState();
					}
				}
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				System.arraycopy(event.values, 0, magneticValues, 0, 3);
				break;
			case Sensor.TYPE_ORIENTATION:
				// Sized from the event, but only the first three values are copied.
				if (orientationValues == null) orientationValues = new float[event.values.length];
				System.arraycopy(event.values, 0, orientationValues, 0, 3);
				// Pitch must be between -30 and 45 degrees and roll between -30 and 30.
				if (event.values[1] > -30f && event.values[1] < 45f && event.values[2] > -30f && event.values[2] < 30f)
				{
					if (!inPosition)
					{
						inPosition = true;
						updateSpinState();
					}
				}
				else
				{
					// not in range, kill spin
					if (inPosition)
					{
						inPosition = false;
						updateSpinState();
					}
				}
				break;
		}
	}

	/**
	 * Decides when the wakeup service is ready to receive a spin update.
	 * Called whenever the touch listener or sensor listener determine
	 * that it may be time to spin.
	 */
	final void updateSpinState()
	{
		if (leftPointerId != -1 && rightPointerId != -1) // both thumbs pressed
		{
			if (!inPosition) // not held flat
			{
				handler.post(new ShowHoldFlatTask(this));
			}
			else if (leftPointerId != -1 && rightPointerId != -1 && (rotationWidget.getPercent() > 50f || rotationWidget.getPercent() < -50f)) // 1 time spin text 
			{
				handler.post(new ShowSpinOnceText(this));
			}
			else // 2 time spin text
			{
				handler.post(new ShowSpinTwiceText(this));
			}
		}
		else // thumbs not pressed, show stand up text
		{
			handler.post(new ShowStandUpTask(this));
		}

		// zero text
		if (leftPointerId != -1 && rightPointerId != -1) // touching, hide zero text
		{
			hideKeepThumbsHint();

			AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
			animation.setDuration(500);
			// Fill-after keeps the view at the final alpha once the 500 ms fade ends.
			animation.setFillAfter(true);
			instructionTextZero.startAnimation(animation);
		}
		else
		{
			// not touching, show zero text
			AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			instructionTextZero.startAnimation(animation);
		}

		if (leftPointerId != -1 && rightPointerId != -1 && inPosition) // both pressed & in position, spin
		{
			if (!spinActive) {
				synchronized (spinLock) {
					lastPercent = 9999f;
					spinActive = true;
					// Wakes the poll thread waiting on spinLock for spinActive.
					spinLock.notify();
				}
			}
		}
		else if (spinActive) { // either unplaced or not in position & currently spinning, kill spin
			spinVelocity = 0f;
			lastPercent = 9999f;
			spinActive = false;
			// Any break in grip or tilt drops progress back to zero.
			rotationWidget.setPercent(0);
		}
	}

	/**
	 * Build a text block with one character enlarged.
	 * 
	 * @param textId The resource ID of the required string.
	 * @return A SpannableString text block from the specified resource.
	 */
	final SpannableString buildSizedText(int textId)
	{
		SpannableString content = new SpannableString(getString(textId));

		// find the character to enlarge
		int start = 12, end = 13; // default
		final String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("es")) // spanish
		{
			start = 5;
			end = 6;
		}

		// make the spin count character three times larger
		content.setSpan(new RelativeSizeSpan(3.00f), start, end, 0);
		return content; 
	}
}
