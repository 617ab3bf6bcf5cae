/*
 * Draws one square dot per page of a ViewPager and colours the current page's dot. It follows page
 * changes through a listener added to the pager.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import arena.malaysia.R;

/**
 * A row of dots, one a page of a ViewPager, the current page's dot in the brand colour.
 */
public class IssuePreviewPageIndicator extends LinearLayout {

    public IssuePreviewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager needs an adapter set. Dots are counted once, so the count only changes when this
     * is called again, and each call adds another page listener.
     */
    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.page_dot_size);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            // A half-size margin on each side leaves one dot width between dots; with a size of
            // 10, dots sit 10 apart.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Colours the starting page at once, because the listener fires only on later changes.
        select(pager.getCurrentItem());
    }

    /**
     * A position outside the dots leaves them all grey.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(getResources().getColor(
                    i == position ? R.color.brand_color : R.color.solid_grey_130));
        }
    }
}
