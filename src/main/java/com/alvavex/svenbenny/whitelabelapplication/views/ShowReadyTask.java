/*
 * Puts a product tile into its purchase state, hiding the download, read and cancel controls and
 * resetting progress. The purchase button shows the product's price in brand colours and is
 * enabled, or, with no price, is emptied, disabled and greyed like its initial inflated state.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

import arena.malaysia.R;

final class ShowReadyTask implements Runnable {

    final ProductBaseView view;

    ShowReadyTask(ProductBaseView view) {
        this.view = view;
    }

    /**
     * Runs on the UI thread through runOnUiThread; view.product must be non-null when it runs.
     */
    @Override
    public final void run() {
        this.view.downloadTextView.setVisibility(View.GONE);
        this.view.downloadTextView.setText("");
        if (this.view.downloadPercentView != null) {
            this.view.downloadPercentView.setText("0 %");
            this.view.downloadPercentView.setVisibility(View.GONE);
        }
        this.view.downloadButton.setVisibility(View.GONE);
        this.view.readButton.setVisibility(View.GONE);
        this.view.downloadCancelButton.setVisibility(View.GONE);
        this.view.downloadProgressBar.setVisibility(View.GONE);
        this.view.downloadProgressBar.setProgress(0);
        this.view.downloadProgressBar.setSecondaryProgress(0);
        this.view.purchaseButton.setVisibility(View.VISIBLE);
        // Price text is the only condition for enabling purchase.
        if (this.view.product.price != null) {
            this.view.purchaseButton.setText(this.view.product.price);
            this.view.purchaseButton.setBackgroundColor(this.view.getResources().getColor(R.color.brand_color));
            this.view.purchaseButton.setTextColor(this.view.getResources().getColor(R.color.brand_text_color));
            this.view.purchaseButton.setEnabled(true);
        } else {
            this.view.purchaseButton.setText(null);
            this.view.purchaseButton.setEnabled(false);
            this.view.purchaseButton.setBackgroundColor(this.view.getResources().getColor(R.color.solid_grey_40));
            this.view.purchaseButton.setTextColor(this.view.getResources().getColor(R.color.brand_text_color_dimmed));
        }   
    }
}
