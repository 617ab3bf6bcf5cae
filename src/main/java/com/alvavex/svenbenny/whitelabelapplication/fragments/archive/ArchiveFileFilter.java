/*
 * Narrows a directory listing down to issue folders, so callers can tell whether any unpacked
 * issue remains.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the unpacked issue folders: those holding an issue.xml.
 */
final class ArchiveFileFilter implements FileFilter {
    ArchiveFileFilter(IssuesFragment fragment) {
    }

    @Override
    public boolean accept(File file) {
        // A plain file, or a folder without issue.xml, is rejected.
        return file.isDirectory() && new File(file, "issue.xml").isFile();
    }
}
