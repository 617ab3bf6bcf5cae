// Stand-in for the maker's issue library (mibkit): the page renderer is not rebuilt. This plain
// view shows the issue's title and its verticals' blocks (text, and the image a block names) in a
// scrolling list, starting at the given vertical. Each vertical's title is tagged with its id and
// each block with "verticalId/blockId".
package com.alvavex.svenbenny.mibkit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;

import java.io.File;

public class MibIssueView {

    public View createView(Fragment fragment, ViewGroup parent, int startVertical, MIBIssue issue) {
        Context context = fragment.getActivity();
        if (issue == null) {
            TextView message = new TextView(context);
            message.setText("This issue cannot be shown.");
            return message;
        }
        final ScrollView scroll = new ScrollView(context);
        LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setPadding(24, 24, 24, 24);
        scroll.addView(pages);
        pages.addView(text(context, issue.title, 24));
        View start = null;
        for (int i = 0; i < issue.verticals.size(); i++) {
            MIBIssue.Vertical vertical = issue.verticals.get(i);
            TextView title = text(context, vertical.title, 20);
            title.setTag(vertical.id);
            pages.addView(title);
            if (i == startVertical) {
                start = title;
            }
            for (MIBIssue.Block block : vertical.blocks) {
                LinearLayout blockView = new LinearLayout(context);
                blockView.setOrientation(LinearLayout.VERTICAL);
                blockView.setTag(vertical.id + "/" + block.id);
                blockView.addView(text(context, block.text, 16));
                if (block.image != null) {
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(BitmapFactory.decodeFile(
                            new File(issue.directory, block.image).getPath()));
                    blockView.addView(image);
                }
                pages.addView(blockView);
            }
        }
        final View target = start;
        if (target != null) {
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, target.getTop());
                }
            });
        }
        return scroll;
    }

    private static TextView text(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(0, 8, 0, 8);
        return view;
    }
}
