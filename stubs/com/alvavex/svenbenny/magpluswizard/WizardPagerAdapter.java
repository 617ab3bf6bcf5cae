// Stand-in for the maker's wizard library: one fragment a page, made by the page.
package com.alvavex.svenbenny.magpluswizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvavex.svenbenny.magpluswizard.model.Page;

import java.util.ArrayList;
import java.util.List;

public class WizardPagerAdapter extends FragmentPagerAdapter {
    private List<Page> pages = new ArrayList<Page>();

    public WizardPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
