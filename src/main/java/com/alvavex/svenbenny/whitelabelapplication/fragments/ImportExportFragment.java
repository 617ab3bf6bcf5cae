/*
 * Shows a screen with import and export buttons. Each button retitles the screen and adds the
 * matching wizard fragment into contentFrame on top of this one, and records it on the back stack
 * so that Back removes the wizard.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ExportWizardFragment;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ImportWizardFragment;

public final class ImportExportFragment extends BaseFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        setTitle(arena.malaysia.R.string.import_export_title);

        View view = inflater.inflate(arena.malaysia.R.layout.import_export_fragment, container, false);
        view.setOnTouchListener(new ImportExportTouchListener(this));

        //Hooking up onClickListener for importButton and exportButton
        Button importButton = (Button) view.findViewById(arena.malaysia.R.id.importButton);
        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitle(arena.malaysia.R.string.import_title);
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                // add rather than replace keeps this fragment underneath, and the back stack entry
                // name matches the fragment tag, import_wizard.
                ft.add(arena.malaysia.R.id.contentFrame, new ImportWizardFragment(), "import_wizard");
                ft.addToBackStack("import_wizard");
                ft.commit();
            }
        });

        Button exportButton = (Button) view.findViewById(arena.malaysia.R.id.exportButton);
        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is set before the transaction is committed, and commit() schedules the
                // wizard to be added asynchronously rather than at once.
                setTitle(arena.malaysia.R.string.export_title);
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                // Mirrors the import button, with the export wizard tagged and stacked as
                // export_wizard.
                ft.add(arena.malaysia.R.id.contentFrame, new ExportWizardFragment(), "export_wizard");
                ft.addToBackStack("export_wizard");
                ft.commit();
            }
        });

        return view;
    }
}
