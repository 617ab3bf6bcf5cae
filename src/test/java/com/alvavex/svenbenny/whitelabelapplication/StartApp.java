/*
 * Waits until the fragment tagged issuesTitle is present and the catalog holds products. It then
 * sleeps 500 ms and idles once more, so late posted work lands before anything is read. Drawer
 * rows are Pairs whose second member is the printed title. The screenshot draws the decor view, at
 * its laid-out size, into an ARGB_8888 bitmap that is written out as PNG.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see the README): starts the Service Plus stand-in, launches the app's
 * launcher activity, runs it until the start screen shows, prints the screen's title and the
 * drawer entries, and saves a screenshot to target/start-screen.png.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        final WhiteLabelActivity app = Robolectric.buildActivity(WhiteLabelActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getSupportFragmentManager().findFragmentByTag(WhiteLabelActivity.issuesTitle) != null
                        && !AppModel.getInstance().catalog.products.isEmpty();
            }
        });
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + app.getActionBar().getTitle());
        ListView drawer = (ListView) app.findViewById(com.alvavex.svenbenny.applib.R.id.drawer_list);
        // Header views take the first adapter positions, so counting starts after them.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++) {
            System.out.println("Drawer: " + ((android.util.Pair<?, ?>) drawer.getItemAtPosition(i)).second);
        }
        View root = app.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"));
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start-screen.png");
    }
}
