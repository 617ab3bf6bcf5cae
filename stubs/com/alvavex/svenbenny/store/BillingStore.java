// Stand-in for the app store's billing service, which is not rebuilt: it answers every purchase
// unpaid. Only a test's own call to setPaid marks a product as paid.
package com.alvavex.svenbenny.store;

import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingStore {
    private static final BillingStore instance = new BillingStore();
    private final Set<Long> paid = new HashSet<Long>();
    private boolean active;

    public static BillingStore getInstance() {
        return instance;
    }

    /** Starts a store session; a new session knows of no paid product. */
    public void start() {
        paid.clear();
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    /** Asks for a purchase: true when the product is paid. */
    public boolean purchase(long productId) {
        Log.i("BillingStore", "purchase of " + productId + (isOwned(productId) ? ": paid" : ": unpaid"));
        return isOwned(productId);
    }

    public boolean isOwned(long productId) {
        return paid.contains(productId);
    }

    public void setPaid(long productId) {
        paid.add(productId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BillingStore", "activity result " + requestCode + ": " + resultCode);
    }
}
