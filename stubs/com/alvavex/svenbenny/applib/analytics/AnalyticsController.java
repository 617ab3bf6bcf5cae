// Stand-in for the maker's app framework (applib): sends each AnalyticsEvent posted on EventBus
// to the configured trackers. The trackers are analytics services, not rebuilt: they log what
// they get.
package com.alvavex.svenbenny.applib.analytics;

import android.content.Context;
import android.util.Log;

import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsController {
    private static final AnalyticsController instance = new AnalyticsController();
    public List<TrackerInfo> trackers = new ArrayList<TrackerInfo>();

    public static AnalyticsController getInstance() {
        return instance;
    }

    public void configure(Context context, List<TrackerInfo> trackers) {
        this.trackers = trackers;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(AnalyticsEvent event) {
        String what = event.mScreenTag != null ? "screen " + event.mScreenTag
                : event.mEventDescription + " " + event.mParameters;
        for (TrackerInfo tracker : trackers) {
            Log.i("Analytics", "tracker " + tracker.type + " (" + tracker.key + "): " + what);
        }
    }
}
