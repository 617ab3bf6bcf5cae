/*
 * Binds subscription products to list rows for SubscriptionsFragment. Each row shows a title, a
 * description and a purchase button wired to a PurchaseClickListener for that row's product.
 * addAll replaces rows whose productId matches an incoming item instead of adding a second row for
 * it.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Collection;
import java.util.List;

final class SubscriptionsAdapter extends ArrayAdapter<ProductInfo> {

    final SubscriptionsFragment fragment;

    public SubscriptionsAdapter(SubscriptionsFragment fragment, Context context, int resId, List<ProductInfo> objects) {
        // getView inflates its own row layout, so no row resource is given to ArrayAdapter and
        // resId is not passed on.
        super(context, 0, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductInfo productInfo = getItem(position);

        View result = convertView;

        // A recycled convertView is reused as it is, and every field is rebound below because it
        // may still show another product.
        if (result == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            result = inflater.inflate(R.layout.subscriptions_list_item, parent, false);
        }

        if (result == null) {
            Logger.warn(SubscriptionsFragment.TAG, "Unable to inflate subscriptions_list_item");
        } else {
            // product name
            final String productTitle = productInfo.title;
            final TextView productTitleView = (TextView)result.findViewById(R.id.product_title);
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier product with an empty title.
            if (TextUtils.isEmpty(productTitle)) {
                productTitleView.setVisibility(View.GONE);
            } else {
                productTitleView.setText(productTitle);
                productTitleView.setVisibility(View.VISIBLE);
            }

            // product description
            final String productDescription = productInfo.description;
            final TextView productDescriptionView = (TextView)result.findViewById(R.id.product_description);
            if (TextUtils.isEmpty(productDescription)) {
                productDescriptionView.setVisibility(View.GONE);
            } else {
                productDescriptionView.setText(productDescription);
                productDescriptionView.setVisibility(View.VISIBLE);
            }

            // button text
            final Button purchaseButton = (Button)result.findViewById(R.id.purchase_button);
            // A new listener is attached on each bind so that a recycled button buys the product
            // now at this position.
            purchaseButton.setOnClickListener(new PurchaseClickListener(this, productInfo));
            purchaseButton.setText(productInfo.buttonText);
        }

        return result;
    }

    @Override
    public void addAll(Collection<? extends ProductInfo> items) {
        // For each incoming item, the first existing row with the same productId is removed, then
        // all items are appended at the end. Example: rows A(1), B(2) plus incoming B2(2), C(3)
        // give A, B2, C. getCount is read again per item because removals shrink the adapter.
        for (ProductInfo item : items) {
            final int itemCount = getCount();
            for (int i = 0; i < itemCount; ++i) {
                final ProductInfo currentItem = getItem(i);
                if (currentItem.productId == item.productId) {
                    remove(currentItem);
                    break;
                }
            }
        }
        super.addAll(items);
    }
}
