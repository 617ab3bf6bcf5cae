/*
 * Shows a live page from the Service Plus app config in a WebView and, when the config allows,
 * offers a menu button that opens the same address in an external browser. onCreateView may load
 * the page at once. If the shared ServicePlusState has no config yet, it initializes the state as
 * needed and requests the config, and the page then loads in the config-complete event handler.
 * The fragment is registered on the default EventBus from attach to detach so that handler can
 * run.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.fragments.BaseWebFragment;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.SessionHelper;

public final class LiveFragment extends BaseWebFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister(this) call in onDetach(), which runs before super.onDetach().
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // All three checks are needed because appConfig can still be null while the fetch started
        // in onCreateView is running. In that case the button may be revealed later by
        // onEventMainThread.
        if(ServicePlusState.initialized && ServicePlusState.appConfig != null && ServicePlusState.appConfig.showLiveWindowExternalBrowserButton()){
            final MenuItem item = menu.findItem(R.id.externalBrowser);
            if(null != item){
                item.setVisible(true);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        final int id = item.getItemId();

        // The externalBrowser click is consumed even when the config is not ready yet, and it then
        // does nothing.
        if(id == R.id.externalBrowser){
            if(ServicePlusState.initialized && ServicePlusState.appConfig != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServicePlusState.appConfig.getLiveWindowUrl()));
                getActivity().startActivity(intent);
            }

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.live_title);

        final View view = inflate(R.layout.live_fragment, container, false);

        webView = (WebView)view.findViewById(R.id.live_webview);

        // if Service Plus is not initialized, create new session
        if(!ServicePlusState.initialized){
            final Context applicationContext = getActivity().getApplicationContext();
            final Resources resources = getResources();
            ServicePlusState.initialize(applicationContext,
                    resources.getString(R.string.brand_id),
                    resources.getString(R.string.brand_app_name),
                    resources.getString(R.string.brand_api_key),
                    SessionHelper.getSessionId(getActivity()),
                    resources.getString(R.string.service_plus_url));

            // Both the first-time branch and the missing-config branch leave loading to the
            // ServicePlusGetAppConfigCompleteEvent handler. Only the last branch loads
            // synchronously.
            ServicePlusState.fetchAppConfig();
        } else if(ServicePlusState.appConfig == null){
            ServicePlusState.fetchAppConfig();
        } else {
            loadPage();
        }

        return view;
    }

    /**
     * Load the live window page into the WebView component
     */
    @Override
    protected void loadPage() {
        // Callers reach this either with appConfig already set (the last branch of onCreateView)
        // or from a successful config event, and the URL is read from that config.
        super.loadPage();

        webView.loadUrl(ServicePlusState.appConfig.getLiveWindowUrl());
    }

    /**
     * Event handler for when the app config has been fetched
     * @param evt
     */
    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent evt){
        if(evt.success){

            // A failed fetch is ignored here: no page is loaded and the menu is left as it is.
            loadPage();

            // The menu null check covers the event arriving before an options menu is held.
            // onCreateOptionsMenu applies the same visibility rule when it runs later.
            if(menu != null && ServicePlusState.appConfig.showLiveWindowExternalBrowserButton()){
                final MenuItem item = menu.findItem(R.id.externalBrowser);
                if(null != item){
                    item.setVisible(true);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
    }
}
