// Stand-in for the maker's app framework (applib): the activity that hosts the reader ("Now
// Reading") and the drawer of screens. At start the reader opens the last issue read or, on the
// first start, the issue shipped in the app's assets under issue/, unpacking it when needed.
// Finished issues are told to the app's issue service (issueService, registered by the app).
// The action bar shows the title of the drawer's screen on top of the back stack, where the
// screens are named by their titles.
// It subscribes to EventBus in onCreate, before the subclass's body runs; the app config's sticky
// event reaches it once the subclass's onCreate has run.
package com.alvavex.svenbenny.applib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.ReaderFragment;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.InternalLinkEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class HostActivity extends FragmentActivity {
    public static Messenger issueService;

    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected DrawerToggle drawerToggle;
    protected NavigationDrawerAdapter drawerAdapter;
    protected View drawerHeader;
    protected AdapterView.OnItemClickListener drawerItemClickListener;
    protected FragmentManager fragmentManager;
    protected ColorDrawable actionBarBackground;
    protected String nowReadingTitle;
    protected boolean appboyEnabled;
    protected MibDecompressor decompressor;
    protected Messenger serviceMessenger;
    protected MenuItem shareMenuItem;
    protected boolean libraryEnabled;
    private String currentDecompressPath;
    private LoadNewMIBEvent pending;
    private boolean freshStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_activity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        fragmentManager = getSupportFragmentManager();
        actionBarBackground = new ColorDrawable(getResources().getColor(R.color.host_action_bar));
        getActionBar().setBackgroundDrawable(actionBarBackground);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        nowReadingTitle = getString(R.string.nowreading_title);
        appboyEnabled = getResources().getBoolean(R.bool.appboy_enabled);
        decompressor = new MibDecompressor(this);
        serviceMessenger = issueService;
        drawerItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Pair) {
                    showScreen((String) ((Pair<?, ?>) item).second);
                }
            }
        };
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int top = fragmentManager.getBackStackEntryCount() - 1;
                String name = top < 0 ? null : fragmentManager.getBackStackEntryAt(top).getName();
                for (int i = 0; drawerAdapter != null && i < drawerAdapter.getCount(); i++) {
                    if (drawerAdapter.getItem(i).second.equals(name)) {
                        getActionBar().setTitle(name);
                    }
                }
            }
        });
        freshStart = savedInstanceState == null;
        if (freshStart) {
            fragmentManager.beginTransaction()
                    .add(R.id.content_frame, new ReaderFragment(), nowReadingTitle)
                    .addToBackStack(nowReadingTitle).commit();
        }
        currentDecompressPath = startIssue();
        EventBus.getDefault().register(this);
    }

    private String startIssue() {
        String last = getSharedPreferences("HostActivity", MODE_PRIVATE).getString("lastIssue", null);
        if (last != null && (new File(last).isDirectory() || new File(last + ".mib").isFile())) {
            return last;
        }
        try {
            String asset = "issue/" + getAssets().list("issue")[0];
            File mib = new File(getFilesDir(), asset);
            if (!mib.exists()) {
                FileUtils.copyInputStreamToFile(getAssets().open(asset), mib);
            }
            return mib.getPath().replaceFirst("\\.mib$", "");
        } catch (IOException e) {
            Logger.logException("HostActivity", "Unable to copy the shipped issue", e);
            return null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
        ServicePlusGetAppConfigCompleteEvent config =
                EventBus.getDefault().removeStickyEvent(ServicePlusGetAppConfigCompleteEvent.class);
        if (config != null) {
            onEventMainThread(config);
        }
        if (freshStart && currentDecompressPath != null) {
            if (new File(currentDecompressPath).isDirectory()) {
                DecompressEvent done = new DecompressEvent();
                done.isDone = true;
                done.result = true;
                done.mDecompressPath = currentDecompressPath;
                EventBus.getDefault().post(done);
            } else {
                decompressor.decompressMib(currentDecompressPath + ".mib", null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected String getCurrentDecompressPath() {
        return currentDecompressPath;
    }

    protected void setLibraryEnabled(boolean enabled) {
        libraryEnabled = enabled;
    }

    protected abstract void showScreen(String screenTitle);

    public void onEventMainThread(DecompressEvent event) {
        if (event.isDone && event.result) {
            if (event.mDecompressPath.equals(currentDecompressPath)) {
                read(currentDecompressPath, null, null);
            } else if (pending != null && event.mDecompressPath.equals(pending.mMIBPath)) {
                read(pending.mMIBPath, pending.mStartVerticalId, pending.mStartBlockId);
                pending = null;
            }
        }
    }

    public void onEventMainThread(LoadNewMIBEvent event) {
        showScreen(nowReadingTitle);
        if (new File(event.mMIBPath).isDirectory()) {
            read(event.mMIBPath, event.mStartVerticalId, event.mStartBlockId);
        } else {
            pending = event;
            decompressor.decompressMib(event.mMIBPath + ".mib", null);
        }
    }

    private void read(String folder, String verticalId, String blockId) {
        ReaderFragment reader = (ReaderFragment) fragmentManager.findFragmentByTag(nowReadingTitle);
        if (reader != null) {
            reader.show(folder, verticalId, blockId);
        }
        getSharedPreferences("HostActivity", MODE_PRIVATE).edit()
                .putString("lastIssue", folder).apply();
    }

    /** The app config's event reaches one host: the one there, or the next one to come. */
    public void onEvent(ServicePlusGetAppConfigCompleteEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /** The app config is loaded (or failed to load); on the main thread. */
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
    }

    public void onEventMainThread(SwitchFragmentEvent event) {
        showScreen(event.fragment);
    }

    public void onEvent(InternalLinkEvent event) {
        Logger.debug("HostActivity", "internal link " + event.mDestination);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppConfig config = ServicePlusState.appConfig;
        boolean shareVisible = shareMenuItem != null ? shareMenuItem.isVisible()
                : config != null && config.isSharingEnabled();
        shareMenuItem = menu.add(R.string.share);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        shareMenuItem.setVisible(shareVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item == shareMenuItem) {
            ReaderFragment reader = (ReaderFragment) fragmentManager.findFragmentByTag(nowReadingTitle);
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                    Intent.EXTRA_TEXT, reader != null && reader.issue != null ? reader.issue.title : "");
            startActivity(Intent.createChooser(share, getString(R.string.share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
