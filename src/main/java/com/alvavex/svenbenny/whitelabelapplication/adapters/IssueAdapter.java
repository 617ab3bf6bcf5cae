/*
 * Lays out the item set as rows of a fixed number of columns: each list row is a new horizontal
 * LinearLayout holding up to columns() ProductItemViews of equal weight. getCount divides the item
 * count by the columns rounding up, and getView copies the set into a list on every call to index
 * into it. bind fills each item's title, cover and unread badge, wires the download, cancel,
 * purchase and read buttons, and makes a tap on the item post a preview event.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.DownloadCancelClickListener;
import com.alvavex.svenbenny.whitelabelapplication.DownloadClickListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.PurchaseClickListener;
import com.alvavex.svenbenny.whitelabelapplication.ReadClickListener;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of product items, as many a row as the columns allow; a tap on an item previews it.
 */
public class IssueAdapter extends BaseAdapter {
    public final Settings settings = new Settings();
    /**
     * Defaults to 1 until a caller sets it.
     */
    public int gridItems = 1;
    private final Context context;
    private final Set<ProductInfo> items;

    public static class Settings {
        /**
         * 0 until set, which makes columns() use gridItems.
         */
        int columnCount;

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }
    }

    public IssueAdapter(Context context, Set<ProductInfo> items) {
        this.context = context;
        this.items = items;
    }

    /** The fragment's column count, at most the device's grid items; 0 means the grid items. */
    private int columns() {
        // columnCount 3 with gridItems 2 gives 2; columnCount 0 with gridItems 4 gives 4; the max
        // keeps a gridItems of 0 or below at 1, so getCount never divides by zero.
        int columns = settings.columnCount > 0 ? Math.min(settings.columnCount, gridItems) : gridItems;
        return Math.max(1, columns);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one item.
        return (items.size() + columns() - 1) / columns();
    }

    @Override
    public Object getItem(int row) {
        // The row index stands in for the item; getView works out which products belong to it.
        return row;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(context);
        // A Set has no index, so it is copied in iteration order; row r covers positions r*columns
        // to (r+1)*columns - 1. Row 2 of 7 items at 3 columns runs i from 6 to min(7, 9), so it
        // holds one item.
        List<ProductInfo> products = new ArrayList<ProductInfo>(items);
        for (int i = row * columns(); i < Math.min(products.size(), (row + 1) * columns()); i++) {
            ProductItemView item = (ProductItemView) LayoutInflater.from(context)
                    .inflate(R.layout.product_item_view, rowView, false);
            bind(item, products.get(i));
            // Width 0 with weight 1 splits the row evenly among its items, so a short last row
            // stretches its items across the whole width.
            rowView.addView(item, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return rowView;
    }

    private void bind(ProductItemView item, final ProductInfo product) {
        ((TextView) item.findViewById(R.id.product_title)).setText(product.title);
        ImageLoader.getInstance().displayImage(product.coverImageUrl,
                (ImageView) item.findViewById(R.id.product_thumbnail));
        View badge = item.findViewById(R.id.badge_frame);
        // The badge shows only when the unread flag is true; an issue with no stored flag reads
        // false and stays hidden.
        badge.setVisibility(context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(product.issueId), false) ? View.VISIBLE : View.GONE);
        // All four action listeners share this badge view, so any of them hides it.
        item.findViewById(R.id.download_button).setOnClickListener(new DownloadClickListener(product, badge));
        item.findViewById(R.id.download_cancel_button).setOnClickListener(
                new DownloadCancelClickListener(product, badge));
        item.findViewById(R.id.purchase_button).setOnClickListener(new PurchaseClickListener(product, badge));
        item.findViewById(R.id.read_button).setOnClickListener(new ReadClickListener(product, badge));
        item.setProduct(product);
        item.updateState();
        // The buttons handle their own clicks, so this fires only for taps elsewhere on the item.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssuePreviewEvent event = new IssuePreviewEvent();
                event.mProduct = product;
                EventBus.getDefault().post(event);
            }
        });
    }
}
