package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.analytics.AnalyticsController;
import com.alvavex.svenbenny.applib.analytics.TrackerInfo;
import com.alvavex.svenbenny.applib.fragments.ReaderFragment;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.store.BillingStore;
import com.appboy.Appboy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WhiteLabelActivityTest extends AppTest {
    /**
     * Kept from the last start, so open can deliver new intents to that same activity.
     */
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity app;

    public static class Analytics {
        final List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();

        public void onEvent(AnalyticsEvent event) {
            events.add(event);
        }

        boolean has(String description) {
            // Searches a copy, so events posted while it loops don't disturb the iteration.
            for (AnalyticsEvent event : new ArrayList<AnalyticsEvent>(events)) {
                if (description.equals(event.mEventDescription)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Starts the app as the launcher does, until the start screen shows with the config. */
    private WhiteLabelActivity start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(WhiteLabelActivity.class, intent).setup();
        app = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Issues screen alone is not enough. The config flag, a session token and a
                // non-empty catalog are all waited for, since the tests below rely on each of
                // them.
                return screen(WhiteLabelActivity.issuesTitle) != null && ServicePlusState.appConfigLoaded
                        && ServicePlusState.sessionToken != null && !AppModel.getInstance().catalog.products.isEmpty();
            }
        });
        return app;
    }

    private Fragment screen(String title) {
        // Idles first so pending fragment transactions are applied; a screen that is not shown
        // gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSupportFragmentManager().findFragmentByTag(title);
    }

    private ListView drawer() {
        return (ListView) app.findViewById(com.alvavex.svenbenny.applib.R.id.drawer_list);
    }

    private void tapDrawer(String title) {
        ListView drawer = drawer();
        // The loop does not stop at a match, so every entry with that title is clicked; the
        // position doubles as the id.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getCount(); i++) {
            if (title.equals(((Pair<?, ?>) drawer.getItemAtPosition(i)).second)) {
                drawer.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String link) {
        // newIntent hands the link to the running activity as a second launch would, and idling
        // then lets the screens change.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void unpackIssue(Context context, String issue) throws Exception {
        File mib = new File(ServicePlusState.issuesDirectory, issue + ".mib");
        FileUtils.copyFile(new File("stubs/serviceplus/files/issue" + issue + ".mib"), mib);
        // The status is not set here; callers wait for it with awaitStatus.
        new MibDecompressor(context).decompressMib(mib.getPath(), null);
    }

    private static void awaitStatus(final long issue, final int status) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppModel.getInstance().catalog.findProduct(issue, issue).status == status;
            }
        });
    }

    @Test
    public void startOpensTheCurrentIssueThenTheBrandsStartScreen() throws Exception {
        // The current issue opens in the reader and the brand's start screen shows on top, so the
        // reader holds Welcome to Arena while the action bar reads Issues.
        start(new Intent(Intent.ACTION_MAIN));
        ReaderFragment reader = (ReaderFragment) screen("Now Reading");
        assertEquals("Welcome to Arena", reader.issue.title);
        assertEquals("Issues", app.getActionBar().getTitle().toString());
    }

    private String drawerTitles() {
        List<Object> titles = new ArrayList<Object>();
        for (int i = drawer().getHeaderViewsCount(); i < drawer().getCount(); i++) {
            titles.add(((Pair<?, ?>) drawer().getItemAtPosition(i)).second);
        }
        return titles.toString();
    }

    @Test
    public void theDrawerFollowsTheFlagsShowsScreensOverTheReaderAndTheNewIssuesBadge() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals("[Now Reading, Issues, Favorites, My Account, Alerts, Feedback, Live, Help, "
                + "Import / Export, About]", drawerTitles());

        tapDrawer("Help");
        assertNotNull(screen("Help"));
        // Back pops Help, and the title falls back to the reader underneath.
        app.onBackPressed();
        assertNull(screen("Help"));
        assertEquals("Now Reading", app.getActionBar().getTitle().toString());

        ((DrawerLayout) app.findViewById(com.alvavex.svenbenny.applib.R.id.drawer_layout)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) drawer().findViewWithTag("Issues").findViewById(arena.malaysia.R.id.nav_drawer_new_items);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void issueLinksPreviewAnIssueOrOpenAReadableOneWhereTheySay() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        open("internal://issue/102/open");
        // Issue 102 is for sale, so its link opens a preview inside the Issues screen holding just
        // that product.
        Fragment preview = screen("Issues").getChildFragmentManager().findFragmentByTag("preview");
        assertEquals(1, preview.getArguments().getParcelableArrayList("products").size());

        unpackIssue(app, "101");
        // Issue 101 must be readable before a link with a page path can open it; the 2/1 in the
        // link becomes the tag of a view in the reader.
        awaitStatus(101, 3);
        open("internal://issue/101/2/1");
        ReaderFragment reader = (ReaderFragment) screen("Now Reading");
        assertEquals("Arena January", reader.issue.title);
        assertNotNull(reader.getView().findViewWithTag("2/1"));

        open("internal://issue/999/2");
        // An issue id missing from the catalog only raises a toast.
        assertEquals("Unable to find issue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLinksOpenTheSubscriptionsAndTheScreens() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        open("internal://subscriptions/open");
        assertNotNull(screen("SubscriptionsPopup"));
        open("internal://help/open");
        assertNotNull(screen("Help"));
        open("internal://live/open");
        assertNotNull(screen("Live"));
        // After the now_reading link Live is gone, and a help link without open leaves no Help
        // screen.
        open("internal://now_reading/open");
        assertNull(screen("Live"));
        open("internal://help");
        assertNull(screen("Help"));
        // A subscriptions link carrying a product id opens that product's preview in Issues.
        open("internal://subscriptions/201");
        Fragment preview = screen("Issues").getChildFragmentManager().findFragmentByTag("preview");
        assertNotNull(preview);
    }

    @Test
    public void linksThatStartTheAppOpenTheirPreviewAndPopupWithTheKeptCatalog() throws Exception {
        // The catalog is loaded once, then reset and loaded again, and must still hold 102 from
        // what was kept before a link starts the app.
        loadedModel();
        AppModel.reset().load(RuntimeEnvironment.getApplication());
        assertNotNull(AppModel.getInstance().catalog.findProduct(102, 102));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("internal://issue/102/open")));
        assertNotNull(screen("Issues").getChildFragmentManager().findFragmentByTag("preview"));
        // A second start builds a new activity and replaces both controller and app.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("internal://subscriptions/open")));
        assertNotNull(screen("SubscriptionsPopup"));
    }

    /** Enqueues issue 101 as its download button does, and lets DownloadManager finish it. */
    private void downloadIssue101() throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unrelated request is enqueued first, so issue 101's download is not the manager's
        // first request.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/unused")));
        new DownloadClickListener(AppModel.getInstance().catalog.findProduct(101, 101), null).onClick(drawer());
        long id = app.getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE)
                .getLong("101_downloadID", 0);
        // The stub file is copied to the request's destination, 101.mib in the issues directory,
        // as the finished download.
        FileUtils.copyFile(new File("stubs/serviceplus/files/issue101.mib"),
                new File(ServicePlusState.issuesDirectory, "101.mib"));
        // The request is marked successful and ACTION_DOWNLOAD_COMPLETE is broadcast with its id,
        // as the system would do at the end of a download.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void aCompletedDownloadIsReportedUnpackedAndMadeReadable() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        Analytics analytics = new Analytics();
        EventBus.getDefault().register(analytics);
        // The list is cleared first so only this test's report can match; a report reads as issue
        // id, colon, MIB id, here 101:1001.
        server.downloadReports.clear();
        downloadIssue101();

        awaitStatus(101, 3);
        assertTrue(new File(ServicePlusState.issuesDirectory, "101/issue.xml").isFile());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.downloadReports.contains("101:1001");
            }
        });
        assertTrue(analytics.has("Issue Delivered"));
    }

    @Test
    public void aReportWithoutASessionIsQueuedAndSentAfterTheNextConfig() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        server.downloadReports.clear();
        String session = ServicePlusState.sessionToken;
        // Without a session the report is not sent; the test expects it kept in
        // DownloadCompletePreferences under key 101 with value 1001.
        ServicePlusState.sessionToken = null;
        downloadIssue101();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, app.getSharedPreferences("DownloadCompletePreferences", Context.MODE_PRIVATE)
                .getInt("101", 0));

        ServicePlusState.sessionToken = session;
        // Restoring the session and fetching the config must send the queued report and then
        // remove its key.
        ServicePlusState.fetchAppConfig();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.downloadReports.contains("101:1001") && !app.getSharedPreferences(
                        "DownloadCompletePreferences", Context.MODE_PRIVATE).contains("101");
            }
        });
    }

    @Test
    public void theAppConfigSetsTrackersOffersTheInclusiveIssueOnceAndShowsSharing() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals(3, AnalyticsController.getInstance().trackers.size());
        assertEquals("http://localhost:8765/track", AnalyticsController.getInstance().trackers.get(1).server);
        assertTrue(app.getSupportFragmentManager().getFragments().toString().contains("InclusiveIssueDialogFragment"));
        // Menu item 0 is expected to be visible once the config allows sharing.
        assertTrue(shadowOf(app).getOptionsMenu().findItem(0).isVisible());

        final List<TrackerInfo> trackers = AnalyticsController.getInstance().trackers;
        ServicePlusState.fetchAppConfig();
        // Fetching again replaces the tracker list rather than editing it, so a change of identity
        // marks the new config as applied; the drawer must come out unchanged.
        await(() -> AnalyticsController.getInstance().trackers != trackers);
        assertEquals("[Now Reading, Issues, Favorites, My Account, Alerts, Feedback, Live, Help, "
                + "Import / Export, About]", drawerTitles());

        // Starting again must not offer the inclusive issue a second time.
        start(new Intent(Intent.ACTION_MAIN));
        assertFalse(app.getSupportFragmentManager().getFragments().toString().contains("InclusiveIssueDialogFragment"));
    }

    @Test
    public void alertsAndFeedbackOpenAndSentFeedbackGoesBack() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        tapDrawer("Alerts");
        assertNotNull(screen("Alerts").getView().getBackground());
        tapDrawer("Feedback");
        View feedback = screen("Feedback").getView();
        // The first EditText takes the text and the view reading Send is clicked; sending closes
        // the Feedback screen.
        find(feedback, EditText.class, e -> true).setText("Great issue");
        find(feedback, TextView.class, t -> "Send".equals(t.getText().toString())).performClick();
        assertNull(screen("Feedback"));
    }

    @Test
    public void aPaidPurchaseIsLoggedAndResultsGoToTheStore() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        final Analytics analytics = new Analytics();
        EventBus.getDefault().register(analytics);
        // With 102 set as paid, the test expects the purchase to be logged as Item purchased and
        // recorded with Appboy as one item at 9.9 MYR.
        BillingStore.getInstance().setPaid(102);
        new PurchaseClickListener(AppModel.getInstance().catalog.findProduct(102, 102), null).onClick(drawer());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return analytics.has("Item purchased");
            }
        });
        assertTrue(Appboy.getInstance(app).purchases.contains("Arena February 1 x 9.9 MYR"));

        // The test expects activity results to go to the store, which logs the request code and
        // the result code; RESULT_OK is -1, hence activity result 77: -1.
        app.onActivityResult(77, android.app.Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("BillingStore").stream()
                .anyMatch(log -> "activity result 77: -1".equals(log.msg)));
    }

    @Test
    public void anImportListsFilesCopiedWhileConnectingAndUnpacksTheChosenOnes() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        tapDrawer("Import / Export");
        app.findViewById(arena.malaysia.R.id.importButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.alvavex.svenbenny.magpluswizard.ui.WizardFragment wizard =
                (com.alvavex.svenbenny.magpluswizard.ui.WizardFragment) screen("import_wizard");
        // Page 1 is shown before the file is copied and page 2 after, so the list built on page 2
        // must include a file that arrived while connecting.
        wizard.pager.setCurrentPage(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // This is the shared folder as WizardPage.sharedFolder builds it, under the name this
        // brand gives it.
        File shared = new File(android.os.Environment.getExternalStorageDirectory(), "Arena Malaysia");
        FileUtils.copyFile(new File("stubs/serviceplus/files/issue102.mib"), new File(shared, "102.mib"));
        wizard.pager.setCurrentPage(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The file list is the ListView with exactly one entry; tapping row 0 ticks 102.mib.
        ListView files = find(wizard.getView(), ListView.class, l -> l.getCount() == 1);
        files.performItemClick(null, 0, 0);
        // After moving to page 3, the test waits for 102 to reach status 3 and for the
        // decompression page to be completed.
        wizard.pager.setCurrentPage(3, false);

        awaitStatus(102, 3);
        assertTrue(new File(ServicePlusState.issuesDirectory, "102/issue.xml").isFile());
        assertTrue(wizard.wizardModel.findByKey("decompression_page").isCompleted());
    }
}
