/*
 * Static helper forwarding to findViewById; a missing id yields null, and the private constructor
 * stops instantiation.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

/**
 * Looks up a view by id under the given view.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View view, int id) {
        return view.findViewById(id);
    }
}
