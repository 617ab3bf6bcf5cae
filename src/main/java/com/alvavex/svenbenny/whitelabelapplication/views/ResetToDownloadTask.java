/*
 * Returns a product tile to its download-offer state: clears progress text and bars, hides the
 * other actions and shows a labelled download button unless subscription status is 1.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

import arena.malaysia.R;

final class ResetToDownloadTask implements Runnable {

    final ProductBaseView view;

    ResetToDownloadTask(ProductBaseView view) {
        this.view = view;
    }

    /**
     * Reads view.product when run, not when posted, so it uses the product current at that moment.
     */
    @Override
    public final void run() {
        this.view.downloadTextView.setVisibility(View.GONE);
        this.view.downloadTextView.setText("");
        if (this.view.downloadPercentView != null) {
            this.view.downloadPercentView.setText("0 %");
            this.view.downloadPercentView.setVisibility(View.GONE);
        }
        this.view.purchaseButton.setVisibility(View.GONE);
        this.view.readButton.setVisibility(View.GONE);
        this.view.downloadCancelButton.setVisibility(View.GONE);
        this.view.downloadProgressBar.setVisibility(View.GONE);
        this.view.downloadProgressBar.setProgress(0);
        // Both progress layers are zeroed so a later download starts empty.
        this.view.downloadProgressBar.setSecondaryProgress(0);
        if (this.view.product.subscriptionStatus != 1) {
            this.view.downloadButton.setText(R.string.store_download_issue_button);
            this.view.downloadButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.view.downloadButton.setVisibility(View.INVISIBLE);
        }
    }
}
