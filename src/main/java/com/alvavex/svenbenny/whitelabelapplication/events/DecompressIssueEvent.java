/*
 * Plain event holder whose two public path strings are set by whoever posts it.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Unpacks the issue file mMIBFilePath into a folder of its name in mDestinationDirectory.
 */
public class DecompressIssueEvent {
    public String mMIBFilePath;
    public String mDestinationDirectory;
}
