// Stand-in for the client of the maker's Service Plus server: the brand's app config.
package com.alvavex.svenbenny.serviceplus.pojos;

import org.json.JSONObject;

public class AppConfig {
    private final JSONObject json;

    public AppConfig(JSONObject json) {
        this.json = json;
    }

    private String key(String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    public String getLocalyticsKey() {
        return key("localyticsKey");
    }

    public String getOmnitureKey() {
        return key("omnitureKey");
    }

    public String getOmnitureTrackingServer() {
        return key("omnitureTrackingServer");
    }

    public String getFlurryKey() {
        return key("flurryKey");
    }

    public String getGoogleAnalyticsKey() {
        return key("googleAnalyticsKey");
    }

    public long getInclusiveIssueId() {
        return json.optLong("inclusiveIssueId");
    }

    public boolean isSubscriptionApiEnabled() {
        return json.optBoolean("subscriptionApiEnabled");
    }

    public boolean isSharingEnabled() {
        return json.optBoolean("sharingEnabled");
    }

    public String getMyAccountViewUrl() {
        return key("myAccountViewUrl");
    }

    public boolean isMyAccountViewInitialLaunch() {
        return json.optBoolean("myAccountViewInitialLaunch");
    }

    public String getLiveWindowUrl() {
        return key("liveWindowUrl");
    }

    public boolean showLiveWindowExternalBrowserButton() {
        return json.optBoolean("liveWindowExternalBrowserButton");
    }
}
