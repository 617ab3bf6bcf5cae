// Stand-in for the maker's issue library (mibkit): a link to "internal://" + mDestination.
package com.alvavex.svenbenny.mibkit.events;

public class InternalLinkEvent {
    public String mDestination;
}
