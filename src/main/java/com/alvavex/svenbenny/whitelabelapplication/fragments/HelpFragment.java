/*
 * Shows a bundled help issue. On first creation it starts copying the demo asset when its
 * extraction directory is missing, and a decompressor reports progress back through EventBus.
 * onCreate registers for events and builds the decompressor. onCreateView picks a loading state,
 * an error message or the rendered issue by checking the extraction directory and the
 * decompressor's state, and onEventMainThread moves the same layout forward as DecompressEvents
 * arrive. The extraction directory path, derived from the first sorted asset under demo, is the
 * state that each of these steps checks, and onDestroy unregisters and cancels a running
 * decompression.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.applib.util.DemoFileComparator;
import com.alvavex.svenbenny.mibkit.MibIssueView;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parser.MibIssueReader;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public final class HelpFragment extends BaseFragment {
    /**
     * Created in onCreate and read by onCreateView and onDestroy; onCreateView treats a shut-down
     * executor on it as a failed decompression and shows the error text.
     */
    MibDecompressor decompressor;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister(this) in onDestroy(); onEventMainThread receives DecompressEvent only
        // between the two.
        EventBus.getDefault().register(this);

        decompressor = new MibDecompressor(getActivity().getApplicationContext());
        // Sets the event class on the decompressor; DecompressEvent is also the parameter type
        // that onEventMainThread receives.
        decompressor.eventClass = DecompressEvent.class;

        // The copy starts only when the extraction directory does not yet exist, so once it has
        // been extracted, later creations skip the copy and onCreateView can show the issue
        // directly.
        File outDir = new File(getExtractDir(getActivity()));
        if (!outDir.exists()) {
            new CopyDemoTask(this).execute();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        setTitle(arena.malaysia.R.string.help_title);

        ViewGroup layout = (ViewGroup) inflater
                .inflate(arena.malaysia.R.layout.help_fragment, container, false);

        // This is the same test as in onCreate(): until extraction exists, the view shows
        // indeterminate progress instead of the issue.
        File outDir = new File(getExtractDir(getActivity()));
        if (!outDir.exists()) {
            ProgressBar progressBar = (ProgressBar) layout.findViewById(arena.malaysia.R.id.progress_bar);
            progressBar.setIndeterminate(true);
            TextView progressText = (TextView) layout.findViewById(arena.malaysia.R.id.progress_text);
            progressText.setText(arena.malaysia.R.string.loading_help_mib);
        }
        else if (decompressor.executor.isShutdown()) {
            TextView progressText = (TextView) layout.findViewById(arena.malaysia.R.id.progress_text);
            progressText.setText(arena.malaysia.R.string.decompress_error_notification_message);
        }
        else {
            // check if fragment is still active and didn't close itself
            if (decompressor.isRunning() || isRemoving() || isDetached()) {
                // in this case we probably noticed it, do NOT try and show anything
            }
            else {
                // Shown only when nothing is still decompressing and the fragment is not being
                // removed or detached; otherwise the progress views stay as inflated for
                // onEventMainThread to update.
                showIssue(layout);
            }
        }

        return layout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Guards against a decompressor that was never assigned.
        if (decompressor == null) {
            // don't clean up, just skip
            return;
        }
        // A running decompression is cancelled here; after the unregister above, its events would
        // no longer reach this fragment.
        if (decompressor.isRunning()) {
            decompressor.cancel();
        }
    }

    /**
     * Builds the extraction directory from the chosen demo asset path inside the app's files
     * directory by cutting off the last four characters, the length of ".mib". For example, files
     * dir /f and asset demo/a.mib give /f/demo/a.mib and then /f/demo/a. The cut is by length
     * only, so any four-character ending is removed.
     */
    String getExtractDir(final Context context) {
        String demoAsset = findDemoAsset(context);
        String mibFile = context.getFilesDir() + File.separator + demoAsset;
        return new File(mibFile.substring(0, mibFile.length() - ".mib".length())).getAbsolutePath();
    }

    /**
     * Returns "demo/" plus the first demo asset after sorting with DemoFileComparator, or null
     * when the fragment is not added or is being removed or detached; the comparator is given
     * getResources(), which an unattached fragment cannot supply. A listing IOException is printed
     * and leaves the list empty, and at least one asset under demo is required, because get(0) on
     * an empty list throws.
     */
    String findDemoAsset(final Context context) {
        String[] assets = new String[0];
        try {
            assets = context.getAssets().list("demo");
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Arrays.asList is backed by the array, so the sort below reorders it in place and the
        // list cannot grow or shrink.
        List<String> assetList = Arrays.asList(assets);

        String demoAsset = null;
        if (!isAdded() || isRemoving() || isDetached()) {
            // in this case we probably noticed it, do NOT try and show anything
        }
        else {
            // sort the assets
            Collections.sort(assetList, new DemoFileComparator(getResources()));

            demoAsset = "demo" + '/' + assetList.get(0);
        }

        return demoAsset;
    }

    /**
     * Copies one asset to the same relative path under the files directory, creating parent
     * directories first, so demo/x.mib lands at files/demo/x.mib.
     */
    static void copyAsset(final Context context, final String assetName) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            File outFile = new File(context.getFilesDir(), assetName);

            FileUtils.forceMkdir(outFile.getParentFile());

            out = new FileOutputStream(outFile);
            IOUtils.copy(in, out);
        } finally {
            // From KitKat on, both streams are closed quietly and close errors are swallowed; on
            // older versions each non-null stream is closed directly and a close failure
            // propagates to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            } else {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Renders the issue only when issue.xml exists in the extraction directory; otherwise the
     * layout, progress views included, is left untouched.
     */
    private void showIssue(final ViewGroup layout) {
        String asset = getExtractDir(getActivity());

        // pre-check for mib
        File issue = new File(asset + File.separator + "issue.xml");
        if (issue.exists()) {

            MIBIssue mibIssue = null;
            try {
                // A SAXException is printed and a NullPointerException is logged, and in both
                // cases mibIssue stays null yet is still handed to createView below.
                mibIssue = MibIssueReader.read(asset, getResources());
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                Logger.logException("HelpFragment", "Unable to display help mib", e);
            }

            // remove the progress bar
            View progressContainer = layout.findViewById(arena.malaysia.R.id.progress_container);

            // The progress container is hidden before the issue view is appended to the same
            // layout, so the issue view takes its place.
            progressContainer.setVisibility(View.GONE);

            View issueView = new MibIssueView().createView(this, null, 0, mibIssue);
            layout.addView(issueView);
        }
    }

    /**
     * Called on the main thread for each DecompressEvent while registered. Events that arrive when
     * there is no view, before onCreateView or after the view is destroyed, are dropped, because
     * getView() returns null then.
     */
    public final void onEventMainThread(DecompressEvent event) {
        ViewGroup layout = (ViewGroup) getView();
        if (layout != null) {
            ProgressBar progressBar = (ProgressBar) layout.findViewById(arena.malaysia.R.id.progress_bar);
            TextView progressText = (TextView) layout.findViewById(arena.malaysia.R.id.progress_text);

            // if we're done, then try and show the mib
            // otherwise, update the progress
            if (event.isDone) {
                // if it failed, show an error
                // otherwise, try and show the mib
                if (!event.result) {
                    // On failure the error text replaces the progress text and the method returns,
                    // so the progress bar keeps its last state.
                    progressText.setText(arena.malaysia.R.string.decompress_error_notification_message);
                    return;
                }
                else {
                    // After a successful finish the issue is shown, and control still falls
                    // through to the progress update below when isStarted is false.
                    showIssue(layout);
                }
            }

            // don't update the progress if we're just starting
            if (!event.isStarted) {
                // Only events that are not start events update the bar: progress and maximum come
                // from the event, and the bar switches from indeterminate to determinate.
                int currentProgress = event.mProgress;
                int totalProgress = event.mNumOfEntries;

                progressBar.setProgress(currentProgress);
                progressBar.setMax(totalProgress);
                progressBar.setIndeterminate(false);

                Resources resources = getResources();
                String decompressFormat = resources.getString(arena.malaysia.R.string.decompressProgressBarTitle);
                // Multiplying by 1.0f makes this a float division. For example, 3 of 12 entries
                // gives 300 / 12.0 = 25.0, shown as the format string followed by " 25 %".
                float per = currentProgress * 100 / (totalProgress * 1.0f);
                String percentage = decompressFormat + String.format(" %d", (int) per) + " %";
                progressText.setText(percentage);
            }
        }
    }
}
