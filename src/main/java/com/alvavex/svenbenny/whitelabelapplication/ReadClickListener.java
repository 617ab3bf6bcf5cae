package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.view.View;

import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the product's issue in the reader and marks it read.
 */
public class ReadClickListener implements View.OnClickListener {
    final ProductInfo product;
    final View badgeFrame;

    public ReadClickListener(ProductInfo product, View badgeFrame) {
        this.product = product;
        this.badgeFrame = badgeFrame;
    }

    @Override
    public void onClick(View v) {
        if (badgeFrame != null) {
            badgeFrame.setVisibility(View.GONE);
        }
        v.getContext().getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(product.issueId), false).apply();
        LoadNewMIBEvent event = new LoadNewMIBEvent();
        event.mMIBPath = product.mibPath;
        EventBus.getDefault().post(event);
    }
}
