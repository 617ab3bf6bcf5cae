/*
 * Migrates issues recorded in an older on-device database. loadIssues reads the rows; issues must
 * then hold them before migrate moves each folder into the issues directory and registers it with
 * the model. finish deletes the database and unlocks orientation. The package's dialog listeners
 * set the order: confirm runs migrate then finish, cancel runs only finish, and the login notice
 * only unlocks.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.whitelabelapplication.AppModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Moves the issues of the app's previous version, listed in its "elMorro.sqlite" database (table
 * issues: id, title, path of the unpacked issue's folder), into the library.
 */
public class IssueMigrator {
    public static final String TAG = IssueMigrator.class.getSimpleName();
    static final String DATABASE = "elMorro.sqlite";
    public final Context context;
    /**
     * Must be set before migrate, which iterates it; a null list throws there.
     */
    public List<OldIssue> issues;

    public static class OldIssue {
        long id;
        String title;
        String path;
    }

    public IssueMigrator(Activity activity) {
        context = activity;
    }

    /**
     * Returns every row in query order, or an empty list for an empty table. It returns null,
     * after logging, when the database can't be opened or queried.
     */
    public List<OldIssue> loadIssues() {
        List<OldIssue> found = new ArrayList<OldIssue>();
        try {
            // Opened read-only, since this code only reads it; finish deletes it later.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    context.getDatabasePath(DATABASE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = database.rawQuery("SELECT id, title, path FROM issues", null);
            while (cursor.moveToNext()) {
                OldIssue issue = new OldIssue();
                issue.id = cursor.getLong(0);
                issue.title = cursor.getString(1);
                issue.path = cursor.getString(2);
                found.add(issue);
            }
            cursor.close();
            database.close();
        } catch (SQLiteException e) {
            Logger.logException(TAG, "Unable to read the old issues", e);
            return null;
        }
        return found;
    }

    /** Moves each issue's folder into the issues directory, where the library finds it. */
    void migrate() {
        for (OldIssue issue : issues) {
            // The destination is named by the old issue id, matching the issuesDirectory/issueId
            // layout that archiving and export also use.
            File folder = new File(ServicePlusState.issuesDirectory, String.valueOf(issue.id));
            try {
                // If the move fails, the issue is logged and skipped and the model is not told
                // about it; the loop goes on with the next issue.
                FileUtils.moveDirectory(new File(issue.path), folder);
                AppModel.getInstance().issueAvailable(folder);
            } catch (IOException e) {
                Logger.logException(TAG, "Unable to move " + issue.title, e);
            }
        }
    }

    /** Removes the old database and frees the orientation locked while migrating. */
    public void finish() {
        // Once the database is deleted, opening it fails with an SQLiteException, so loadIssues
        // returns null.
        context.deleteDatabase(DATABASE);
        unlockOrientation();
    }

    /**
     * The cast holds because the only constructor takes an Activity.
     */
    void unlockOrientation() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
