/*
 * IssuesPagerAdapter reads tab titles through this; a null title gets the unread-tab text.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

/**
 * Gives the title of a tab.
 */
public interface TitleProvider {
    String getTitle();
}
