// Stand-in for the maker's app framework (applib): a screen showing a web page, with back,
// forward, reload and a hidden external-browser item in its menu.
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;

public class BaseWebFragment extends BaseFragment {
    protected WebView webView;
    protected Menu menu;
    protected MenuItem backItem;
    protected MenuItem forwardItem;
    protected MenuItem reloadItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    protected View inflate(int layout, ViewGroup container, boolean attach) {
        return getActivity().getLayoutInflater().inflate(layout, container, attach);
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (backItem != null) {
                    backItem.setEnabled(view.canGoBack());
                }
                if (forwardItem != null) {
                    forwardItem.setEnabled(view.canGoForward());
                }
            }
        };
    }

    protected void loadPage() {
        webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.web_menu, menu);
        this.menu = menu;
        backItem = menu.findItem(R.id.back);
        forwardItem = menu.findItem(R.id.forward);
        reloadItem = menu.findItem(R.id.reload);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.back && webView.canGoBack()) {
            webView.goBack();
        } else if (item.getItemId() == R.id.forward && webView.canGoForward()) {
            webView.goForward();
        } else if (item.getItemId() == R.id.reload) {
            webView.reload();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
        if (event.success) {
            loadPage();
        }
    }
}
