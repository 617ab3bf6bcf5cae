/*
 * Handles the login notice's button by unlocking orientation only. It calls neither migrate nor
 * finish, so the old database is kept.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.content.DialogInterface;

/**
 * Closes the login notice; the old issues stay, to be offered again.
 */
public class LoginRequiredListener implements DialogInterface.OnClickListener {
    private final IssueMigrator migrator;

    public LoginRequiredListener(IssueMigrator migrator) {
        this.migrator = migrator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        migrator.unlockOrientation();
    }
}
