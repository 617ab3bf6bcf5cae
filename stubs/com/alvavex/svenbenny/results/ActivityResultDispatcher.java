// Stand-in for the maker's activity result dispatcher: hands activity results to the store
// (billing) stand-in.
package com.alvavex.svenbenny.results;

import android.content.Intent;

import com.alvavex.svenbenny.store.BillingStore;

public final class ActivityResultDispatcher {
    private ActivityResultDispatcher() {
    }

    public static void dispatch(int requestCode, int resultCode, Intent data) {
        BillingStore.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
