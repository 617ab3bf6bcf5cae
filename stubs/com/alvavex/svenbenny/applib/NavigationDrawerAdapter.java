// Stand-in for the maker's app framework (applib): the drawer's rows, an icon and a title, each
// row tagged with its title and holding a "new items" badge.
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<Pair<Integer, String>> {

    public NavigationDrawerAdapter(Context context, HostActivity host, int resource,
            List<Pair<Integer, String>> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.nav_drawer_item, parent, false);
        }
        Pair<Integer, String> item = getItem(position);
        ((ImageView) row.findViewById(R.id.nav_drawer_icon)).setImageResource(item.first);
        ((TextView) row.findViewById(R.id.nav_drawer_title)).setText(item.second);
        row.setTag(item.second);
        return row;
    }
}
