/*
 * Shows archived products in the platform's multiple-choice row, a CheckedTextView, and sets each
 * row's text to the product title instead of the adapter's default toString text.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

/**
 * Rows of archived products: a title and a checked state.
 */
public class ArchiveListAdapter extends ArrayAdapter<ProductInfo> {

    public ArchiveListAdapter(Context context, int resId, List<ProductInfo> products) {
        super(context, android.R.layout.simple_list_item_multiple_choice, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because that platform layout's root is a CheckedTextView, which extends
        // TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        return row;
    }
}
