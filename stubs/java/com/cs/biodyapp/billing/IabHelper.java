// Stand-in for the Play store's in-app billing service and its client helper (no store here): set-up succeeds,
// the inventory holds no purchase and a purchase is refused (billing unavailable), so the app stays unpaid.
// Only a test's own call to addPurchaseForTest puts a purchase in the next inventory, and only its own call to
// answerNextPurchaseForTest makes the next purchase flow answer otherwise.
package com.cs.biodyapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_UNAVAILABLE = 3;

    public static class IabAsyncInProgressException extends Exception {}

    public interface SetupListener { void onSetupFinished(IabResult result); }

    public interface InventoryListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }

    public interface PurchaseListener { void onPurchaseFinished(IabResult result, Purchase purchase); }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static IabResult testResult;
    private static Purchase testPurchase;
    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {}

    /** For tests only: the next inventory query holds this purchase. */
    public static synchronized void addPurchaseForTest(Purchase purchase) { testPurchases.add(purchase); }

    /** For tests only: the next purchase flow answers this result and purchase instead of refusing. */
    public static synchronized void answerNextPurchaseForTest(IabResult result, Purchase purchase) {
        testResult = result;
        testPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) { debug = enable; }

    public void startSetup(SetupListener listener) {
        if (debug) Log.d("IabHelper", "Setup");
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(InventoryListener listener) throws IabAsyncInProgressException {
        Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : testPurchases) inv.addPurchase(p);
            testPurchases.clear();
        }
        if (debug) Log.d("IabHelper", "Inventory: " + inv.purchaseMap.keySet());
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData)
            throws IabAsyncInProgressException {
        IabResult result;
        Purchase purchase;
        synchronized (IabHelper.class) {
            result = testResult;
            purchase = testPurchase;
            testResult = null;
        }
        if (result != null) {
            listener.onPurchaseFinished(result, purchase);
            return;
        }
        if (debug) Log.d("IabHelper", "Purchase of " + sku + " refused: billing unavailable");
        listener.onPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable on this device"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public void dispose() {}
}
