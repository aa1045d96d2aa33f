/*
 * Receives the same purchase passed to consume, with its result.
 */
package com.ellalix.f;

/**
 * Told when {@link BillingHelper#consume} has finished.
 */
public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
