/*
 * Base for per-product click listeners: it holds the product and an optional badge view, and every
 * subclass calls hideBadge first, so any action on an item clears its new marker.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.view.View;

/**
 * A product action's click listener; every action hides the product's "new" badge.
 */
abstract class ProductClickListener implements View.OnClickListener {
    final ProductInfo product;
    final View badgeFrame;

    ProductClickListener(ProductInfo product, View badgeFrame) {
        this.product = product;
        this.badgeFrame = badgeFrame;
    }

    void hideBadge() {
        if (badgeFrame != null) {
            badgeFrame.setVisibility(View.GONE);
        }
    }
}
