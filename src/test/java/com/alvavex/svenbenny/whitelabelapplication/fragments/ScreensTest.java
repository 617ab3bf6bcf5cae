/*
 * Tests the archive, subscriptions popup, favorites and about screens, each hosted through show(),
 * using a model from loadedModel() where products are needed. An issue counts as unpacked when
 * issuesDirectory/<id>/issue.xml exists, which unpacked() writes, and both archive tests use
 * deleteBothFromTheArchive() to reach the delete confirmation. Dialog and list buttons are clicked
 * directly, and the main looper is idled after each click so the work they post runs before the
 * checks.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.AppTest;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.ArchiveFragment;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductItemView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {

    /**
     * Registered on the default EventBus, which calls onEvent on the posting thread; only the
     * latest purchase is kept.
     */
    public static class Purchases {
        ProductPurchasedEvent last;

        public void onEvent(ProductPurchasedEvent event) {
            last = event;
        }
    }

    /**
     * The title attribute is the id, so unpacked(101) writes <issue title="101"/> into
     * issuesDirectory/101.
     */
    private static File unpacked(long issueId) throws Exception {
        File folder = new File(ServicePlusState.issuesDirectory, String.valueOf(issueId));
        FileUtils.write(new File(folder, "issue.xml"), "<issue title=\"" + issueId + "\"/>");
        return folder;
    }

    /** Checks both unpacked issues in the archive and asks to delete them. */
    private AlertDialog deleteBothFromTheArchive() throws Exception {
        loadedModel();
        unpacked(101);
        unpacked(102);
        Host host = show(new ArchiveFragment(), "Archive");
        ListView list = (ListView) host.findViewById(R.id.archive_list);
        assertEquals(2, list.getCount());
        // Rows 0 and 1 are checked only after the list is confirmed to show both issues; the
        // delete then runs through the menu of host.actionMode.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        host.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        // Idling lets the confirmation dialog be created, so that getLatestAlertDialog can return
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmingTheArchiveDeletesTheCheckedIssues() throws Exception {
        deleteBothFromTheArchive().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting finishes later, so the test waits until product 102 is back at status 1, then
        // checks that both folders are gone and that 101 is also at status 1.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppModel.getInstance().catalog.findProduct(102, 102).status == 1;
            }
        });
        assertFalse(new File(ServicePlusState.issuesDirectory, "101").exists());
        assertFalse(new File(ServicePlusState.issuesDirectory, "102").exists());
        assertEquals(1, AppModel.getInstance().catalog.findProduct(101, 101).status);
    }

    @Test
    public void cancellingTheArchiveKeepsTheIssues() throws Exception {
        deleteBothFromTheArchive().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(ServicePlusState.issuesDirectory, "101/issue.xml").exists());
        assertTrue(new File(ServicePlusState.issuesDirectory, "102/issue.xml").exists());
    }

    @Test
    public void thePopupListsTheSubscriptionsAndClosesOnAPurchase() throws Exception {
        loadedModel();
        Purchases purchases = new Purchases();
        EventBus.getDefault().register(purchases);
        SubscriptionsFragment popup = SubscriptionsFragment.newInstance();
        Host host = show(new AboutFragment(), "About");
        popup.show(host.getSupportFragmentManager(), "SubscriptionsPopup");
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's list holds the one subscription. Its row is built straight from the adapter
        // with getView(0, null, list) rather than read from the list's children.
        ListView list = (ListView) popup.getDialog().findViewById(R.id.subscriptions_list);
        assertEquals(1, list.getCount());
        Button buy = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.purchase_button);
        assertEquals("RM 99.00", buy.getText().toString());

        // A purchase must both post the event and dismiss the popup; the dismissal shows as the
        // tag no longer resolving after idle().
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(201, purchases.last.mProduct.productId);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("SubscriptionsPopup"));
    }

    @Test
    public void favoritesListTheStarredProductsAndPreviewThem() throws Exception {
        ProductInfo starred = loadedModel().catalog.findProduct(102, 102);
        // The favorite flag is set on the catalog's own ProductInfo before the fragment is shown,
        // so the single row holds that same object, which assertEquals compares.
        starred.favorite = true;
        FavoritesFragment favorites = new FavoritesFragment();
        show(favorites, "Favorites");
        ProductItemView item = find(favorites.getView(), ProductItemView.class, v -> true);
        assertEquals(starred, item.getProduct());
        assertEquals(1, ((ListView) favorites.getView().findViewById(R.id.store_library_issues)).getCount());
        assertNotNull(favorites.getView().getBackground());

        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // As in the library, the preview opens in the fragment's child manager under the tag
        // "preview".
        assertNotNull(favorites.getChildFragmentManager().findFragmentByTag("preview"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutFragment about = new AboutFragment();
        show(about, "About");
        // The fragment's root view must be the TextView itself, or the cast fails; this screen
        // needs no loaded model.
        assertTrue(((TextView) about.getView()).getText().toString().contains("Version 1.0"));
    }
}
