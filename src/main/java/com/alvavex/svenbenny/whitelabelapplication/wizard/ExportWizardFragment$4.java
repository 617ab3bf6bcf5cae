package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches on the wizard, so that none reach the screen below it.
 */
class ExportWizardFragment$4 implements View.OnTouchListener {
    ExportWizardFragment$4(Fragment fragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
