/*
 * Closing page of the import wizard; it only passes its arguments to WizardPage.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

/**
 * The import is done.
 */
public class ImportDonePage extends WizardPage {

    public ImportDonePage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }
}
