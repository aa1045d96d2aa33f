/*
 * Checked exception with an optional message and no other state.
 */
package com.ellalix.f;

public class SimpleAlarmException extends Exception {
    public SimpleAlarmException() {
    }

    public SimpleAlarmException(String message) {
        super(message);
    }
}
