/*
 * Builds the tab fragments once, at construction, and serves them by position to the
 * FragmentPagerAdapter. There are three fixed tabs, then one tab per distinct non-empty category
 * found among the library items at that moment. Each tab's title comes from the fragment itself
 * through TitleProvider.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.CategoryIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.ProductListFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.UnreadIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.issues.AllIssuesFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The issue tabs: all issues, the available ones, the unread ones and one per category.
 */
public class IssuesPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> tabs = new ArrayList<Fragment>();
    private final String unreadTitle;

    public IssuesPagerAdapter(Context context, FragmentManager manager) {
        super(manager);
        // Read here so getPageTitle can fall back to it; UnreadIssuesFragment is constructed
        // without a title string.
        unreadTitle = context.getString(R.string.issues_unread_tab);
        tabs.add(new AllIssuesFragment(context.getString(R.string.issues_all_tab)));
        tabs.add(new ProductListFragment(context.getString(R.string.issues_available_tab)));
        tabs.add(new UnreadIssuesFragment());
        // A LinkedHashSet drops duplicate categories and keeps first-seen order, so items in
        // categories A, B, A, C yield tabs A, B, C after the fixed three.
        Set<String> categories = new LinkedHashSet<String>();
        for (ProductInfo product : AppModel.getInstance().getLibraryItems()) {
            if (product.category != null && !product.category.isEmpty()) {
                categories.add(product.category);
            }
        }
        for (String category : categories) {
            tabs.add(new CategoryIssuesFragment(category));
        }
    }

    /** The tab fragment at this position. */
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab fragment must implement TitleProvider or this cast throws; a null title gets
        // the unread tab's text.
        String title = ((TitleProvider) tabs.get(position)).getTitle();
        return title != null ? title : unreadTitle;
    }
}
