/*
 * Another name for the archive button listener, inheriting its click behaviour unchanged.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

/**
 * Opens the archive screen, as the archive button does.
 */
final class ArchiveClickListener extends ArchiveButtonClickListener {

    ArchiveClickListener(IssuesFragment fragment) {
        super(fragment);
    }
}
