/*
 * Export step that packs issues for the wizard. It reads the issue ids picked under
 * select_albums_page, then zips each unpacked issue folder into a .mib file in the staging folder
 * on a background thread. It reports done on the main thread afterwards. Each failure is logged
 * per issue and doesn't stop the rest.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.ModelCallbacks;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Packs each picked issue's folder back into an issue file "<issueId>.mib", off the main thread.
 */
public class CompressionPage extends WizardPage.Work {

    public CompressionPage(AbstractWizardModel model, ModelCallbacks callbacks, String title, String key) {
        super(model, callbacks, title, key);
    }

    @Override
    void start(Context context) {
        // SelectAlbumsPage only counts as completed with at least one id stored under this key.
        final long[] issues = model.findByKey("select_albums_page").getData().getLongArray("issues");
        final File staging = stagingFolder(context);
        // Bound to the main looper so done can be posted back from the worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (long issue : issues) {
                    try {
                        compress(new File(ServicePlusState.issuesDirectory, String.valueOf(issue)),
                                new File(staging, issue + ".mib"));
                    } catch (IOException e) {
                        Logger.logException("CompressionPage", "Unable to pack issue " + issue, e);
                    }
                }
                // done runs once, after every issue has been tried, whether or not each one
                // succeeded.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        done();
                    }
                });
            }
        }).start();
    }

    private static void compress(File folder, File mib) throws IOException {
        // Creates the staging folder if it is missing, so the output stream can open.
        FileUtils.forceMkdir(mib.getParentFile());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mib));
        try {
            for (File file : FileUtils.listFiles(folder, null, true)) {
                // Entry names are relative to the issue folder, so its contents sit at the zip
                // root: folder/pages/1.jpg becomes pages/1.jpg.
                zip.putNextEntry(new ZipEntry(folder.toURI().relativize(file.toURI()).getPath()));
                InputStream in = new FileInputStream(file);
                try {
                    IOUtils.copy(in, zip);
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        } finally {
            // Closing the stream writes the zip's central directory; the finally makes it run even
            // when a copy throws.
            zip.close();
        }
    }
}
