/*
 * Drives a single-screen alarm clock: a clock face whose hands point at the alarm time, a sliding
 * time picker, a ringtone list with preview playback, an on/off toggle with its overlay, a
 * settings popup, banner and interstitial ads, and in-app purchase or promotional-offer ad
 * removal. The chosen hour and minute live in alarmHour and alarmMinute, which the picker
 * listener, the hand animations and scheduleAlarm all share. Alarm storage and lookup are
 * delegated to the AlarmController singleton, and every on/off decision is read back from it
 * rather than cached here. Lifecycle order matters: onCreate must build the views, preferences,
 * billing helper, banner and timer before onResume touches bannerAd, preferences and obscureView,
 * and the receivers registered in onResume are removed again in onPause and onStop.
 */
package com.ellalix.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.ellalix.R;
import com.ellalix.adapter.RingtoneAdapter;
import com.ellalix.f.BillingHelper;
import com.ellalix.f.InventoryListener;
import com.ellalix.f.Purchase;
import com.ellalix.f.PurchaseFinishedListener;
import com.ellalix.c.AlarmController;
import com.ellalix.b.UriListener;
import com.ellalix.d.Alarm;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as Batch's unlock listener so promotional offers are delivered here, and as the UriListener
 * that RingtoneAdapter calls when a sound row is picked.
 */
