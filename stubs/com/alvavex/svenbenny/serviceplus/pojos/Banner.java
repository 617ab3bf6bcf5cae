// Stand-in for the client of the maker's Service Plus server: a library banner, an image and the
// internal link it opens.
package com.alvavex.svenbenny.serviceplus.pojos;

import org.json.JSONObject;

public class Banner {
    private final JSONObject json;

    public Banner(JSONObject json) {
        this.json = json;
    }

    public String getImageUrl() {
        return json.optString("imageUrl");
    }

    public String getTarget() {
        return json.optString("target");
    }
}
