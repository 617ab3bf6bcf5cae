/*
 * Hosts the issue tabs. onCreateView builds the pager from IssuesPagerAdapter and styles the tab
 * strip, onCreateOptionsMenu wires up the search listeners, and the fragment stays on the event
 * bus from the end of onCreateView until onDestroy. Preview requests arrive as IssuePreviewEvent,
 * live or sticky, and one handler turns each into a dialog whose product list depends on the tab
 * in view. onAttach runs before any view exists: it checks for the old database and, if there are
 * issues to bring over, locks the screen orientation and asks the user through a non-cancelable
 * dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;

import de.greenrobot.event.EventBus;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusSession;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssuesPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.issues.AllIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.BaseIssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.archive.ProductListFragment;
import com.alvavex.svenbenny.whitelabelapplication.migration.IssueMigrator;
import com.alvavex.svenbenny.whitelabelapplication.migration.LoginRequiredListener;
import com.alvavex.svenbenny.whitelabelapplication.migration.MigrateCancelListener;
import com.alvavex.svenbenny.whitelabelapplication.migration.MigrateConfirmListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tabbed list of issues with optional search. It opens preview dialogs for IssuePreviewEvent, and
 * on attach it offers to migrate issues from an older database.
 */
public class LibraryFragment extends BaseFragment {
    /**
     * Log tag used when a requested product is missing from the catalog.
     */
    private static final String TAG = LibraryFragment.class.getSimpleName();
    /**
     * Kept so isSearchExpanded can ask the menu item; it is null until the options menu has been
     * created.
     */
    private MenuItem searchItem;
    /**
     * Package-visible; it stays null when search is disabled or the menu item has no action view.
     */
    SearchView searchView;
    private ViewPager pager;
    /**
     * Package-visible so IssuesPageChangeListener can fetch the selected tab; a new one is created
     * on each onCreateView.
     */
    IssuesPagerAdapter pagerAdapter;

    // Set up listeners
    private SearchView.OnQueryTextListener queryListener =
            new IssuesSearchQueryListener(this);

    /**
     * Like queryListener, created once per fragment instance and reused each time the options menu
     * is rebuilt.
     */
    private MenuItem.OnActionExpandListener expandListener =
            new IssuesExpandListener(this);

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu resource must hold an item with id search; if it does not, findItem returns
        // null and all search setup is skipped.
        inflater.inflate(arena.malaysia.R.menu.issues_menu, menu);
        searchItem = menu.findItem(arena.malaysia.R.id.search);

        // Search appears only when the brand flag is set; otherwise the item is hidden and
        // disabled so it cannot be triggered.
        if (searchItem != null) {
            boolean enabled = getResources().getBoolean(arena.malaysia.R.bool.brand_search_enabled);
            if (enabled) {
                // The action view must be an android.widget.SearchView, as imported, or this cast
                // fails.
                searchView = (SearchView) searchItem.getActionView();
                if (searchView != null) {
                    // The expand listener posts SearchEvents and resets the filter on collapse;
                    // the query listener refilters the library on every keystroke.
                    searchItem.setOnActionExpandListener(expandListener);
                    searchView.setOnQueryTextListener(queryListener);

                    searchView.setQueryHint(getResources().getText(arena.malaysia.R.string.issues_search_hint));
                }
            }
            else {
                searchItem.setVisible(false);
                searchItem.setEnabled(false);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would never run.
        setHasOptionsMenu(true);
    }

    public final boolean isSearchExpanded() {
        // False until the menu exists, because searchItem is still null then.
        return searchItem != null && searchItem.isActionViewExpanded();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        setTitle(arena.malaysia.R.string.issues_title);

        // Inflated with a null parent, so the layout params on the XML root are not applied; the
        // fragment container attaches the returned view.
        View view = inflater.inflate(arena.malaysia.R.layout.issues_view, null);

        pager = (ViewPager) view.findViewById(arena.malaysia.R.id.viewPager);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // A fresh adapter on each view creation, so the category tabs reflect the library items at
        // that moment.
        pagerAdapter = new IssuesPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) view.findViewById(arena.malaysia.R.id.pagerStrip);
        // The strip takes its tabs and titles from the pager's adapter.
        pagerStrip.setViewPager(pager);
        // Selecting a tab makes that tab refresh its list.
        pagerStrip.setOnPageChangeListener(new IssuesPageChangeListener(this));
        pagerStrip.setAllCaps(true);

        // Zero height hides the full-width underline, leaving only the selected-tab indicator set
        // below.
        pagerStrip.setUnderlineHeight(0);
        // 4dp converted to pixels and truncated by the cast, e.g. 8 px at density 2.0. The 16sp
        // text size below becomes 32 px at scale 2.0.
        int underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        pagerStrip.setIndicatorHeight(underlineHeight);
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics);
        pagerStrip.setTextSize(textSize);
        pagerStrip.setTextColorResource(arena.malaysia.R.color.solid_grey_180);
        pagerStrip.setSelectedTextColor(Color.WHITE);
        // These fields are assigned directly, so updateTabStyles is called after each pair to
        // apply them to the tabs that already exist.
        pagerStrip.tabTypeface = Typeface.DEFAULT;
        pagerStrip.tabTypefaceStyle = Typeface.NORMAL;
        // refresh the tabs
        pagerStrip.updateTabStyles();

