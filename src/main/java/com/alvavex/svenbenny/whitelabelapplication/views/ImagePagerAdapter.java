/*
 * Shows a product's preview images as swipeable pages, each a centred, fit-to-centre
 * PreviewImageView whose bitmap is fetched asynchronously by Universal Image Loader with memory
 * and disk caching and a 250 ms fade-in. ProductPreviewItemView fills imageUrls directly, then
 * calls notifyDataSetChanged. The owning view supplies the margin and padding dimensions for every
 * page.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import arena.malaysia.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Only used to read resources for page margins and padding.
     */
    final ProductPreviewItemView owner;

    private DisplayImageOptions displayOptions;

    /**
     * Written directly by ProductPreviewItemView; null means no pages.
     */
    List<String> imageUrls;

    public ImagePagerAdapter(final ProductPreviewItemView parent) {
        this.owner = parent;
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        b.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250));
        displayOptions = b.build();
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public final int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        // A fresh view is built for each position; the pager discards it again through
        // destroyItem.
        final PreviewImageView view = new PreviewImageView(this, container.getContext());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.setMargins(owner.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin), 0, owner.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin), 0);
        view.setLayoutParams(layoutParams);
        view.setPadding(owner.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding), 0, owner.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding), 0);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loads asynchronously into the view using the cache and fade options built in the
        // constructor.
        ImageLoader.getInstance().displayImage(this.imageUrls.get(position), view, displayOptions);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View)object);
    }
}
