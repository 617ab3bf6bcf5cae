/*
 * Callback interface that ProductInfo drives: updateState after every setStatus, and both progress
 * methods on every download poll.
 */
package com.alvavex.svenbenny.whitelabelapplication;

/**
 * Told of a product's status and of its download's progress.
 */
public interface DownloadStateListener {
    void updateState();

    void onDownloadProgress(long downloadedBytes, long contentLength);

    void onDownloadPercent(int secondaryPercent, int primaryPercent);
}
