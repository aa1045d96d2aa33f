// Stand-in for the Batch SDK's code status: what a code response's "status" says, spelled in
// the JSON exactly as the constant's name.
package com.batch.android.a;

public enum c {
    SUCCESS,
    CONDITIONAL,
    INVALID;

    /** The status named by value, or null for an unknown (or null) value. */
    public static c a(String value) {
        for (c status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
