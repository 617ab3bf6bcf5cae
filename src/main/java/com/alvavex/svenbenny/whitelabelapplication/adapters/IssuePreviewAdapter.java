/*
 * Backs a ViewPager with one inflated preview page per product. getCount reports the collection's
 * size, and instantiateItem fetches the product at a position, fills the title and description
 * text views, gives the product to the view and adds it to the container. Each page's key object
 * is its view, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductPreviewItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pages of product previews.
 */
public class IssuePreviewAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Starts as an empty list so counts are zero before setProducts runs; after that it is the
     * caller's collection itself.
     */
    private Collection<ProductInfo> products = new ArrayList<ProductInfo>();

    public IssuePreviewAdapter(Context context) {
        this.context = context;
    }

    /** Pages through this collection itself, so that later additions to it show. */
    public void setProducts(Collection<ProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public ProductInfo getProduct(int position) {
        // A Collection has no index, so it is copied to a list on every call; positions follow
        // iteration order, and any position at or past the size gives null.
        List<ProductInfo> list = new ArrayList<ProductInfo>(products);
        return position < list.size() ? list.get(position) : null;
    }

    public int getProductCount() {
        return products.size();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ProductInfo product = getProduct(position);
        ProductPreviewItemView view = (ProductPreviewItemView) LayoutInflater.from(context)
                .inflate(R.layout.issue_preview_item, container, false);
        ((TextView) view.findViewById(R.id.product_title)).setText(product.title);
        ((TextView) view.findViewById(R.id.product_description)).setText(product.description);
        view.setProduct(product);
        view.updateState();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
