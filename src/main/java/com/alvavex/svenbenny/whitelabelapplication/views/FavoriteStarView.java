/*
 * CheckBox whose button is the platform's star drawable, so its checked state shows as the star's
 * look.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A checkable star marking a favourite product.
 */
public class FavoriteStarView extends CheckBox {

    public FavoriteStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(android.R.drawable.btn_star);
    }
}
