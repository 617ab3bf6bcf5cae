// Stand-in for the maker's issue library (mibkit): an analytics event, a screen or an action.
package com.alvavex.svenbenny.mibkit.events;

import java.util.HashMap;

public class AnalyticsEvent {
    public String mEventDescription;
    public HashMap<String, String> mParameters = new HashMap<String, String>();
    public String mScreenTag;
}
