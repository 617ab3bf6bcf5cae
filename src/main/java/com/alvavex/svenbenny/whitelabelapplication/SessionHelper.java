/*
 * Creates a random UUID session id the first time it is asked for, stores it and returns the same
 * id afterwards; isActive just reports BillingStore's state.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvavex.svenbenny.store.BillingStore;

import java.util.UUID;

/**
 * The install's Service Plus session id, and whether the store session runs.
 */
public class SessionHelper {
    private static final SessionHelper instance = new SessionHelper();

    public static SessionHelper getInstance() {
        return instance;
    }

    public boolean isActive() {
        return BillingStore.getInstance().isActive();
    }

    public static String getSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SessionHelper", Context.MODE_PRIVATE);
        String id = prefs.getString("sessionId", null);
        // Only a call that finds no stored id writes one; apply saves in the background, but the
        // new value is visible to later reads of the same preferences at once.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("sessionId", id).apply();
        }
        return id;
    }
}
