// Stand-in for the maker's app framework (applib): the base of the app's screens.
package com.alvavex.svenbenny.applib.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void setTitle(int title) {
        getActivity().getActionBar().setTitle(title);
    }
}
