/*
 * Frees storage for a list of products. The background step deletes each issue's unpacked folder
 * and its .mib file under the issues directory. The main-thread step then resets the matching
 * catalog products and notifies the library's observers.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.os.AsyncTask;

import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Deletes the products' unpacked issues and downloaded files; they go back to download.
 */
final class AsyncArchive extends AsyncTask<List<ProductInfo>, Void, List<ProductInfo>> {

    @Override
    protected List<ProductInfo> doInBackground(List<ProductInfo>... products) {
        // Only the first varargs list is used. deleteQuietly ignores files that are missing or
        // fail to delete, so one failure never stops the loop.
        for (ProductInfo product : products[0]) {
            FileUtils.deleteQuietly(new File(ServicePlusState.issuesDirectory, String.valueOf(product.issueId)));
            FileUtils.deleteQuietly(new File(ServicePlusState.issuesDirectory, product.issueId + ".mib"));
        }
        return products[0];
    }

    @Override
    protected void onPostExecute(List<ProductInfo> products) {
        AppModel model = AppModel.getInstance();
        for (ProductInfo archived : products) {
            // The catalog's own entry is the one that gets reset, found by issue and product id.
            // Products no longer in the catalog are skipped.
            ProductInfo product = model.catalog.findProduct(archived.issueId, archived.productId);
            if (product != null) {
                product.mibPath = null;
                product.setStatus(1);
            }
        }
        // Notifies once after the loop, so observers refresh a single time for the whole batch.
        model.libraryData.observable.notifyChanged();
    }
}
