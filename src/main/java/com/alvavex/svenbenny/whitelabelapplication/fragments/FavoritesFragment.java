/*
 * Shows the catalog products flagged favorite in a list that has an empty-view message. While its
 * view exists it listens on the event bus for IssuePreviewEvent, and each event that carries a
 * product opens a preview dialog over the favorites.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the starred products; a tap previews them.
 */
public class FavoritesFragment extends BaseFragment {
    /**
     * Rebuilt on every onCreateView; the LinkedHashSet keeps catalog order and drops duplicates,
     * and both the list adapter and the preview read it.
     */
    private final Set<ProductInfo> favorites = new LinkedHashSet<ProductInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.favorites_title);
        View view = inflater.inflate(R.layout.issue_list_view, container, false);
        // Cleared first so that products unstarred since the last view was built drop out.
        favorites.clear();
        for (ProductInfo product : AppModel.getInstance().catalog.products) {
            if (product.favorite) {
                favorites.add(product);
            }
        }
        ListView list = (ListView) view.findViewById(R.id.store_library_issues);
        list.setEmptyView(view.findViewById(R.id.empty_view));
        ((TextView) view.findViewById(R.id.empty_view_text)).setText(R.string.favorites_empty);
        list.setAdapter(new IssueAdapter(getActivity(), favorites));
        // Registered together with the view and unregistered in onDestroyView, so previews open
        // only while the list is showing.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(IssuePreviewEvent event) {
        if (event.mProduct != null) {
            // An ordered snapshot of the favorites, handed with the tapped product to the dialog.
            List<ProductInfo> products = new ArrayList<ProductInfo>(favorites);
            IssuePreviewDialogFragment.newInstance(products, event.mProduct)
                    .show(getChildFragmentManager(), "preview");
        }
    }
}
