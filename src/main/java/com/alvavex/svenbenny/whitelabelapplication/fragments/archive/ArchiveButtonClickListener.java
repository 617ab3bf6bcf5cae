/*
 * Switches screens by posting a SwitchFragmentEvent on the default EventBus. Whichever subscriber
 * receives that event performs the switch.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.archive;

import android.view.View;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the archive screen.
 */
class ArchiveButtonClickListener implements View.OnClickListener {
    ArchiveButtonClickListener(IssuesFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        SwitchFragmentEvent event = new SwitchFragmentEvent();
        // The target screen is named by the localized archive title, read through the clicked
        // view's context.
        event.fragment = v.getContext().getString(R.string.archive_title);
        EventBus.getDefault().post(event);
    }
}
