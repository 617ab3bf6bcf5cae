/*
 * Shows a title-less dialog with a transparent background holding a ViewPager of product issue
 * previews. newInstance puts the products and the product to focus into the arguments. onCreate
 * fills the products list and the adapter from saved state or those arguments, and onCreateView
 * attaches the adapter and turns the pager to the page whose product matches the focused one.
 * onSaveInstanceState stores the current page's product as the new focus, so a recreated dialog
 * reopens on the page last shown, and dismissal is announced by posting an IssuePreviewEvent with
 * mClosed set.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssuePreviewAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.IssuePreviewPageContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IssuePreviewDialogFragment extends DialogFragment {
    private static final String TAG = IssuePreviewAdapter.class.getSimpleName();

    private IssuePreviewAdapter adapter;
    private ViewPager pager;

    private ProductInfo focusedProduct;
    /**
     * Copy-on-write list filled once in onCreate and passed to the adapter; onSaveInstanceState
     * copies it back into the bundle.
     */
    private Collection<ProductInfo> products = new CopyOnWriteArrayList<ProductInfo>();

    public IssuePreviewDialogFragment() {
        // required empty public constructor
    }

    /**
     * Create a new instance of the fragment, which also holds a list of products to display
     *
     * @param products       Issues to show
     * @param productFocused Issue which will be focused
     * @return New instance
     */
    public static IssuePreviewDialogFragment newInstance(final List<ProductInfo> products,
                                                         final ProductInfo productFocused) {
        IssuePreviewDialogFragment f = new IssuePreviewDialogFragment();

        // Dialog without a title, using the preview style
        f.setStyle(DialogFragment.STYLE_NO_TITLE, arena.malaysia.R.style.IssuePreviewStyle);

        // The arguments hold the products and the focused product
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList requires that type, whatever
        // List implementation the caller passes.
        args.putParcelableArrayList("products", new ArrayList<ProductInfo>(products));
        args.putParcelable("focused_product", productFocused);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new IssuePreviewAdapter(getActivity());

        // After recreation, the bundle from onSaveInstanceState wins over the arguments; a bundle
        // without products leaves the list and the adapter empty.
        if(savedInstanceState != null) {
            ArrayList<ProductInfo> savedProducts = savedInstanceState.getParcelableArrayList("products");
            if (savedProducts != null) {
                products.addAll(savedProducts);
                adapter.setProducts(products);
            }
        }
        else {
            // Assumes the fragment came from newInstance, so the arguments and their product list
            // are present.
            ArrayList<ProductInfo> savedProducts = getArguments().getParcelableArrayList("products");
            products.addAll(savedProducts);
            adapter.setProducts(products);
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        IssuePreviewEvent event = new IssuePreviewEvent();
        // Listeners learn of the close through this flag; the event is posted after the dialog's
        // own dismissal handling.
        event.mClosed = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public final void onDetach() {
        // Only start while attached
        if (getActivity() != null) {
            super.onDetach();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With a transparent window background, only the inflated layout's own drawing shows
        // around the pages.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        View view = inflater.inflate(arena.malaysia.R.layout.issue_preview_fragment, container, false);
        pager = (ViewPager) view.findViewById(arena.malaysia.R.id.issue_preview_item_pager);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(2);

        // Set negative page margin
        int offset = getResources().getDimensionPixelSize(arena.malaysia.R.dimen.issue_preview_negative_page_margin);
        // The dimension is used as the gap between pages; a negative value makes neighbouring
        // pages overlap the current one.
        pager.setPageMargin(offset);

        IssuePreviewPageContainer pageContainer =
                (IssuePreviewPageContainer) view.findViewById(arena.malaysia.R.id.pager_container);

        // The container is optional in the layout, and it is given the pager only when present.
        if (pageContainer != null) {
            pageContainer.setViewPager(pager);
        }

        // Restore the focused product
        if(savedInstanceState != null) {
            this.focusedProduct = savedInstanceState.getParcelable("focused_product");
        }
        else {
            this.focusedProduct = getArguments().getParcelable("focused_product");
        }

        // Matches on productId and issueId and stops at the first hit; with no match, or no
        // focused product, the pager stays on page 0.
        if (focusedProduct != null) {
            for (int i = 0; i < adapter.getProductCount(); i++) {
                ProductInfo product = this.adapter.getProduct(i);
                if (product != null && product.productId == this.focusedProduct.productId
                        && product.issueId == this.focusedProduct.issueId) {
                    this.pager.setCurrentItem(i);
                    break;
                }
            }
        }

        return view;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The product on the current page becomes the saved focus and replaces the one from the
        // arguments; this relies on onCreateView having set pager.
        ProductInfo info = this.adapter.getProduct(this.pager.getCurrentItem());
        if(info != null) {
            outState.putParcelable("focused_product", info);
        }

        if(this.products != null) {
            // Saved as a fresh ArrayList, the same type that onCreate reads back.
            outState.putParcelableArrayList("products", new ArrayList<ProductInfo>(this.products));
        }
    }
}
