/*
 * Hosts the five-page import wizard built by ImportWizardPages in a WizardPager with previous and
 * next buttons, a title and a description. onCreate builds the model and restores saved state, and
 * onCreateView then wires up the pager, page indicator and buttons. The base class reports page
 * changes through onPageSelected and onPageDataChanged. These update the texts, turn next into
 * done on the last page, and keep next disabled on a required page until that page completes.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.WizardPageIndicator;
import com.alvavex.svenbenny.magpluswizard.WizardPager;
import com.alvavex.svenbenny.magpluswizard.WizardPagerAdapter;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;
import com.alvavex.svenbenny.mibkit.utils.Logger;

public class ImportWizardFragment extends WizardFragment {
    private static final String TAG = ImportWizardFragment.class.getSimpleName();
    private TextView titleView;
    private TextView descriptionView;
    private Button nextButton;
    private Button prevButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wizardModel = new ImportWizardPages(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wizard_fragment, container, false);

        // Takes the touches on the wizard, so that none reach the screen below it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pager = (WizardPager)view.findViewById(R.id.wizardPager);
        // The adapter gets the child fragment manager, so the page fragments nest inside this one.
        pagerAdapter = new WizardPagerAdapter(getChildFragmentManager());
        pagerAdapter.setPages(wizardModel.getCurrentPageSequence());
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(
                getActivity().getResources().getDimensionPixelOffset(R.dimen.wizard_viewpager_page_margin));
        WizardPageIndicator indicator = (WizardPageIndicator) view.findViewById(R.id.wizardPageIndicator);
        setPageIndicator(indicator);
        
        nextButton = (Button) view.findViewById(R.id.nextButton);
        prevButton = (Button) view.findViewById(R.id.prevButton);
        // Unlike the export wizard, previous is not disabled at this point; its state is first set
        // when onPageSelected runs.
        prevButton.setOnClickListener(prevClickListener);
        titleView = (TextView) view.findViewById(R.id.wizardPageTitle);
        descriptionView = (TextView) view.findViewById(R.id.wizardPageDescription);

        // Update visuals for the current page without waiting for any events
        onPageTreeChanged();

        return view;
    }

    @Override
    public void onPageDataChanged(Page page) {
        super.onPageDataChanged(page);
        Logger.debug(TAG, "onPageDataChanged: " + page.getKey());
        // Called for any page whose data changes; only the shown page sets the buttons.
        if (page == wizardModel.currentPage) {
            // Lets the decompression page, the only required one, enable next as soon as it
            // reports completion.
            updateNavButtons(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        super.onPageTreeChanged();
        Logger.debug(TAG, "onPageTreeChanged");
    }

    @Override
    public void onPageSelected(Page page) {
        Logger.debug(TAG, "onPageSelected: " + page.getKey());
        super.onPageSelected(page);
        
        titleView.setText(page.getTitle());
        // All pages built by ImportWizardPages are WizardPages, so this cast holds and exposes the
        // description.
        WizardPage wPage = (WizardPage) page;
        descriptionView.setText(wPage.description);

        // done_page is the last page, so its next button closes the wizard instead of paging.
        if (page.getKey().equals("done_page")) {
            nextButton.setOnClickListener(doneClickListener);
            nextButton.setText(getResources().getString(
                    R.string.wizard_doneButton_text));
        } else {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setText(getResources().getString(
                    R.string.wizard_nextButton_text));
        }

        // introduction_page is the first page, so there is nothing to go back to.
        prevButton.setEnabled(!page.getKey().equals("introduction_page"));
        updateNavButtons(page);
    }

    // Next: turns to the next page.
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On done_page this listener is replaced by doneClickListener, so forward paging stops
            // at the last page.
            pager.setCurrentPage(pager.getCurrentItem() + 1, true);
        }
    };
    // Done: closes the wizard.
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };
    // Previous: turns to the page before.
    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Previous is disabled on the first page, so this never steps the index below zero.
            pager.setCurrentPage(pager.getCurrentItem() - 1, true);
        }
    };

    /**
     * Returns early when called before onCreateView has found the buttons. A required page enables
     * next only once it is completed, while an optional page always enables it. setEnabled is
     * skipped when the button already has the wanted state.
     */
    private void updateNavButtons(Page page) {
        if (nextButton == null) {
            return;
        }

        if (page.isRequired()) {
            if (page.isCompleted()) {
                nextButton.setEnabled(true);
            } else if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
            }
        } else if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }
    }

}
