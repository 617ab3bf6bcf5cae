/*
 * Hosts the navigation drawer and content frame, and shows one fragment per drawer title. It also
 * routes download, deep-link, decompression, purchase and app-config events. When the system
 * DownloadManager finishes a download, the download id is matched against ids stored in the shelf
 * preferences. The issue is then reported to the service session, decompressed and logged. If the
 * session cannot take a report, it is queued in a separate preferences file and resent once the
 * app config arrives. The static titles are loaded in onCreate and serve as drawer labels,
 * fragment tags and back-stack names, so showScreen depends on onCreate having filled them.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arena.malaysia.R;

import com.appboy.Appboy;
import com.appboy.ui.AppboyFeedbackFragment;
import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.applib.analytics.AnalyticsController;
import com.alvavex.svenbenny.applib.analytics.TrackerInfo;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.AlertsFragment;
import com.alvavex.svenbenny.applib.fragments.FeedbackFragment;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.events.ScrubberEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSession;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.ErrorInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.DecompressIssueEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.AboutFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.FavoritesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.HelpFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ImportExportFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LibraryFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.ArchiveFragment;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds on HostActivity, whose fields drawerLayout, drawerList, fragmentManager, decompressor,
 * drawerAdapter, appboyEnabled, nowReadingTitle and serviceMessenger are used here directly.
 */
public class WhiteLabelActivity extends HostActivity {

    /**
     * Fragment titles
     */
    public static String aboutTitle;
    /**
     * onCreate builds no drawer row for this title, so the archive screen opens only through
     * showScreen, for example via a SwitchFragmentEvent.
     */
    public static String archiveTitle;

    public static String alertsTitle;

    public static String feedbackTitle;

    public static String importExportTitle;

    public static String favoritesTitle;

    public static String helpTitle;

    public static String liveTitle;

    public static String myAccountTitle;

    /**
     * Also used as the view tag the drawer toggle searches for to set the new-items badge, and as
     * the screen that every issue or subscription preview deep link opens.
     */
    public static String issuesTitle;

    static final String logTag = WhiteLabelActivity.class.getSimpleName();

    /**
     * Static, so it lasts for the process: once one onCreate sets it true from the konrad
     * resource, later instances keep it true.
     */
    public static boolean importExportEnabled = false;

    /**
     * Starts false, so the drawer built in onCreate has no My Account row at first; the app-config
     * handler may set it true and then inserts the row into the live drawer.
     */
    public static boolean myAccountEnabled = false;

    public static boolean liveEnabled = false;

    /**
     * If either hidden flag is true, onCreate disables the library and leaves out Issues,
     * Favorites and Import/Export. The config handler then also skips the inclusive-issue offer
     * and leaves myAccountEnabled unchanged.
     */
    public static boolean issuesHidden = false;

    public static boolean libraryHidden = false;

    /**
     * These values are compared exactly with the brand_start_in string resource when the current
     * decompression ends. Any other value leaves the current screen in place.
     */
    private static String startLibrary = "Library";
    private static String startMyAccount = "MyAccount";
    private static String startLive = "Live";

    /**
     * This file and key record whether the inclusive issue has been offered. The key defaults to
     * true, so the first successful config offers it and then writes false.
     */
    private static String inclusiveIssuePrefsName = "InclusiveIssuePreferences";
    private static String inclusiveIssueFirstKey = "InclusiveIssueFirst";

    /**
     * Acts as a retry queue for download-complete reports. Each key is an issue key and each value
     * its mib id. An entry is written when the session throws IllegalStateException and removed
     * when a later send succeeds.
     */
    static String downloadCompletePrefsName = "DownloadCompletePreferences";

    /**
     * These fragment instances are created lazily in showScreen and reused whenever the same
     * screen is opened again. Help is the only screen built anew each time.
     */
    Fragment aboutFragment;

    Fragment alertsFragment;

    Fragment feedbackFragment;

    Fragment importExportFragment;

    Fragment favoritesFragment;

    Fragment liveFragment;

    Fragment myAccountFragment;

    Fragment issuesFragment;

    Fragment archiveFragment;

