/*
 * Holds the app-wide product state: a catalog of every product and, beside it, the library set of
 * issues, both rebuilt together by apply from one JSON array. load applies the array saved on disk
 * at once, then a single background thread fetches a fresh array, saves it and posts apply to the
 * main looper. apply works out each product's status from the issues directory, the stored
 * download keys and BillingStore, and adds issues never seen before to a badge counter. Afterwards
 * handleMessage and issueAvailable turn a single issue readable once its folder is unpacked, and
 * both paths notify the library observable.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.state.ServicePlusState;
import com.alvavex.svenbenny.store.BillingStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's products: the Service Plus catalog and the library the issue lists show. It is also
 * the app's issue service: message 6 tells that an issue's folder is unpacked and readable.
 */
public class AppModel implements Handler.Callback {
    private static final String TAG = AppModel.class.getSimpleName();
    /**
     * Created eagerly; reset swaps in a new model, so a reference taken before a reset keeps
     * pointing at the old one and its sets.
     */
    private static AppModel instance = new AppModel();
    public final Catalog catalog = new Catalog();
    public final LibraryData libraryData = new LibraryData();
    /**
     * One thread, so catalog fetches run one after another and post their apply calls in the order
     * they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AppModel getInstance() {
        return instance;
    }

    /** Starts a new model for a new start of the app. */
    static AppModel reset() {
        // WhiteLabelApplication.onCreate calls this before load, so the Handler it builds wraps
        // the same model that load then fills.
        instance = new AppModel();
        return instance;
    }

    public static class Catalog {
        public final Set<ProductInfo> products = new LinkedHashSet<ProductInfo>();

        /** The product with this product id and, when it is not 0, this issue id. */
        public ProductInfo findProduct(long issueId, long productId) {
            // Walks insertion order, so the first match wins; with issueId 0 only the product id
            // counts, e.g. findProduct(0, 42) returns the first product with productId 42 whatever
            // its issue.
            for (ProductInfo product : products) {
                if (product.productId == productId && (issueId == 0 || product.issueId == issueId)) {
                    return product;
                }
            }
            return null;
        }
    }

