// Stand-in for the Appboy marketing SDK: the service is not rebuilt. It records and logs what
// the app hands it.
package com.appboy;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static Appboy instance;
    public final List<String> purchases = new ArrayList<String>();
    public final List<String> alerts = new ArrayList<String>();

    /**
     * Context is ignored here, unlike the Appboy SDK, which builds its instance from it.
     */
    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public void logPurchase(String productId, String currency, BigDecimal price, int quantity) {
        String purchase = productId + " " + quantity + " x " + price + " " + currency;
        purchases.add(purchase);
        Log.i("Appboy", "purchase: " + purchase);
    }

    public void submitFeedback(String message) {
        Log.i("Appboy", "feedback: " + message);
    }
}
