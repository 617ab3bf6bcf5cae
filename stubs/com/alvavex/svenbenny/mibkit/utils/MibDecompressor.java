// Stand-in for the maker's issue library (mibkit): unpacks an issue, a zip file "name.mib", into
// the folder "name" one entry at a time on a single thread, posting events of eventClass on
// EventBus: one started, one per entry, and a last one done with the result.
package com.alvavex.svenbenny.mibkit.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

public class MibDecompressor {
    public Class<? extends DecompressEvent> eventClass = DecompressEvent.class;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    private Future<?> task;

    public MibDecompressor(Context context) {
        this.context = context;
    }

    public boolean isRunning() {
        return task != null && !task.isDone();
    }

    public void cancel() {
        executor.shutdownNow();
    }

    /** Unpacks next to the file; a path of a download's content URI stands for its file. */
    public void decompressMib(String path, Runnable onDone) {
        if (!new File(path).exists() && path.startsWith("/all_downloads/")) {
            Cursor download = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                    .query(new DownloadManager.Query().setFilterById(Long.parseLong(path.substring(15))));
            if (download.moveToFirst()) {
                path = Uri.parse(download.getString(
                        download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            }
            download.close();
        }
        unpack(path, issueFolder(path, new File(path).getParent()));
    }

    /** Unpacks into destination, or into a folder of the issue's name there when inOwnFolder. */
    public void decompressMibFile(String path, String destination, boolean inOwnFolder) {
        unpack(path, inOwnFolder ? issueFolder(path, destination) : new File(destination));
    }

    private static File issueFolder(String path, String parent) {
        return new File(parent, new File(path).getName().replaceFirst("\\.mib$", ""));
    }

    private void unpack(final String path, final File folder) {
        final File mib = new File(path);
        task = executor.submit(new Runnable() {
            @Override
            public void run() {
                post(true, false, false, 0, 0, folder);
                boolean result = false;
                int done = 0;
                int total = 0;
                try {
                    ZipFile zip = new ZipFile(mib);
                    try {
                        List<? extends ZipEntry> entries = Collections.list(zip.entries());
                        total = entries.size();
                        for (ZipEntry entry : entries) {
                            if (Thread.currentThread().isInterrupted()) {
                                throw new IOException("cancelled");
                            }
                            File out = new File(folder, entry.getName());
                            if (entry.isDirectory()) {
                                out.mkdirs();
                            } else {
                                FileUtils.copyInputStreamToFile(zip.getInputStream(entry), out);
                            }
                            post(false, false, false, ++done, total, folder);
                        }
                        result = true;
                    } finally {
                        zip.close();
                    }
                } catch (IOException e) {
                    Logger.logException("MibDecompressor", "Unable to unpack " + path, e);
                }
                post(false, true, result, done, total, folder);
            }
        });
    }

    private void post(boolean started, boolean done, boolean result, int progress, int total,
            File folder) {
        try {
            DecompressEvent event = eventClass.newInstance();
            event.isStarted = started;
            event.isDone = done;
            event.result = result;
            event.mProgress = progress;
            event.mNumOfEntries = total;
            event.mDecompressPath = folder.getAbsolutePath();
            EventBus.getDefault().post(event);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
