/*
 * Tests the help screen, which unpacks a demo issue under filesDir/demo, and the My Account and
 * Live web screens, which build their URLs from ServicePlusState.appConfig. The helpers wait
 * through await(): awaitText waits for a TextView containing a string, and loaded() waits for the
 * WebView's last loaded URL and returns it. configNotYetLoaded() waits for the config and session,
 * then clears appConfig so a screen opens before its config. The web tests then fetch or replace
 * appConfig and check the resulting URL or menu.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppTest;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebAndHelpTest extends AppTest {

    /**
     * Matches by contains, so part of a text is enough.
     */
    private static void awaitText(final View view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(view, TextView.class, t -> t.getText().toString().contains(text)) != null;
            }
        });
    }

    private static String loaded(final WebView webView) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The config is not loaded yet when the screen opens; it comes a moment later. */
    private static void configNotYetLoaded() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServicePlusState.appConfig != null && ServicePlusState.sessionToken != null;
            }
        });
        // Only appConfig is cleared; sessionToken stays set, and the My Account URL later carries
        // it.
        ServicePlusState.appConfig = null;
    }

    @Test
    public void helpUnpacksTheDemoIssueWithProgressThenShowsIt() throws Exception {
        HelpFragment help = new HelpFragment();
        show(help, "Help");
        // The demo's text appearing shows that unpacking finished, so the extracted file and
        // progress views can be checked without further waiting.
        awaitText(help.getView(), "Star an issue to find it in Favorites.");

        File extracted = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo/help");
        assertTrue(new File(extracted, "issue.xml").isFile());
        assertEquals(View.GONE, help.getView().findViewById(R.id.progress_container).getVisibility());
        assertEquals(1, ((ProgressBar) help.getView().findViewById(R.id.progress_bar)).getMax());
    }

    @Test
    public void aDamagedDemoFileShowsTheError() throws Exception {
        // A directory made where help.mib should be cannot be read as the demo file, so unpacking
        // fails and the screen shows its error text.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo/help.mib").mkdirs();
        HelpFragment help = new HelpFragment();
        show(help, "Help");
        awaitText(help.getView(), "The help issue could not be unpacked.");
    }

    @Test
    public void myAccountLoadsTheConfigsUrlWithTheSessionOnceTheConfigComes() throws Exception {
        configNotYetLoaded();
        MyAccountFragment account = new MyAccountFragment();
        show(account, "My Account");
        WebView webView = (WebView) account.getView().findViewById(R.id.myaccount_webview);
        // Without a config, the WebView has loaded nothing right after the screen is shown.
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());

        ServicePlusState.fetchAppConfig();
        // Fetching the config is what makes the already open screen load, and this first load
        // carries initial_launch=1.
        String url = loaded(webView);
        assertTrue(url.startsWith("http://localhost:8765/files/myaccount.html?"));
        assertTrue(url.contains("session_token=" + ServicePlusState.sessionToken));
        assertTrue(url.contains("initial_launch=1"));

        // A second instance leaves initial_launch out, so the first-launch flag outlives a single
        // fragment.
        MyAccountFragment again = new MyAccountFragment();
        show(again, "My Account");
        assertFalse(loaded((WebView) again.getView().findViewById(R.id.myaccount_webview))
                .contains("initial_launch"));

        // Worked example of the join: this config URL already ends in "lang=en&", so the result is
        // that URL with "session_token=" and the token appended directly, and no initial_launch.
        ServicePlusState.appConfig = new AppConfig(new JSONObject(
                "{\"myAccountViewUrl\": \"http://localhost:8765/files/myaccount.html?lang=en&\"}"));
        MyAccountFragment withQuery = new MyAccountFragment();
        show(withQuery, "My Account");
        assertEquals("http://localhost:8765/files/myaccount.html?lang=en&session_token=" + ServicePlusState.sessionToken,
                loaded((WebView) withQuery.getView().findViewById(R.id.myaccount_webview)));
    }

    @Test
    public void liveLoadsItsUrlOnceTheConfigComesAndOffersTheBrowserWhenTheConfigSays() throws Exception {
        configNotYetLoaded();
        LiveFragment live = new LiveFragment();
        Host host = show(live, "Live");
        assertEquals("http://localhost:8765/files/live.html",
                loaded((WebView) live.getView().findViewById(R.id.live_webview)));

        // invalidateOptionsMenu() only schedules the rebuild, so the looper is idled before the
        // shadow's options menu is read.
        host.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem browser = shadowOf(host).getOptionsMenu().findItem(R.id.externalBrowser);
        assertTrue(browser.isVisible());
        // The item goes straight to the fragment's onOptionsItemSelected, which starts an
        // ACTION_VIEW intent for the live URL.
        live.onOptionsItemSelected(browser);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8765/files/live.html", opened.getDataString());

        // A config holding only liveWindowUrl hides the browser item once the menu is rebuilt. So
        // the item's visibility is read from the config at each rebuild, and the earlier config
        // enabled it.
        ServicePlusState.appConfig = new AppConfig(new JSONObject(
                "{\"liveWindowUrl\": \"http://localhost:8765/files/live.html\"}"));
        host.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(host).getOptionsMenu().findItem(R.id.externalBrowser).isVisible());
    }
}
