/*
 * Callback pair that BannerViewPager calls on touch down, and on touch up or cancel.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

/**
 * Told when the banners are touched (pause their cycling) and let go (resume it).
 */
public interface BannerListener {
    void onBannerPause();

    void onBannerResume();
}
