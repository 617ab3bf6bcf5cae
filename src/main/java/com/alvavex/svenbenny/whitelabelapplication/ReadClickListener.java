/*
 * Clears the issue's unread flag and posts a LoadNewMIBEvent carrying mibPath, which AppModel sets
 * only for issues whose unpacked folder was found.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.view.View;

import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the product's issue in the reader and marks it read.
 */
public class ReadClickListener extends ProductClickListener {

    public ReadClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        hideBadge();
        // The flag is set to false rather than removed, so AppModel.apply still finds the key and
        // does not count the issue as new again.
        v.getContext().getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(product.issueId), false).apply();
        LoadNewMIBEvent event = new LoadNewMIBEvent();
        event.mMIBPath = product.mibPath;
        EventBus.getDefault().post(event);
    }
}
