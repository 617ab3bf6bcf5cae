/*
 * Watches a directory with an Android FileObserver, whose mask is chosen by the caller. On each
 * event it re-lists the directory through ArchiveFileFilter and hides the fragment's archive
 * button when no issue folder is left.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.os.FileObserver;
import android.view.View;

import java.io.File;

/**
 * Hides the archive button once the last unpacked issue is deleted.
 */
final class ArchiveFileObserver extends FileObserver {
    private final IssuesFragment fragment;
    private final String directory;

    ArchiveFileObserver(IssuesFragment fragment, String directory, int mask) {
        super(directory, mask);
        this.fragment = fragment;
        this.directory = directory;
    }

    @Override
    public void onEvent(int event, String path) {
        // FileObserver events arrive on a background thread, so the check is posted to the
        // fragment's handler before it touches the view.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                File[] issues = new File(directory).listFiles(new ArchiveFileFilter(fragment));
                // A null listing, from a missing or unreadable directory, counts as empty. This
                // code only ever hides the button, never shows it.
                if (fragment.archiveButton != null && (issues == null || issues.length == 0)) {
                    fragment.archiveButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
