/*
 * Export step listing, by title, the products with an unpacked folder under the issues directory.
 * The check list is built when the view is created. Checked rows become a long array of issue ids,
 * and the page is complete once at least one is picked.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the unpacked issues to export; their issue ids go into the data as "issues".
 */
public class SelectAlbumsPage extends WizardPage {

    public SelectAlbumsPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    public View createView(Context context) {
        final List<ProductInfo> unpacked = new ArrayList<ProductInfo>();
        List<String> titles = new ArrayList<String>();
        // Only folders present when the view is created are listed; later unpacks appear only in a
        // newly created view.
        for (ProductInfo product : products) {
            if (new File(ServicePlusState.issuesDirectory, String.valueOf(product.issueId)).isDirectory()) {
                unpacked.add(product);
                titles.add(product.title);
            }
        }
        // Row i matches unpacked.get(i), since titles and unpacked are filled in the same order.
        return checkList(context, titles, new Picked() {
            @Override
            public void picked(SparseBooleanArray checked) {
                List<Long> issues = new ArrayList<Long>();
                for (int i = 0; i < unpacked.size(); i++) {
                    if (checked.get(i)) {
                        issues.add(unpacked.get(i).issueId);
                    }
                }
                // Unboxed into a long array for the data bundle: with rows 0 and 2 checked over
                // ids 7, 8 and 9, this stores {7, 9}.
                long[] ids = new long[issues.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = issues.get(i);
                }
                getData().putLongArray("issues", ids);
                notifyDataChanged();
            }
        });
    }

    @Override
    public boolean isCompleted() {
        long[] issues = getData().getLongArray("issues");
        return issues != null && issues.length > 0;
    }
}
