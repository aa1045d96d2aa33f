// Stand-in for Google Mobile Ads' AdView: there is no ad server here, so the banner is a plain
// grey box saying "Ad", and every load succeeds, reported to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, while the Google Mobile Ads AdView is a ViewGroup holding the ad.
 */
public class AdView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF555555);
        setBackgroundColor(0xFFDDDDDD);
        setPadding(8, 8, 8, 8);
    }

    // The unit id and size would only matter to an ad server.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Empty here; the Google Mobile Ads AdView pauses and resumes the ad's refresh with these.
     */
    public void resume() {
    }

    public void pause() {
    }

    /** Drops any load report not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
