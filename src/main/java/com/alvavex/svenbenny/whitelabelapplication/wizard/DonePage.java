/*
 * Closing page of the export wizard; it only passes its arguments to WizardPage.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

/**
 * The export is done.
 */
public class DonePage extends WizardPage {

    public DonePage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }
}
