/*
 * Calls BillingStore.purchase synchronously with the product id, sets status 4 when it returns
 * true, and posts a ProductPurchasedEvent with result 1 or 0 whatever the outcome.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.view.View;

import com.alvavex.svenbenny.store.BillingStore;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks the store for the product and posts its answer; a paid product can be downloaded.
 */
public class PurchaseClickListener extends ProductClickListener {

    public PurchaseClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        hideBadge();
        ProductPurchasedEvent event = new ProductPurchasedEvent();
        event.mProduct = product;
        event.mResult = BillingStore.getInstance().purchase(product.productId) ? 1 : 0;
        // The status is changed before the event is posted, so subscribers already see the new
        // status.
        if (event.mResult == 1) {
            product.setStatus(4);
        }
        EventBus.getDefault().post(event);
    }
}
