// Stand-in for the Batch SDK's Offer: the features an offer unlocks, as read from a code response
// by com.batch.android.c.a.e.
package com.batch.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Offer {

    private final List<Feature> features;

    public Offer(List<Feature> features) {
        this.features = Collections.unmodifiableList(new ArrayList<>(features));
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
