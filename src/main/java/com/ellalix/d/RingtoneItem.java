/*
 * Pairs a display label with a ringtone Uri, both fixed at construction.
 */
package com.ellalix.d;

import android.net.Uri;

/**
 * Simple name/uri wrapper class.
 */
public class RingtoneItem {
    public final String label;
    public final Uri ringtoneUri;

    public RingtoneItem(String label, Uri ringtoneUri) {
        this.label = label;
        this.ringtoneUri = ringtoneUri;
    }
}
