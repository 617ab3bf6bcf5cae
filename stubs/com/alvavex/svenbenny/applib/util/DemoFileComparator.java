// Stand-in for the maker's app framework (applib): orders the help issue's asset names so that
// the one for this device's screen size class ("tablet" or "phone" in the name) comes first.
package com.alvavex.svenbenny.applib.util;

import android.content.res.Resources;

import java.util.Comparator;

public class DemoFileComparator implements Comparator<String> {
    private final String sizeClass;

    public DemoFileComparator(Resources resources) {
        sizeClass = resources.getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    @Override
    public int compare(String a, String b) {
        boolean aFits = a.contains(sizeClass);
        if (aFits != b.contains(sizeClass)) {
            return aFits ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
