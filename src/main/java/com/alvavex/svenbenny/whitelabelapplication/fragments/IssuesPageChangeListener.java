/*
 * On each page selection it asks the pager adapter for that tab and calls refreshList; every tab
 * fragment must be a BaseIssueListFragment or the cast throws.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.support.v4.view.ViewPager;

import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.BaseIssueListFragment;

/**
 * Refreshes the tab that is turned to.
 */
final class IssuesPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final LibraryFragment fragment;

    IssuesPageChangeListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        ((BaseIssueListFragment) fragment.pagerAdapter.getItem(position)).refreshList();
    }
}
