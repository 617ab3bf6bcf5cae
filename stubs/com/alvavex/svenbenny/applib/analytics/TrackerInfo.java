// Stand-in for the maker's app framework (applib): an analytics tracker to send events to.
package com.alvavex.svenbenny.applib.analytics;

public class TrackerInfo {
    public int type;
    public String key;
    public String server;
}
