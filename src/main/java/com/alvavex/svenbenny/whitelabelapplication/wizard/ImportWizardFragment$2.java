package com.alvavex.svenbenny.whitelabelapplication.wizard;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Done: closes the wizard, as in the export wizard.
 */
final class ImportWizardFragment$2 extends ExportWizardFragment$2 {

    ImportWizardFragment$2(WizardFragment fragment) {
        super(fragment);
    }
}
