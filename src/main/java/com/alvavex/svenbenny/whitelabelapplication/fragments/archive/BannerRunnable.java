/*
 * Advances the banner pager by one page, wrapping from the last page to the first. It then
 * reschedules itself on the fragment's banner handler, so removing it from that handler stops the
 * cycle.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.support.v4.view.PagerAdapter;

/**
 * Turns to the next banner, and comes again after the banner interval.
 */
final class BannerRunnable implements Runnable {
    private final IssuesFragment fragment;

    BannerRunnable(IssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PagerAdapter banners = fragment.bannerView.getAdapter();
        if (banners != null && banners.getCount() > 0) {
            // With 3 banners, current item 2 becomes (2 + 1) % 3 = 0, back to the first.
            fragment.bannerView.setCurrentItem((fragment.bannerView.getCurrentItem() + 1) % banners.getCount());
        }
        // Reposts even when there are no banners yet, so cycling starts once some appear.
        fragment.bannerHandler.postDelayed(this, fragment.bannerIntervalMs);
    }
}
