/*
 * Instruction-only wizard page: it adds no behaviour to WizardPage and only passes its arguments
 * to the base constructor.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

/**
 * How to connect the device to a computer, to take the exported issues.
 */
public class ConnectPage extends WizardPage {

    public ConnectPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }
}
