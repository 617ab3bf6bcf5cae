package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.support.v4.app.Fragment;

/**
 * Takes the touches on the wizard, as in the export wizard.
 */
final class ImportWizardFragment$4 extends ExportWizardFragment$4 {

    ImportWizardFragment$4(Fragment fragment) {
        super(fragment);
    }
}
