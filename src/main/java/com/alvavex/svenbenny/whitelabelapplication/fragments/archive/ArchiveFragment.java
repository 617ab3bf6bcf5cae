/*
 * Lets the user check archived products in a multi-choice list and archive them. The contextual
 * action mode starts as soon as the view exists. Its delete item gathers the checked rows and
 * hands them to an ArchiveDialogFragment. Ending the action mode in any way pops the back stack,
 * so leaving the mode also leaves this screen. On detach, the support library's child fragment
 * manager field is cleared through reflection, using a Field looked up once in the static block.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import arena.malaysia.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.ArchiveListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ArchiveFragment extends Fragment implements AbsListView.OnItemClickListener {

    public static final String TAG = ArchiveFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView and read by the action mode callback, so the callback relies on the
     * view having been created.
     */
    AbsListView listView;

    private static final Field childFragmentManagerField;

    static {
        // look up the child fragment manager field once via reflection, so it can be cleared on detach
        Field tempField;
        // Done once per class load. If the field is not found, it stays null and onDetach() skips the
        // reset.
        try {
            tempField = Fragment.class.getDeclaredField("mChildFragmentManager");
            tempField.setAccessible(true);
        } catch (NoSuchFieldException ex) {
            Logger.error(TAG, "Error getting mChildFragmentManager field", ex);
            tempField = null;
        }
        childFragmentManagerField = tempField;
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // archive the checked products
            switch (item.getItemId()) {
                case R.id.delete:

                    // Walks every position from 0 to count-1, and positions never touched read as
                    // false from the SparseBooleanArray. Example: checks at rows 0 and 2 of 4
                    // select the items at 0 and 2, in list order.
                    final int count = listView.getCount();
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();

                    final ArrayList<ProductInfo> selected = new ArrayList<>();
                    for (int i = 0; i < count; ++i) {
                        if (checked.get(i)) {
                            selected.add((ProductInfo) listView.getItemAtPosition(i));
                        }
                    }
                    // With nothing checked, the mode stays open and no dialog appears.
                    if (!selected.isEmpty()) {
                        final ArchiveDialogFragment archiveDialogFragment = ArchiveDialogFragment.newInstance(
                                R.string.archive_dialog_title,
                                R.string.archive_dialog_message,
                                selected);

                        // The dialog is shown before mode.finish(). Finishing ends the mode, which
                        // reaches onDestroyActionMode and its popBackStack.
                        archiveDialogFragment.show(getFragmentManager(), null);

                        mode.finish();
                    }
                    break;

                default:
                    break;
            }

            // Every item, including unknown ones, is reported as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This also runs when the user closes the contextual bar with its done control, not
            // only after a delete.
            getFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.archive_list_view, null);
        listView = (AbsListView) view.findViewById(R.id.archive_list);

        final AppModel appModel = AppModel.getInstance();
        final List<ProductInfo> archivedProducts = new ArrayList<>(appModel.getArchivedProducts());

        final ArchiveListAdapter archiveListAdapter = new ArchiveListAdapter(getActivity(), 0, archivedProducts);
        // Multiple choice keeps the checked positions that the delete action reads.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(archiveListAdapter);
        listView.setOnItemClickListener(this);

        // Universal Image Loader pauses loading only while the list is flung, not during ordinary
        // scrolling (pauseOnScroll false, pauseOnFling true).
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true);
        listView.setOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so listView is already set when the action mode starts.
        listView.startActionMode(actionModeCallback);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach(), writing null into the field looked up in the static block.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception ex) {
                Logger.error(TAG, "Error setting mChildFragmentManager field", ex);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.getCheckedItemPositions();
    }
}
