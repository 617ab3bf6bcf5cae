package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.content.SharedPreferences;

/**
 * Refreshes the unread list when an issue is read or new.
 */
final class UnreadIssuesFragment$1 implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final UnreadIssuesFragment fragment;

    UnreadIssuesFragment$1(UnreadIssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        fragment.refreshList();
    }
}
