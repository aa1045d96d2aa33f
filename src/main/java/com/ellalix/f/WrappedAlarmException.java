/*
 * Checked exception holding a BillingResult plus an optional cause. The result's getMessage
 * becomes the exception message. Each constructor funnels into the (BillingResult, Exception)
 * form, building the BillingResult from a code and message where given.
 */
package com.ellalix.f;

/**
 * @see BillingResult
 */

public class WrappedAlarmException extends Exception {
    BillingResult error;

    public WrappedAlarmException(BillingResult error) {
        this(error, null);
    }

    public WrappedAlarmException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public WrappedAlarmException(BillingResult error, Exception wrappedException) {
        super(error.getMessage(), wrappedException);
        this.error = error;
    }

    public WrappedAlarmException(int response, String message, Exception wrappedException) {
        this(new BillingResult(response, message), wrappedException);
    }


    public BillingResult getError() {
        return error;
    }
}
