/*
 * ViewPager that reports touches to an optional BannerListener. A finger going down pauses banner
 * cycling, and lifting or cancelling resumes it. The pager still handles every event normally.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banners' pager; their cycling pauses while it is touched.
 */
public class BannerViewPager extends ViewPager {
    private BannerListener listener;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked in dispatchTouchEvent rather than onTouchEvent, so the listener hears every
        // touch, even one a child consumes.
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onBannerPause();
        } else if (listener != null && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            listener.onBannerResume();
        }
        return super.dispatchTouchEvent(event);
    }
}
