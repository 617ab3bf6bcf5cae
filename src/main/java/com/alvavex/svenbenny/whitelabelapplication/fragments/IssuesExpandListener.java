/*
 * Posts a SearchEvent on every expand and collapse of the search action view, and returns true so
 * that the menu item actually expands or collapses.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MenuItem;

import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;

import de.greenrobot.event.EventBus;

/**
 * Tells that the search opens or closes; closing shows all issues again.
 */
final class IssuesExpandListener implements MenuItem.OnActionExpandListener {
    IssuesExpandListener(LibraryFragment fragment) {
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        post(true);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // An empty query matches every catalog issue with a title, so collapsing rebuilds the full
        // library list before listeners hear that search closed.
        IssuesSearchQueryListener.filter("");
        post(false);
        return true;
    }

    private static void post(boolean open) {
        SearchEvent event = new SearchEvent();
        event.searchIsOpen = open;
        EventBus.getDefault().post(event);
    }
}
