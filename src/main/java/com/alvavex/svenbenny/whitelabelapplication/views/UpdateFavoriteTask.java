/*
 * Syncs the favourite star with the product's saved flag, rebinds its change listener to the
 * current product, and shows the star only for subscription status 0.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.whitelabelapplication.FavoriteCheckListener;

final class UpdateFavoriteTask implements Runnable {

    final ProductBaseView view;

    UpdateFavoriteTask(ProductBaseView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Clearing the listener first keeps it detached while the stored value is written.
        view.favoriteButton.setOnCheckedChangeListener(null);
        view.favoriteButton.setChecked(view.product.favorite);
        view.favoriteButton.setOnCheckedChangeListener(new FavoriteCheckListener(view.product, ViewFinder.find(view, R.id.badge_frame), (HostActivity) view.getContext()));
        if (this.view.product.subscriptionStatus == 0) {
            view.favoriteButton.setVisibility(View.VISIBLE);
        } else {
            view.favoriteButton.setVisibility(View.GONE);
        }
    }
}
