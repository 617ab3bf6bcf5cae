/*
 * Product tile variant that first decides between a download button and a read button from the
 * status code, then defers to the base class's status handling. It also lets a clickable
 * description area toggle the favourite star.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import arena.malaysia.R;

public class ProductItemView extends ProductBaseView {

    public ProductItemView(Context context) {
        this(context, null, 0);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Statuses 2 and 4 show download; every other code shows read. The base call then runs its own
     * tasks in the same order, on this thread or posted, so for codes the base handles its widget
     * settings are applied after these.
     */
    @Override
    public final void updateState() {
        if (this.product != null) {
            switch (this.product.status) {
                case 2:
                case 4: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.setVisibility(View.VISIBLE);
                            readButton.setVisibility(View.GONE);
                            purchaseButton.setVisibility(View.GONE);
                            downloadCancelButton.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadTextView.setVisibility(View.GONE);
                        }
                    });
                    break;
                }
                default: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.setVisibility(View.GONE);
                            readButton.setVisibility(View.VISIBLE);
                            purchaseButton.setVisibility(View.GONE);
                            downloadCancelButton.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadTextView.setVisibility(View.GONE);
                        }
                    });
                    break;
                }
            }
            // Also keeps the base class's favourite-star refresh.
            super.updateState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(this.isInEditMode()) { return; }

        // Only when the layout marks this area clickable does it get a listener; the star is
        // looked up inside the clicked view.
        final View desc = this.findViewById(R.id.issue_title_star_descr);
        if (desc.isClickable()) {
            desc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((FavoriteStarView)v.findViewById(R.id.favorite_button)).toggle();
                }
            });
        }
    }
}
