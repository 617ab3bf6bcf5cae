/*
 * Shows IssuePreviewDialogFragment in a Host for the given products, focused on the last one. Each
 * product's page is found among the pager's children by product id. The tests check which buttons
 * each status brings up and how a started download changes its page.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import arena.malaysia.R;

import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.AppTest;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductPreviewItemView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IssuePreviewDialogFragmentTest extends AppTest {

    private ViewPager open(ProductInfo... products) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        IssuePreviewDialogFragment dialog = IssuePreviewDialogFragment.newInstance(
                Arrays.asList(products), products[products.length - 1]);
        dialog.show(host.getSupportFragmentManager(), "preview");
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewPager) dialog.getDialog().findViewById(R.id.issue_preview_item_pager);
    }

    private static View page(ViewPager pager, long productId) {
        // Only pages the pager has built as children are searched; a product without one fails the
        // test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ProductPreviewItemView page = (ProductPreviewItemView) pager.getChildAt(i);
            if (page.getProduct().productId == productId) {
                return page;
            }
        }
        throw new AssertionError("no page for " + productId);
    }

    @Test
    public void opensOnTheFocusedProductWithTheButtonsOfEachStatus() throws Exception {
        AppModel model = loadedModel();
        ViewPager pager = open(model.catalog.findProduct(101, 101), model.catalog.findProduct(102, 102));

        // Index 1 is issue 102, the second product passed.
        assertEquals(1, pager.getCurrentItem());
        View free = page(pager, 101);
        // Issue 101 is free, so download shows and purchase is hidden.
        assertEquals(View.VISIBLE, free.findViewById(R.id.download_button).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.purchase_button).getVisibility());
        View forSale = page(pager, 102);
        Button purchase = (Button) forSale.findViewById(R.id.purchase_button);
        assertEquals(View.VISIBLE, purchase.getVisibility());
        // The purchase button carries the price, RM 9.90 for issue 102.
        assertEquals("RM 9.90", purchase.getText().toString());
        assertEquals(View.GONE, forSale.findViewById(R.id.download_button).getVisibility());
    }

    @Test
    public void aDownloadStartedOnAPageShowsItsProgress() throws Exception {
        ViewPager pager = open(loadedModel().catalog.findProduct(101, 101));
        View page = page(pager, 101);
        // Tapping download swaps the download button for cancel and progress, while the title
        // stays on screen.
        page.findViewById(R.id.download_button).performClick();

        assertEquals(View.VISIBLE, page.findViewById(R.id.download_cancel_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_progress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.download_button).getVisibility());
        assertTrue(page.findViewById(R.id.product_title).isShown());
    }
}
