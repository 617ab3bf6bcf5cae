/*
 * Stores a product's favorite flag under its productId in the Favorites preferences, which
 * AppModel.apply reads back into each new ProductInfo. Any change also hides the product's badge.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.alvavex.svenbenny.applib.HostActivity;

/**
 * Keeps the product's star across starts of the app.
 */
public class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProductInfo product;
    final View badgeFrame;
    final HostActivity activity;

    public FavoriteCheckListener(ProductInfo product, View badgeFrame, HostActivity activity) {
        this.product = product;
        this.badgeFrame = badgeFrame;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // badgeFrame may be null, and then only the flag is stored.
        if (badgeFrame != null) {
            badgeFrame.setVisibility(View.GONE);
        }
        product.favorite = isChecked;
        activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(product.productId), isChecked).apply();
    }
}
