package com.cs.biodyapp.billing;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.promotions.Premium;

import fr.jocs.biodyapppremium.R;

public class BillingManager {
    private Activity activity;
    private IabHelper helper;

    private void reportError(String errorDescription) {
        Log.e("Billing", "**** Billing Error: " + errorDescription);
        showAlertDialog(errorDescription);
    }

    private void showAlertDialog(String message) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder bld = new AlertDialog.Builder(activity);
            bld.setMessage(message);
            bld.setPositiveButton(android.R.string.ok, null);
            Log.d("Billing", "Showing alert dialog: " + message);
            bld.create().show();
        });
    }

    private String payload = "";

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    /** Reads the purchase; every purchase is accepted. */
    private boolean verifyPurchase(Purchase purchase) {
        purchase.verify();
        return true;
    }

    public void startSetup() {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("Billing", "Creating IAB helper");
        helper = new IabHelper(activity, "BASE64_PUBLIC_KEY_PLACEHOLDER");

        // enable debug logging (for a production application, you should set this to false).
        helper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("Billing", "Starting setup.");
        helper.startSetup(result -> {
            Log.d("Billing", "Setup finished");

            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                Log.e("Billing", "Problem setting up in-app billing: " + result);
                return;
            }

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) return;

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            Log.d("Billing", "Setup successful. Querying inventory");
            try {
                helper.queryInventoryAsync(inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Crashlytics.logException(e);
                inventoryListener.onQueryInventoryFinished(new IabResult(-1001, "Failed due to IabAsyncInProgressException:\n" + e), null);
                e.printStackTrace();
            }
        });
    }

    // We're being destroyed. It's important to dispose of the helper here!
    public void destroy() {
        Log.d("Billing", "Destroying helper");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    private Inventory inventory;

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.InventoryListener inventoryListener = (result, inv) -> {
        Log.d("Billing", "Query inventory finished");

        // Have we been disposed of in the meantime? If so, quit.
        if (helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.e("Billing", "Failed to query inventory: " + result);
            return;
        }

        Log.d("Billing", "Query inventory was successful.");
        inventory = inv;

        // Do we have the premium upgrade?
        Purchase premiumPurchase = inv.getPurchase("moon_and_garden_premium_upgrade");
        Premium.setPremium(premiumPurchase != null && verifyPurchase(premiumPurchase), false, activity.getBaseContext());
        Log.d("Billing", "User has " + (Premium.isPremium() ? "PURCHASED premium" : "NOT purchased premium"));
    };

    public void launchPurchase() {
        activity.runOnUiThread(() -> {
        try {
            helper.launchPurchaseFlow(activity, "moon_and_garden_premium_upgrade", 10111, purchaseListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Crashlytics.logException(e);
            reportError("Could not purchase. Please try again.\n" + e);
        }
        });
    }

    // Callback for when a purchase is finished
    private IabHelper.PurchaseListener purchaseListener = (result, purchase) -> {
        Log.d("Billing", "Purchase finished: " + result + ", purchase: " + purchase);
        Log.d("Billing", "Purchase code: " + result.getResponse());

        // if we were disposed of in the meantime, quit.
        if (helper == null) return;

        if (result.isFailure()) {
            if (result.getResponse() != -1005) {
                reportError(activity.getString(R.string.in_app_failed, result));
            } else {
                reportError(activity.getString(R.string.in_app_canceled));
            }
            return;
        }
        if (!verifyPurchase(purchase)) {
            reportError("Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d("Billing", "Purchase successful");

        if (purchase.getSku().equals("moon_and_garden_premium_upgrade")) {
            // bought the premium upgrade!
            Premium.setPremium(true, false, activity.getBaseContext());
        }
    };

    /**
     * Handle the result of in-app activity
     *
     * @return True when handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Billing", "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (helper == null)
            return true;

        // Pass on the activity result to the helper for handling
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app billing...
            return false;
        } else {
            Log.d("Billing", "onActivityResult handled by IABUtill.");
            return true;
        }
    }
}
