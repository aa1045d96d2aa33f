// Stand-in for Google Mobile Ads' AdRequest: there is no ad server here, so a request carries
// nothing, test device ids are ignored and no load ever fails.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final int ERROR_CODE_NO_FILL = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
