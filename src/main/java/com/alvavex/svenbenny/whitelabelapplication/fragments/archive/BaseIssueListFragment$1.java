package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.database.DataSetObserver;

/**
 * Refreshes the list when the library's products change.
 */
final class BaseIssueListFragment$1 extends DataSetObserver {
    private final BaseIssueListFragment fragment;

    BaseIssueListFragment$1(BaseIssueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshList();
    }
}
