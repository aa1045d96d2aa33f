/*
 * Receives setup results, synchronously on bind failure, else from onServiceConnected.
 */
package com.ellalix.f;

/**
 * Told when {@link BillingHelper#startSetup} has finished.
 */
public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
