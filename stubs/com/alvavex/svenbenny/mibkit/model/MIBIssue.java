// Stand-in for the maker's issue library (mibkit): an issue as issue.xml describes it.
package com.alvavex.svenbenny.mibkit.model;

import java.util.ArrayList;
import java.util.List;

public class MIBIssue {
    public String directory;
    public String title;
    public final List<Vertical> verticals = new ArrayList<Vertical>();

    public static class Vertical {
        public String id;
        public String title;
        public final List<Block> blocks = new ArrayList<Block>();
    }

    public static class Block {
        public String id;
        public String text;
        public String image;
    }
}
