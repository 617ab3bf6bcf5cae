/*
 * Container for a pager whose side pages peek out. Clipping is turned off on both views so
 * neighbours draw outside the pager's bounds. A tap to the left or right of the pager turns one
 * page that way.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager whose neighbouring pages show at its sides; a tap on one of them turns to it.
 */
public class IssuePreviewPageContainer extends FrameLayout {
    private ViewPager pager;

    public IssuePreviewPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setClipChildren(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before setViewPager is called, touches are not consumed.
        if (pager == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int page = pager.getCurrentItem();
            // The event's x and the pager's left and right share this container's coordinates.
            // With the pager spanning 100 to 500, a tap at 60 goes back one page.
            if (event.getX() < pager.getLeft()) {
                pager.setCurrentItem(page - 1);
            } else if (event.getX() > pager.getRight()) {
                pager.setCurrentItem(page + 1);
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming, so
        // ACTION_UP arrives here.
        return true;
    }
}
