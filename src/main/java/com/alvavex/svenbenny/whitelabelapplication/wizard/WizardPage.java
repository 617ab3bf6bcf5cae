package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.os.Environment;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.util.Collection;

/**
 * A page of the import and export wizards, with the description shown under its title.
 */
public class WizardPage extends Page {
    public String description;
    protected Collection<ProductInfo> products;

    public WizardPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    public WizardPage setProducts(Collection<ProductInfo> products) {
        this.products = products;
        return this;
    }

    /** The app's folder in shared storage: exports go there, imports are found there. */
    static File sharedFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.brand_app_name));
    }

    /** Where the export compresses the issues before they are copied out. */
    static File stagingFolder(Context context) {
        return new File(context.getCacheDir(), "export");
    }

    /** Marks the page completed; on the main thread. */
    void done() {
        getData().putBoolean("done", true);
        notifyDataChanged();
    }
}
