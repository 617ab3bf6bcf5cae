/*
 * Import step that unpacks picked issue files. It reads the file paths picked under import_page
 * and posts one DecompressIssueEvent per file. It then waits on the main thread for
 * DecompressEvent replies. unpacking tracks each expected destination folder, and done fires when
 * the last one reports finished.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unpacks the picked issue files into the issues folder; completed once each one is unpacked.
 */
public class DecompressionPage extends WizardPage.Work {
    /**
     * Absolute paths of the destination folders still awaiting a finished reply.
     */
    private final Set<String> unpacking = new HashSet<String>();

    public DecompressionPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    void start(Context context) {
        List<String> files = model.findByKey("import_page").getData().getStringArrayList("files");
        // With nothing picked there is nothing to wait for, so the step completes at once without
        // registering.
        if (files == null || files.isEmpty()) {
            done();
            return;
        }
        // Registered before any request is posted, so no reply goes unheard.
        EventBus.getDefault().register(this);
        List<DecompressIssueEvent> events = new ArrayList<DecompressIssueEvent>();
        for (String file : files) {
            DecompressIssueEvent event = new DecompressIssueEvent();
            event.mMIBFilePath = file;
            event.mDestinationDirectory = ServicePlusState.issuesDirectory;
            // The expected folder is the file name without .mib, under the issues directory. For
            // example, /x/42.mib expects issuesDirectory/42, which is matched against the path
            // each reply carries.
            unpacking.add(new File(ServicePlusState.issuesDirectory,
                    new File(file).getName().replaceFirst("\\.mib$", "")).getAbsolutePath());
            events.add(event);
        }
        // Requests are posted only after the set is full, so an early reply can't empty it before
        // every file is tracked.
        for (DecompressIssueEvent event : events) {
            EventBus.getDefault().post(event);
        }
    }

    public void onEventMainThread(DecompressEvent event) {
        // Replies that aren't done, or whose paths aren't in the set, are ignored, and a duplicate
        // reply finds nothing to remove.
        if (event.isDone && unpacking.remove(event.mDecompressPath) && unpacking.isEmpty()) {
            EventBus.getDefault().unregister(this);
            done();
        }
    }
}
