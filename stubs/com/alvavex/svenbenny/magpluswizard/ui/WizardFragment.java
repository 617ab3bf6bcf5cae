// Stand-in for the maker's wizard library: the wizard screen. It keeps the model's page data
// across recreation, follows the pager to keep the current page, and hands on the model's
// callbacks.
package com.alvavex.svenbenny.magpluswizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.WizardPagerAdapter;
import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.magpluswizard.model.Page;

public abstract class WizardFragment extends Fragment implements ModelCallbacks {
    public AbstractWizardModel wizardModel;
    public WizardPager pager;
    public WizardPagerAdapter pagerAdapter;
    private WizardPageIndicator indicator;

    protected void restoreState(Bundle savedInstanceState) {
        wizardModel.registerListener(this);
        for (Page page : wizardModel.getCurrentPageSequence()) {
            if (savedInstanceState != null && savedInstanceState.containsKey(page.getKey())) {
                page.getData().putAll(savedInstanceState.getBundle(page.getKey()));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Page page : wizardModel.getCurrentPageSequence()) {
            outState.putBundle(page.getKey(), page.getData());
        }
    }

    public void setPageIndicator(WizardPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WizardFragment.this.onPageSelected(wizardModel.getCurrentPageSequence().get(position));
            }
        });
    }

    @Override
    public void onPageDataChanged(Page page) {
    }

    @Override
    public void onPageTreeChanged() {
        onPageSelected(wizardModel.getCurrentPageSequence().get(pager.getCurrentItem()));
    }

    public void onPageSelected(Page page) {
        wizardModel.currentPage = page;
        if (indicator != null) {
            indicator.show(pager.getCurrentItem(), wizardModel.getCurrentPageSequence().size());
        }
        page.onSelected(getActivity());
    }
}
