// Stand-in for the maker's app framework (applib): the reader ("Now Reading"), showing an
// unpacked issue through the mibkit renderer stand-in.
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.MibIssueView;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parser.MibIssueReader;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import org.xml.sax.SAXException;

public class ReaderFragment extends BaseFragment {
    public MIBIssue issue;
    private FrameLayout frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        frame = new FrameLayout(getActivity());
        if (issue != null) {
            render(null, null);
        }
        return frame;
    }

    public void show(String folder, String verticalId, String blockId) {
        try {
            issue = MibIssueReader.read(folder, getResources());
        } catch (SAXException e) {
            Logger.logException("Reader", "Unable to read " + folder, e);
            issue = null;
        }
        if (frame != null) {
            render(verticalId, blockId);
        }
    }

    private void render(String verticalId, final String blockId) {
        int start = 0;
        for (int i = 0; issue != null && i < issue.verticals.size(); i++) {
            if (issue.verticals.get(i).id.equals(verticalId)) {
                start = i;
            }
        }
        final View view = new MibIssueView().createView(this, frame, start, issue);
        frame.removeAllViews();
        frame.addView(view);
        if (blockId != null) {
            final String tag = verticalId + "/" + blockId;
            view.post(new Runnable() {
                @Override
                public void run() {
                    View block = view.findViewWithTag(tag);
                    if (block != null) {
                        view.scrollTo(0, block.getTop());
                    }
                }
            });
        }
    }
}
