/*
 * Instruction-only import page: it adds no behaviour to WizardPage and only passes its arguments
 * to the base constructor.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

/**
 * What the import does.
 */
public class IntroductionPage extends WizardPage {

    public IntroductionPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }
}
