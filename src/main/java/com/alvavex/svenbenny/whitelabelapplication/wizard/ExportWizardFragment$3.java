package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.view.View;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Previous: turns to the page before.
 */
class ExportWizardFragment$3 implements View.OnClickListener {
    final WizardFragment fragment;

    ExportWizardFragment$3(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pager.setCurrentPage(fragment.pager.getCurrentItem() - 1, true);
    }
}
