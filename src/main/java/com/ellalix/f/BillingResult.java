/*
 * Immutable pair of a billing response code and a message; only code 0 is success, so every other
 * code, including 1 for a cancelled purchase, is failure.
 */
package com.ellalix.f;

/**
 * Outcome of a billing call: Play's response code (0 means OK) and a message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
