/*
 * Shows a single text view. Each time the page is selected, it copies every file in the staging
 * folder into the shared folder, then writes the shared path into the text.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the packed issues into the app's folder in shared storage and says where.
 */
public class ExportPage extends WizardPage {
    /**
     * Stays null until createView runs; onSelected skips the text update until then.
     */
    private TextView where;

    public ExportPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    public View createView(Context context) {
        where = new TextView(context);
        return where;
    }

    @Override
    public void onSelected(Context context) {
        File shared = sharedFolder(context);
        try {
            File[] packed = stagingFolder(context).listFiles();
            // A null listing, from a missing staging folder, copies nothing but still shows the
            // path.
            for (int i = 0; packed != null && i < packed.length; i++) {
                // Each copy keeps its file name and overwrites a file of that name in the shared
                // folder.
                FileUtils.copyFileToDirectory(packed[i], shared);
            }
            if (where != null) {
                where.setText(context.getString(R.string.export_saved_in, shared.getPath()));
            }
        } catch (IOException e) {
            // The first failed copy ends the loop, so later files aren't copied and the text isn't
            // set.
            Logger.logException("ExportPage", "Unable to copy the issues to " + shared, e);
        }
    }
}