    /**
     * Receives DownloadManager completion broadcasts only while registered, from onCreate to
     * onDestroy. It checks every shelf preference key containing "_downloadID" whose stored long
     * equals the finished id. The text before that suffix is treated as the issue key.
     */
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get complete download id
            final String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A broadcast without the extra yields 0, and the check below treats that as no
                // download.
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                if (downloadId != 0) {
                    final SharedPreferences shelfPreferences = getSharedPreferences(
                            "AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);

                    // The loop does not stop at the first match, so every key holding this
                    // download id is processed.
                    for (String key : shelfPreferences.getAll().keySet()) {
                        // if the completed download downloadID matches the issue downloadID
                        if (key.contains("_downloadID")
                                && shelfPreferences.getLong(key, 0) == downloadId) {

                            // For example, key "1234_downloadID" with stored value 57 and a
                            // broadcast id of 57 gives subKey "1234". The mib id is then read from
                            // "1234_MibId" and the issue id parsed as 1234.
                            final String subKey = key.substring(0, key.indexOf("_downloadID"));
                            int mibId = shelfPreferences.getInt(subKey + "_MibId", -1);
                            // The issue id stays -1 when the key prefix is not a decimal number.
                            long issueId = -1;
                            try {
                                issueId = Long.valueOf(subKey);
                            } catch (NumberFormatException e) {

                            }

                            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // The URI is null when DownloadManager has no successful file for this
                            // id. In that case decompression is skipped, but the report and the
                            // analytics event still run.
                            Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);

                            // A report is sent only when a mib id was stored. If the session
                            // throws IllegalStateException, the pair is queued under the issue key
                            // and resent by the app-config handler.
                            if (mibId != -1) {
                                try {
                                    ServicePlusSession.instance.sendDownloadComplete(issueId, mibId,
                                            new SendDownloadCompleteListener(subKey, mibId));
                                } catch (IllegalStateException e) {
                                    getSharedPreferences(downloadCompletePrefsName, MODE_PRIVATE).edit()
                                            .putInt(subKey, mibId).apply();
                                }
                            }

                            if (fileUri != null) {
                                String path = fileUri.getPath();

                                // Decompress the downloaded issue
                                decompressor.decompressMib(path, null);
                            }

                            // Posted for every matching key; when no mib id was stored, the issue
                            // parameter reads "-1".
                            AnalyticsEvent event = new AnalyticsEvent();
                            event.mEventDescription = "Issue Delivered";
                            event.mParameters.put("issue", String.valueOf(mibId));
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }
    };

    /**
     * Catch-up pass over downloads that finished while no receiver was registered; onPostCreate
     * calls it. Any key with a nonzero download id whose file DownloadManager can still resolve is
     * reported, decompressed and logged. It runs again on each launch until the success listener
     * deletes that issue's keys.
     */
    protected final void reportDownloadedIssues() {
        final SharedPreferences shelfPreferences = getSharedPreferences(
                "AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);

        for (String key : shelfPreferences.getAll().keySet()) {
            // Look for issue downloads
            if (key.contains("_downloadID")) {
                long downloadId = shelfPreferences.getLong(key, 0);

                if (downloadId != 0) {
                    DownloadManager downloadManager = (DownloadManager)getSystemService(
                            Context.DOWNLOAD_SERVICE);
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);

                    if (fileUri != null) {
                        // The same key split as in the receiver: "1234_downloadID" gives issue key
                        // "1234" and mib key "1234_MibId".
                        final String subKey = key.substring(0, key.indexOf("_downloadID"));
                        int mibId = shelfPreferences.getInt(subKey + "_MibId", -1);
                        long issueId = -1;
                        try {
                            issueId = Long.valueOf(subKey);
                        } catch (NumberFormatException e) {

                        }

                        // The same rule as the receiver: report only a known mib id, and queue it
                        // for the config handler when the session throws IllegalStateException.
                        if (mibId != -1) {
                            try {
                                ServicePlusSession.instance.sendDownloadComplete(issueId, mibId,
                                        new SendDownloadCompleteListener(subKey, mibId));
                            } catch (IllegalStateException e) {
                                getSharedPreferences(downloadCompletePrefsName, MODE_PRIVATE).edit()
                                        .putInt(subKey, mibId).apply();
                            }
                        }

                        // Decompress the downloaded issue
                        String path = fileUri.getPath();

                        // Decompression runs each time this pass finds the file, independent of
                        // whether the report above went through.
                        decompressor.decompressMib(path, null);

                        AnalyticsEvent event = new AnalyticsEvent();
                        event.mEventDescription = "Issue Delivered";
                        event.mParameters.put("issue", String.valueOf(mibId));
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }

    /**
     * When a download notification is clicked, this drops the activity as the application's
     * current activity. It then brings an existing WhiteLabelActivity to the front with
     * FLAG_ACTIVITY_REORDER_TO_FRONT instead of stacking a new copy.
     */
    private final BroadcastReceiver downloadNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                // onResume sets the current activity again once an instance is back in front.
                clearCurrentActivity();

                Intent i = new Intent(context, WhiteLabelActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(i);
            }
        }
    };

    /**
     * Clears the stored download state of an issue once its download complete has been sent.
     */
    class SendDownloadCompleteListener
            implements
                ServicePlusSession.OnSendDownloadCompleteResult {
        /**
         * Shelf preference prefix of the issue; on success it is used to delete the bare key, its
         * "_downloadID" key and its "_MibId" key.
         */
        String issueKey;

        int mibId;

        SendDownloadCompleteListener(String issueKey, int mibId) {
            this.issueKey = issueKey;
            this.mibId = mibId;
        }

        public void onSessionCreateSuccess() {

        }

        /**
         * Works from the captured issueKey and not from the callback arguments. It removes the
         * queued retry entry if one exists, then the issue's three shelf entries. After that,
         * neither the catch-up pass nor the config retry will find this issue again. Each file has
         * its own editor and each is applied asynchronously.
         */
        public void OnSendDownloadCompleteSuccess(long issueId, int mibID) {

            SharedPreferences shelfPreferences = getSharedPreferences("AlvaVexStoreItemViewStates",
                    Context.MODE_PRIVATE);
            SharedPreferences settings = getSharedPreferences(downloadCompletePrefsName,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor settingsEditor = settings.edit();
            SharedPreferences.Editor prefsEditor = shelfPreferences.edit();

            if (settings.contains(issueKey)) {
                settingsEditor.remove(issueKey);
                settingsEditor.apply();
            }

            prefsEditor.remove(issueKey);
            prefsEditor.remove(issueKey + "_downloadID");
            prefsEditor.remove(issueKey + "_MibId");
            prefsEditor.apply();
        }

        /**
         * On failure every entry is kept. The catch-up pass will try again on the next launch
         * while the download file still resolves.
         */
        @Override
        public void OnSendDownloadCompleteFail(ErrorInfo error) {

        }
    }

    /**
     * Sets up the drawer and state for this brand in order: library state, drawer toggle with
     * badge, resource flags, download receivers, localized titles, deep link from the launching
     * intent, then drawer rows and adapter. The titles are loaded before the deep link is handled
     * because handleInternalUri can reach showScreen, which compares against them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The library is enabled only when neither the library nor the issues are hidden.
        if (libraryHidden || issuesHidden) {
            setLibraryEnabled(false);
        } else {
            setLibraryEnabled(true);
        }

        getActionBar().setIcon(R.drawable.app_icon);

        // Replaces the drawer toggle with one that refreshes the Issues row badge whenever the
        // drawer starts settling toward open or closed.
        drawerToggle = new com.alvavex.svenbenny.applib.DrawerToggle(WhiteLabelActivity.this, drawerLayout,
                R.drawable.ic_drawer, 0, 0, actionBarBackground) {
            @Override
            public void onDrawerStateChanged(int newState) {

                if (newState == DrawerLayout.STATE_SETTLING) {
                    // The count comes from the "Badge New" preferences. A missing value reads 0,
                    // and a count of 0 hides the badge.
                    int newItemCount = getSharedPreferences("Badge New", MODE_PRIVATE).getInt(
                            "Badge Count", 0);

                    // Set Issue List badge count
                    View issuesDrawerItem = drawerLayout.findViewWithTag(WhiteLabelActivity.issuesTitle);
                    // Null when the drawer holds no view tagged with the issues title, as when the
                    // library is hidden; the badge update is then skipped.
                    if (issuesDrawerItem != null) {
                        TextView newItems = (TextView)issuesDrawerItem
                                .findViewById(R.id.nav_drawer_new_items);
                        newItems.setText(String.valueOf(newItemCount));
                        newItems.setVisibility(newItemCount > 0 ? View.VISIBLE : View.GONE);
                    }
                }

            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        com.vendor.sdk.VendorSdk.start(this);

        Resources resources = getResources();
        // When the konrad flag is off, the static flag keeps its current value and only the cached
        // fragment is dropped.
        if (resources.getBoolean(R.bool.konrad)) {
            importExportEnabled = true;
        } else {
            importExportFragment = null;
        }

        // This flag decides whether onCreate adds the Live row.
        liveEnabled = resources.getBoolean(R.bool.brand_live_enabled);

        // Both receivers are unregistered in onDestroy, so completions are seen only while this
        // instance exists; reportDownloadedIssues covers the gap.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(downloadNotificationReceiver, new IntentFilter(
                DownloadManager.ACTION_NOTIFICATION_CLICKED));

        // want to load localized string resources
        nowReadingTitle = resources.getString(R.string.nowreading_title);
        issuesTitle = resources.getString(R.string.issues_title);
        favoritesTitle = resources.getString(R.string.favorites_title);
        myAccountTitle = resources.getString(R.string.myaccount_title);
        alertsTitle = resources.getString(R.string.alerts_title);
        feedbackTitle = resources.getString(R.string.feedback_title);
        liveTitle = resources.getString(R.string.live_title);
        helpTitle = resources.getString(R.string.help_title);
        importExportTitle = resources.getString(R.string.import_export_title);
        aboutTitle = resources.getString(R.string.about_title);
        archiveTitle = resources.getString(R.string.archive_title);

        // A launch replayed from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so its old
        // deep link is not opened again.
        Intent startingIntent = getIntent();
        if (startingIntent != null
                && (startingIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (handleInternalUri(startingIntent)) {
                // clear intent so it is not handled again
                setIntent(new Intent(Intent.ACTION_MAIN));
            }
        }

        // Drawer rows in order: Now Reading first, then Issues and Favorites when the library
        // shows, My Account, then Alerts and Feedback when Appboy is on. Live, Help and
        // Import/Export follow, with About always last. Each pair holds a drawable id and the
        // title that showScreen receives.
        final List<Pair<Integer, String>> values = new ArrayList<Pair<Integer, String>>();
        values.add(new Pair<Integer, String>(R.drawable.now_reading, nowReadingTitle));

        if (!libraryHidden && !issuesHidden) {
            values.add(new Pair<Integer, String>(R.drawable.library, issuesTitle));
            values.add(new Pair<Integer, String>(R.drawable.favorites, favoritesTitle));
        }
        if (myAccountEnabled) {
            values.add(new Pair<Integer, String>(R.drawable.my_account, myAccountTitle));
        }
        if (appboyEnabled) {
            values.add(new Pair<Integer, String>(R.drawable.alerts, alertsTitle));
            values.add(new Pair<Integer, String>(R.drawable.feedback, feedbackTitle));
        }
        if (liveEnabled) {
            values.add(new Pair<Integer, String>(R.drawable.live, liveTitle));
        }

        values.add(new Pair<Integer, String>(R.drawable.help, helpTitle));

        // Import/Export also needs the library to be shown, matching the rule for Issues and
        // Favorites.
        if (importExportEnabled && (!libraryHidden && !issuesHidden)) {
            values.add(new Pair<Integer, String>(R.drawable.import_export, importExportTitle));
        }

        values.add(new Pair<Integer, String>(R.drawable.about, aboutTitle));

        // drawerHeader is kept once created, so the header is added to the list only once. The
        // logo is looked up by drawable name at runtime; getIdentifier returns 0 when the brand
        // has no such drawable, leaving the layout's own image.
        if (drawerHeader == null) {
            drawerHeader = getLayoutInflater().inflate(R.layout.navigation_drawer_header, null);
            ImageView logo = (ImageView)drawerHeader.findViewById(R.id.nav_drawer_logo);
            int menuTopLogo = getResources().getIdentifier("menu_top_logo", "drawable",
                    getPackageName());
            if (menuTopLogo != 0) {
                logo.setImageResource(menuTopLogo);
            }
            drawerList.addHeaderView(drawerHeader);
        }

        // Because the list has a header view, ListView wraps this adapter in a
        // HeaderViewListAdapter. The app-config handler unwraps that wrapper to insert rows.
        drawerAdapter = new com.alvavex.svenbenny.applib.NavigationDrawerAdapter(this, this, 0, values);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(drawerItemClickListener);

    }

    /**
     * Switches the content frame to the screen with the given title.
     * 
     * @param screenTitle
     */
    @Override
    protected final void showScreen(final String screenTitle) {
        // If we've selected Now Reading fragment, we should remove all other possible
        // backstack entries for other fragments.
        if (nowReadingTitle.equals(screenTitle)) {
            // Reached with the Now Reading title, including from the drawer's first row and the
            // now_reading/open deep link.
            Logger.debug(logTag, "Now Reading");

            // Pops every entry above the one named with the Now Reading title and keeps that entry
            // itself, since the flags are 0. If no entry has that name, nothing is popped. The
            // scrubber is then told to turn off.
            fragmentManager.popBackStack(nowReadingTitle, 0);
            ScrubberEvent event = new ScrubberEvent();
            event.mAction = "off";
            EventBus.getDefault().post(event);
        } else {
            // Any other title gets the grey action bar and makes sure the bar is visible. The
            // color is set only when it differs from the current one.
            int grey = getResources().getColor(R.color.solid_grey_40);
            if (actionBarBackground.getColor() != grey) {
                actionBarBackground.setColor(grey);
            }
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }

        // newFragment and tag stay null when the title matches no branch, as for Now Reading. They
        // also stay null when import/export is off or a fragment with that tag is already in the
        // manager. No transaction or screen event follows then, but the drawer still closes.
        Fragment newFragment = null;
        String tag = null;

        // Each branch first looks the tag up in the manager, so a screen already present is never
        // added a second time. Otherwise the cached instance is reused or created.
        if (issuesTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(issuesTitle) == null) {
                // No fragment with this tag in history
                if (issuesFragment == null) {
                    issuesFragment = new LibraryFragment();
                }

                newFragment = issuesFragment;
                tag = screenTitle;
            }
        } else if (favoritesTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(favoritesTitle) == null) {
                // No fragment with this tag in history
                if (favoritesFragment == null) {
                    favoritesFragment = new FavoritesFragment();
                }

                newFragment = favoritesFragment;
                tag = screenTitle;
            }
        } else if (myAccountTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(myAccountTitle) == null) {
                // No fragment with this tag in history
                if (myAccountFragment == null) {
                    myAccountFragment = new MyAccountFragment();
                }

                newFragment = myAccountFragment;
                tag = screenTitle;
            }
        } else if (alertsTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(alertsTitle) == null) {
                // No fragment with this tag in history
                if (alertsFragment == null) {
                    alertsFragment = new AlertsFragment();
                }

                newFragment = alertsFragment;
                tag = screenTitle;
            }
        } else if (feedbackTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(feedbackTitle) == null) {
                // No fragment with this tag in history
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                }

                // The listener is set each time the fragment is shown, so finishing feedback
                // behaves like a back press that pops this screen. This depends on
                // FeedbackFragment being an AppboyFeedbackFragment, as the cast requires.
                newFragment = feedbackFragment;
                ((AppboyFeedbackFragment)feedbackFragment).feedbackFinishedListener = new AppboyFeedbackFragment.FeedbackFinishedListener() {
                    @Override
                    public void onFeedbackFinished() {
                        onBackPressed();
                    }
                };

                tag = screenTitle;
            }
        } else if (liveTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(liveTitle) == null) {
                // No fragment with this tag in history
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }

                newFragment = liveFragment;
                tag = screenTitle;
            }
        } else if (helpTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(helpTitle) == null) {
                // The only screen not cached: a new HelpFragment is built on each open.
                newFragment = new HelpFragment();
                tag = screenTitle;
            }
        } else if (aboutTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(aboutTitle) == null) {
                // No fragment with this tag in history
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }

                newFragment = aboutFragment;
                tag = screenTitle;
            }
        } else if (archiveTitle.equals(screenTitle)) {
            if (fragmentManager.findFragmentByTag(archiveTitle) == null) {
                // No fragment with this tag in history
                if (archiveFragment == null) {
                    archiveFragment = new ArchiveFragment();
                }

                newFragment = archiveFragment;
                tag = screenTitle;
            }
        } else if (importExportTitle.equals(screenTitle) && importExportEnabled) {
            if (fragmentManager.findFragmentByTag(importExportTitle) == null) {
                // Has not already been created.
                if (importExportFragment == null) {
                    importExportFragment = new ImportExportFragment();
                }

                newFragment = importExportFragment;
                tag = screenTitle;
            }
        }

        // Create fragment and show it
        if (newFragment != null && tag != null) {
            // The archive is the one screen pushed on top of whatever is showing. Every other
            // screen first unwinds to Now Reading, so only one such screen sits above it.
            if (!archiveTitle.equals(screenTitle)) {
                // Make sure we are coming back to the issue we came from if we are not coming back
                // from the archive fragment
                fragmentManager.popBackStack(nowReadingTitle, 0);
            }
            // The fragment is added rather than replaced, so the Now Reading content stays
            // underneath. The back-stack entry takes the tag as its name, so later pops by name
            // can find it.
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Put the fragment into the content frame
            fragmentTransaction.add(R.id.content_frame, newFragment, tag);

            // Add the transaction to the back stack (as to be able to go back)
            fragmentTransaction.addToBackStack(tag);
            // commit throws IllegalStateException if it runs after the activity's state has been
            // saved, so screens should only be switched while the activity is active.
            fragmentTransaction.commit();
        }

        if (tag != null) {
            // A screen-view event is posted only when a title matched and no fragment with that
            // tag was in the manager yet.
            AnalyticsEvent event = new AnalyticsEvent();
            event.mScreenTag = tag;
            EventBus.getDefault().post(event);
        }

        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public void onEventMainThread(SwitchFragmentEvent event) {
        // Lets other components switch screens by title over the event bus. The title must equal
        // one of the loaded titles, or only the drawer closes.
        showScreen(event.fragment);
    }

    @Override
    protected void onPause() {
        // The application holds this activity only between onResume and onPause.
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((WhiteLabelApplication)getApplication()).setCurrentActivity(this);
        super.onResume();
    }

    /**
     * Clears the application's reference only if it still points to this instance, so a newer
     * activity that registered itself is left alone.
     */
    private void clearCurrentActivity() {
        WhiteLabelApplication application = (WhiteLabelApplication)getApplication();
        Activity savedActivity = application.currentActivity;
        if (savedActivity != null && savedActivity.equals(this)) {
            application.setCurrentActivity(null);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // When the drawer is open after creation, the action bar gets a black background.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        // Runs after creation, so issues whose downloads finished while no receiver was listening
        // are reported and decompressed now.
        reportDownloadedIssues();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // These unregister exactly the two receivers registered in onCreate.
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(downloadNotificationReceiver);
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link delivered to the running instance; handleInternalUri's result is not needed
        // here.
        handleInternalUri(intent);
    }

    private boolean handleInternalUri(Intent intent) {
        boolean handledDeepLink = false;
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("internal")) {
            InternalLinkEvent event = new InternalLinkEvent();
            event.mDestination = uri.getSchemeSpecificPart().substring(2); // drop the leading "//"
            // Sent directly to onEvent rather than over the bus, so the base class handling also
            // runs before this method returns.
            onEvent(event);
            handledDeepLink = true;
        }
        return handledDeepLink;
    }

    /**
     * Splits the destination into action/subAction with optional extra segments. Fewer than two
     * segments get only the base class handling. The action tests that follow are independent ifs,
     * each matching its own action word.
     */
    @Override
    public void onEvent(InternalLinkEvent event) {
        super.onEvent(event);
        String[] topSections = event.mDestination.split("/");
        if (topSections.length > 1) {
            String action = topSections[0];
            String subAction = topSections[1];
            if ("issue".equalsIgnoreCase(action)) {
                long issueId = -1;
                try {
                    // A non-numeric id is logged and left as -1.
                    issueId = Long.valueOf(subAction);
                } catch (NumberFormatException ex) {
                    Logger.error(logTag, "Unable to parse issue id", ex);
                }

                // A third segment other than "open" names a vertical. For example,
                // "issue/1234/5/9" opens issue 1234 at vertical "5" and block "9" if its file path
                // is set and its status is 3; otherwise that issue is previewed. "issue/1234" or
                // "issue/1234/open" previews by id alone.
                if (topSections.length > 2 && !"open".equalsIgnoreCase(topSections[2])) {
                    if (issueId != -1) {
                        // Looked up with product type 0, the same type the id-only preview below
                        // uses.
                        ProductInfo product = ProductManager.getInstance().productStore.getProduct(issueId, 0);
                        if (product == null) {
                            Toast.makeText(getApplicationContext(), "Unable to find issue",
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            if (!TextUtils.isEmpty(product.mibPath)
                                    && product.status == 3) {
                                LoadNewMIBEvent loadEvent = new LoadNewMIBEvent();
                                loadEvent.mMIBPath = product.mibPath;
                                loadEvent.mStartVerticalId = topSections[2];
                                if (topSections.length > 3) {
                                    loadEvent.mStartBlockId = topSections[3];
                                }
                                EventBus.getDefault().post(loadEvent);
                            } else {
                                IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                                previewEvent.mProduct = product;
                                previewEvent.mOnlyThisProduct = true;
                                // The screen is shown before the sticky post. A sticky event stays
                                // on the bus, so a subscriber that registers after this call still
                                // receives the preview.
                                showScreen(WhiteLabelActivity.issuesTitle);
                                EventBus.getDefault().postSticky(previewEvent);
                            }
                        }
                    }
                } else {
                    IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                    // A bare product carrying only the id and type 0 is previewed. An id that
                    // failed to parse is sent as -1.
                    previewEvent.mProduct = new ProductInfo(getApplicationContext());
                    previewEvent.mProduct.productId = issueId;
                    previewEvent.mProduct.productType = 0;
                    previewEvent.mOnlyThisProduct = true;
                    showScreen(WhiteLabelActivity.issuesTitle);
                    EventBus.getDefault().postSticky(previewEvent);
                }
            }

            // "subscriptions/open" posts the event that opens the subscriptions dialog. Any other
            // second segment is parsed as a subscription id and previewed with product type 1, or
            // -1 if it is not a number.
            if ("subscriptions".equalsIgnoreCase(action)) {
                if ("open".equalsIgnoreCase(subAction)) {
                    SubscriptionPopupEvent subscriptionPopupEvent = new SubscriptionPopupEvent();
                    EventBus.getDefault().post(subscriptionPopupEvent);
                } else {
                    IssuePreviewEvent previewEvent = new IssuePreviewEvent();
                    previewEvent.mProduct = new ProductInfo(getApplicationContext());
                    long subscriptionId = -1;
                    try {
                        subscriptionId = Long.valueOf(subAction);
                    } catch (NumberFormatException ex) {
                        Logger.error(logTag, "Unable to parse subscription id", ex);
                    }

                    previewEvent.mProduct.productId = subscriptionId;
                    previewEvent.mProduct.productType = 1;
                    previewEvent.mOnlyThisProduct = true;
                    showScreen(WhiteLabelActivity.issuesTitle);
                    EventBus.getDefault().postSticky(previewEvent);
                }
            }

            // These screen links are matched on the action word. For example, "help/open" shows
            // Help and "live/open" shows Live even when the Live row is absent.
            // "subscriptions/open" also reaches here but matches none of these names.
            if ("open".equalsIgnoreCase(subAction)) {
                if ("library".equalsIgnoreCase(action)) {
                    showScreen(WhiteLabelActivity.issuesTitle);
                }
                if ("help".equalsIgnoreCase(action)) {
                    showScreen(WhiteLabelActivity.helpTitle);
                }
                if ("my_account".equalsIgnoreCase(action)) {
                    showScreen(WhiteLabelActivity.myAccountTitle);
                }
                if ("live".equalsIgnoreCase(action)) {
                    showScreen(WhiteLabelActivity.liveTitle);
                }
                if ("now_reading".equalsIgnoreCase(action)) {
                    showScreen(nowReadingTitle);

                }
            }
        }

    }

    /**
     * After a decompression finishes, the base class handles it first. If it succeeded and is the
     * current one, the brand's start screen opens and the action bar shows. Other successful
     * decompressions are reported to the bound service as available, and failures get no more
     * handling here.
     */
    @Override
    public void onEventMainThread(DecompressEvent event) {
        super.onEventMainThread(event);
        if (event.isDone) {

            if (event.result && event.mDecompressPath.equals(getCurrentDecompressPath())) {
                // initialize the right mode if we have a current decompress anyway
                String startIn = getResources().getString(R.string.brand_start_in);
                if (startIn.equals(startLibrary)) {
                    showScreen(WhiteLabelActivity.issuesTitle);
                } else if (startIn.equals(startLive)) {
                    showScreen(WhiteLabelActivity.liveTitle);
                } else if (startIn.equals(startMyAccount)) {
                    showScreen(WhiteLabelActivity.myAccountTitle);
                }
                getActionBar().show();
            } else if (event.result) {
                // tell the service that this decompressed issue is available
                Message msg = Message.obtain();
                // The message carries the decompress path under "issueID" and isAvailable set to
                // true. A RemoteException from the service is dropped.
                msg.what = 6;
                Bundle extras = new Bundle();
                extras.putString("issueID", event.mDecompressPath);
                extras.putBoolean("isAvailable", true);
                msg.setData(extras);
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Acts only on a successful config event. In order, it resends queued download reports,
     * configures analytics trackers and offers the inclusive issue once. It then updates My
     * Account and the share item.
     */
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
        if (event.success) {
            boolean noShelf = false;

            if (libraryHidden || issuesHidden) {
                noShelf = true;
            }

            /* now that we've started a session make sure we download complete if the download complete queue has items in it */
            SharedPreferences settings = getSharedPreferences(downloadCompletePrefsName,
                    Context.MODE_PRIVATE);

            // Keys are issue ids as text and values are mib ids. A zero mib id is skipped. A key
            // that is not a number, or a send that throws IllegalStateException, is logged and
            // stays queued.
            for (final String key : settings.getAll().keySet()) {
                try {
                    long issueId = Integer.valueOf(key);
                    int mibId = settings.getInt(key, 0);
                    if (mibId != 0) {
                        ServicePlusSession.instance.sendDownloadComplete(issueId, mibId,
                                new ServicePlusSession.OnSendDownloadCompleteResult() {
                                    // Each listener captures its own loop key, so a success clears
                                    // that issue's queued entry and its three shelf entries, as
                                    // SendDownloadCompleteListener does.
                                    String issueKey = key;

                                    public void onSessionCreateSuccess() {

                                    }

                                    public void OnSendDownloadCompleteSuccess(long issueId,
                                            int mibID) {
                                        SharedPreferences shelfPreferences = getSharedPreferences(
                                                "AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);

                                        SharedPreferences downloadPreferences = getSharedPreferences(
                                                downloadCompletePrefsName, Context.MODE_PRIVATE);

                                        SharedPreferences.Editor downloadEditor = downloadPreferences
                                                .edit();
                                        SharedPreferences.Editor shelfEditor = shelfPreferences
                                                .edit();

                                        if (downloadPreferences.contains(issueKey)) {
                                            downloadEditor.remove(issueKey);
                                            downloadEditor.apply();
                                        }

                                        shelfEditor.remove(issueKey);
                                        shelfEditor.remove(issueKey + "_downloadID");
                                        shelfEditor.remove(issueKey + "_MibId");
                                        shelfEditor.apply();
                                    }

                                    @Override
                                    public void OnSendDownloadCompleteFail(ErrorInfo error) {

                                    }
                                });
                    }
                } catch (IllegalStateException e) {
                    Logger.error(logTag, "Unable post download complete", e);
                } catch (NumberFormatException e) {
                    Logger.error(logTag, "Unable post download complete", e);
                }
            }

            // The config is read from the session singleton, not from the event.
            final AppConfig config = ServicePlusSession.instance.appConfig;

            // Configure our analytics controller with tracking keys and server names from service
            List<TrackerInfo> trackers = new ArrayList<TrackerInfo>();

            if (config.getLocalyticsKey() != null) {
                TrackerInfo localyticsTrackingInfo = new TrackerInfo();
                localyticsTrackingInfo.type = 2;
                localyticsTrackingInfo.key = config.getLocalyticsKey();
                trackers.add(localyticsTrackingInfo);
            }

            if (config.getOmnitureKey() != null) {
                TrackerInfo omnitureTrackingInfo = new TrackerInfo();
                omnitureTrackingInfo.type = 4;
                omnitureTrackingInfo.key = config.getOmnitureKey();
                // This tracker alone also carries a server name from the config.
                omnitureTrackingInfo.server = config.getOmnitureTrackingServer();
                trackers.add(omnitureTrackingInfo);
            }

            if (config.getFlurryKey() != null) {
                TrackerInfo flurryTrackingInfo = new TrackerInfo();
                flurryTrackingInfo.type = 3;
                flurryTrackingInfo.key = config.getFlurryKey();
                trackers.add(flurryTrackingInfo);
            }

            if (config.getGoogleAnalyticsKey() != null) {
                TrackerInfo googleAnalyticsTrackingInfo = new TrackerInfo();
                googleAnalyticsTrackingInfo.type = 1;
                googleAnalyticsTrackingInfo.key = config.getGoogleAnalyticsKey();
                trackers.add(googleAnalyticsTrackingInfo);
            }

            // Called on every successful config with the full tracker list built above.
            AnalyticsController.getInstance().configure(this, trackers);

            // offer the inclusive issue once
            SharedPreferences inclusiveIssuePrefs = getSharedPreferences(inclusiveIssuePrefsName,
                    Context.MODE_PRIVATE);

            // Offered only when the config names an inclusive issue, the shelf is shown and no
            // earlier offer was recorded. The flag is written before the dialog shows, so a second
            // config event in the same run does not offer it again.
            if (config.getInclusiveIssueId() != 0
                    && !noShelf
                    && inclusiveIssuePrefs.getBoolean(inclusiveIssueFirstKey, true)) {

                inclusiveIssuePrefs.edit().putBoolean(inclusiveIssueFirstKey, false).apply();

                InclusiveIssueDialogFragment alert = InclusiveIssueDialogFragment.newInstance(
                        R.string.inclusive_issue_download_dialog_title,
                        R.string.inclusive_issue_download_dialog_text, config
                                .getInclusiveIssueId());

                alert.show(fragmentManager, null);
            }

            // With the shelf hidden, myAccountEnabled keeps whatever value it already had.
            if (!noShelf) {
                myAccountEnabled = config.isSubscriptionApiEnabled();
            }

            // Inserts at index 3 of the wrapped ArrayAdapter, after Now Reading, Issues and
            // Favorites as built in onCreate. The list adapter is a HeaderViewListAdapter because
            // the drawer has a header view. A drawer that already lists My Account keeps it once.
            if (myAccountEnabled && drawerAdapter.getPosition(
                    new Pair<Integer, String>(R.drawable.my_account, myAccountTitle)) < 0) {
                ((ArrayAdapter)((HeaderViewListAdapter)drawerList.getAdapter()).getWrappedAdapter()).insert(
                        new Pair<Integer, String>(R.drawable.my_account, myAccountTitle), 3);
            }

            // shareMenuItem is null until the options menu exists. When the config's sharing flag
            // differs from the item's visibility, the item is updated and the menu rebuilt.
            if (shareMenuItem != null) {
                boolean sharingEnabled = config.isSharingEnabled();
                if (sharingEnabled != shareMenuItem.isVisible()) {
                    shareMenuItem.setVisible(sharingEnabled);
                    invalidateOptionsMenu();
                }

            }

        }
    }

    /**
     * Posted by the subscriptions/open deep link; shows the subscriptions dialog under the tag
     * "SubscriptionsPopup".
     */
    public void onEventMainThread(SubscriptionPopupEvent event) {
        com.alvavex.svenbenny.whitelabelapplication.fragments.SubscriptionsFragment
                .newInstance().show(fragmentManager,
                        "SubscriptionsPopup");
    }

    /**
     * Runs on the event bus's background thread. Only a result equal to 1, with a product whose
     * currency is set, is logged.
     */
    public void onEventBackgroundThread(ProductPurchasedEvent event) {

        if (event.mResult == 1) {
            if (event.mProduct != null && event.mProduct.currency != null) {

                String productTitle = event.mProduct.title;
                String productCurrency = event.mProduct.currency;
                // For example, 4990000 micros gives the parameter "4.99".
                String productPrice = String.valueOf(event.mProduct.priceMicros / 1000000f);

                if (appboyEnabled) {

                    try {
                        // The same 4990000 micros become a BigDecimal of 4.99. compareTo returns
                        // -1 only for a negative price, so zero and positive prices are logged to
                        // Appboy with quantity 1.
                        BigDecimal price = BigDecimal.valueOf(event.mProduct.priceMicros / 1000000d);
                        if (price.compareTo(BigDecimal.ZERO) != -1) {
                            Appboy.getInstance(this).logPurchase(
                                    productTitle,
                                    productCurrency,
                                    price, 1);
                        }
                    } catch (NumberFormatException e) {
                        Logger.error(logTag, "Unable to convert price", e);
                    }
                }
                // The generic purchase event is posted whether or not Appboy is on, with the issue
                // name, price text and currency as parameters.
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.mEventDescription = "Item purchased";

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("issue", event.mProduct.issueName);
                params.put("price", productPrice);
                params.put("currency", event.mProduct.currency);
                analyticsEvent.mParameters = params;

                EventBus.getDefault().post(analyticsEvent);

            }
        }
    }

    /**
     * Decompresses the given file into the given directory when the host has a decompressor;
     * otherwise the event is ignored.
     */
    public void onEvent(DecompressIssueEvent event) {
        if (decompressor != null) {
            decompressor.decompressMibFile(
                    event.mMIBFilePath, event.mDestinationDirectory, true);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results go to the dispatcher only while the session helper reports active; the base
        // class receives every result either way.
        if (SessionHelper.getInstance().isActive()) {
            com.alvavex.svenbenny.results.ActivityResultDispatcher.dispatch(requestCode,
                    resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
