/*
 * Builds a yes/no confirmation dialog for archiving a list of products. newInstance packs fixed
 * title and message string resources and the items into the fragment arguments. onCreateDialog
 * reads them back under the same keys to build the AlertDialog. Only the positive button passes
 * the items on to AsyncArchive; the negative one just closes the dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;

public final class ArchiveDialogFragment extends DialogFragment {

    /**
     * Creates a new archiving confirmation dialog for the given items.
     * The title and message arguments are not used; the archive dialog texts are always shown.
     */
    public static ArchiveDialogFragment newInstance(int title, int message, ArrayList<ProductInfo> items) {
        // Arguments survive fragment re-creation, so onCreateDialog reads everything from them;
        // the keys used here must match the ones read there.
        Bundle args = new Bundle();
        args.putInt("title", R.string.archive_dialog_title);
        args.putInt("msg", R.string.archive_dialog_message);
        args.putParcelableArrayList("items",items);

        ArchiveDialogFragment adf = new ArchiveDialogFragment();
        adf.setArguments(args);

        return adf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("msg");
        // The list holds whatever newInstance stored under "items".
        final ArrayList<ProductInfo> items = getArguments().getParcelableArrayList("items");

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the archiving work is handed to
                        // AsyncArchive together with the stored items.
                        new AsyncArchive().execute(items);

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

    }
}
