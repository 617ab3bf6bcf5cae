/*
 * Each banner page is a new CENTER_CROP ImageView filled by the image loader, and the view itself
 * is the page key, so isViewFromObject compares identity and destroyItem removes that view. A tap
 * posts an InternalLinkEvent with the banner's target. The list is held by reference, so a change
 * to it needs notifyDataSetChanged to reach the pager.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The library's banners; a tap follows the banner's internal link.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<Banner> banners;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final so the click listener captures this page's banner.
        final Banner banner = banners.get(position);
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(banner.getImageUrl(), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternalLinkEvent event = new InternalLinkEvent();
                event.mDestination = banner.getTarget();
                EventBus.getDefault().post(event);
            }
        });
        // PagerAdapter expects the page to be added to the container before instantiateItem
        // returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
