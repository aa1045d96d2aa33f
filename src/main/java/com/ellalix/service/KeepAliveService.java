package com.ellalix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ellalix.R;
import com.ellalix.activity.MainActivity;

import java.util.Timer;

/**
 * Foreground service that keeps the process running so alarm times are checked every minute.
 */
public class KeepAliveService extends Service
{
	private static final String TAG = KeepAliveService.class.getSimpleName();

	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	private PowerManager.WakeLock wakeLock;
	private Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Set up keep-alive measures: periodic task, time tick receiver
	 * and partial wake lock.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		// small periodic task to keep service alive
		KeepAliveTask task = new KeepAliveTask(this);
		// First run immediately, then every 30 s on the timer's own thread.
		timer.scheduleAtFixedRate(task, 0, 30000); // 30 secs

		// check alarm times on every minute tick
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		// make sure the CPU stays on while the screen is off
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU running with the screen off until onDestroy releases it.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wakeLock.acquire();
	}

	/**
	 * Create a notification that appears in the status bar and register the
	 * service as a foreground service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentText(getString(R.string.notif_text));
		builder.setContentTitle(getString(R.string.notif_title));
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

		PendingIntent contentIntent = createContentIntent();
		try
		{
			contentIntent.cancel();
		} catch (Exception e)
		{
		}

		// The cancelled intent can't be sent any more, so the notification gets a new one.
		builder.setContentIntent(createContentIntent());
		Notification notification = builder.build();

		// The current time truncated to int serves as the notification id, so each start command
		// gets a new id.
		startForeground((int) System.currentTimeMillis(), notification);
		// Asks the system to recreate the service after it is killed; the intent may then be null.
		return START_STICKY;
	}

	/**
	 * Prevent leaks & unregister everything we registered.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		timer.cancel();

		try 
		{
			wakeLock.release();
		} catch (Exception e) {}

		try 
		{
			unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {}
	}

	/**
	 * Create a PendingIntent to start {@link com.ellalix.activity.MainActivity}.
	 * 
	 * @return The pending intent to {@link com.ellalix.activity.MainActivity}.
	 */
	@SuppressLint("InlinedApi")
	private PendingIntent createContentIntent()
	{
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb (API 11), so older releases use
		// NEW_TASK alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		else
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(notificationIntent);

		return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
