// Stand-in for the maker's wizard library: the wizard's pager, turned by its buttons only.
package com.alvavex.svenbenny.magpluswizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WizardPager extends ViewPager {

    public WizardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
