/*
 * Shows the issue list with a header that holds a connection-pending frame, a featured product, an
 * archive button and rotating banners, all driven by ServicePlusState.library and AppModel. Setup
 * happens in onCreateView, which reads the library once. setupBanners starts a Handler loop that
 * posts BannerRunnable every bannerIntervalMs, paused and resumed through the BannerListener
 * callbacks. EventBus, the adapter's data observer and the Handler are tied up in onCreate and
 * released in onDestroy, while a FileObserver watches deletions in the issues directory between
 * onResume and onPause. Search events hide or show the header content through
 * setContentVisibility.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.BannerPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LibraryFragment;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerListener;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerViewPager;
import com.alvavex.svenbenny.whitelabelapplication.views.FeaturedContentView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Lint is silenced for the extra title constructor. A fragment re-created by the system goes
 * through the no-argument constructor, which sets no title.
 */
@SuppressLint("ValidFragment")
public class IssuesFragment extends BaseIssueListFragment implements BannerListener {

    private static final String TAG = IssuesFragment.class.getSimpleName();

    /**
     * Delay in ms between automatic banner changes. It is the resource value raised to at least
     * 500 in onCreate, then replaced in setupBanners by the library's banner display time when
     * that is positive.
     */
    int bannerIntervalMs;

    final Runnable bannerRunnable = new BannerRunnable(this);

    View pendingView;

    /**
     * Taken from ServicePlusState.library, and null until the library is available.
     */
    Library library;

    ProductInfo featuredProduct;

    private TextView expireDateView;

    FeaturedContentView featuredContentView;

    View archiveButton;

    private View archiveButtonsLayout;

    private View headerView;

    BannerViewPager bannerView;

    private CirclePageIndicator pageIndicator;

    private View bannerFrame;

    /**
     * Set once setupBanners has run with a library present.
     */
    boolean bannersShown;

    private FileObserver fileObserver;

    private final View.OnClickListener archiveClickListener = new ArchiveClickListener(this);

    private final DataSetObserver dataSetObserver = new ArchiveDataObserver(this);

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * fragment.
     */
    final Handler bannerHandler = new Handler();

