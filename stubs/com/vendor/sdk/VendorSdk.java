// Stand-in for a vendor SDK started with the activity: the service is not rebuilt.
package com.vendor.sdk;

import android.app.Activity;
import android.util.Log;

public final class VendorSdk {
    private VendorSdk() {
    }

    public static void start(Activity activity) {
        Log.i("VendorSdk", "started for " + activity.getClass().getSimpleName());
    }
}
