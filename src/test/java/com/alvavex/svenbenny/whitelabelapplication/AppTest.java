package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.HostActivity;
import com.alvavex.svenbenny.serviceplus.server.ServicePlusServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the Service Plus stand-in on this machine, with a new
 * EventBus for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static class Host extends HostActivity {
        public String shown;
        public android.view.ActionMode actionMode;

        @Override
        public void onActionModeStarted(android.view.ActionMode mode) {
            super.onActionModeStarted(mode);
            actionMode = mode;
        }

        @Override
        protected void showScreen(String screenTitle) {
            shown = screenTitle;
        }
    }

    /** The first view of this type under root that the condition accepts. */
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> condition) {
        // Searches depth-first, checking a view before its children, and returns null when no view
        // matches.
        if (type.isInstance(root) && condition.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, condition);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ServicePlusServer server;

    /** Starts the Service Plus stand-in at the port of the setting service_plus_url. */
    @BeforeClass
    public static void startServer() throws IOException {
        // @BeforeClass runs for every subclass, but the static field keeps one server for the
        // whole JVM.
        if (server == null) {
            String strings = FileUtils.readFileToString(new File("src/main/res/values/strings.xml"), "UTF-8");
            Matcher url = Pattern.compile("\"service_plus_url\"[^>]*>http://localhost:(\\d+)/").matcher(strings);
            url.find();
            server = new ServicePlusServer(Integer.parseInt(url.group(1)), new File("stubs/serviceplus"));
        }
    }

    @After
    public void newEventBus() throws Exception {
        // Only the static field is cleared. The old bus keeps its subscribers, but nothing reaches
        // it through getDefault any more.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms sleep make the five seconds. The looper is idled before each check
        // so that posted results are seen.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** A started Host showing this fragment in its content frame. */
    protected static Host show(android.support.v4.app.Fragment fragment, String tag) {
        Host host = org.robolectric.Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(com.alvavex.svenbenny.applib.R.id.content_frame, fragment, tag)
                .addToBackStack(tag).commit();
        // The commit is asynchronous; idling applies it, so the fragment is attached when the host
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    protected static AppModel loadedModel() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppModel.getInstance().catalog.products.isEmpty();
            }
        });
        return AppModel.getInstance();
    }
}
