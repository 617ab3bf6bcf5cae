/*
 * Shows only the library items marked available, in a two-column grid. onCreate replaces the
 * adapter the base class built with one backed by a live filtered set, keeping the base adapter's
 * grid items. The fragment is registered with the EventBus from onCreate until onDestroy.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueAdapter;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tab of the available issues: those that can be read or downloaded.
 */
@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseIssueListFragment {

    /**
     * The no-argument constructor lets the system recreate the fragment. A title passed to the
     * other constructor is not restored that way.
     */
    public ProductListFragment() {
    }

    public ProductListFragment(String title) {
        this.title = title;
    }

    /**
     * Builds a new list on every call, keeping the model's order. Nothing is cached, so callers
     * always see current availability.
     */
    private static List<ProductInfo> available() {
        List<ProductInfo> available = new ArrayList<ProductInfo>();
        for (ProductInfo product : AppModel.getInstance().getLibraryItems()) {
            if (product.available) {
                available.add(product);
            }
        }
        return available;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IssueAdapter all = adapter;
        // The set reruns the filter on every iterator and size call. The adapter therefore tracks
        // availability live, at the cost of a full scan per call.
        adapter = new IssueAdapter(getActivity(), new AbstractSet<ProductInfo>() {
            @Override
            public Iterator<ProductInfo> iterator() {
                return available().iterator();
            }

            @Override
            public int size() {
                return available().size();
            }
        });
        adapter.settings.setColumnCount(getColumnCount());
        // Carries over the grid items of the adapter the base class created, since that adapter is
        // replaced here.
        adapter.gridItems = all.gridItems;
        // Balanced by the unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base class has inflated the view, so the list ends up with the filtered
        // adapter.
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
