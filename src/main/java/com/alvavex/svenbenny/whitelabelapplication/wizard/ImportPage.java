/*
 * Lists the .mib files in the shared folder as a check list. onSelected rescans the folder into
 * files and names and clears any earlier pick. The check callback maps checked rows back to paths
 * by index, so files and names must stay aligned.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks issue files from the app's folder in shared storage, listed when the page is selected;
 * their paths go into the data as "files".
 */
public class ImportPage extends WizardPage {
    /**
     * Kept in the same order as files. It is changed in place and the list adapter is then told to
     * refresh.
     */
    private final List<String> names = new ArrayList<String>();
    /**
     * Starts empty so the callback can run safely before the first scan.
     */
    private File[] files = new File[0];
    private ListView list;

    public ImportPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    public View createView(Context context) {
        list = checkList(context, names, new Picked() {
            @Override
            public void picked(SparseBooleanArray checked) {
                ArrayList<String> picked = new ArrayList<String>();
                // Row i maps to files[i], which holds because names was built from the same array.
                for (int i = 0; i < files.length; i++) {
                    if (checked.get(i)) {
                        picked.add(files[i].getPath());
                    }
                }
                getData().putStringArrayList("files", picked);
                notifyDataChanged();
            }
        });
        return list;
    }

    @Override
    public void onSelected(Context context) {
        File[] found = sharedFolder(context).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mib");
            }
        });
        // A null listing, from a missing or unreadable folder, becomes an empty array.
        files = found != null ? found : new File[0];
        names.clear();
        for (File file : files) {
            names.add(file.getName());
        }
        // A rescan invalidates the old row indices, so the earlier pick is dropped.
        getData().remove("files");
        if (list != null) {
            // Runs only once the view exists; checks are cleared to match the dropped pick.
            list.clearChoices();
            ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        }
    }
}
