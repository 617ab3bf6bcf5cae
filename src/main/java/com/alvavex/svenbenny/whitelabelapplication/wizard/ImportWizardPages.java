/*
 * Defines the import wizard's five pages in order: introduction, connection, import, decompression
 * and done. Each page gets a title, key and description from string resources, and
 * ImportWizardFragment checks the introduction_page and done_page keys to set its buttons. Only
 * decompression is marked required, so next stays disabled there until it completes, while next is
 * enabled on every other page.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.content.Context;
import android.content.res.Resources;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.model.AbstractWizardModel;
import com.alvavex.svenbenny.magpluswizard.model.Page;
import com.alvavex.svenbenny.magpluswizard.model.PageList;

public final class ImportWizardPages extends AbstractWizardModel {
    public ImportWizardPages(Context context) {
        super(context);
    }
    
    @Override
    protected PageList createPages() {
        Resources res = this.context.getResources();
        // Sized for exactly five pages; each slot's index is the page's position in the wizard.
        Page[] pages = new Page[5];

        WizardPage introductionPage = new IntroductionPage(this, this, res.getString(R.string.import_introduction_page_title),
                		"introduction_page");
        introductionPage.description = res.getString(R.string.import_introduction_page_description);
        pages[0] = introductionPage;

        WizardPage connectPage = new ImportConnectPage(this, this, res.getString(R.string.import_connect_page_title),
                		"connect_page");
        connectPage.description = res.getString(R.string.import_connect_page_description);
        pages[1] = connectPage;

        WizardPage importPage = new ImportPage(this, this, res.getString(R.string.import_import_page_title),
						"import_page");
        importPage.description = res.getString(R.string.import_import_page_description);
        pages[2] = importPage;

		WizardPage decompressionPage = new DecompressionPage(this, this, res.getString(R.string.import_decompression_page_title),
                		"decompression_page");
        decompressionPage.description = res.getString(R.string.import_decompression_page_description);
        // setRequired returns the page, so it can be stored straight into the array.
        pages[3] = decompressionPage.setRequired(true);

        WizardPage donePage = new ImportDonePage(this, this, res.getString(R.string.import_done_page_title),
                		"done_page");
        donePage.description = res.getString(R.string.import_done_page_description);
        pages[4] = donePage;

        return new PageList(pages);
    }

}
