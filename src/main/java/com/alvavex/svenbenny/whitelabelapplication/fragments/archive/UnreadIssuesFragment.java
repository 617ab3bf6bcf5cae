/*
 * Issue list over the base adapter that also redraws whenever the private "UnreadIssues"
 * preferences file changes. The preference listener is registered in onCreate and removed in
 * onDestroy. This fragment inflates its own list layout instead of calling the base onCreateView,
 * so the base empty-view setup is not applied here.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import arena.malaysia.R;

@SuppressLint("ValidFragment")
public class UnreadIssuesFragment extends BaseIssueListFragment {
    private SharedPreferences unreadPrefs;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly. A listener
     * with no other reference could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                // Refreshes the unread list when an issue is read or new.
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    refreshList();
                }
            };

    public UnreadIssuesFragment(){
        super();
        // Registering here, rather than in onCreate, subscribes the fragment to EventBus events
        // from the moment it is constructed.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unreadPrefs = getActivity().getSharedPreferences("UnreadIssues", Activity.MODE_PRIVATE);
        unreadPrefs.registerOnSharedPreferenceChangeListener(prefsListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.issue_list_view, container, false);
        listView = (ListView) view.findViewById(R.id.store_library_issues);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public int getColumnCount() {
        // Passed to the adapter settings as the column count in the base onCreate.
        return 0;
    }

    public void ensureAttached() {
        if(getActivity() == null){
           // Nothing is done while the fragment is detached.
        }
    }

    @Override
    public void onDestroyView() {
        listView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unreadPrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);

    }
}
