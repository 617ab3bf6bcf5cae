/*
 * Dialog handler that declines migration: finish deletes the old database and unlocks orientation
 * without moving any folder.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.content.DialogInterface;

/**
 * The old issues are not wanted: the old database goes.
 */
public class MigrateCancelListener implements DialogInterface.OnClickListener {
    private final IssueMigrator migrator;

    public MigrateCancelListener(IssueMigrator migrator) {
        this.migrator = migrator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        migrator.finish();
    }
}
