/*
 * Returning false lets the WebView load every link itself. After each page finishes, the
 * activity's options menu is invalidated so it is rebuilt, and this is skipped when the fragment
 * has no activity.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the account's pages in the view; back and forward follow what the view can go to.
 */
final class MyAccountWebViewClient extends WebViewClient {
    private final MyAccountFragment fragment;

    MyAccountWebViewClient(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
