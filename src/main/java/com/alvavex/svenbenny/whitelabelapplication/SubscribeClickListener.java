package com.alvavex.svenbenny.whitelabelapplication;

import android.view.View;

import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the subscriptions popup.
 */
public class SubscribeClickListener implements View.OnClickListener {
    final ProductInfo product;
    final View badgeFrame;

    public SubscribeClickListener(ProductInfo product, View badgeFrame) {
        this.product = product;
        this.badgeFrame = badgeFrame;
    }

    @Override
    public void onClick(View v) {
        if (badgeFrame != null) {
            badgeFrame.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new SubscriptionPopupEvent());
    }
}
