/*
 * Base for product tiles, which switch their download, purchase, read and cancel controls and
 * progress display by the product's status code. The view registers itself as a
 * DownloadStateListener on its ProductInfo, so status changes and download progress arrive as
 * callbacks, possibly off the main thread. Every callback therefore goes through runOnUiThread
 * before touching widgets. The child widgets are looked up once in onFinishInflate, so callbacks
 * rely on inflation having finished. Listener registration follows both setProduct and the window
 * attach and detach events.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arena.malaysia.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.whitelabelapplication.DownloadStateListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.text.MessageFormat;

public abstract class ProductBaseView extends RelativeLayout implements DownloadStateListener {

    private static final String TAG = ProductBaseView.class.getSimpleName();

    protected ProductInfo product;

    protected ImageView thumbnailView;
    protected Button purchaseButton;
    protected Button downloadButton;
    protected ProgressBar downloadProgressBar;
    protected TextView downloadTextView;
    protected Button readButton;
    protected Button downloadCancelButton;
    protected FavoriteStarView favoriteButton;
    protected View badgeFrame;
    protected TextView productTitle;
    protected TextView downloadPercentView;
    /**
     * Once set by interceptTouches it is never cleared here, so the tile keeps swallowing child
     * touches for its lifetime.
     */
    protected boolean touchIntercepted = false;

    // Changes the maximum of the bar while keeping the relative progress
    private static void scaleProgressMax(ProgressBar bar, int max) {
        // Float division keeps the fraction; e.g. progress 30 of max 100 rescaled to max 50 gives
        // 30/100*50 = 15.
        int progress = (int) ((float) bar.getProgress() / bar.getMax() * max);
        bar.setMax(max);
        bar.setProgress(progress);
    }

    private void animateProgress(int progress) {
        // Animates from the current value to the target over 500 ms instead of jumping.
        ObjectAnimator.ofInt(downloadProgressBar, "progress", downloadProgressBar.getProgress(), progress).setDuration(500L).start();
    }

    public ProductBaseView(Context context) {
        this(context, null);
    }

    public ProductBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Detaching from the previous product first stops that product's callbacks from redrawing this
     * view with another product's state; null is accepted and only unregisters.
     */
    public void setProduct(ProductInfo product) {
        // Remove previous listener links
        if (this.product != null) {
            this.product.removeListener(this);
        }
        this.product = product;
        if (this.product != null) {
            this.product.addListener(this);
        }
    }

    public ProductInfo getProduct() {
        return product;
    }

    protected final void runOnUiThread(final Runnable action) {
        // Run directly when already on the main thread, otherwise post to this view
        final boolean isUIThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if(isUIThread) {
            action.run();
        } else {
            this.post(action);
        }
    }

    /**
     * Maps the status code to a widget set: 0 shows the purchase button, 1 and 99 reset to the
     * download button, 2 shows progress and cancel, 3 shows read, 4 shows download; other codes
     * change nothing. The favourite star is refreshed afterwards for every status.
     */
    @Override
    public void updateState() {
        if (this.product != null) {
            switch (this.product.status) {
                case 0: {
                    this.runOnUiThread(new ShowReadyTask(this));
                    break;
                }
                case 1:
                case 99: {
                    this.runOnUiThread(new ResetToDownloadTask(this));
                    break;
                }
                case 2: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadTextView.setVisibility(View.VISIBLE);
                            downloadButton.setVisibility(View.GONE);
                            purchaseButton.setVisibility(View.GONE);
                            readButton.setVisibility(View.GONE);
                            downloadCancelButton.setVisibility(View.VISIBLE);
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            // Progress restarts from zero each time the status enters the download
                            // state.
                            downloadProgressBar.setProgress(0);
                            if (downloadPercentView != null) {
                                downloadPercentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadTextView.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.GONE);
                            purchaseButton.setVisibility(View.GONE);
                            readButton.setVisibility(View.VISIBLE);
                            downloadCancelButton.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadProgressBar.setProgress(0);
                        }
                    });
                    break;
                }
                case 4: {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadTextView.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.VISIBLE);
                            purchaseButton.setVisibility(View.GONE);
                            readButton.setVisibility(View.GONE);
                            downloadCancelButton.setVisibility(View.GONE);
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadProgressBar.setProgress(0);
                        }
                    });
                    break;
                }
                default:
                    break;
            }

            // Only layouts that contain a favourite star get the refresh task.
            if (this.favoriteButton != null ) {
                this.runOnUiThread(new UpdateFavoriteTask(this));
            }
        }
    }

    @Override
    public final void onDownloadProgress(final long downloadedBytes, final long contentLength) {
        // A zero or negative length is skipped to avoid dividing by it; e.g. 512 of 2048 bytes
        // gives 25.0, which MessageFormat inserts into the progress string.
        if (contentLength > 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String message = MessageFormat.format(getResources().getString(R.string.download_progress), ((double)downloadedBytes/(double)contentLength)*100);
                    downloadTextView.setText(message);
                }
            });
        }
    }

    /**
     * Three cases: a secondaryPercent of 0 makes the bar indeterminate; equal values fill both
     * progress layers to max; otherwise the max becomes primaryPercent and the progress animates
     * to secondaryPercent.
     */
    @Override
    public final void onDownloadPercent(final int secondaryPercent, final int primaryPercent) {
        if(secondaryPercent == 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgressBar.setIndeterminate(true);
                    downloadProgressBar.setProgress(0);
                    downloadProgressBar.setSecondaryProgress(primaryPercent);
                }
            });
        } else if(secondaryPercent == primaryPercent) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgressBar.setIndeterminate(false);
                    downloadProgressBar.setProgress(downloadProgressBar.getMax());
                    downloadProgressBar.setSecondaryProgress(downloadProgressBar.getMax());
                    if (downloadPercentView != null) {
                        downloadPercentView.setText("0 %");
                    }
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgressBar.setIndeterminate(false);
                    // Rescaling first keeps the visible fill proportional before animating toward
                    // the new value, e.g. 20 of 40 rescaled to 80 becomes 40.
                    scaleProgressMax(downloadProgressBar, primaryPercent);
                    animateProgress(secondaryPercent);
                    if (downloadPercentView != null) {
                        downloadPercentView.setText(primaryPercent + " %");
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the ids are not looked up, leaving the widget fields null.
        if(this.isInEditMode()) { return; }

        this.thumbnailView = (ImageView) ViewFinder.find(this, R.id.product_thumbnail);
        this.purchaseButton = (Button) ViewFinder.find(this, R.id.purchase_button);
        this.downloadButton = (Button) ViewFinder.find(this, R.id.download_button);
        this.readButton = (Button) ViewFinder.find(this, R.id.read_button);
        this.downloadCancelButton = (Button) ViewFinder.find(this, R.id.download_cancel_button);
        this.favoriteButton = (FavoriteStarView) ViewFinder.find(this, R.id.favorite_button);
        this.badgeFrame = ViewFinder.find(this, R.id.badge_frame);
        this.downloadProgressBar = (ProgressBar) ViewFinder.find(this, R.id.download_progress);
        this.downloadTextView = (TextView) ViewFinder.find(this, R.id.download_textview);
        this.productTitle = (TextView)ViewFinder.find(this, R.id.product_title);
        this.downloadPercentView = (TextView)ViewFinder.find(this, R.id.download_percent);

        // Purchase stays disabled and grey until ShowReadyTask finds a price and enables it.
        this.purchaseButton.setEnabled(false);
        this.purchaseButton.setBackgroundColor(this.getResources().getColor(R.color.solid_grey_40));
        this.purchaseButton.setTextColor(this.getResources().getColor(R.color.brand_text_color_dimmed));
    }

    public final void interceptTouches() {
        this.touchIntercepted = true;
    }

    /**
     * Returning true sends the gesture to this view's own onTouchEvent instead of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return this.touchIntercepted;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.thumbnailView != null) {
            // Cancels any pending image load for the thumbnail and drops the bitmap reference
            // while off screen.
            ImageLoader.getInstance().cancelDisplayTask(thumbnailView);
            this.thumbnailView.setImageDrawable(null);
        }
        if (this.product != null) {
            // Paired with onAttachedToWindow, which registers again when the view returns.
            this.product.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.product != null) {
            this.product.addListener(this);
        }
    }
}
