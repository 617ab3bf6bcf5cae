package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProductActionsTest extends AppTest {
    /**
     * EventBus finds these handlers by the onEvent name and the event type; both kinds land in one
     * list in posting order.
     */
    public static class Events {
        final List<Object> got = new ArrayList<Object>();

        public void onEvent(ProductPurchasedEvent event) {
            got.add(event);
        }

        public void onEvent(LoadNewMIBEvent event) {
            got.add(event);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final View button = new View(app);

    private SharedPreferences shelf() {
        return app.getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);
    }

    @Test
    public void downloadEnqueuesTheIssueAndKeepsTheKeysTheReceiverReads() throws Exception {
        ProductInfo issue = loadedModel().catalog.findProduct(101, 101);
        View badge = new View(app);
        new DownloadClickListener(issue, badge).onClick(button);

        assertTrue(shelf().contains("101_downloadID"));
        long id = shelf().getLong("101_downloadID", 0);
        DownloadManager.Request enqueued = shadowOf(
                (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(issue.mibUrl, shadowOf(enqueued).getUri().toString());
        assertEquals(new File(ServicePlusState.issuesDirectory, "101.mib").getPath(),
                shadowOf(enqueued).getDestination().getPath());
        // Besides the download id, the MIB id is kept under 101_MibId, 1001 for issue 101, so it
        // is at hand when the download completes.
        assertEquals(1001, shelf().getInt("101_MibId", -1));
        assertEquals(2, issue.status);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void cancelRemovesTheDownloadAndItsKeys() throws Exception {
        ProductInfo issue = loadedModel().catalog.findProduct(101, 101);
        new DownloadClickListener(issue, null).onClick(button);
        new DownloadCancelClickListener(issue, null).onClick(button);

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Cancelling straight after enqueuing must leave no request and no keys, and must take the
        // status from 2 back to 1.
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertFalse(shelf().contains("101_downloadID"));
        assertFalse(shelf().contains("101_MibId"));
        assertEquals(1, issue.status);
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndPosted() throws Exception {
        ProductInfo issue = loadedModel().catalog.findProduct(102, 102);
        Events events = new Events();
        EventBus.getDefault().register(events);
        new PurchaseClickListener(issue, null).onClick(button);

        ProductPurchasedEvent event = (ProductPurchasedEvent) events.got.get(0);
        // No paid state was set, so the answer carries result 0 and the status stays 0. In
        // WhiteLabelActivityTest, setPaid comes first and the purchase is logged.
        assertEquals(0, event.mResult);
        assertEquals(issue, event.mProduct);
        assertEquals(0, issue.status);
    }

    @Test
    public void readOpensTheIssueFolderAndMarksItRead() throws Exception {
        ProductInfo issue = loadedModel().catalog.findProduct(101, 101);
        // The path is set by hand, so reading needs no unpacked files.
        issue.mibPath = "/issues/101";
        Events events = new Events();
        EventBus.getDefault().register(events);
        new ReadClickListener(issue, null).onClick(button);

        assertEquals("/issues/101", ((LoadNewMIBEvent) events.got.get(0)).mMIBPath);
        // The default of true makes a missing key fail; only an explicit false under 101 passes.
        assertFalse(app.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE)
                .getBoolean("101", true));
    }

    @Test
    public void favoriteSurvivesAReload() throws Exception {
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        ProductInfo issue = loadedModel().catalog.findProduct(102, 102);
        CheckBox star = new CheckBox(host);
        // FavoriteCheckListener takes a HostActivity, hence the Host built above; checking the box
        // fires the listener.
        star.setOnCheckedChangeListener(new FavoriteCheckListener(issue, null, (HostActivity) host));
        star.setChecked(true);

        // Resetting and loading means the favorite must come back from what the listener stored,
        // not from the old product object.
        AppModel.reset().load(app);
        assertTrue(loadedModel().catalog.findProduct(102, 102).favorite);
    }

    @Test
    public void statusesAtLoadFollowTheUnpackedFoldersTheDownloadsAndThePrices() throws Exception {
        // Waits for the first load, so the files below are staged against a finished model before
        // the reload.
        loadedModel();
        new File(ServicePlusState.issuesDirectory, "101").mkdirs();
        shelf().edit().putLong("102_downloadID", 5).apply();
        AppModel.reset().load(app);

        AppModel model = loadedModel();
        // The unpacked folder 101 gives status 3, the stored download id 5 for 102 gives 2, and
        // the product found by (0, 201) stays 0.
        assertEquals(3, model.catalog.findProduct(101, 101).status);
        assertEquals(2, model.catalog.findProduct(102, 102).status);
        assertEquals(0, model.catalog.findProduct(0, 201).status);
        assertEquals(1, model.getArchivedProducts().size());
    }
}
