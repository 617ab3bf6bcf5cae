/*
 * Shows a dialog without a title that lists the subscription products from AppModel through
 * SubscriptionsAdapter. The list is set up in onCreateView, and its adapter is detached in
 * onDestroyView.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsFragment extends android.support.v4.app.DialogFragment {

    /**
     * Package-visible so that SubscriptionsAdapter can log under this tag.
     */
    static final String TAG = SubscriptionsFragment.class.getSimpleName();

    private ListView listView;
    private SubscriptionsAdapter adapter;

    public static SubscriptionsFragment newInstance() {
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        // No title bar, and 0 keeps the default dialog theme.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.subscriptions_list_view, container, false);
        if (view != null) {
            listView = (ListView)view.findViewById(R.id.subscriptions_list);
            final AppModel model = AppModel.getInstance();
            // Copied into a new list because ArrayAdapter edits the list it is given, so adapter
            // changes such as addAll do not reach the model's collection.
            List<ProductInfo> productInfoList = new ArrayList<>(model.getSubscriptionProducts());
            adapter = new SubscriptionsAdapter(this, getActivity(), 0, productInfoList);
            listView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before super.onDestroyView(). listView is only assigned when inflation returned
        // a view.
        listView.setAdapter(null);
        super.onDestroyView();
    }
}
