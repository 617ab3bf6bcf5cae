/*
 * Enqueues the issue file with the system DownloadManager, stores the download id and mibId under
 * issueId keys, and sets status 2. It then polls the download every half second on the calling
 * thread's looper and passes the byte counts to the product's listeners. Polling stops when the
 * download succeeds or fails, or when the product leaves status 2.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;

import java.io.File;

/**
 * Downloads the product's issue file into the issues directory as "<issueId>.mib" and keeps the
 * download's keys where the activity's download receiver reads them; the product shows the
 * download's progress.
 */
public class DownloadClickListener extends ProductClickListener {

    public DownloadClickListener(ProductInfo product, View badgeFrame) {
        super(product, badgeFrame);
    }

    @Override
    public void onClick(View v) {
        download(v.getContext());
    }

    /**
     * Package-private so InclusiveIssueDialogFragment can start a download without a click; new
     * Handler() binds to the current thread's looper, so this must run on a looper thread such as
     * the main one.
     */
    void download(Context context) {
        hideBadge();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(product.mibUrl))
                .setTitle(product.title)
                .setDestinationUri(Uri.fromFile(new File(ServicePlusState.issuesDirectory,
                        product.issueId + ".mib")));
        final long downloadId = manager.enqueue(request);
        // AppModel.apply and DownloadCancelClickListener read the "_downloadID" key to tell that a
        // download is running.
        context.getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE).edit()
                .putLong(product.issueId + "_downloadID", downloadId)
                .putInt(product.issueId + "_MibId", product.mibId).apply();
        product.setStatus(2);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    // Stops polling when the status has changed, e.g. to 1 after a cancel, or when
                    // the query finds no row because the download was removed.
                    if (product.status != 2 || !cursor.moveToFirst()) {
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    product.onDownloadProgress(
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    // Pending, running and paused downloads are polled again after 500 ms; success
                    // or failure ends polling without changing the status here.
                    if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                        handler.postDelayed(this, 500);
                    }
                } finally {
                    // The cursor is closed on the early return as well.
                    cursor.close();
                }
            }
        });
    }
}
