// Stand-in for the maker's issue library (mibkit): shows ("on") or hides ("off") the page scrubber.
package com.alvavex.svenbenny.mibkit.events;

public class ScrubberEvent {
    public String mAction;
}
