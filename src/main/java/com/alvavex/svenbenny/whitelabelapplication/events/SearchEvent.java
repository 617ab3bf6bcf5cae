/*
 * Posted by IssuesExpandListener when the search action view expands or collapses.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Tells that the issues search was opened or closed.
 */
public class SearchEvent {
    public boolean searchIsOpen;
}
