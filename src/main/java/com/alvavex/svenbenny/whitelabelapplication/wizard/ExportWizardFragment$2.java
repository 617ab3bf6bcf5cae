package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.view.View;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Done: closes the wizard.
 */
class ExportWizardFragment$2 implements View.OnClickListener {
    final WizardFragment fragment;

    ExportWizardFragment$2(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
