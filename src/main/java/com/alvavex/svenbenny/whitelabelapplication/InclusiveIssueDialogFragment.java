/*
 * Yes/no dialog built from string resource ids kept in its arguments. Yes looks up the issue among
 * the catalog's issues by id and starts its download through DownloadClickListener with no badge
 * to hide, while No only closes the dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import arena.malaysia.R;

/**
 * Offers the issue that comes with the app; yes downloads it as the download button would.
 */
public class InclusiveIssueDialogFragment extends DialogFragment {

    /**
     * The values go into the arguments bundle so they are still there when the fragment is
     * recreated and onCreateDialog runs again.
     */
    public static InclusiveIssueDialogFragment newInstance(int title, int text, long issueId) {
        InclusiveIssueDialogFragment fragment = new InclusiveIssueDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("text", text);
        args.putLong("issueId", issueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("text"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Type 0 limits the search to issues; the id may match either productId or
                        // issueId. The result is null when the catalog has no such issue yet, and
                        // then nothing happens.
                        ProductInfo product = ProductManager.getInstance().productStore
                                .getProduct(args.getLong("issueId"), 0);
                        if (product != null) {
                            // Dialog button callbacks run on the main thread, so the download's
                            // progress polling runs on the main looper.
                            new DownloadClickListener(product, null).download(getActivity());
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
