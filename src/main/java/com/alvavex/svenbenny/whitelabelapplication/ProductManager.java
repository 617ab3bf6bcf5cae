/*
 * Looks products up in AppModel.getInstance().catalog at call time, so results follow the latest
 * apply and reset.
 */
package com.alvavex.svenbenny.whitelabelapplication;

/**
 * Finds the catalog's products by id and type.
 */
public class ProductManager {
    private static final ProductManager instance = new ProductManager();
    public final ProductStore productStore = new ProductStore();

    public static ProductManager getInstance() {
        return instance;
    }

    public static class ProductStore {
        /** The product of this type whose product id, or issue id, is id. */
        public ProductInfo getProduct(long id, int type) {
            for (ProductInfo product : AppModel.getInstance().catalog.products) {
                // The first match in catalog order wins, and an id can match either field:
                // getProduct(7, 0) returns an issue with productId 7 before a later issue with
                // issueId 7.
                if (product.productType == type && (product.productId == id || product.issueId == id)) {
                    return product;
                }
            }
            return null;
        }
    }
}
