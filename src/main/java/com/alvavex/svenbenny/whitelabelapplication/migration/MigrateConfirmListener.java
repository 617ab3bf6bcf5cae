/*
 * Confirm handler of the migration dialog. It checks for a Service Plus session token, then either
 * shows the login notice or migrates and finishes.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;

/**
 * Migrates the old issues once there is a Service Plus session; without one, shows the notice.
 */
public class MigrateConfirmListener implements DialogInterface.OnClickListener {
    private final IssueMigrator migrator;
    private final AlertDialog.Builder loginNotice;

    public MigrateConfirmListener(IssueMigrator migrator, AlertDialog.Builder loginNotice) {
        this.migrator = migrator;
        this.loginNotice = loginNotice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Returns before finish, so the old database and the locked orientation stay until the
        // notice is dismissed.
        if (ServicePlusState.sessionToken == null) {
            loginNotice.show();
            return;
        }
        // Must precede finish, which deletes the database the issues were read from and unlocks
        // orientation.
        migrator.migrate();
        migrator.finish();
    }
}
