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
    public Typeface tabTypeface;
    public int tabTypefaceStyle;
    public Typeface selectedTabTypeface;
    public int selectedTabTypefaceStyle;
    private int selectedTextColor;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedTextColor = getTextColor();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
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
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Restyles the tabs: the selected one takes the selected colour and typeface. */
    public void updateTabStyles() {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView) {
                TextView tab = (TextView) tabs.getChildAt(i);
                boolean selected = pager != null && pager.getCurrentItem() == i;
                tab.setTypeface(selected ? selectedTabTypeface : tabTypeface,
                        selected ? selectedTabTypefaceStyle : tabTypefaceStyle);
                tab.setTextColor(selected ? selectedTextColor : getTextColor());
            }
        }
    }
}
