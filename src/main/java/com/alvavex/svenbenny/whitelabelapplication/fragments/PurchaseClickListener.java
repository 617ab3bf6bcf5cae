/*
 * Wraps the app-level purchase listener for one product shown in the subscriptions popup. A tap
 * starts the purchase, then dismisses the popup through the adapter's fragment.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.View;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Buys a subscription from the popup, as the product views do, and closes the popup.
 */
final class PurchaseClickListener implements View.OnClickListener {
    private final SubscriptionsAdapter adapter;
    private final ProductInfo product;

    PurchaseClickListener(SubscriptionsAdapter adapter, ProductInfo product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the package-level listener with null as its second argument. The purchase
        // therefore starts before the popup closes.
        new com.alvavex.svenbenny.whitelabelapplication.PurchaseClickListener(product, null).onClick(v);
        adapter.fragment.dismiss();
    }
}
