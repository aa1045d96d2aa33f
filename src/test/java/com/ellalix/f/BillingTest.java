/*
 * Tests BillingHelper setup, inventory and purchase verification against a PlayBillingStandIn
 * bound to the Play billing action, along with how MainActivity's banner and remove-ads entry
 * react. Purchases are JSON strings holding productId and purchaseToken, signed with SHA1withRSA
 * under freshly generated key pairs. Only purchases that verify against the public key given to
 * BillingHelper are reported as owned or bought. Callback results collect in results in call
 * order, so assertions index that list by position.
 */
package com.ellalix.f;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingStandIn;
import com.ellalix.Phone;
import com.ellalix.R;
import com.ellalix.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Setup result at index 0, then one entry per purchase callback, in call order.
     */
    private final List<BillingResult> results = new ArrayList<>();
    private final List<Purchase> bought = new ArrayList<>();
    private Inventory inventory;

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
    }

    private void bind(PlayBillingStandIn play) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), play);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyPair keys() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /**
     * Signs the JSON's UTF-8 bytes and returns the signature as single-line Base64, the form
     * expected in INAPP_DATA_SIGNATURE.
     */
    private static String sign(KeyPair keys, String json) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(json.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    /**
     * For example, json("sku_ads") gives {"productId":"sku_ads","purchaseToken":"t-sku_ads"}.
     */
    private static String json(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}";
    }

    /**
     * Opens the settings popup and returns the remove-ads entry from the latest popup window.
     */
    private View removeAds(Activity activity) {
        activity.findViewById(R.id.ivSettings).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvRemoveAds);
    }

    private static View banner(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.llForAd)).getChildAt(0);
    }

    @Test
    public void mainActivityShowsAdsWhenNoVerifiedPurchaseAndPlayRefusesToSell() throws Exception {
        PlayBillingStandIn play = new PlayBillingStandIn();
        // The owned purchase is signed with a random key that the activity cannot verify, so it
        // does not count and ads still show.
        play.addOwnedPurchase("sku_ads", json("sku_ads"), sign(keys(), json("sku_ads")));
        bind(play);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        View remove = removeAds(activity);
        assertTrue("showAds stays false", remove.isEnabled());
        // Clicking launches no activity for result, and both the banner and the entry stay as they
        // were.
        remove.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertTrue(removeAds(activity).isEnabled());
    }

    @Test
    public void withoutPlaySetupReportsUnavailableAndMainActivityRequestsNoAd() {
        // With no service bound, setup reports through the callback once the looper idles. After
        // the action is declared unbindable, the second setup reports before any idle. Both end in
        // response code 3.
        new BillingHelper(app, "key").startSetup(results::add);
        idle();
        shadowOf(app).declareActionUnbindable(BIND);
        new BillingHelper(app, "key").startSetup(results::add);
        assertEquals(2, results.size());
        for (BillingResult r : results) {
            assertTrue(r.toString(), r.toString().endsWith("(response 3)"));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // With billing unavailable, the activity leaves the banner invisible.
        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
    }

    @Test
    public void onlyPurchasesSignedWithTheAppKeyAreOwnedOrBought() throws Exception {
        KeyPair appKeys = keys(), otherKeys = keys();
        // Returns an immutable PendingIntent under BUY_INTENT so that launchPurchaseFlow has
        // something to start.
        PlayBillingStandIn play = new PlayBillingStandIn() {
            @Override
            public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
                Bundle b = new Bundle();
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        };
        play.addOwnedPurchase("sku_good", json("sku_good"), sign(appKeys, json("sku_good")));
        play.addOwnedPurchase("sku_ads", json("sku_ads"), sign(otherKeys, json("sku_ads")));
        bind(play);
        // The helper is given the app key's encoded public key in Base64.
        BillingHelper helper = new BillingHelper(app, Base64.encodeToString(appKeys.getPublic().getEncoded(), Base64.DEFAULT));
        helper.startSetup(results::add);
        idle();
        // The query runs after idle, once setup has connected. sku_ads, signed with the other key,
        // is left out of the inventory.
        helper.queryInventory((r, inv) -> inventory = inv);
        assertTrue(results.get(0).isSuccess());
        assertNotNull(inventory.getPurchase("sku_good"));
        assertNull(inventory.getPurchase("sku_ads"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replays the same purchase result, first signed with the other key and then with the app
        // key. Request code 7 matches, so both are handled, but only the second verifies:
        // results[1] fails and results[2] succeeds.
        for (KeyPair signer : new KeyPair[] {otherKeys, appKeys}) {
            helper.launchPurchaseFlow(activity, "sku_ads", 7, (r, p) -> { results.add(r); bought.add(p); }, "");
            assertTrue(helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", json("sku_ads")).putExtra("INAPP_DATA_SIGNATURE", sign(signer, json("sku_ads")))));
        }
        assertTrue(results.get(1).isFailure());
        assertTrue(results.get(2).isSuccess());
        assertEquals("sku_ads", bought.get(0).getSku());
    }
}
