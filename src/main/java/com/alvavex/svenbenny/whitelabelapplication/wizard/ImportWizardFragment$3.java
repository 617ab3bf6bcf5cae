package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Previous: turns to the page before, as in the export wizard.
 */
final class ImportWizardFragment$3 extends ExportWizardFragment$3 {

    ImportWizardFragment$3(WizardFragment fragment) {
        super(fragment);
    }
}
