/*
 * Instruction-only import page: it adds no behaviour to WizardPage and only passes its arguments
 * to the base constructor.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

/**
 * How to connect the device to a computer, to bring issues onto it.
 */
public class ImportConnectPage extends WizardPage {

    public ImportConnectPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }
}
