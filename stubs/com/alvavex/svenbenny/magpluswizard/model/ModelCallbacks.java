// Stand-in for the maker's wizard library: told when a page's data or the page list changes.
package com.alvavex.svenbenny.magpluswizard.model;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
