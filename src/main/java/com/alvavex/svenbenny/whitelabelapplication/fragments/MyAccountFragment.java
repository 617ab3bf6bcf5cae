/*
 * Shows the account page from the Service Plus app config in a WebView with back, forward and
 * reload menu items. loadPage swaps in the Service Plus user agent and appends the session token
 * to the configured address. On the first showing it also appends an initial-launch flag, then
 * loads the page and records in private preferences that it has been shown. If ServicePlusState is
 * not initialized yet, onCreateView only initializes it, and the page loads from the
 * config-complete event instead, which reaches the fragment through the EventBus registration
 * between onAttach and onDetach.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.fragments.BaseWebFragment;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.SessionHelper;

import java.util.HashMap;
import java.util.Map;

public class MyAccountFragment extends BaseWebFragment {

    private static final String TAG = MyAccountFragment.class.getSimpleName();
    private static final String PREFS_NAME = MyAccountFragment.class.getSimpleName();
    /**
     * Holds the WebView's user agent from just before loadPage replaced it, and is rewritten on
     * every loadPage call.
     */
    String savedUserAgent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_account_menu, menu);

        this.menu = menu;

        // get the back and forward menu items
        backItem = this.menu.findItem(R.id.back);
        forwardItem = this.menu.findItem(R.id.forward);
        reloadItem = this.menu.findItem(R.id.reload);

        // enable or disable back and forward menu items
        if (webView != null) {
            if (backItem != null) {
                backItem.setEnabled(webView.canGoBack());
            }
            if (forwardItem != null) {
                forwardItem.setEnabled(webView.canGoForward());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(R.string.myaccount_title);
        setHasOptionsMenu(true);

        final View view = inflate(R.layout.myaccount_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.myaccount_webview);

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
        } else {
            // When already initialized, loadPage runs at once. It still checks appConfig, so with
            // no config nothing is loaded until a successful config event arrives.
            loadPage();
        }

        return view;
    }

    @Override
    protected void loadPage() {
        super.loadPage();

        // backup the user agent
        savedUserAgent = webView.getSettings().getUserAgentString();

        // set user agent
        webView.getSettings().setUserAgentString(ServicePlusState.userAgent);

        // The user agent above is swapped even when this check fails and nothing is loaded.
        if (ServicePlusState.initialized && ServicePlusState.appConfig != null) {

            final String myAccountViewUrl = ServicePlusState.appConfig.getMyAccountViewUrl();

            // add token params map (if any)
            Map<String, String> tokenParams = new HashMap<>();
            tokenParams.put("session_token", ServicePlusState.sessionToken);

            // see if this is an initial launch
            if(ServicePlusState.appConfig.isMyAccountViewInitialLaunch()) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // initial_launch=1 is sent only while the has_been_shown preference is unset, and
                // only if the config flag is also on.
                if (!sharedPreferences.getBoolean("has_been_shown", false)) {
                    tokenParams.put("initial_launch", "1");
                }
            }

            // create myaccount view url
            final String loadMyAccountUrl = appendParams(myAccountViewUrl, tokenParams);

            // load the webview
            webView.loadUrl(loadMyAccountUrl);

            // mark shown
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Written after every load, whether or not initial_launch was sent, so turning the
            // config flag on later does not send it for a user who has already seen the page.
            sharedPreferences.edit().putBoolean("has_been_shown", true).apply();
        }
    }

    @Override
    protected WebViewClient createWebViewClient() {
        // Replaces the base class's WebView client with one that is given this fragment.
        return new MyAccountWebViewClient(this);
    }

    /**
     * Event handler for when the app config has been fetched
     * @param evt
     */
    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent evt){
        if(evt.success){
            loadPage();
        }
    }

    /**
     * Utility function to append name/value parameters to a URL
     * @param url
     * @param paramMap
     * @return
     */
    private static String appendParams( String url, Map<String, String> paramMap ) {
        // An empty map returns url unchanged, even when url is null. A null url with parameters
        // returns null.
        if(paramMap.isEmpty())
            return url;
        if(url == null)
            return null;

        // Chooses the first separator: nothing if url already ends in ? or &, & if it already has
        // a query, otherwise ?. Example: url acct with session_token=T and initial_launch=1 gives
        // acct?session_token=T&initial_launch=1, though HashMap iteration may put the two pairs in
        // the other order.
        String params = ( url.endsWith( "?" ) || url.endsWith( "&" ) ) ? "" : url.contains( "?" ) ? "&" : "?";
        for ( Map.Entry<String, String> param : paramMap.entrySet() ) {
            // Adds "&" between pairs, but not before the first one or straight after a separator.
            if ( ! params.isEmpty() && ! params.endsWith( "&" ) && ! params.endsWith( "?" ) ) params += "&";
            // A null value is written as empty, giving key= in the result.
            params += param.getKey() + "=" + ( param.getValue() != null ? param.getValue() : "" );
        }

        return url + params;
    }
}
