// Stand-in for the maker's app framework (applib): the marketing feed is not rebuilt; this plain
// list shows the Appboy stand-in's alerts, or a short text when there are none.
package com.alvavex.svenbenny.applib.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appboy.Appboy;

public class AlertsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        FrameLayout layout = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("No alerts yet.");
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                Appboy.getInstance(getActivity()).alerts));
        layout.addView(list);
        layout.addView(empty);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }
}
