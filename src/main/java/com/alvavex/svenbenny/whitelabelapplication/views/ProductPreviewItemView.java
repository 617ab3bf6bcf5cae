/*
 * Detailed product page that binds one ProductInfo to its action buttons, favourite star, image
 * pager, page indicator, subscribe button and share button. setProduct wires click listeners
 * carrying the product and badge frame, builds the image list with the cover first, and hands it
 * to a fresh ImagePagerAdapter. Visibility of the share button comes from the session's app config
 * at inflation time, while the subscribe button follows the product's subscription status.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.serviceplus.ServicePlusSession;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.whitelabelapplication.DownloadCancelClickListener;
import com.alvavex.svenbenny.whitelabelapplication.DownloadClickListener;
import com.alvavex.svenbenny.whitelabelapplication.FavoriteCheckListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.PurchaseClickListener;
import com.alvavex.svenbenny.whitelabelapplication.ReadClickListener;
import com.alvavex.svenbenny.whitelabelapplication.ShareClickListener;
import com.alvavex.svenbenny.whitelabelapplication.SubscribeClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProductPreviewItemView extends ProductBaseView {

    private ImagePagerAdapter pagerAdapter;

    public ProductPreviewItemView(Context context) {
        this(context, null);
    }

    public ProductPreviewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPreviewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike the base method, this one dereferences the product, so it must not be null here.
     */
    @Override
    public void setProduct(final ProductInfo product) {
        super.setProduct(product);

        final Button purchaseButton = (Button) ViewFinder.find(this, R.id.purchase_button);
        final Button downloadButton = (Button) ViewFinder.find(this, R.id.download_button);
        final Button downloadCancelButton = (Button) ViewFinder.find(this, R.id.download_cancel_button);
        final Button readButton = (Button) ViewFinder.find(this, R.id.read_button);
        final View badgeFrame = ViewFinder.find(this, R.id.badge_frame);
        final FavoriteStarView favoriteButton = (FavoriteStarView) ViewFinder.find(this, R.id.favorite_button);
        final Button subscribeButton = (Button) ViewFinder.find(this, R.id.subscribe_button);
        final Button shareButton = (Button) ViewFinder.find(this, R.id.sharing_button);

        // A new adapter on every call, so pages never mix images from the previous product.
        this.pagerAdapter = new ImagePagerAdapter(this);

        downloadButton.setOnClickListener(new DownloadClickListener(product, badgeFrame));
        downloadCancelButton.setOnClickListener(new DownloadCancelClickListener(product, badgeFrame));
        purchaseButton.setOnClickListener(new PurchaseClickListener(product, badgeFrame));
        readButton.setOnClickListener(new ReadClickListener(product, badgeFrame));

        // The listener is removed while the stored favourite value is applied, then a new one
        // bound to this product is attached.
        favoriteButton.setOnCheckedChangeListener(null);
        favoriteButton.setChecked(product.favorite);
        // The context is cast to HostActivity, so this view must live inside one.
        favoriteButton.setOnCheckedChangeListener(new FavoriteCheckListener(product, badgeFrame, (HostActivity) this.getContext()));
        final ViewPager imagePager = (ViewPager) ViewFinder.find(this, R.id.issue_preview_image_pager);
        imagePager.setAdapter(this.pagerAdapter);

        // The container is optional; layouts without it still get a working pager.
        final IssuePreviewPageContainer container = (IssuePreviewPageContainer)findViewById(R.id.pager_container);
        if (container != null) {
            container.setViewPager(imagePager);
        }

        // Keeps two pages on each side of the current one built.
        imagePager.setOffscreenPageLimit(2);
        imagePager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_negative_page_margin));

        // Cover comes first when present; e.g. a cover plus two previews gives three pages, while
        // an empty cover and null previews give zero.
        final List<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(product.coverImageUrl)) {
            imageUrls.add(product.coverImageUrl);
        }
        if (product.previewImageUrls != null) {
            imageUrls.addAll(product.previewImageUrls);
        }

        // Copy assigned before notifyDataSetChanged so the pager sees the new count.
        this.pagerAdapter.imageUrls = new ArrayList<String>(imageUrls);
        this.pagerAdapter.notifyDataSetChanged();

        final IssuePreviewPageIndicator pageIndicator = (IssuePreviewPageIndicator)findViewById(R.id.pager_indicator);
        if (pageIndicator != null) {
            // A single page or none hides the indicator with INVISIBLE, which keeps its layout
            // space.
            if (this.pagerAdapter.getCount() > 1) {
                pageIndicator.setViewPager(imagePager);
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }

        subscribeButton.setOnClickListener(new SubscribeClickListener(product, badgeFrame));
        // Only subscription status 0 shows the subscribe button.
        if (product.subscriptionStatus == 0) {
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener(new ShareClickListener(product, badgeFrame));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.isInEditMode()) { return; }

        final Button shareButton = (Button)this.findViewById(R.id.sharing_button);
        // Read once at inflation; later config changes do not update the share button.
        final AppConfig appConfig = ServicePlusSession.instance.appConfig;
        if (appConfig != null && appConfig.isSharingEnabled()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        final TextView description = (TextView)this.findViewById(R.id.product_description);
        if(description != null) {
            // Lets a long description scroll within its own bounds.
            description.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
