package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks issue files from the app's folder in shared storage; their paths go into the data as
 * "files".
 */
public class ImportPage extends WizardPage {

    public ImportPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    public View createView(Context context) {
        File[] found = sharedFolder(context).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mib");
            }
        });
        final File[] files = found != null ? found : new File[0];
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.getName());
        }
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                ArrayList<String> picked = new ArrayList<String>();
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
}
