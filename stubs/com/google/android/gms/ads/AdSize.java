// Stand-in for Google Mobile Ads' AdSize: only the one size the app asks for; the stand-in
// AdView does not use it.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
