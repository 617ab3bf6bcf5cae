/*
 * Runs off the main thread: it asks HelpFragment which asset to use, copies it into the app's
 * files directory, then has the fragment's decompressor unpack that copy.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Copies the help issue out of the assets and unpacks it where the help screen reads it; the
 * decompressor tells how that went.
 */
final class CopyDemoTask extends AsyncTask<Void, Void, Void> {
    private final HelpFragment fragment;
    private final Context context;

    CopyDemoTask(HelpFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        String asset = fragment.findDemoAsset(context);
        try {
            HelpFragment.copyAsset(context, asset);
        } catch (IOException e) {
            Logger.logException("CopyDemoTask", "Unable to copy " + asset, e);
        }
        // Runs even when the copy failed, since the failure is only logged, and points at the copy
        // in the files directory named after the asset.
        fragment.decompressor.decompressMib(new File(context.getFilesDir(), asset).getPath(), null);
        return null;
    }
}
