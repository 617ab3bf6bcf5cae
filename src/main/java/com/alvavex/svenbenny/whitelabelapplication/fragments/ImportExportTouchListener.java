/*
 * Returning true from onTouch marks every touch event as consumed for whatever view this listener
 * is set on.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches on the import and export screen, so that none reach the screen below it.
 */
final class ImportExportTouchListener implements View.OnTouchListener {
    ImportExportTouchListener(ImportExportFragment fragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
