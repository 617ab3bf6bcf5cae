// Stand-in for the maker's app framework (applib): shows the screen with the title fragment.
package com.alvavex.svenbenny.applib.events;

public class SwitchFragmentEvent {
    public String fragment;
}
