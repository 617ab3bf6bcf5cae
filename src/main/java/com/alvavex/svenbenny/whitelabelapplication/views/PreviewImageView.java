/*
 * Plain ImageView subclass created in code, and only from within this package.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.widget.ImageView;

/**
 * A page of a product's cover and preview images.
 */
public class PreviewImageView extends ImageView {
    PreviewImageView(ImagePagerAdapter adapter, Context context) {
        super(context);
    }
}
