package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Google Play's in-app billing service (API 3), in the shape of its AIDL interface, with only
 * the calls this app makes. There is no Proxy over transact: here the service runs in the same
 * process, so {@link Stub#asInterface} hands back the local object.
 */
public interface IInAppBillingService extends IInterface {
    /**
     * @return 0 if the type ("inapp" or "subs") is supported
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * @return RESPONSE_CODE and the lists INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and
     * INAPP_DATA_SIGNATURE_LIST of the owned purchases
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /**
     * @return RESPONSE_CODE and, when it is 0, BUY_INTENT, a PendingIntent for the buy screen
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * @return 0 if the purchase was consumed
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Base of a local implementation.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the local service behind the binder, or null for null or a remote binder
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub, unlike the AIDL-generated Stub, which wraps
            // it in a Proxy that calls transact.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
