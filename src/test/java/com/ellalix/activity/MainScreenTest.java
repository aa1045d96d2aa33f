/*
 * Drives MainActivity through its views with Robolectric. Tapping the clock opens a time picker
 * whose choice turns the hands and stores an alarm. The toggle schedules and cancels an
 * AlarmManager broadcast, the sound panel previews and stores a ringtone, and the settings popup
 * stores preferences and launches share, feedback and rating intents. Helpers start the activity
 * and advance the paused main looper after each tap, so posted work runs before assertions. Alarm
 * state is read back through the AlarmController singleton, and ad and billing behaviour needs
 * PlayBillingStandIn bound to the Play billing action.
 */
package com.ellalix.activity;

import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.vending.billing.PlayBillingStandIn;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.ellalix.Phone;
import com.ellalix.R;
import com.ellalix.c.AlarmController;
import com.ellalix.d.Alarm;
import com.ellalix.receiver.AlarmReceiver;
import com.ellalix.service.KeepAliveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These are the default preferences the activity writes to, so tests can read stored settings
     * directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window;
     * idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, and idle(0) then
        // runs any work it posted during those steps.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Sends back as a key-down and then idles 500 ms, so delayed work such as hide animations can
     * finish before visibility is checked.
     */
    private static void back(MainActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    /**
     * Compares angles modulo 360 with wraparound by folding the difference into -180..180.
     * Example: angle 0.5 and target 359.5 give ((-359)+540)%360-180 = 1, so they count as near.
     * Angle 359 and target 1 give (898%360)-180 = -2, which is not within 1.5.
     */
    private static boolean near(float angle, float target) {
        return Math.abs(((angle - target) % 360 + 540) % 360 - 180) < 1.5;
    }

    /**
     * Makes bindService for the Play billing action on com.android.vending resolve to a
     * PlayBillingStandIn, so the activity's billing setup connects.
     */
    private void bindBilling() {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new PlayBillingStandIn());
    }

    /** Stores an alarm 2 h 06 min from now, away from a minute boundary; returns its time. */
    private static Calendar alarmIn126Minutes(Context c) throws InterruptedException {
        // The later checks of the trigger time and of the "2 hrs 5 mins" text assume the minute
        // does not roll over between storing the alarm and switching it on, so this waits out the
        // last five seconds of a minute.
        while (Calendar.getInstance().get(SECOND) > 55) {
            Thread.sleep(200);
        }
        Calendar at = Calendar.getInstance();
        at.add(MINUTE, 126);
        // Zeroing seconds and millis puts the trigger between 125 and 126 minutes ahead of now,
        // depending on the current second.
        at.set(SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        AlarmController.getInstance().replaceAlarm(c, new Alarm(at.get(HOUR_OF_DAY), at.get(MINUTE), Phone.SOUND_URI + 2, true));
        return at;
    }

    @Test
    public void clockTapsPickTimeMoveHandsAndStoreAlarm() throws Exception {
        Phone.setUpSounds();
        MainActivity a = start();
        tap(a, R.id.imgClockBase);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTimePicker).getVisibility());

        Calendar now = Calendar.getInstance();
        // Picks a time 5 hours and 25 minutes ahead, wrapped separately into 0-23 and 0-59, so it
        // differs from the current time. Example: 21:50 gives h=2, m=15.
        int h = (now.get(HOUR_OF_DAY) + 5) % 24, m = (now.get(MINUTE) + 25) % 60;
        TimePicker picker = a.findViewById(R.id.timePicker);
        picker.setHour(h);
        picker.setMinute(m);
        View shortHand = a.findViewById(R.id.imgShortHand), longHand = a.findViewById(R.id.imgLongHand);
        // The hands turn in steps on another thread, so this polls up to 500 times at 20 ms (about
        // 10 s) until both reach their targets. The minute hand sits at 6° per minute; the hour
        // hand at 30° per hour plus half a degree per minute. For 2:15 those are 90° and 67.5°.
        for (int i = 0; i < 500 && !(near(longHand.getRotation(), m * 6) && near(shortHand.getRotation(), h % 12 * 30 + m / 2f)); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(near(longHand.getRotation(), m * 6));
        assertTrue(near(shortHand.getRotation(), h % 12 * 30 + m / 2f));

        // A second tap on the clock closes the picker and saves the picked time as the only alarm,
        // with sound index 1.
        tap(a, R.id.imgClockBase);
        List<?> alarms = AlarmController.getInstance().getAlarms(a);
        assertEquals(1, alarms.size());
        Alarm alarm = (Alarm) alarms.get(0);
        assertEquals(h, alarm.getHour());
        assertEquals(m, alarm.getMinute());
        assertEquals(Phone.SOUND_URI + 1, alarm.getSoundUri());
    }

    @Test
    public void toggleSchedulesTheAlarmAndCancelsIt() throws Exception {
        MainActivity a = start();
        tap(a, R.id.viewToggleOnOff);
        // With no alarm stored, the toggle only shows this toast and schedules nothing.
        assertEquals(a.getString(R.string.toast_set_alarm_first), ShadowToast.getTextOfLatestToast());

        Calendar at = alarmIn126Minutes(a);
        // Clears recorded service starts, so getNextStartedService below returns the service the
        // toggle starts.
        shadowOf(app).clearStartedServices();
        tap(a, R.id.viewToggleOnOff);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm scheduled = shadowOf(am).getNextScheduledAlarm();
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(Phone.SOUND_URI + 2, fired.getStringExtra("com.spinme.extraAlarmSound"));
        assertEquals(at.get(HOUR_OF_DAY), fired.getIntExtra("com.spinme.extraAlarmHour", -1));
        assertEquals(at.get(MINUTE), fired.getIntExtra("com.spinme.extraAlarmMinute", -1));
        // The trigger must match the stored minute within 2 s, and the extras carry hour, minute
        // and sound to AlarmReceiver.
        assertEquals(at.getTimeInMillis(), scheduled.triggerAtTime, 2000);
        // Between 125 and 126 minutes remain, which the screen shows as 2 hrs 5 mins.
        assertEquals("2 hrs 5 mins", ((TextView) a.findViewById(R.id.tvTimeLeft)).getText().toString());
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second tap switches off and leaves no alarm scheduled.
        tap(a, R.id.viewToggleOnOff);
        assertNull(shadowOf(am).getNextScheduledAlarm());

        // Replacing the alarm while it is off and switching on again schedules a broadcast with
        // the new sound, so the extras come from the alarm stored at switch-on time.
        AlarmController.getInstance().replaceAlarm(a, new Alarm(at.get(HOUR_OF_DAY), at.get(MINUTE), Phone.SOUND_URI + 1, true));
        tap(a, R.id.viewToggleOnOff);
        fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Phone.SOUND_URI + 1, fired.getStringExtra("com.spinme.extraAlarmSound"));
    }

    @Test
    public void soundPanelPreviewsChecksAndStoresTheSound() throws Exception {
        Phone.setUpSounds();
        MainActivity a = start();
        AlarmController.getInstance().replaceAlarm(a, new Alarm(7, 0, Phone.SOUND_URI + 1, true));
        tap(a, R.id.viewRingtonePicker);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlPickSounds).getVisibility());
        ListView list = a.findViewById(R.id.listViewSounds);
        // populateItems makes the ListView build its rows so they can be clicked; two sounds are
        // expected.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());

        // Clicking the second row starts a preview in the activity's mediaPlayer field and moves
        // the check mark to that row. The rows are rebuilt so that getChildAt reflects the new
        // state.
        list.getChildAt(1).performClick();
        shadowOf(list).populateItems();
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.ivCheck)).getDrawable());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.ivCheck)).getDrawable());

        // Done ends the preview player and saves the choice. The sound is read back after
        // Phone.newProcess and must be index 2.
        tap(a, R.id.tvDone);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Phone.newProcess();
        assertEquals(Phone.SOUND_URI + 2, ((Alarm) AlarmController.getInstance().getAlarms(a).get(0)).getSoundUri());

        // A sound that can't be opened plays nothing; back stops a preview.
        tap(a, R.id.viewRingtonePicker);
        shadowOf(list).populateItems();
        // Registers an IOException for the first sound's data source, so opening it fails and the
        // activity leaves mediaPlayer null.
        ShadowMediaPlayer.addException(DataSource.toDataSource(a, Uri.parse(Phone.SOUND_URI + 1)), new IOException());
        list.getChildAt(0).performClick();
        assertNull(ReflectionHelpers.getField(a, "mediaPlayer"));
        list.getChildAt(1).performClick();
        player = ReflectionHelpers.getField(a, "mediaPlayer");
        // Back during a preview hides the panel and ends the player.
        back(a);
        assertEquals(View.GONE, a.findViewById(R.id.rlPickSounds).getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void menuStoresSettingsStartsIntentsAndBackStepsOut() {
        MainActivity a = start();
        // Opens the settings popup. The volume bar and vibrate box in menuPopup's content write
        // their preferences immediately.
        tap(a, R.id.ivSettings);
        View menu = a.menuPopup.getContentView();
        ((SeekBar) menu.findViewById(R.id.seekBarVolume)).setProgress(3);
        assertEquals(3, prefs.getInt("com.spinme.keyVolume", -1));
        ((CheckBox) menu.findViewById(R.id.checkBoxVibrate)).performClick();
        // A single click stores false, so the box starts checked.
        assertFalse(prefs.getBoolean("com.spinme.keyVibrate", true));

        int[] items = {R.id.tvShare, R.id.tvSendFeedback, R.id.tvRateApp};
        Intent[] started = new Intent[3];
        // Each item dismisses the popup, so it is reopened before the next click. The started
        // intents are collected in item order: share, feedback, rate.
        for (int i = 0; i < 3; i++) {
            if (!a.menuPopup.isShowing()) {
                tap(a, R.id.ivSettings);
            }
            a.menuPopup.getContentView().findViewById(items[i]).performClick();
            idle(0);
            assertFalse(a.menuPopup.isShowing());
            started[i] = shadowOf(a).getNextStartedActivity();
        }
        // Share and feedback arrive wrapped, with the real intent in EXTRA_INTENT, while rating
        // opens a market: URI directly.
        assertEquals(Intent.ACTION_SEND, started[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Intent mail = started[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertEquals("market", started[2].getData().getScheme());

        tap(a, R.id.ivSettings);
        // A tap on the content area dismisses the popup.
        tap(a, R.id.rlContent);
        assertFalse(a.menuPopup.isShowing());

        // Opens the picker, the sound panel and the popup on top of each other, so each back below
        // closes the topmost one in turn.
        tap(a, R.id.imgClockBase);
        tap(a, R.id.viewRingtonePicker);
        tap(a, R.id.ivSettings);
        View sounds = a.findViewById(R.id.rlPickSounds), picker = a.findViewById(R.id.llTimePicker);
        back(a);
        assertFalse(a.menuPopup.isShowing());
        assertEquals(View.VISIBLE, sounds.getVisibility());
        back(a);
        assertEquals(View.GONE, sounds.getVisibility());
        assertEquals(View.VISIBLE, picker.getVisibility());
        back(a);
        assertEquals(View.GONE, picker.getVisibility());
        // Once everything is closed, no dialog exists yet. The next back asks for confirmation,
        // and its positive button finishes the activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerShowsOnceLoadedAndInterstitialAfterSwitchOn() throws Exception {
        bindBilling();
        MainActivity a = start();
        // With billing bound, the banner inside llForAd is visible after start.
        assertEquals(View.VISIBLE, ((ViewGroup) a.findViewById(R.id.llForAd)).getChildAt(0).getVisibility());

        alarmIn126Minutes(a);
        tap(a, R.id.viewToggleOnOff);
        assertTrue(a.skipHideAnimation);
    }

    @Test
    public void batchOfferRemovesAdsForGood() throws Exception {
        // Adds a Google account, because the ad-free flag below is keyed by the account name.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        bindBilling();
        MainActivity a = start();
        a.onRedeemAutomaticOffer(new Offer(List.of(new Feature("feature_ads", null))));
        idle(0);
        // The flag is stored under the String form of the hashCode of the account name followed by
        // the feature name.
        assertTrue(prefs.getBoolean(String.valueOf("me@example.comfeature_ads".hashCode()), false));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llForAd).getVisibility());
        assertEquals(a.getString(R.string.batch_promotion_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Turning off the delayed-interstitial preference lets the interstitial load within the 2
        // s idled after switch-on.
        prefs.edit().putBoolean("com.spinme.keyLoadInterstitialWithDelay", false).commit();
        alarmIn126Minutes(a);
        tap(a, R.id.viewToggleOnOff);
        idle(2000);
        assertTrue(a.interstitialAd.isLoaded());

        // A fresh activity reads the stored flag, so adsRemoved is set and the ad container stays
        // invisible without a new offer.
        MainActivity b = start();
        assertTrue(b.adsRemoved);
        assertEquals(View.INVISIBLE, b.findViewById(R.id.llForAd).getVisibility());
    }

    @Test
    public void handTasksStepTheShortWayRound() throws Exception {
        // The activity is created and destroyed at once, and only its fields are used. The hand
        // tasks are run directly on the test thread, one step per run().
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
        Thread.sleep(50);
        HourHandTask hour = new HourHandTask(a);
        MinuteHandTask minute = new MinuteHandTask(a);
        // Targets for 0:20 are an hour hand at 0*30 + 20/2 = 10° and a minute hand at 20*6 = 120°.
        a.alarmHour = 0;
        a.alarmMinute = 20; // hour hand 10, minute hand 120
        // From 350 the short way to 10 is upward through 360, so one step gives 351. From 20 it
        // steps down to 19.
        a.hourHandRotation = 350;
        hour.run();
        assertEquals(351, a.hourHandRotation);
        a.hourHandRotation = 20;
        hour.run();
        assertEquals(19, a.hourHandRotation);
        // From 320 to 120 is 160° upward against 200° downward, so the hand steps up to 321.
        a.minuteHandRotation = 320;
        minute.run();
        assertEquals(321, a.minuteHandRotation);
        a.alarmHour = 11;
        // For 11:40 the hour hand target is 11*30 + 40/2 = 350. From 10 the short way is down
        // through 0, giving 9. The minute hand target is 240, and from 10 going down (130°) is
        // shorter than going up (230°).
        a.alarmMinute = 40; // hour hand 350, minute hand 240
        a.hourHandRotation = 10;
        hour.run();
        assertEquals(9, a.hourHandRotation);
        a.minuteHandRotation = 10;
        minute.run();
        assertEquals(9, a.minuteHandRotation);
        // 600 equals 240 after wrapping, so the hand counts as arrived and does not move.
        a.minuteHandRotation = 600;
        minute.run();
        assertEquals(600, a.minuteHandRotation);
    }
}
