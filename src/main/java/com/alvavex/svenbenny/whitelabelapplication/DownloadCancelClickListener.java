/*
 * Cancels an issue's pending download: it removes the DownloadManager entry whose id
 * DownloadClickListener stored, drops both stored keys and sets status 1, so the listeners show
 * the download action again.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Cancels the product's download and forgets its keys; the product goes back to download.
 */
public class DownloadCancelClickListener extends ProductClickListener {

    public DownloadCancelClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        hideBadge();
        Context context = v.getContext();
        SharedPreferences shelf = context.getSharedPreferences("AlvaVexStoreItemViewStates",
                Context.MODE_PRIVATE);
        // DownloadManager.remove runs only when an id is stored; the keys are removed either way,
        // so a repeated click only resets the status.
        if (shelf.contains(product.issueId + "_downloadID")) {
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                    .remove(shelf.getLong(product.issueId + "_downloadID", 0));
        }
        shelf.edit().remove(product.issueId + "_downloadID").remove(product.issueId + "_MibId").apply();
        product.setStatus(1);
    }
}