        // The selected tab is bold, while the others keep the normal default typeface set above.
        pagerStrip.selectedTabTypeface = Typeface.DEFAULT_BOLD;
        pagerStrip.selectedTabTypefaceStyle = Typeface.BOLD;
        // refresh the tabs
        pagerStrip.updateTabStyles();

        pagerStrip.setIndicatorColorResource(arena.malaysia.R.color.brand_color);
        pagerStrip.setDividerColorResource(arena.malaysia.R.color.solid_grey_160);
        // False keeps the tabs at their natural width instead of stretching them to fill the
        // strip.
        pagerStrip.setShouldExpand(false);
        pagerStrip.setTabBackground(arena.malaysia.R.color.solid_grey_130);

        // Registered at the end of onCreateView and removed in onDestroy(); sticky events posted earlier
        // are picked up in onViewCreated.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handle a preview event posted before the view existed.
        IssuePreviewEvent sticky = EventBus.getDefault().getStickyEvent(IssuePreviewEvent.class);
        // The handler removes the sticky event, so this replay runs at most once per posted event,
        // even if the view is rebuilt.
        if(sticky != null) {
            // Uses the same handler as live events, so both take one path.
            onEventMainThread(sticky);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The session state is refreshed on resume only once the app config has been loaded.
        if (ServicePlusSession.ServicePlusState.appConfigLoaded) {
            ServicePlusSession.ServicePlusState.update();
        }
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public final void onAttach(final Activity activity) {

        // Runs on every attach. Migration is offered only when the "elMorro.sqlite" database
        // exists, the app config is loaded, and issues are found.
        super.onAttach(activity);

        // Fire up a new migrator.
        IssueMigrator migrator = new IssueMigrator(activity);

        // Check that we have the file first.
        if (!migrator.context.getDatabasePath("elMorro.sqlite").exists()) {
            // If we don't have such a file, then we do not need
            // to migrate anything.
            Log.i(IssueMigrator.TAG, "No conversion necessary");
            // Most runs end here: without the old database file, nothing else in onAttach happens.
            return;
        }

        // Has the app config been loaded yet?
        if (!ServicePlusSession.ServicePlusState.appConfigLoaded) {
            // Nothing further happens on this attach until the app config has been loaded.
            Log.i(IssueMigrator.TAG, "Do not migrate before getting appconfig.");
            return;
        }

        // Getting all the issues.
        migrator.issues = migrator.loadIssues();

        // Do we have to do anything first?
        if (migrator.issues == null || migrator.issues.size() == 0) {
            // Nothing to do!
            migrator.finish();
            // With no issues the migrator is finished at once, and no orientation lock or dialog
            // follows.
            return;
        }

        // Lock the activity's current orientation
        final Activity act = (Activity) migrator.context;
        // The current physical rotation is turned into the matching fixed requested orientation;
        // this method sets that lock and does not release it.
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = act.getResources().getConfiguration();
        // Rotation counts from the device's natural orientation, so a landscape configuration at
        // rotation 0 or 180, or a portrait one at 90 or 270, means the natural orientation is
        // landscape; every other case is treated as portrait-natural.
        int rotation = wm.getDefaultDisplay().getRotation();

        // Search for the natural position of the device
        if ((config.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) ||
                (config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
            // Natural position is Landscape
            switch (rotation) {
                // For a landscape-natural device, rotations 0, 90, 180 and 270 map to landscape,
                // reverse portrait, reverse landscape and portrait in turn.
                case Surface.ROTATION_0:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        } else {
            // Natural position is portrait
            switch (rotation) {
                // For a portrait-natural phone, for example one turned to rotation 90 and showing
                // landscape, the lock is plain landscape; rotation 270 gives reverse landscape.
                case Surface.ROTATION_0:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        // Dialog for when the user is not logged in.
        AlertDialog.Builder alert = new AlertDialog.Builder(migrator.context);
        alert.setMessage("You need to log in before attempting to migrate issues.");
        alert.setTitle("Error, login required.");

        // Ok button
        alert.setNeutralButton(android.R.string.ok, new LoginRequiredListener(migrator));
        // The login notice is handed to MigrateConfirmListener rather than shown here.
        final AlertDialog.Builder notice = alert;

        // Let's ask the user if he wants to migrate.
        alert = new AlertDialog.Builder(migrator.context);
        // The issue count is formatted into migrate_msg, so that string needs one integer
        // placeholder.
        alert.setMessage(String.format(migrator.context
                .getResources().getString(arena.malaysia.R.string.migrate_msg), migrator.issues.size()));
        alert.setTitle(arena.malaysia.R.string.migrate_title);
        // OK passes both the migrator and the login notice to MigrateConfirmListener, and Cancel
        // gives the migrator to MigrateCancelListener, so what happens to the migrator is decided
        // in those listeners.
        alert.setPositiveButton(android.R.string.ok, new MigrateConfirmListener(migrator, notice));

        alert.setNegativeButton(android.R.string.cancel, new MigrateCancelListener(migrator));

        // Not cancelable, so the dialog closes only through OK or Cancel.
        alert.setCancelable(false).create().show();
    }

    /**
     * mClosed and mProduct are checked independently, so a single event can trigger both branches.
     */
    public void onEventMainThread(IssuePreviewEvent sticky) {
        // Removing the sticky copy first means a later onViewCreated will not replay an event that
        // was already handled live.
        EventBus.getDefault().removeStickyEvent(sticky);

        // The preview was closed.
        if (sticky.mClosed) {
            // Get the fragment...
            BaseIssueListFragment issueList =
                    (BaseIssueListFragment) this.pagerAdapter.getItem(this.pager.getCurrentItem());

            // Does it exist?
            if (issueList != null) {
                // Only the tab currently in view is told; the other tabs learn nothing of the
                // close.
                issueList.onPreviewClosed();
            }
        }

        if (sticky.mProduct != null) {
            // Null means no dialog; each branch below either builds one or leaves this null.
            IssuePreviewDialogFragment previewFragment = null;

            // The list depends on the current tab: all catalog products for AllIssuesFragment,
            // only available ones for ProductListFragment, and no dialog for any other page.
            if (!sticky.mOnlyThisProduct) {
                // Preview the products that belong to the current page
                List<ProductInfo> issues;
                // getItem returns the adapter's stored fragment for that position, so the type
                // tests below see the tab's real class.
                Fragment currentFragment = this.pagerAdapter.getItem(this.pager.getCurrentItem());
                // For example, with the pager on a category tab this test and the one below both
                // fail, and previewFragment stays null.
                if (AllIssuesFragment.class.isInstance(currentFragment)) {
                    // Copies the catalog set into a list at this moment; the dialog works on that
                    // copy.
                    issues = new ArrayList<ProductInfo>(Collections.unmodifiableSet(AppModel.getInstance().catalog.products));

                    // Create new instance of IssuePreviewFragment
                    previewFragment = IssuePreviewDialogFragment.newInstance(issues, sticky.mProduct);
                } else {
                    if (ProductListFragment.class.isInstance(currentFragment)) {
                        // Only the available products
                        issues = new ArrayList<ProductInfo>();

                        // Iterates in the catalog set's order, so the dialog's pages follow that
                        // order.
                        for (ProductInfo issue : Collections.unmodifiableSet(AppModel.getInstance().catalog.products)) {
                            // Availability is read at this moment, so a product that becomes
                            // available later is not in this dialog's list.
                            if (issue.available) {
                                issues.add(issue);
                            }
                        }

                        // Create new instance of IssuePreviewFragment
                        previewFragment = IssuePreviewDialogFragment.newInstance(issues, sticky.mProduct);
                    }
                }
            } else {
                // Preview only this product
                List<ProductInfo> issues = new ArrayList<ProductInfo>(1);
                // Get the latest from the model ...
                ProductInfo latest = AppModel.getInstance().catalog
                        .findProduct(sticky.mProduct.issueId, sticky.mProduct.productId);

                // Looked up by issueId and productId; the list holds the catalog's current copy,
                // while newInstance still gets the event's own product as the starting one.
                if (latest != null) {
                    issues.add(latest);

                    // Create new instance of IssuePreviewFragment only if
                    // we have something to show
                    previewFragment = IssuePreviewDialogFragment.newInstance(issues, sticky.mProduct);
                } else {
                    // No dialog is shown when the catalog no longer has the product.
                    Logger.logMessage(
                            TAG,
                            "Unable to find issue: "
                                    + sticky.mProduct.issueId
                    );
                }
            }

            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than directly to the activity.
            if (previewFragment != null) {
                // Now we know what to show, so show it!
                previewFragment.show(getChildFragmentManager(), "preview");
            }
        }
    }
}
