// Stand-in for the fork of PagerSlidingTabStrip that the app calls: the served strip, plus a
// selected tab that takes its own text colour and typeface.
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public Typeface b;
    public int c;
    public Typeface d;
    public int e_3;
    private int selectedTextColor;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedTextColor = getTextColor();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        a();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
                a();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Restyles the tabs: the selected one takes the selected colour and typeface. */
    public void a() {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView) {
                TextView tab = (TextView) tabs.getChildAt(i);
                boolean selected = pager != null && pager.getCurrentItem() == i;
                tab.setTypeface(selected ? d : b, selected ? e_3 : c);
                tab.setTextColor(selected ? selectedTextColor : getTextColor());
            }
        }
    }
}
