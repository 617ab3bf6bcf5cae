// Stand-in for the maker's app framework (applib): opens the unpacked issue in the folder
// mMIBPath in the reader, at a vertical and a block when given.
package com.alvavex.svenbenny.applib.events;

public class LoadNewMIBEvent {
    public String mMIBPath;
    public String mStartVerticalId;
    public String mStartBlockId;
}
