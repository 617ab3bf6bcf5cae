/*
 * Gives the import and export wizard pages what they share on top of Page: a description, the
 * products a page acts on, a shared-storage folder named by the brand_app_name string, and an
 * export staging folder under the cache. Work pages show an indeterminate spinner and call start
 * only on their first selection, keeping a started flag in the page data. done sets a done flag in
 * that same data and then calls notifyDataChanged. checkList builds the multi-choice lists the
 * pages pick from and reports the whole ticked set on every tap.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * A page of the import and export wizards, with the description shown under its title.
 */
public class WizardPage extends Page {
    public String description;
    protected Collection<ProductInfo> products;

    public WizardPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    /**
     * Keeps a reference to the given collection itself and returns this, so it chains onto the
     * constructor.
     */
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

    /** A page that shows a progress bar and starts its work the first time it is selected. */
    abstract static class Work extends WizardPage {
        Work(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
            super(model, callbacks, title, key);
        }

        abstract void start(Context context);

        @Override
        public View createView(Context context) {
            ProgressBar progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            return progress;
        }

        @Override
        public void onSelected(Context context) {
            // The flag is written before start runs, so selecting the page again never runs the
            // work a second time, even from inside start.
            if (!getData().getBoolean("started")) {
                getData().putBoolean("started", true);
                start(context);
            }
        }
    }

    /** A list of these names to tick; a tap hands the ticked positions to picked. */
    static ListView checkList(Context context, List<String> names, final Picked picked) {
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap reports the whole ticked set, read after the list has toggled the
                // tapped row. In multiple-choice mode unticked rows can stay in the array as
                // false, so the receiver has to read the values, not only the keys.
                picked.picked(list.getCheckedItemPositions());
            }
        });
        return list;
    }

    interface Picked {
        void picked(SparseBooleanArray checked);
    }

    /** Marks the page completed; on the main thread. */
    void done() {
        getData().putBoolean("done", true);
        notifyDataChanged();
    }
}
