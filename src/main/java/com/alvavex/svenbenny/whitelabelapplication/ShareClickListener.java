/*
 * Builds a plain-text ACTION_SEND intent with the title as subject and "title: description" as
 * body, e.g. "X: Y", and shows it through a chooser titled with the product title.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Intent;
import android.view.View;

/**
 * Shares the product's title and description.
 */
public class ShareClickListener extends ProductClickListener {

    public ShareClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        hideBadge();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, product.title)
                .putExtra(Intent.EXTRA_TEXT, product.title + ": " + product.description);
        v.getContext().startActivity(Intent.createChooser(share, product.title));
    }
}