public class MainActivity extends Activity
        implements BatchUnlockListener, UriListener {
    AdView bannerAd;
    PopupWindow menuPopup;
    View ringtonePanel;
    private ListView soundListView;
    private RingtoneAdapter soundAdapter;
    private MediaPlayer mediaPlayer;
    private TimePicker timePicker;
    boolean pickerVisible;
    SharedPreferences preferences;
    InterstitialAd interstitialAd;
    /**
     * Defaults to true; requestAd and toggleMenu both branch on it, and while it stays true the
     * banner is never requested and the remove-ads menu entry is disabled.
     */
    protected boolean showAds = true;


    private AccountManager accountManager;
    /**
     * Current rotation of the hour hand in degrees; each rotation starts from here, and
     * animateHands stores the new target back so the next rotation continues from where the
     * previous one ends.
     */
    private float shortHandAngle = 0;
    private float longHandAngle = 0;
    ImageView shortHandView;
    ImageView longHandView;
    ImageButton toggleButton;
    private TextView timeLeftView;
    View obscureView;
    LinearLayout adContainer;
    private Timer timer;

    /**
     * Set in onCreate from preferences and in onRedeemAutomaticOffer; once true, interstitials are
     * not loaded and requestAd takes the overlay-hiding branch.
     */
    boolean adsRemoved = false;
    /**
     * Both receivers are created with the activity, registered in onResume and unregistered again
     * in onPause and onStop.
     */
    private BroadcastReceiver timeTickReceiver = new MainReceiver(this);
    private BroadcastReceiver alarmOffReceiver = new AlarmResetReceiver(this);

    private TextView tapHintView;

    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.resume();

        // Brings the time-left text up to date after the activity has been in the background,
        // since ticks are not received while paused.
        refreshRemainingTime();

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        this.registerReceiver(timeTickReceiver, filter);

        IntentFilter alarmOffFilter = new IntentFilter("com.spinme.action.ALARM_IS_OFF");
        this.registerReceiver(alarmOffReceiver, alarmOffFilter);

        AlarmController alarmController = AlarmController.getInstance();
        // The alarm-on look (on icon, hidden hands, visible overlay) is rebuilt from stored state
        // on every resume rather than kept across pauses.
        if (alarmController.isAlarmSet(this)) {
            toggleButton.setImageResource(R.drawable.selector_alarm_on);
            // skipHideAnimation is consumed once: when set, the hands are left as they are for
            // this resume and the flag is cleared, so the next resume hides them again.
            if (skipHideAnimation) {
                skipHideAnimation = false;
            }
            else{
                setHandsVisible(View.INVISIBLE);
            }
            updateTimeLeft();
            obscureView.setVisibility(View.VISIBLE);
        }

        // A fresh interstitial is built on every resume, so a previously loaded or shown ad is
        // never reused.
        interstitialAd = new InterstitialAd(this);

        // The stored preference picks one of two ad unit ids; it defaults to true, which selects
        // admob_interstitial_id.
        boolean delay = preferences.getBoolean("com.spinme.keyLoadInterstitialWithDelay", true);
        if (delay) {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        } else {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id_2));
        }

        interstitialAd.setAdListener(new AdCloseListener(this));
        if (!adsRemoved) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onPause() {
        // Any ringtone preview that is still looping is stopped and released so it does not keep
        // playing once the screen is left.
        stopRingtone();

        unregisterReceiver(timeTickReceiver);
        bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The unlock listener is set before Batch.onStart so that offers handled during start are
        // passed to this activity.
        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(this);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(alarmOffReceiver);
        Batch.onStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        bannerAd.destroy();
        // Cancelling is wrapped in a catch-all so a failure in one cancel does not stop
        // Batch.onDestroy and super.onDestroy; timer is nulled whether or not cancelling
        // succeeded.
        try {
            shortHandTask.cancel();
            longHandTask.cancel();
            timer.cancel();
        } catch (Exception e) {
        } finally {
            timer = null;
        }
        Batch.onDestroy(this);
        super.onDestroy();
    }

    BillingHelper billingHelper;

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        setContentView(R.layout.activity_main);
        shortHandView = findViewById(R.id.imgShortHand);
        longHandView = findViewById(R.id.imgLongHand);
        toggleButton = findViewById(R.id.viewToggleOnOff);

        tapHintView = findViewById(R.id.tvTapClock);

        timePicker = findViewById(R.id.timePicker);
        timePickerPanel = findViewById(R.id.llTimePicker);
        ringtonePanel = findViewById(R.id.rlPickSounds);
        obscureView = findViewById(R.id.llObscure);

        soundListView = findViewById(R.id.listViewSounds);
        timeLeftView = findViewById(R.id.tvTimeLeft);

        adContainer = findViewById(R.id.llForAd);
        findViewById(R.id.ivSettings).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.rlContent).setOnClickListener(new DismissDialogListener(this));
        // Clock base and hands are drawn in software layers on API 11 and later, where the
        // repeating hand tasks scheduled at the end of this method also run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            shortHandView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            longHandView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            findViewById(R.id.imgClockBase).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pickerVisible = false;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showHintText = preferences.getBoolean("com.spinme.keyShowTextHint", true);
        if (!showHintText) {
            tapHintView.setVisibility(View.INVISIBLE);
        }

        // With no stored alarm the picker starts at the current time; otherwise it shows the next
        // alarm, e.g. an alarm at 06:45 sets alarmHour 6 and alarmMinute 45.
        GregorianCalendar now = new GregorianCalendar();
        Alarm nextAlarm = AlarmController.getInstance().getNextAlarm(this);
        if (nextAlarm == null) {
            alarmHour = now.get(Calendar.HOUR_OF_DAY);
            alarmMinute = now.get(Calendar.MINUTE);
        } else {
            alarmHour = nextAlarm.getHour();
            alarmMinute = nextAlarm.getMinute();
        }

        timePicker.setCurrentHour(alarmHour);
        timePicker.setCurrentMinute(alarmMinute);

        timePicker.setOnTimeChangedListener(new TimeChangedListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Blocking descendant focus keeps the picker's inner fields from taking focus, so time
            // changes come from the picker controls themselves.
            timePicker
                    .setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        }
        soundAdapter = new RingtoneAdapter(this, this);
        soundListView.setAdapter(soundAdapter);
        findViewById(R.id.viewRingtonePicker).setOnClickListener(new RingtoneClickListener(this));
        findViewById(R.id.viewToggleOnOff).setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.imgClockBase).setOnClickListener(new ClockClickListener(this));
        findViewById(R.id.tvDone).setOnClickListener(new DoneClickListener(this));
        findViewById(R.id.llTimePicker).setOnClickListener(new NoOpClickListener(this));

        // Hand rotations pivot on getWidth()/2 and getHeight()/2, which are 0 until the views are
        // laid out, so hand placement waits for the first global layout.
        ViewTreeObserver viewTreeObserver = shortHandView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new LayoutReadyListener(this));
        }

        accountManager = AccountManager.get(this);
        // Ads count as removed if any account on the device has the stored flag
        try {
            Account[] accounts = accountManager.getAccounts();
            // Each account's key is the decimal String.hashCode of its name followed by
            // "feature_ads", and adsRemoved is OR-ed across accounts: with two accounts where only
            // the second has the stored flag, the result is still true.
            for (int i = 0; i < accounts.length; i++) {
                Account account = accounts[i];
                StringBuilder builder = new StringBuilder();
                builder.append(account.name);
                builder.append("feature_ads");
                String emailFeatureName = builder.toString();
                String sha1 = String.valueOf(emailFeatureName.hashCode());
                adsRemoved |= preferences.getBoolean(sha1, false);
            }
        } catch (Exception e) {
            // If the accounts cannot be read, the error is printed and adsRemoved keeps whatever
            // value it had, false at this point.
            e.printStackTrace();
        }

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(false);
        // Billing setup runs asynchronously; its result is handled by BillingSetupHandler, not
        // here.
        billingHelper
                .startSetup(new BillingSetupHandler(this));

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.admob_banner_id));
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdListener(new AdLoadListener(this));

        // The banner is added to the container but kept invisible until an ad has loaded, so an
        // empty ad slot is not shown.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        bannerAd.setVisibility(View.INVISIBLE);
        // Both hand tasks run on the timer's own thread every 17 ms from the start; a scheduling
        // failure for one task is ignored and the other still gets its own attempt.
        timer = new Timer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                timer.schedule(shortHandTask, 0L, 17L);
            } catch (Exception e) {
            }
            try {
                timer.schedule(longHandTask, 0L, 17L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Can be called from non-UI threads, so every branch posts its work through runOnUiThread
     * instead of touching views directly.
     */
    final void requestAd() {
        if (adsRemoved) {
            runOnUiThread(new HideOverlayRunnable(this));
        } else {
            // When showAds is true the banner is hidden; only when it is false is a banner request
            // built, with the emulator registered as a test device, and loaded on the UI thread.
            if (showAds) {
                runOnUiThread(new HideAdRunnable(this));
            } else {
                AdRequest bannerRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                runOnUiThread(new AdLoadRunnable(this, bannerRequest));
            }
        }
    }

    final void purchaseAdRemoval() {
        try {
            // Analytics failures are swallowed so that tracking never blocks the purchase flow
            // that follows.
            AlarmController.getInstance().getTracker().send(new HitBuilders.EventBuilder("Actions", "Remove Ads").build());
        } catch (Exception ex) {
        }
        // Request code 10001 is what onActivityResult later hands to
        // billingHelper.handleActivityResult to finish the purchase; the outcome goes to
        // purchaseListener.
        billingHelper.launchPurchaseFlow(this, "sku_ads", 10001, purchaseListener, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!(billingHelper == null)) {
            // The billing helper gets the first look at every result; when it reports the result
            // as handled, the superclass never sees it.
            if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean handlePurchase(Purchase purchase) {
        if (purchase != null) {
            purchase.getDeveloperPayload();
        }
        return true;
    }

    InventoryListener inventoryListener = new InventoryQueryListener(this);

    final void toggleMenu() {
        // Acts as a toggle: a missing or hidden popup is built and shown, a showing one is
        // dismissed.
        if ((menuPopup == null) || (!menuPopup.isShowing())) {
            try {
                AlarmController.getInstance().getTracker().send(new HitBuilders.EventBuilder("Actions", "Menu displayed").build());
            } catch (Exception ex) {
            }
            View menuView = View.inflate(this, R.layout.popup, null);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The volume seek bar is scaled to the music stream's maximum, and the stored volume
            // defaults to that maximum when no value has been saved.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            SeekBar seekBar = menuView.findViewById(R.id.seekBarVolume);
            seekBar.setMax(maxVolume);
            seekBar.setProgress(preferences.getInt("com.spinme.keyVolume", maxVolume));
            seekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
            boolean shouldVibrate = preferences.getBoolean("com.spinme.keyVibrate", true);
            CheckBox checkBox = menuView.findViewById(R.id.checkBoxVibrate);
            checkBox.setChecked(shouldVibrate);
            checkBox.setOnCheckedChangeListener(new VibrateCheckListener(this, checkBox));
            menuView.findViewById(R.id.tvShare).setOnClickListener(
                    new ShareClickListener(this));
            menuView.findViewById(R.id.tvSendFeedback).setOnClickListener(
                    new FeedbackClickListener(this));
            menuView.findViewById(R.id.tvRateApp)
                    .setOnClickListener(new RateClickListener(this));
            // The remove-ads entry is disabled when ads are already removed or while showAds is
            // true; it only gets a click handler when neither holds.
            if (showAds || adsRemoved) {
                menuView.findViewById(R.id.tvRemoveAds).setEnabled(false);
            } else {
                menuView.findViewById(R.id.tvRemoveAds).setOnClickListener(
                        new ClearClickListener(this));
            }
            // The popup size is given in dp and converted to pixels for the current screen, e.g.
            // at density 2.0 the 260 by 325 dp popup becomes 520 by 650 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 325.0F, getResources().getDisplayMetrics());
            menuPopup = new PopupWindow(menuView, width, height, false);
            // The popup is anchored below the settings icon and shifted 15 pixels to the right.
            menuPopup.showAsDropDown(findViewById(R.id.ivSettings), 15, 0);

        } else {
            menuPopup.dismiss();
        }
    }

    int alarmHour, alarmMinute, hourHandRotation, minuteHandRotation;
    boolean skipHideAnimation = false;

    /**
     * Builds the hour-hand rotation used in the switch-off animation on pre-Honeycomb devices. The
     * target is (hour + minute/60) × 30 degrees, since each hour is 30 degrees of the dial: for
     * 7:30 it is (7 + 0.5) × 30 = 225 degrees.
     */
    private RotateAnimation shortHandRotation(long duration) {
        float targetAngle = (alarmHour + (alarmMinute / 60f) * 360f / 360f) * 30f;
        RotateAnimation rotation = new RotateAnimation(shortHandAngle,
                targetAngle, shortHandView.getWidth() / 2,
                shortHandView.getHeight() / 2);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setFillAfter(true);
        rotation.setFillEnabled(true);
        rotation.setDuration(duration);
        return rotation;
    }

    /**
     * The minute hand turns 6 degrees per minute, so minute 30 gives (30/60) × 360 = 180 degrees;
     * the rotation starts from longHandAngle and is left at its end position by fillAfter.
     */
    private RotateAnimation longHandRotation(long duration) {
        final float targetAngle = (alarmMinute / 60f) * 360f;
        RotateAnimation rotation = new RotateAnimation(longHandAngle, targetAngle, longHandView.getWidth() / 2, longHandView.getHeight() / 2);
        rotation.setFillAfter(true);
        rotation.setFillEnabled(true);
        rotation.setDuration(duration);
        return rotation;
    }

    final void animateHandsToTime() {
        animateHands(1500);
    }

    /**
     * Only does work below API 11; on later versions it leaves the hands and the stored angles
     * untouched. Both targets come from alarmHour and alarmMinute, e.g. 3:15 gives 90 degrees for
     * the minute hand and (3 + 0.25) × 30 = 97.5 for the hour hand.
     */
    private void animateHands(long duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            float longHandTargetAngle = 360f * (alarmMinute / 60f);
            float shortHandTargetAngle = (alarmHour + (longHandTargetAngle / 360f)) * 30f;
            RotateAnimation longHandRotate = new RotateAnimation(longHandAngle, longHandTargetAngle, longHandView
                    .getWidth()
                    / 2, longHandView.getHeight() / 2);
            longHandRotate.setFillAfter(true);
            longHandRotate.setFillEnabled(true);
            longHandRotate.setDuration(duration);
            RotateAnimation shortHandRotate = new RotateAnimation(shortHandAngle, shortHandTargetAngle, shortHandView
                    .getWidth()
                    / 2, shortHandView.getHeight() / 2);
            shortHandRotate.setFillAfter(true);
            shortHandRotate.setFillEnabled(true);
            shortHandRotate.setDuration(duration);
            // A still-running rotation is shortened to a thousandth of its length so the new one
            // replaces it almost at once; a view with no animation yields null, and the resulting
            // exception is ignored.
            try {
                longHandView.getAnimation().scaleCurrentDuration(0.001f);
            } catch (Exception e) {
            }
            try {
                shortHandView.getAnimation().scaleCurrentDuration(0.001f);
            } catch (Exception e) {
            }
            longHandView.startAnimation(longHandRotate);
            shortHandView.startAnimation(shortHandRotate);
            // Saving the targets makes them the start angles of the next rotation, which keeps the
            // hands from jumping back to an older position.
            shortHandAngle = shortHandTargetAngle;
            longHandAngle = longHandTargetAngle;
        }
    }

    View timePickerPanel;

    /**
     * Taps on the clock are resolved in order: close the settings popup if it is open, otherwise
     * close and commit an open picker, otherwise open the picker.
     */
    public void onClockClicked(View base) {
        if ((menuPopup != null) && (menuPopup.isShowing())) {
            menuPopup.dismiss();
        } else if (pickerVisible) {
            dismissTimePicker();
        } else {
            showTimePicker();
        }
    }

    private void showTimePicker() {
        pickerVisible = true;
        slideInTimePicker();
        if (preferences.getBoolean("com.spinme.keyShowTextHint", true)) {
            tapHintView.setText(R.string.tap_to_set);
        }
    }

    private void slideInTimePicker() {
        // Starts the panel one full parent height below its place and slides it up into position
        // over 300 ms.
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300L);
        timePickerPanel.setVisibility(View.VISIBLE);
        timePickerPanel.startAnimation(slideAnimation);
    }

    private void hideTimePicker() {
        // Slides the panel down by half the parent height over 450 ms; visibility is not changed
        // here but is left to TimePickerHideListener.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.5f);
        hideAnimation.setDuration(450L);
        hideAnimation.setAnimationListener(new TimePickerHideListener(this));
        timePickerPanel.startAnimation(hideAnimation);
    }

    /**
     * Closing the picker from the clock switches the tap hint off for good by storing false, then
     * saves the alarm; the back key closes the picker without saving.
     */
    private void dismissTimePicker() {
        hideTimePicker();
        preferences.edit().putBoolean("com.spinme.keyShowTextHint", false).commit();
        tapHintView.setVisibility(View.INVISIBLE);
        scheduleAlarm();
    }

    /**
     * The hint check runs after any earlier write of false, so when reached through
     * dismissTimePicker the hint text is never changed.
     */
    private void scheduleAlarm() {
        pickerVisible = false;
        if (preferences.getBoolean("com.spinme.keyShowTextHint", true)) {
            tapHintView.setText(R.string.tap_to_schedule);
        }
        // replaceAlarm receives a new enabled Alarm built from the picked time and the sound
        // currently selected in the adapter.
        Alarm alarm = new Alarm(alarmHour, alarmMinute, soundAdapter.getSelectedUri().toString(), true);
        AlarmController.getInstance().replaceAlarm(this, alarm);
        animateHandsToTime();
    }

    /**
     * Moves a view from half a parent height above its place back down to it, in linear time; used
     * to bring the clock back down when the alarm is switched off.
     */
    private TranslateAnimation createSlideAnimation(long duration) {
        TranslateAnimation slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF,
                0);
        slideAnimation.setDuration(duration);
        slideAnimation.setInterpolator(new LinearInterpolator());
        return slideAnimation;
    }

    @SuppressLint("NewApi")
    public void onToggleClicked(View base) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        AlarmController alarmController = AlarmController.getInstance();
        // Without a stored alarm there is nothing to switch, so only a toast is shown.
        if (alarmController.getNextAlarm(this) == null) {
            Toast.makeText(this,
                    R.string.toast_set_alarm_first,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Switching off fades the overlay out over 3 s, slides the clock base and hands back
            // down over 1 s and pushes the time texts up by a full parent height over 3 s; below
            // API 11 the hands also rotate to the alarm time during the slide.
            if (alarmController.isAlarmSet(this)) {
                alarmController.setAlarmEnabled(this, false);
                toggleButton.setImageResource(R.drawable.selector_alarm_off);
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(3000L);
                alpha.setAnimationListener(new AlarmFadeOutListener(this));
                obscureView.startAnimation(alpha);
                TranslateAnimation translateClock = createSlideAnimation(1000L);
                AnimationSet shortHandAnimation = new AnimationSet(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    shortHandAnimation.addAnimation(shortHandRotation(1000L));
                }
                shortHandAnimation.addAnimation(createSlideAnimation(1000L));
                shortHandAnimation.setFillEnabled(true);
                shortHandAnimation.setFillAfter(true);
                AnimationSet longHandAnimation = new AnimationSet(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    longHandAnimation.addAnimation(longHandRotation(1000L));
                }
                longHandAnimation.addAnimation(createSlideAnimation(1000L));
                longHandAnimation.setFillEnabled(true);
                longHandAnimation.setFillAfter(true);
                // The clock parts are made visible before their animations start, since
                // setHandsVisible may have hidden them while the alarm was on.
                findViewById(R.id.imgClockBase).setVisibility(View.VISIBLE);
                findViewById(R.id.imgShortHand).setVisibility(View.VISIBLE);
                findViewById(R.id.imgLongHand).setVisibility(View.VISIBLE);
                findViewById(R.id.imgLongHand).startAnimation(longHandAnimation);
                findViewById(R.id.imgShortHand).startAnimation(shortHandAnimation);
                findViewById(R.id.imgClockBase).startAnimation(translateClock);
                TranslateAnimation textPush = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_PARENT, -1f);
                textPush.setDuration(3000L);
                findViewById(R.id.tvTimeLeft).startAnimation(textPush);
                findViewById(R.id.textView1).startAnimation(textPush);
            } else {
                // Switching on fills in the time-left text before the overlay appears, hides the
                // hands, fades the overlay from 0.2 to 1 alpha over 3 s and lifts the clock up by
                // half the parent height over 1 s.
                alarmController.setAlarmEnabled(this, true);
                updateTimeLeft();
                toggleButton.setImageResource(R.drawable.selector_alarm_on);
                setHandsVisible(View.INVISIBLE);
                obscureView.setVisibility(View.VISIBLE);
                AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
                alpha.setDuration(3000L);
                obscureView.startAnimation(alpha);
                TranslateAnimation clockDropAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_PARENT, -0.5f);
                clockDropAnimation.setDuration(1000L);
                clockDropAnimation
                        .setAnimationListener(new ClockAnimationEndListener(this));

                // One animation object is shared by the base and both hands, so they move together
                // and its single listener reacts for all three.
                findViewById(R.id.imgClockBase).startAnimation(clockDropAnimation);
                findViewById(R.id.imgLongHand).startAnimation(clockDropAnimation);
                findViewById(R.id.imgShortHand).startAnimation(clockDropAnimation);

                // Brings the time texts from half a parent height above down into place over 1 s,
                // alongside the clock moving up.
                TranslateAnimation textFallAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_PARENT, -0.5f,
                        Animation.RELATIVE_TO_SELF, 0);
                textFallAnimation.setDuration(1000L);

                findViewById(R.id.tvTimeLeft).startAnimation(textFallAnimation);
                findViewById(R.id.textView1).startAnimation(textFallAnimation);
            }
        }
    }

    public void onSelectRingtoneClicked(View base) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        showRingtonePicker();
    }

    /**
     * Done on the sound panel always stops the preview and hides the panel; when the time picker
     * is also open the whole alarm is saved, otherwise only the sound of an existing alarm is
     * updated.
     */
    public void onClickDone(View base) {
        stopRingtone();
        hideRingtonePicker();
        if (this.pickerVisible) {
            scheduleAlarm();
        } else {
            AlarmController alarmController = AlarmController.getInstance();
            Alarm alarm = alarmController.getNextAlarm(this);
            if (alarm != null) {
                // With no stored alarm the chosen sound is not written anywhere until an alarm is
                // scheduled.
                alarm.setSoundUri(soundAdapter.getSelectedUri().toString());
                alarmController.replaceAlarm(this, alarm);
            }
        }
    }

    private void showRingtonePicker() {
        // The panel is made visible before fading in from fully transparent over 450 ms;
        // ShowAnimationListener reacts when the fade ends.
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(450L);
        alpha.setAnimationListener(new ShowAnimationListener(this));
        ringtonePanel.setVisibility(View.VISIBLE);
        ringtonePanel.startAnimation(alpha);
    }

    private void hideRingtonePicker() {
        // Fades the panel out over 450 ms; visibility is left to RingtonePanelCloseListener.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(450L);
        alpha.setAnimationListener(new RingtonePanelCloseListener(this));
        ringtonePanel.startAnimation(alpha);
    }

    /**
     * Stops only a playing player, then releases it and clears the field so the next preview
     * creates a new one; if release throws, the field keeps the old player.
     */
    final void stopRingtone() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clock base changes visibility at once, while the hands fade over 10 ms with fillAfter,
     * and HandVisibilityListener receives the requested visibility for when the fade ends.
     */
    void setHandsVisible(int visibility) {
        findViewById(R.id.imgClockBase).setVisibility(visibility);
        // Once the hint preference is off, the hint stays hidden whatever is asked; otherwise it
        // follows the request, with GONE turned into INVISIBLE so the hint keeps its space in the
        // layout.
        if (!preferences.getBoolean("com.spinme.keyShowTextHint", true)) {
            tapHintView.setVisibility(View.INVISIBLE);
        }
        else {
            tapHintView.setVisibility(visibility == View.GONE ? View.INVISIBLE : visibility);
        }

        AlphaAnimation handAnim =
                visibility == View.VISIBLE ?
                        new AlphaAnimation(0.0f, 1.0f)
                        : new AlphaAnimation(1.0f, 0.0f);

        handAnim.setDuration(10L);
        handAnim.setFillAfter(true);
        handAnim.setAnimationListener(new HandVisibilityListener(this, visibility));
        findViewById(R.id.imgLongHand).startAnimation(handAnim);
        findViewById(R.id.imgShortHand).startAnimation(handAnim);
    }

    /**
     * The time-left text is only recomputed while the alarm-on overlay is visible.
     */
    final void refreshRemainingTime() {
        if (obscureView.getVisibility() == View.VISIBLE) {
            updateTimeLeft();
        }
    }

    Handler handler;
    private TimerTask shortHandTask = new HourHandTask(this);

    private TimerTask longHandTask = new MinuteHandTask(this);

    @Override
    public void onUriSelected(Uri uri) {
        stopRingtone();
        // Each selection replaces the previous preview, which is stopped and released first, so at
        // most one sound plays at a time.
        mediaPlayer = MediaPlayer.create(MainActivity.this, uri);
        // create gives null for a sound it can't open, and then nothing plays.
        if (mediaPlayer != null) {
            // The preview loops until stopRingtone is called from Done, back, a new selection or
            // onPause.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    // Shows the time left until one minute before the next alarm
    private boolean updateTimeLeft() {
        AlarmController alarmController = AlarmController.getInstance();
        Alarm alarm = alarmController.getNextAlarm(this);
        if (alarm != null) {
            // Both times are cut to whole minutes so the difference is a whole number of minutes.
            GregorianCalendar now = new GregorianCalendar();
            now.set(Calendar.MILLISECOND, 0);
            now.set(Calendar.SECOND, 0);
            GregorianCalendar alarmTime = new GregorianCalendar();
            alarmTime.set(Calendar.MILLISECOND, 0);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            alarmTime.set(Calendar.MINUTE, alarm.getMinute());
            // The target is one minute before the alarm; if that moment is already past today it
            // moves to tomorrow. At 10:00 an alarm at 10:30 gives 29 mins, one at 10:01 gives 0
            // and shows less_than_1_min, and one at 9:00 becomes 8:59 tomorrow, shown as 22 hrs 59
            // mins.
            alarmTime.add(Calendar.MINUTE, -1);
            if (alarmTime.compareTo(now) < 0) {
                alarmTime.add(Calendar.DATE, 1);
            }
            long diff = alarmTime.getTimeInMillis() - now.getTimeInMillis();
            diff = Math.abs(diff);
            // The difference is split into whole hours and the remaining whole minutes, e.g. 83
            // minutes gives 1 hr 23 mins.
            int hours = (int) (diff / (60 * 60 * 1000));
            int mins = (int) ((diff - (hours * 60 * 60 * 1000)) / (60 * 1000));
            if (hours != 0 || mins != 0) {
                StringBuilder builder = new StringBuilder();
                // The hour part is left out when it is zero, so 45 minutes shows as 45 mins, and
                // singular units are used for a count of exactly 1.
                if (hours != 0) {
                    builder.append(hours);
                    if (hours == 1) {
                        builder.append(" hr ");
                    } else {
                        builder.append(" hrs ");
                    }
                }
                builder.append(mins);
                if (mins == 1) {
                    builder.append(" min");
                } else {
                    builder.append(" mins");
                }
                timeLeftView.setText(builder.toString());
            } else {
                timeLeftView.setText(R.string.less_than_1_min);
            }
            // Returns true whenever a next alarm exists and the text was updated, false when there
            // is no alarm and the text is left unchanged.
            return true;
        }
        return false;
    }

    PurchaseFinishedListener purchaseListener = new PurchaseResultHandler(this);

    @Override
    public void onRedeemAutomaticOffer(Offer offer) {
        // Every feature of the offer is checked; only one whose reference equals "feature_ads" has
        // any effect.
        for (Feature feature : offer.getFeatures()) {
            String reference = feature.getReference();
            String value = feature.getValue();

            if (TextUtils.equals("feature_ads", reference)) {
                try {
                    AlarmController.getInstance().getTracker().send(new HitBuilders.EventBuilder("Actions", "Remove Ads - Offer").build());
                } catch (Exception ex) {
                }
                // The flag is stored under the same hash-based key form that onCreate reads, so
                // the removal is still in effect on the next start.
                String featureKey = getFeatureKey();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(featureKey, true).commit();
                adsRemoved = true;
                // With adsRemoved already true, requestAd takes its overlay-hiding branch.
                requestAd();
                new AlertDialog.Builder(this).setTitle(null).setMessage(R.string.batch_promotion_message)
                        .setPositiveButton(android.R.string.ok, null).create().show();
            }
        }
    }

    /**
     * Builds the preference key from the first account only, as the decimal String.hashCode of its
     * name followed by "feature_ads"; with no accounts, or if reading them fails, the error is
     * printed and null is returned.
     */
    private String getFeatureKey() {
        String featureKey = null;
        try {
            Account[] accounts = accountManager.getAccounts();
            StringBuilder builder = new StringBuilder();
            builder.append(accounts[0].name);
            builder.append("feature_ads");
            String column = builder.toString();
            featureKey = String.valueOf(column.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return featureKey;
    }

    long lastUpdateTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is resolved in order: settings popup, then sound panel, then time picker, and
            // only when all are closed is the exit dialog shown; true is returned in every case,
            // so the system never handles back itself.
            case KeyEvent.KEYCODE_BACK:
                if ((menuPopup != null) && (menuPopup.isShowing())) {
                    menuPopup.dismiss();
                } else if (ringtonePanel.getVisibility() == View.VISIBLE) {
                    stopRingtone();
                    hideRingtonePicker();
                } else if (timePickerPanel.getVisibility() == View.VISIBLE) {
                    // Unlike a tap on the clock, leaving the picker with back saves nothing; only
                    // the picker flag and the hint text are reset.
                    hideTimePicker();
                    pickerVisible = false;
                    if (preferences.getBoolean("com.spinme.keyShowTextHint", true)) {
                        tapHintView.setText(R.string.tap_to_schedule);
                    }
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_exit_title)
                            .setMessage(R.string.dialog_exit_message)
                            .setNegativeButton(android.R.string.no, null)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogCloseListener(this))
                            .create().show();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents are passed to Batch before the superclass handles them.
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

}
