/*
 * Defines the export wizard's five pages in order: album selection, compression, connection,
 * export and done. Each page gets a title, a key and a description from string resources. The keys
 * are the ones ExportWizardFragment compares against, so renaming one changes how the wizard
 * behaves there. Only the first two pages are marked required, which keeps next disabled on them
 * until they complete.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.content.res.Resources;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.model.PageList;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Collection;

public final class ExportWizardPages extends AbstractWizardModel {
	public ExportWizardPages(Context context) {
        super(context);
    }

    @Override
    protected PageList createPages() {
		// The selection page is given the library's products to choose from.
		Collection<ProductInfo> libraryItems = AppModel.getInstance().getLibraryItems();
        Resources res = this.context.getResources();
        // Sized for exactly five pages, so adding a page means enlarging this array.
        Page[] pages = new Page[5];

        WizardPage selectAlbumsPage = new SelectAlbumsPage(this, this, res.getString(R.string.export_select_albums_page_title),
                		"select_albums_page")
                .setProducts(libraryItems);
        selectAlbumsPage.description = res.getString(R.string.export_select_albums_page_description);
        // setRequired returns the page, so the marked page can go straight into the array.
        pages[0] = selectAlbumsPage.setRequired(true);

        WizardPage compressionPage = new CompressionPage(this, this, res.getString(R.string.export_compression_page_title),
                		"compression_page");
        compressionPage.description = res.getString(R.string.export_compression_page_description);
        pages[1] = compressionPage.setRequired(true);

        WizardPage connectPage = new ConnectPage(this, this, res.getString(R.string.export_connect_page_title),
                		"connect_page");
        connectPage.description = res.getString(R.string.export_connect_page_description);
        pages[2] = connectPage;

        WizardPage exportPage = new ExportPage(this, this, res.getString(R.string.export_export_page_title),
                		"export_page");
        exportPage.description = res.getString(R.string.export_export_page_description);
        pages[3] = exportPage;

        WizardPage donePage = new DonePage(this, this, res.getString(R.string.export_done_page_title),
                		"done_page");
        donePage.description = res.getString(R.string.export_done_page_description);
        pages[4] = donePage;

	    return new PageList(pages);
    }
}
