/*
 * Issue list that shows the library's products three columns wide. It registers with EventBus in
 * onCreate so that search open and close events switch its empty-view text, and unregisters in
 * onDestroy.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import arena.malaysia.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

@SuppressLint("ValidFragment")
public final class CategoryIssuesFragment extends BaseIssueListFragment {

    /**
     * Sets the title that getTitle returns; the no-argument constructor leaves it unset.
     */
    public CategoryIssuesFragment(String title) {
        this();
        this.title = title;
    }

    public CategoryIssuesFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is paired with the unregister call in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.store_library_issues);
        // The base class only finds the list and does not attach the adapter, so that happens
        // here. The scroll listener is set again on the same ListView.
        listView.setAdapter(adapter);

        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(listener);

        return view;
    }

    @Override
    public int getColumnCount() {
        // Passed to the adapter settings in the base onCreate.
        return 3;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no SearchEvent reaches a destroyed fragment.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
