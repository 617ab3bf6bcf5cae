/*
 * Process-wide startup in onCreate, in this order: image loader, BillingStore session, the issue
 * Messenger around a fresh AppModel, ServicePlusState set up from brand resources and the stored
 * session id, the app config fetch, and last the catalog load.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Messenger;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.store.BillingStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the app's parts: the image loader, the store session, the issue service, the Service
 * Plus session with its app config, and the catalog.
 */
public class WhiteLabelApplication extends Application {
    /**
     * Set only through setCurrentActivity; nothing here clears it.
     */
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        BillingStore.getInstance().start();
        // reset runs before load so the Handler wraps the model that load fills, and the Handler
        // is created on the main thread, so issue messages are handled there.
        HostActivity.issueService = new Messenger(new Handler(AppModel.reset()));
        Resources resources = getResources();
        // The session id comes from SessionHelper, so it is stored before ServicePlusState first
        // uses it.
        ServicePlusState.initialize(this, resources.getString(R.string.brand_id),
                resources.getString(R.string.brand_app_name),
                resources.getString(R.string.brand_api_key), SessionHelper.getSessionId(this),
                resources.getString(R.string.service_plus_url));
        ServicePlusState.fetchAppConfig();
        // Runs after ServicePlusState.initialize, which the background catalog fetch relies on
        // being set up.
        AppModel.getInstance().load(this);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
