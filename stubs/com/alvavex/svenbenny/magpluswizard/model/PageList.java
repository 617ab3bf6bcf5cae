// Stand-in for the maker's wizard library: the pages of a wizard, in order.
package com.alvavex.svenbenny.magpluswizard.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PageList extends ArrayList<Page> {

    public PageList(Page... pages) {
        super(Arrays.asList(pages));
    }
}
