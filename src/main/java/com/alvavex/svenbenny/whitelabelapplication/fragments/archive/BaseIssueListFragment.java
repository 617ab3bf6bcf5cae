/*
 * Shared base for the library's issue list screens. It builds one IssueAdapter over the library's
 * products in onCreate and keeps it until onDestroy, while list views come and go with
 * onCreateView and onDestroyView. A DataSetObserver registered on the library's observable redraws
 * the list whenever the products change, and onDestroy unregisters it. Subclasses choose the
 * column count and attach the adapter to the list. The empty-view text follows the parent
 * LibraryFragment's search state when the view is created, and SearchEvents after that.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import arena.malaysia.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.LibraryData;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueAdapter;
import com.alvavex.svenbenny.whitelabelapplication.adapters.TitleProvider;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LibraryFragment;

import java.util.Collections;

public abstract class BaseIssueListFragment extends Fragment implements TitleProvider {
    protected String title;
    /** Refreshes the list when the library's products change. */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
            refreshList();
        }
    };
    protected IssueAdapter adapter;
    protected ListView listView;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    protected Handler handler;

    /**
     * Read once in onCreate to set the adapter's column count.
     */
    public abstract int getColumnCount();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.handler = new Handler(Looper.getMainLooper());

        LibraryData library = AppModel.getInstance().libraryData;
        // The adapter gets a read-only view of the library's item set, so it sees later changes to
        // the set but cannot alter it.
        adapter = new IssueAdapter(getActivity(), Collections.unmodifiableSet(library.items));
        adapter.settings.setColumnCount(getColumnCount());
        adapter.gridItems = getResources().getInteger(R.integer.library_grid_items);
        adapter.notifyDataSetChanged();
        // Registered only after the adapter exists, because onChanged uses it.
        library.observable.registerObserver(dataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.issue_list_view, container, false);
        View emptyView = view.findViewById(R.id.empty_view);

        listView = (ListView) view.findViewById(R.id.store_library_issues);
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(listener);
        listView.setEmptyView(emptyView);

        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_view_text);
        // The parent must be a LibraryFragment, or this cast throws ClassCastException.
        LibraryFragment parent = (LibraryFragment) getParentFragment();
        if(parent.isSearchExpanded()) {
            emptyText.setText(R.string.issues_search_empty);
        } else {
            emptyText.setText(R.string.issues_search_default);
        }

        return view;
    }

    /** The preview shown over the list was closed: the list shows the products' new states. */
    public void onPreviewClosed() {
        refreshList();
    }

    public final void refreshList() {
        // listView stays null until onCreateView runs, but the observer is live from onCreate, so
        // a change can arrive before there is a list to redraw.
        if (this.listView != null) {
            // Rebuilds and redraws the row views from the adapter's current data.
            this.listView.invalidateViews();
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
        LibraryData library = AppModel.getInstance().libraryData;
        library.observable.unregisterObserver(dataObserver);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * EventBus delivers SearchEvent here on the main thread once a subclass has registered. When
     * there is no view yet, there is no empty text to update.
     */
    public void onEventMainThread(SearchEvent event) {
        View view = getView();
        if(view!=null) {
            TextView emptyText = (TextView) view.findViewById(R.id.empty_view_text);

            if (event.searchIsOpen) {
                emptyText.setText(R.string.issues_search_empty);
            } else {
                emptyText.setText(R.string.issues_search_default);
            }
        }
    }

}
