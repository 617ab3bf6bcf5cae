package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Next: turns to the next page, as in the export wizard.
 */
final class ImportWizardFragment$1 extends ExportWizardFragment$1 {

    ImportWizardFragment$1(WizardFragment fragment) {
        super(fragment);
    }
}
