// Stand-in for the Batch SDK's BatchUnlockListener: told when an offer is redeemed; the stand-in
// Batch never redeems one by itself.
package com.batch.android;

public interface BatchUnlockListener {

    void onRedeemAutomaticOffer(Offer offer);
}
