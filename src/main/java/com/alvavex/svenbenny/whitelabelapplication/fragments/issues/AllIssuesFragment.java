/*
 * Adds nothing to IssuesFragment beyond its two constructors. One passes a title up; the
 * no-argument one lets the system recreate the fragment.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.issues;

import android.annotation.SuppressLint;

import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.IssuesFragment;

/**
 * The tab of all issues, with the library's banners and featured content above them; its preview
 * pages through the whole catalog.
 */
@SuppressLint("ValidFragment")
public class AllIssuesFragment extends IssuesFragment {

    public AllIssuesFragment() {
    }

    public AllIssuesFragment(String title) {
        super(title);
    }
}
