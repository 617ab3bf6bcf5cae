/*
 * Plain event payload; LibraryFragment also reads it as a sticky event, so one posted before its
 * view exists still gets handled.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Opens the issue preview at mProduct (only it when mOnlyThisProduct); mClosed tells that the
 * preview was dismissed.
 */
public class IssuePreviewEvent {
    public ProductInfo mProduct;
    public boolean mOnlyThisProduct;
    public boolean mClosed;
}
