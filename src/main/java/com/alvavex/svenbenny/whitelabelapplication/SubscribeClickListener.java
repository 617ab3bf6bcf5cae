/*
 * Hides the badge and posts a SubscriptionPopupEvent on the default EventBus; the product itself
 * is not put into the event.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.view.View;

import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the subscriptions popup.
 */
public class SubscribeClickListener extends ProductClickListener {

    public SubscribeClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        hideBadge();
        EventBus.getDefault().post(new SubscriptionPopupEvent());
    }
}
