/*
 * Holds the issue set that AppModel.apply refills, and an observable notified after each refill
 * and each issueAvailable call.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.database.DataSetObservable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The products the issue lists show; observable is notified when they change.
 */
public class LibraryData {
    public final Set<ProductInfo> items = new LinkedHashSet<ProductInfo>();
    public final DataSetObservable observable = new DataSetObservable();
}
