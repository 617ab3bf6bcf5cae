// Stand-in for the maker's issue library (mibkit): the progress of unpacking an issue.
package com.alvavex.svenbenny.mibkit.events;

public class DecompressEvent {
    public boolean isStarted;
    public boolean isDone;
    public boolean result;
    public int mProgress;
    public int mNumOfEntries;
    public String mDecompressPath;
}
