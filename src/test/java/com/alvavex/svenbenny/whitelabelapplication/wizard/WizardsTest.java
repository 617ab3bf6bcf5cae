/*
 * Runs the export and import wizards that ImportExportFragment opens from its buttons, stepping
 * them with the wizard's own next and previous buttons. open() stores the hosting activity in host
 * and returns the wizard found by its tag. press() clicks a wizard button and idles the main
 * looper so the page change applies. awaitPage() waits for wizardModel.currentPage's key, for
 * pages that move on by themselves once background work ends.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import arena.malaysia.R;

import com.alvavex.svenbenny.magpluswizard.ui.WizardFragment;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppTest;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ImportExportFragment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class WizardsTest extends AppTest {
    private Host host;

    /**
     * The tag must be the wizard's own, "export_wizard" or "import_wizard"; findFragmentByTag
     * returns null for any other, and the test then fails on the null.
     */
    private WizardFragment open(int button, String tag) {
        host = show(new ImportExportFragment(), "Import / Export");
        host.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (WizardFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void press(WizardFragment wizard, int button) {
        wizard.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitPage(final WizardFragment wizard, final String key) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return key.equals(wizard.wizardModel.currentPage.getKey());
            }
        });
    }

    @Test
    public void exportingTwoUnpackedIssuesWritesTwoIssueFilesOnceTheyArePacked() throws Exception {
        loadedModel();
        // Both issues are unpacked before the wizard opens, so its list offers them as rows 0 and
        // 1.
        for (String issue : new String[] {"101", "102"}) {
            FileUtils.write(new File(ServicePlusState.issuesDirectory, issue + "/issue.xml"), "<issue/>");
        }
        WizardFragment wizard = open(R.id.exportButton, "export_wizard");
        ListView issues = find(wizard.getView(), ListView.class, l -> true);
        // performItemClick takes a position and an id, equal here, and no row view.
        issues.performItemClick(null, 0, 0);
        issues.performItemClick(null, 1, 1);
        press(wizard, R.id.nextButton);
        assertEquals("compression_page", wizard.wizardModel.currentPage.getKey());
        // Next stays disabled while the issues are packed, and the wizard moves from
        // compression_page to connect_page by itself.
        assertFalse(((Button) wizard.getView().findViewById(R.id.nextButton)).isEnabled());

        awaitPage(wizard, "connect_page");
        press(wizard, R.id.nextButton);
        // The export writes one <id>.mib per issue into a folder on external storage, each a zip
        // with issue.xml at its root.
        File shared = new File(Environment.getExternalStorageDirectory(), "Arena Malaysia");
        for (String issue : new String[] {"101", "102"}) {
            ZipFile mib = new ZipFile(new File(shared, issue + ".mib"));
            assertTrue(mib.getEntry("issue.xml") != null);
            mib.close();
        }
    }

    @Test
    public void previousIsOffOnTheFirstPageAndDoneClosesTheWizard() throws Exception {
        WizardFragment wizard = open(R.id.importButton, "import_wizard");
        // Previous is off only on the first page. After two more nexts the test waits for
        // decompression_page, and next from there gives done_page.
        assertFalse(wizard.getView().findViewById(R.id.prevButton).isEnabled());
        press(wizard, R.id.nextButton);
        assertTrue(wizard.getView().findViewById(R.id.prevButton).isEnabled());
        press(wizard, R.id.nextButton);
        press(wizard, R.id.nextButton);
        awaitPage(wizard, "decompression_page");
        press(wizard, R.id.nextButton);
        assertEquals("done_page", wizard.wizardModel.currentPage.getKey());

        // Next on the done page closes the wizard, removing its fragment from the host's manager.
        press(wizard, R.id.nextButton);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("import_wizard"));
    }
}
