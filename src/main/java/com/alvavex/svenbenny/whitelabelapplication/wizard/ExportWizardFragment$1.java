package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.view.View;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;

/**
 * Next: turns to the next page.
 */
class ExportWizardFragment$1 implements View.OnClickListener {
    final WizardFragment fragment;

    ExportWizardFragment$1(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pager.setCurrentPage(fragment.pager.getCurrentItem() + 1, true);
    }
}
