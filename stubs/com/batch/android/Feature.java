// Stand-in for the Batch SDK's Feature: one unlocked feature, a reference and an optional value.
package com.batch.android;

public final class Feature {

    private final String reference;
    private final String value;

    public Feature(String reference, String value) {
        this.reference = reference;
        this.value = value;
    }

    public String getReference() {
        return reference;
    }

    /** Null when the feature has no value. */
    public String getValue() {
        return value;
    }
}
