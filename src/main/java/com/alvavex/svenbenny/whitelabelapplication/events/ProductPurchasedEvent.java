/*
 * Plain event payload pairing the store's result code with the product it concerns.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * The store's answer to a purchase: mResult is 1 when paid.
 */
public class ProductPurchasedEvent {
    public int mResult;
    public ProductInfo mProduct;
}
