/*
 * Horizontal row holding a cover image and a title, both built in code. setProduct stores the
 * product, bind fills the title and loads the cover through Universal Image Loader, and a tap
 * posts an IssuePreviewEvent. A product must be set before bind or a tap.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * The library's featured product: its cover and title; a tap previews it.
 */
public class FeaturedContentView extends LinearLayout implements View.OnClickListener {
    private final ImageView cover;
    private final TextView title;
    private ProductInfo product;

    public FeaturedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(16, 0, 0, 0);
        // The cover's 120 by 160 size is in raw pixels, not density-scaled.
        addView(cover, new LayoutParams(120, 160));
        addView(title);
        setOnClickListener(this);
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    /**
     * Reads the stored product, so setProduct must come first. The image loader fills the cover
     * view asynchronously.
     */
    public void bind() {
        title.setText(product.title);
        ImageLoader.getInstance().displayImage(product.coverImageUrl, cover);
    }

    @Override
    public void onClick(View v) {
        IssuePreviewEvent event = new IssuePreviewEvent();
        event.mProduct = product;
        // Limits the preview to this product, rather than paging through the catalog.
        event.mOnlyThisProduct = true;
        EventBus.getDefault().post(event);
    }
}
