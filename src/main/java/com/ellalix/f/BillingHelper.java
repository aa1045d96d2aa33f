/*
 * Wraps Play's in-app billing service for one-time products. startSetup binds the service, and
 * until that succeeds queryInventory, consume and launchPurchaseFlow only report response 3. The
 * bound service is shared state in the service field, cleared when the connection drops. A
 * purchase runs in two halves: launchPurchaseFlow keeps the listener and request code, and the
 * hosting activity must pass its onActivityResult to handleActivityResult, which clears them and
 * reports. queryInventory and consume call the service synchronously and report on the calling
 * thread.
 */
package com.ellalix.f;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API 3) for in-app products. Every purchase
 * is checked against the app's public key; one whose signature fails is never reported as owned
 * or bought.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    private static final int API_VERSION = 3;
    /**
     * Item type for one-time products; no subscription type is ever requested here.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Play's response codes used here.
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    private final Context context;
    private final String base64PublicKey;
    /**
     * Off unless enableDebugLogging turns it on; gates logDebug.
     */
    private boolean debugLogging;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; every method that
     * calls the service checks it first.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Pending purchase flow: set only when the buy screen is about to start, cleared by
     * handleActivityResult or when starting fails; while set, results whose request code equals
     * purchaseRequestCode are taken.
     */
    private PurchaseFinishedListener purchaseListener;
    private int purchaseRequestCode;

    /**
     * @param base64PublicKey the app's X.509 RSA public key in base64, as given by Play
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds Play's billing service and reports whether it supports in-app products. With no
     * service to bind, reports billing unavailable (response 3).
     */
    public void startSetup(final BillingSetupListener listener) {
        // These callbacks arrive on the main thread after bindService returns, so a successful
        // setup is reported asynchronously, after startSetup has returned.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(unavailable());
                    return;
                }
                BillingResult result;
                try {
                    // Code 0 means in-app products are supported for this package; any other code
                    // is passed on unchanged as a failure.
                    int code = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new BillingResult(code, code == OK
                            ? "Setup successful" : "In-app billing not supported");
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR, "Remote exception during setup");
                }
                logDebug("Setup finished: " + result);
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls then report unavailable; if the system reconnects,
                // onServiceConnected runs again and reports setup to the same listener a second
                // time.
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind to the Play Store app; Android 5.0 and later refuse
        // to bind a service from an implicit intent without it.
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            // bindService can throw SecurityException when binding is not permitted; that is
            // treated the same as not bound.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When bound, the result comes later from onServiceConnected; only failure is reported
        // here, synchronously.
        if (!bound) {
            logDebug("Billing service not bound");
            listener.onSetupFinished(unavailable());
        }
    }

    /**
     * Asks the service for the owned in-app purchases and reports, on this thread, those whose
     * signature verifies.
     */
    public void queryInventory(InventoryListener listener) {
        // Starts empty so every early exit reports an empty inventory, never null.
        Inventory inventory = new Inventory();
        if (service == null) {
            listener.onQueryFinished(unavailable(), inventory);
            return;
        }
        BillingResult result;
        try {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int code = responseCode(owned);
            ArrayList<String> data = owned == null ? null : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned == null ? null : owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (code != OK) {
                result = new BillingResult(code, "Error getting owned purchases");
            } else if (data == null || signatures == null || data.size() != signatures.size()) {
                result = new BillingResult(ERROR, "Bad owned purchase lists");
            } else {
                // A purchase with a bad signature is dropped without failing the query: with one
                // good and one bad, the inventory holds one and the result is still 0.
                for (int i = 0; i < data.size(); i++) {
                    if (verify(data.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    } else {
                        logDebug("Owned purchase with bad signature skipped");
                    }
                }
                result = new BillingResult(OK, "Inventory refreshed");
            }
        } catch (RemoteException e) {
            result = new BillingResult(ERROR, "Remote exception getting owned purchases");
        } catch (JSONException e) {
            // A JSON error part way through discards purchases already added, so the listener
            // never sees a partial inventory.
            inventory = new Inventory();
            result = new BillingResult(ERROR, "Bad owned purchase data");
        }
        // The listener is called exactly once on each of the paths above, on the calling thread.
        listener.onQueryFinished(result, inventory);
    }

    /**
     * Consumes an owned purchase so that it can be bought again.
     */
    public void consume(Purchase purchase, ConsumeFinishedListener listener) {
        BillingResult result;
        // purchase must be non-null: its token is read before any check.
        String token = purchase.getToken();
        if (service == null) {
            result = unavailable();
        } else if (token == null || token.isEmpty()) {
            result = new BillingResult(ERROR, "No purchase token for " + purchase.getSku());
        } else {
            try {
                // A nonzero code from the service becomes the result's response unchanged.
                int code = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                result = new BillingResult(code, code == OK
                        ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
            } catch (RemoteException e) {
                result = new BillingResult(ERROR, "Remote exception consuming " + purchase.getSku());
            }
        }
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * Starts Play's buy screen for an in-app product; its result comes back through
     * {@link #handleActivityResult}. A refusal is reported to the listener at once.
     */
    @SuppressWarnings("deprecation")
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        // Reported synchronously with a null purchase, and no flow is left pending.
        if (service == null) {
            listener.onPurchaseFinished(unavailable(), null);
            return;
        }
        try {
            // payload goes to Play as the developer payload, which comes back in the purchase JSON
            // and is read as developerPayload.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int code = responseCode(buy);
            PendingIntent buyIntent = buy == null ? null : (PendingIntent) buy.getParcelable("BUY_INTENT");
            // Code 0 without a BUY_INTENT still fails, reported as 6, so a success code never
            // reaches the listener when no flow has started.
            if (code != OK || buyIntent == null) {
                listener.onPurchaseFinished(new BillingResult(code != OK ? code : ERROR,
                        "Unable to buy " + sku), null);
                return;
            }
            // Set just before starting so handleActivityResult can match the result; a second
            // launch replaces any listener still pending.
            purchaseListener = listener;
            purchaseRequestCode = requestCode;
            // Empty fill-in intent and zero flags; Play's answer arrives in the activity's
            // onActivityResult under requestCode.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // startIntentSenderForResult can throw after the fields were set, so clearing keeps a
            // later result with the same code from reaching this listener.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR, "Could not start buying " + sku), null);
        }
    }

    /**
     * Reports the result of a purchase flow started by {@link #launchPurchaseFlow}. Success
     * needs RESULT_OK, response 0 and a purchase whose signature verifies.
     *
     * @return false if the result is not for the pending purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no flow pending, are left for the caller to
        // handle.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before reporting, so the listener may start another flow and a repeated result
        // is ignored.
        purchaseListener = null;

        Bundle extras = data == null ? null : data.getExtras();
        // With no extras there is no RESPONSE_CODE to read, so the code counts as 0 and resultCode
        // decides.
        int code = extras == null ? OK : responseCode(extras);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase = null;
        // A purchase is built even when the signature is missing; verify rejects it below and the
        // listener still receives it alongside the error.
        if (json != null) {
            try {
                purchase = new Purchase(json, signature);
            } catch (JSONException e) {
                purchase = null;
            }
        }

        BillingResult result;
        // Order matters: a cancelled screen is reported first, using Play's code when it sent one,
        // else 1. E.g. RESULT_CANCELED with no extras gives 1; with RESPONSE_CODE 7 it gives 7.
        if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(code != OK ? code : USER_CANCELED, "Purchase canceled");
        } else if (code != OK) {
            result = new BillingResult(code, "Purchase failed");
        } else if (purchase == null) {
            result = new BillingResult(ERROR, "No readable purchase data");
        } else if (!verify(json, signature)) {
            result = new BillingResult(ERROR, "Signature verification failed for " + purchase.getSku());
        } else {
            result = new BillingResult(OK, "Purchase successful");
        }
        logDebug("Purchase finished: " + result);
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Checks a SHA1withRSA signature (base64) of the purchase JSON against the public key. Any
     * error, such as a bad key or bad base64, means not verified.
     */
    private boolean verify(String json, String signature) {
        // With no key nothing can verify, so every purchase is rejected.
        if (json == null || signature == null || base64PublicKey == null) {
            return false;
        }
        try {
            // The key is decoded and parsed again on every call; bad base64 throws
            // IllegalArgumentException, which the catch turns into not verified.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the JSON exactly as received.
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * RESPONSE_CODE from a bundle; Play leaves it out when it is OK and may send it as a long.
     */
    @SuppressWarnings("deprecation")
    private static int responseCode(Bundle bundle) {
        // E.g. a null bundle gives 6, a bundle without the key gives 0, a Long 7 gives 7 and a
        // String value gives 6.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return bundle == null ? ERROR : OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : ERROR;
    }

    private static BillingResult unavailable() {
        return new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable");
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
