// Stand-in for the client of the maker's Service Plus server: the brand's library (banners,
// featured content, active subscriptions).
package com.alvavex.svenbenny.serviceplus.pojos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Library {
    private final JSONObject json;
    private final List<Banner> banners = new ArrayList<Banner>();
    private final List<Long> activeSubscriptionProducts = new ArrayList<Long>();

    public Library(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("banners");
        for (int i = 0; list != null && i < list.length(); i++) {
            banners.add(new Banner(list.optJSONObject(i)));
        }
        list = json.optJSONArray("activeSubscriptionProducts");
        for (int i = 0; list != null && i < list.length(); i++) {
            activeSubscriptionProducts.add(list.optLong(i));
        }
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public int getBannerDisplayTime() {
        return json.optInt("bannerDisplayTime");
    }

    public boolean hasFeaturedContent() {
        return json.has("featuredProductId");
    }

    public long getFeaturedProductId() {
        return json.optLong("featuredProductId", -1);
    }

    public String getFeaturedContentType() {
        return json.optString("featuredContentType");
    }

    public List<Long> getActiveSubscriptionProducts() {
        return activeSubscriptionProducts;
    }
}
