// Stand-in for the maker's wizard library: shows a page's own view inside the wizard's pager.
package com.alvavex.svenbenny.magpluswizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PageFragment extends Fragment {

    public static PageFragment create(String key) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return ((WizardFragment) getParentFragment()).wizardModel
                .findByKey(getArguments().getString("key")).createView(getActivity());
    }
}