    // hide the featured content once its subscription is active
    void updateFeaturedContentVisibility() {
        // Falls back to the shared library when none has been read yet, and does nothing while
        // that is still null.
        if (library == null) {
            library = ServicePlusState.library;
            if (library == null) {
                return;
            }
        }
        featuredProduct = AppModel.getInstance().getFeaturedProduct();
        if (featuredProduct != null && featuredContentView != null) {
            // Three outcomes: an active product with productType 1 hides the view, an inactive one
            // shows it, and an active one of any other type leaves it unchanged.
            if (library.getActiveSubscriptionProducts().contains(featuredProduct.productId)) {
                if (featuredProduct.productType == 1) {
                    featuredContentView.setVisibility(View.GONE);
                }
            } else {
                featuredContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public IssuesFragment() {
    }

    public IssuesFragment(String title) {
        this();
        this.title = title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        bannerIntervalMs = getResources().getInteger(R.integer.banner_change_interval);
        // Example: a resource value of 200 becomes 500, while 3000 is kept.
        if (bannerIntervalMs < 500) {
            bannerIntervalMs = 500;
        }
        // Unregistered in onDestroy(). The file observer below only reacts to DELETE events in
        // issuesDirectory.
        adapter.registerDataSetObserver(dataSetObserver);
        // Built from ServicePlusState.issuesDirectory as it stands at onCreate, so a later change
        // of that path is not followed.
        fileObserver = new ArchiveFileObserver(this, ServicePlusState.issuesDirectory, FileObserver.DELETE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // setup header
        headerView = inflater.inflate(R.layout.issues_list_header, null);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // hide the connection pending view once the library is available
        pendingView = headerView.findViewById(R.id.issue_connection_pending_frame);
        bannerFrame = headerView.findViewById(R.id.bannerFrame);

        library = ServicePlusState.library;
        // The pending frame is only hidden here. If the library arrives later, this method does
        // not update it.
        if (library != null && pendingView != null) {
            pendingView.setVisibility(View.GONE);
        }

        // get featured product
        featuredProduct = AppModel.getInstance().getFeaturedProduct();

        // retrieve the featured content view
        featuredContentView = (FeaturedContentView) view.findViewById(R.id.featured_content_view);

        // if featured content is set, bind and show the view
        if (featuredContentView != null && featuredProduct != null) {
            featuredContentView.setProduct(featuredProduct);
            featuredContentView.bind();

            // only show if there is featured content and it is not a subscription that is already active
            boolean shouldShowFeatured = (library != null && library.hasFeaturedContent()
                    && (!library.getFeaturedContentType().equals("subscription") || library.getActiveSubscriptionProducts().isEmpty()));
            featuredContentView.setVisibility(shouldShowFeatured ? View.VISIBLE : View.GONE);
        }

        // handle archive button and layout
        archiveButtonsLayout = headerView.findViewById(R.id.archiveButtonsLayout);
        archiveButton = headerView.findViewById(R.id.featured_content_archive_button);
        archiveButton.setOnClickListener(new ArchiveButtonClickListener(this));

        // show archive button if archive contains issues
        final File directory = new File(ServicePlusState.issuesDirectory);
        // listFiles returns null for a missing or unreadable directory, hence the null check. The
        // button is only turned on here, never off.
        final File[] files = directory.listFiles(new ArchiveFileFilter(this));
        if (files != null && files.length > 0) {
            archiveButton.setVisibility(View.VISIBLE);
        }

        // setup banners
        setupBanners();

        // hide the content if the parent's search is already expanded
        LibraryFragment parentFragment = (LibraryFragment)getParentFragment();
        // getParentFragment is cast to LibraryFragment, so this fragment expects to be nested in
        // one. Without a parent the check is skipped.
        if(parentFragment != null && parentFragment.isSearchExpanded()){
            setContentVisibility(View.GONE);
        }

        expireDateView = (TextView) headerView.findViewById(R.id.featured_content_expire_date);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with stopWatching() in onPause().
        fileObserver.startWatching();
    }

    @Override
    public final int getColumnCount() {
        // Fixed at four for every configuration.
        return 4;
    }

    @Override
    public final void onPause() {
        super.onPause();
        fileObserver.stopWatching();
    }

    @Override
    public final void onDestroy() {
        adapter.unregisterDataSetObserver(dataSetObserver);
        // Removing pending BannerRunnable posts stops the banner loop from running after the
        // fragment is destroyed.
        bannerHandler.removeCallbacks(bannerRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final String getTitle() {
        return title;
    }

    final void setupBanners() {
        if (headerView != null) {
            bannerView = (BannerViewPager) headerView.findViewById(R.id.bannerView);
            pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.bannerPagerIndicator);

            if (bannerView != null) {
                bannerView.setListener(this);

                // With no library, nothing about the banners changes and bannersShown stays false.
                if (library != null) {

                    bannersShown = true;

                    // use the banner interval from the library, if set
                    final int libraryBannerDisplayTimeMs = library.getBannerDisplayTime();
                    // A positive library value replaces the interval without the 500 ms floor, so
                    // 200 gives 200 ms.
                    if (libraryBannerDisplayTimeMs > 0) {
                        bannerIntervalMs = libraryBannerDisplayTimeMs;
                    }

                    // show header and get banners
                    List<Banner> banners = library.getBanners();
                    final boolean hasBanners = banners != null && !banners.isEmpty();
                    // The header is only made visible here. It is not hidden when both banners and
                    // featured content are absent.
                    if (hasBanners || library.hasFeaturedContent()) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (hasBanners) {
                        final BannerPagerAdapter adapter = new BannerPagerAdapter(banners);
                        bannerView.setAdapter(adapter);

                        // start cycling banner images
                        bannerHandler.removeCallbacks(bannerRunnable);
                        bannerHandler.postDelayed(bannerRunnable, bannerIntervalMs);

                        // prepare and show banner view and pager indicator
                        bannerView.setVisibility(View.VISIBLE);
                        // A single banner gets no page indicator, so the check below skips
                        // setViewPager for it.
                        if (banners.size() > 1) {
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bannerView.setVisibility(View.GONE);
                        pageIndicator.setVisibility(View.GONE);
                    }

                    // setup banner pager indicator
                    if (pageIndicator != null && pageIndicator.getVisibility() == View.VISIBLE) {
                        pageIndicator.setViewPager(bannerView);
                    }
                }
            }
        }
    }

    public final void setContentVisibility(final int visibility) {

        List<Banner> banners = null;
        if (library != null) {
            banners = library.getBanners();
        }

        // only set banner visibility if there are banners
        // otherwise, it will take up space
        if (bannerFrame != null && banners != null && !banners.isEmpty()) {
            bannerFrame.setVisibility(visibility);
        }

        // only show (i.e., close search) if there is a valid
        // featured product
        if (featuredContentView != null) {
            // Hiding always applies, but showing needs a featured product whose productId is not
            // -1. Example: opening search passes GONE and hides the view, and closing it with
            // productId -1 leaves it hidden.
            if (visibility != View.VISIBLE || (featuredProduct != null && featuredProduct.productId != -1)) {
                featuredContentView.setVisibility(visibility);
            }
        }

        if (archiveButtonsLayout != null) {
            archiveButtonsLayout.setVisibility(visibility);
        }
    }

    public void onEventMainThread(final DecompressEvent event) {
        // A finished, successful DecompressEvent turns the archive button on. Failed or unfinished
        // events are ignored.
        if (event.isDone
                && event.result
                && archiveButton != null
                && archiveButton.getVisibility() != View.VISIBLE) {
            archiveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventMainThread(SearchEvent event) {
        // The base handler runs first. The header parts are then hidden while search is open and
        // shown again when it closes.
        super.onEventMainThread(event);
        setContentVisibility(event.searchIsOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onBannerPause() {
        // Cancels the pending automatic change.
        bannerHandler.removeCallbacks(bannerRunnable);
    }

    @Override
    public final void onBannerResume() {
        // Resumes after five intervals, so 4000 ms gives a 20000 ms wait before the next automatic
        // change.
        bannerHandler.postDelayed(bannerRunnable, bannerIntervalMs * 5);
    }

}
