/*
 * Bridges adapter data changes to the issues fragment: each onChanged call asks the fragment to
 * recompute whether its featured content shows.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.database.DataSetObserver;

/**
 * Follows the featured content's visibility when the issues change.
 */
final class ArchiveDataObserver extends DataSetObserver {
    private final IssuesFragment fragment;

    ArchiveDataObserver(IssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.updateFeaturedContentVisibility();
    }
}
