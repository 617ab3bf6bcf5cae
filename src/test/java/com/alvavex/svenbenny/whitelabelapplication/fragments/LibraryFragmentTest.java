/*
 * Tests LibraryFragment hosted in a Robolectric activity against a loaded model. open() waits
 * until ServicePlusState holds both the library and a session token, builds the Host activity,
 * adds the fragment and drains the main looper so its view exists. Each test then works on that
 * view tree through clicks, the search listeners, touch events and alert-dialog buttons, and
 * checks views, the AppModel catalog and files under ServicePlusState.issuesDirectory. Searches
 * collects search events from the default EventBus, and the migration tests seed an old SQLite
 * database and issue folder with oldDatabase() before calling open().
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.AppTest;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.FeaturedContentView;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductItemView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LibraryFragmentTest extends AppTest {
    /**
     * Both fields are set only by open(), so a test that reads host, such as the archive test
     * checking host.shown, must reach it through open().
     */
    private Host host;
    private LibraryFragment library;

    /**
     * Order matters: the model is loaded and the wait finishes before the activity is built. The
     * looper is idled after commit() because commit() only schedules the transaction, and without
     * idle() getView() would still return null.
     */
    private View open() throws Exception {
        loadedModel();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServicePlusState.library != null && ServicePlusState.sessionToken != null;
            }
        });
        host = Robolectric.buildActivity(Host.class).setup().get();
        library = new LibraryFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(com.alvavex.svenbenny.applib.R.id.content_frame, library, "Issues").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return library.getView();
    }

    /**
     * Returns the row showing the product with this id, or whatever find gives when no row
     * matches; the search test expects null for a product its query filtered out.
     */
    private static ProductItemView item(View root, final long productId) {
        return find(root, ProductItemView.class, v -> v.getProduct().productId == productId);
    }

    /**
     * The default EventBus calls onEvent by name on the posting thread. Only the latest
     * SearchEvent is kept, so a check sees the state after the last expand or collapse.
     */
    public static class Searches {
        SearchEvent last;

        public void onEvent(SearchEvent event) {
            last = event;
        }
    }

    @Test
    public void tabsShowTheCatalogsIssuesAndPreviewTheTappedOne() throws Exception {
        View view = open();
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Football", pager.getAdapter().getPageTitle(3));
        // The preview is looked up by tag in the library's child fragment manager, so it is
        // attached as a nested fragment; idle() lets that commit run first.
        item(view, 101).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IssuePreviewDialogFragment preview = (IssuePreviewDialogFragment) library
                .getChildFragmentManager().findFragmentByTag("preview");
        ViewPager pages = (ViewPager) preview.getDialog().findViewById(R.id.issue_preview_item_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(101, preview.getArguments().<com.alvavex.svenbenny.whitelabelapplication.ProductInfo>getParcelable("focused_product").productId);
    }

    @Test
    public void searchFiltersTheListsAndTellsItOpens() throws Exception {
        View view = open();
        Searches searches = new Searches();
        EventBus.getDefault().register(searches);
        // Both listeners are passed null for the menu item, so neither may read it. The query
        // "febr" cuts libraryData.items from two to one, keeping only product 102.
        new IssuesExpandListener(library).onMenuItemActionExpand(null);
        new IssuesSearchQueryListener(library).onQueryTextChange("febr");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(searches.last.searchIsOpen);
        assertEquals(1, AppModel.getInstance().libraryData.items.size());
        assertNotNull(item(view, 102));
        assertEquals(null, item(view, 101));
        // A query that matches nothing must show the no-match text, while the empty-library text
        // stays out of the view tree entirely.
        new IssuesSearchQueryListener(library).onQueryTextChange("zzz");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(view, TextView.class, t -> "No issue matches your search.".equals(t.getText().toString())
                && t.isShown()));
        assertNull(find(view, TextView.class, t -> "No issues yet.".equals(t.getText().toString())));

        new IssuesExpandListener(library).onMenuItemActionCollapse(null);
        // There is no idle() here because onEvent runs on the posting thread, so the collapse's
        // event is already in searches.last and the full list of two is back.
        assertFalse(searches.last.searchIsOpen);
        assertEquals(2, AppModel.getInstance().libraryData.items.size());
    }

    @Test
    public void bannersCycleAndTheFeaturedSubscriptionShows() throws Exception {
        View view = open();
        ViewPager banners = (ViewPager) view.findViewById(R.id.bannerView);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bannerPagerIndicator).getVisibility());
        // The pager starts on the first banner, and 4000 ms of looper time moves it one page, to
        // index 1.
        assertEquals(0, banners.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, banners.getCurrentItem());
        // This is a touch-down at (10, 10) with down and event time 0. Over the next 4000 ms the
        // pager stays on index 1, so a touch holds the current banner.
        banners.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, banners.getCurrentItem());
        FeaturedContentView featured = (FeaturedContentView) view.findViewById(R.id.featured_content_view);
        assertEquals(View.VISIBLE, featured.getVisibility());
        assertNotNull(find(featured, TextView.class, t -> "Arena for a year".equals(t.getText().toString())));
    }

    @Test
    public void theArchiveButtonShowsForUnpackedIssuesAndOpensTheArchive() throws Exception {
        loadedModel();
        File issue = new File(ServicePlusState.issuesDirectory, "101");
        // The unpacked folder is written after loadedModel() and before open(), so the fragment
        // finds issue 101 unpacked when it builds its views.
        FileUtils.write(new File(issue, "issue.xml"), "<issue title=\"Arena January\"/>");
        View button = open().findViewById(R.id.featured_content_archive_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Archive", host.shown);
    }

    /**
     * Writes an issue folder under filesDir/old and an old database whose issues table holds one
     * row, id 101, that points at that folder by path. It closes the database and returns the
     * folder for later checks.
     */
    private File oldDatabase() throws Exception {
        File old = new File(host().getFilesDir(), "old/january");
        FileUtils.write(new File(old, "issue.xml"), "<issue title=\"Arena January\"/>");
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                host().getDatabasePath("elMorro.sqlite"), null);
        database.execSQL("CREATE TABLE issues (id INTEGER, title TEXT, path TEXT)");
        ContentValues row = new ContentValues();
        row.put("id", 101);
        row.put("title", "Arena January");
        row.put("path", old.getPath());
        database.insert("issues", null, row);
        database.close();
        return old;
    }

    @Test
    public void anOldDatabaseOffersToMoveItsIssuesIntoTheLibrary() throws Exception {
        oldDatabase();
        open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the offer moves the issue into issuesDirectory/101, sets product 101's catalog
        // status to 3 and deletes the old database file.
        assertTrue(new File(ServicePlusState.issuesDirectory, "101/issue.xml").isFile());
        assertEquals(3, AppModel.getInstance().catalog.findProduct(101, 101).status);
        assertFalse(host().getDatabasePath("elMorro.sqlite").exists());
    }

    @Test
    public void withoutASessionTheMigrationAsksToLogInAndKeepsTheOldIssues() throws Exception {
        File old = oldDatabase();
        open();
        // The token is cleared only after open(), because open()'s wait requires a non-null token.
        ServicePlusState.sessionToken = null;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error, login required.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(new File(old, "issue.xml").isFile());
        assertTrue(host().getDatabasePath("elMorro.sqlite").exists());
    }

    /**
     * Returns the Robolectric application, used for its files and database paths. Unlike the host
     * field, it needs no open() and works before the activity exists.
     */
    private static android.content.Context host() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
