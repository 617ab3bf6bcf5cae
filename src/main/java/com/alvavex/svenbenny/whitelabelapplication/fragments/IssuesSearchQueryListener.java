/*
 * Every query text change and every submit reruns filter, which rewrites the shared library item
 * list in place from the catalog and then notifies its observers.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.widget.SearchView;

import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.LibraryData;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Locale;

/**
 * Filters the library's issues by the title typed into the search.
 */
final class IssuesSearchQueryListener implements SearchView.OnQueryTextListener {
    IssuesSearchQueryListener(LibraryFragment fragment) {
    }

    /** The library shows the catalog's issues whose titles hold the query. */
    static void filter(String query) {
        AppModel model = AppModel.getInstance();
        LibraryData library = model.libraryData;
        // Both the query and the titles are lowercased in the default locale, so a query of "sun"
        // matches a title "Sunday".
        String wanted = query.toLowerCase(Locale.getDefault());
        library.items.clear();
        for (ProductInfo product : model.catalog.products) {
            // Only products with productType 0 and a non-null title can be kept, and an empty
            // query keeps all of them.
            if (product.productType == 0 && product.title != null
                    && product.title.toLowerCase(Locale.getDefault()).contains(wanted)) {
                library.items.add(product);
            }
        }
        library.observable.notifyChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        filter(query);
        return true;
    }
}