    /**
     * Applies the catalog kept from the last fetch at once, then fetches the catalog off the main
     * thread, keeps it and replaces the products with it.
     */
    public void load(final Context context) {
        // The same file is read here on the caller's thread and overwritten by the background
        // fetch.
        final File kept = new File(context.getFilesDir(), "catalog.json");
        try {
            if (kept.isFile()) {
                // Applying the saved array before fetching lets the lists show the last known
                // products at once; a missing file is skipped, and an unreadable one is logged and
                // leaves the sets as they were.
                apply(context, new JSONArray(FileUtils.readFileToString(kept, "UTF-8")));
            }
        } catch (IOException | JSONException e) {
            Logger.logException(TAG, "Unable to read the kept catalog", e);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray json = ServicePlusState.fetchCatalog();
                    // The array is saved before it is applied, so if the write throws IOException
                    // the fetched array is not applied either.
                    FileUtils.writeStringToFile(kept, json.toString(), "UTF-8");
                    // apply clears and refills sets that the UI reads, so it is posted to the main
                    // looper instead of running on the executor thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apply(context, json);
                        }
                    });
                } catch (IOException e) {
                    Logger.logException(TAG, "Unable to load the catalog", e);
                } catch (JSONException e) {
                    Logger.logException(TAG, "Unable to read the catalog", e);
                }
            }
        });
    }

    void apply(Context context, JSONArray json) {
        // Favorites are keyed by productId, the download keys by issueId plus "_downloadID", and
        // the unread flags by issueId.
        SharedPreferences favorites = context.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
        SharedPreferences shelf = context.getSharedPreferences("AlvaVexStoreItemViewStates",
                Context.MODE_PRIVATE);
        SharedPreferences unread = context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE);
        SharedPreferences.Editor unreadEditor = unread.edit();
        int newIssues = 0;
        // Both sets are refilled with new ProductInfo objects, so listeners added to the objects
        // of an earlier apply get no further calls from this model.
        catalog.products.clear();
        libraryData.items.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            ProductInfo p = new ProductInfo(context);
            p.productId = item.optLong("productId");
            p.issueId = item.optLong("issueId");
            // mibId falls back to -1 like the field's own default; the other numbers fall back to
            // 0 and the strings to "".
            p.mibId = item.optInt("mibId", -1);
            p.productType = item.optInt("productType");
            p.subscriptionStatus = p.productType == 1 ? 1 : 0;
            p.category = item.optString("category");
            p.title = item.optString("title");
            p.issueName = item.optString("issueName");
            p.description = item.optString("description");
            p.price = item.optString("price");
            // The button text starts out as the price string.
            p.buttonText = p.price;
            p.priceMicros = item.optLong("priceMicros");
            p.currency = item.optString("currency");
            p.coverImageUrl = item.optString("coverImageUrl");
            JSONArray previews = item.optJSONArray("previewImageUrls");
            for (int j = 0; previews != null && j < previews.length(); j++) {
                p.previewImageUrls.add(previews.optString(j));
            }
            p.mibUrl = item.optString("mibUrl");
            p.favorite = favorites.getBoolean(String.valueOf(p.productId), false);
            // The folder is named by issueId alone, the same name issueAvailable matches against.
            File folder = new File(ServicePlusState.issuesDirectory, String.valueOf(p.issueId));
            // First match wins: an issue with its folder is 3; an issue with a stored download id
            // and no folder is 2; any product with priceMicros 0 or owned in BillingStore is 4;
            // anything else stays 0. Subscriptions skip the first two tests.
            if (p.productType == 0 && folder.isDirectory()) {
                p.status = 3;
                p.mibPath = folder.getPath();
            } else if (p.productType == 0 && shelf.contains(p.issueId + "_downloadID")) {
                p.status = 2;
            } else if (p.priceMicros == 0 || BillingStore.getInstance().isOwned(p.productId)) {
                p.status = 4;
            }
            // Only issues with status 2, 3 or 4 are available; a priced, unowned issue stays at
            // status 0 with available false, and a subscription is never available.
            p.available = p.productType == 0 && p.status != 0;
            catalog.products.add(p);
            if (p.productType == 0) {
                libraryData.items.add(p);
                String key = String.valueOf(p.issueId);
                // An issue counts as new only the first time its issueId shows up;
                // ReadClickListener writes false rather than removing the key, so reading never
                // makes it new again.
                if (!unread.contains(key)) {
                    unreadEditor.putBoolean(key, true);
                    newIssues++;
                }
            }
        }
        // One editor is applied once, after the loop.
        unreadEditor.apply();
        SharedPreferences badge = context.getSharedPreferences("Badge New", Context.MODE_PRIVATE);
        // Adds this apply's new issues to the stored count; nothing here lowers it. Two new issues
        // on a stored count of 3 give 5.
        badge.edit().putInt("Badge Count", badge.getInt("Badge Count", 0) + newIssues).apply();
        // Observers are told once, after both sets are full.
        libraryData.observable.notifyChanged();
    }

    public Collection<ProductInfo> getLibraryItems() {
        // The live set, not a copy, so its contents change with the next apply.
        return libraryData.items;
    }

    public Collection<ProductInfo> getSubscriptionProducts() {
        // A new list on each call, in catalog order.
        List<ProductInfo> subscriptions = new ArrayList<ProductInfo>();
        for (ProductInfo product : catalog.products) {
            if (product.productType == 1) {
                subscriptions.add(product);
            }
        }
        return subscriptions;
    }

    /** The issues whose unpacked folders are in the issues directory. */
    public Collection<ProductInfo> getArchivedProducts() {
        List<ProductInfo> archived = new ArrayList<ProductInfo>();
        for (ProductInfo product : catalog.products) {
            // Checks the disk on each call rather than status, so an issue counts as soon as its
            // folder exists.
            if (product.productType == 0 && new File(ServicePlusState.issuesDirectory,
                    String.valueOf(product.issueId)).isDirectory()) {
                archived.add(product);
            }
        }
        return archived;
    }

    public ProductInfo getFeaturedProduct() {
        Library library = ServicePlusState.library;
        // null while ServicePlusState has no library yet, or when the library has no featured
        // content.
        if (library == null || !library.hasFeaturedContent()) {
            return null;
        }
        // issueId 0 makes findProduct match on the product id alone.
        return catalog.findProduct(0, library.getFeaturedProductId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage for any other
        // message, or when isAvailable is false.
        if (msg.what != 6 || !msg.getData().getBoolean("isAvailable")) {
            return false;
        }
        // The "issueID" extra is read as a path; only its last name segment is compared with issue
        // ids.
        issueAvailable(new File(msg.getData().getString("issueID")));
        return true;
    }

    /** The issue unpacked in this folder is readable. */
    public void issueAvailable(File folder) {
        for (ProductInfo product : catalog.products) {
            // Every issue whose issueId equals the folder name is updated; setStatus tells each
            // product's listeners, and then the observable is notified once.
            if (product.productType == 0 && folder.getName().equals(String.valueOf(product.issueId))) {
                product.mibPath = folder.getPath();
                product.available = true;
                product.setStatus(3);
            }
        }
        libraryData.observable.notifyChanged();
    }
}
