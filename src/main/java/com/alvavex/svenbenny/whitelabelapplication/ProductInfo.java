/*
 * Mutable record for one catalog product, filled field by field by AppModel.apply, with a listener
 * list through which status changes and download progress are pushed. As a Parcelable it packs its
 * fields into four typed arrays plus a string list and reads them back in the same order.
 * Listeners are not parcelled, so a copy starts with none, and status changes on one object are
 * not seen by listeners of the other.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A product of the catalog: an issue (productType 0) or a subscription (1). status is 0 for sale,
 * 1 and 99 back to download, 2 downloading, 3 readable and 4 owned or free and not downloaded.
 */
public class ProductInfo implements Parcelable {
    /**
     * -1 until a catalog entry sets it.
     */
    public long productId = -1;
    public long issueId;
    public int productType;
    public int status;
    public int subscriptionStatus;
    public String title;
    public String description;
    public String issueName;
    public String buttonText;
    public String price;
    public String currency;
    public long priceMicros;
    public boolean favorite;
    public boolean available;
    public String mibPath;
    public String mibUrl;
    public int mibId = -1;
    public String category;
    public String coverImageUrl;
    public List<String> previewImageUrls = new ArrayList<String>();
    /**
     * Copy-on-write, so a listener can add or remove itself while being notified; each loop walks
     * a snapshot taken when it starts.
     */
    private final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<DownloadStateListener>();

    public ProductInfo(Context context) {
    }

    public void addListener(DownloadStateListener listener) {
        // The contains check, which uses equals, keeps a listener from being added twice and so
        // called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadStateListener listener) {
        listeners.remove(listener);
    }

    public void setStatus(int status) {
        // Assigns and notifies every listener even when the status is unchanged.
        this.status = status;
        for (DownloadStateListener listener : listeners) {
            listener.updateState();
        }
    }

    void onDownloadProgress(long downloadedBytes, long contentLength) {
        for (DownloadStateListener listener : listeners) {
            listener.onDownloadProgress(downloadedBytes, contentLength);
            // Integer percent: 30,000,000 of 120,000,000 bytes gives 25; a contentLength of 0 or
            // -1 for an unknown size gives 0. The second argument is always 100.
            listener.onDownloadPercent(
                    contentLength > 0 ? (int) (downloadedBytes * 100 / contentLength) : 0, 100);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each array's element order must match the indices read in createFromParcel, so a new
        // field has to be added in both places.
        out.writeLongArray(new long[] {productId, issueId, priceMicros});
        out.writeIntArray(new int[] {productType, status, subscriptionStatus, mibId});
        out.writeStringArray(new String[] {title, description, issueName, buttonText, price,
                currency, mibPath, mibUrl, category, coverImageUrl});
        out.writeBooleanArray(new boolean[] {favorite, available});
        out.writeStringList(previewImageUrls);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            // The constructor body is empty, so a null context works here.
            ProductInfo p = new ProductInfo(null);
            long[] longs = in.createLongArray();
            p.productId = longs[0];
            p.issueId = longs[1];
            p.priceMicros = longs[2];
            int[] ints = in.createIntArray();
            p.productType = ints[0];
            p.status = ints[1];
            p.subscriptionStatus = ints[2];
            p.mibId = ints[3];
            String[] s = in.createStringArray();
            p.title = s[0];
            p.description = s[1];
            p.issueName = s[2];
            p.buttonText = s[3];
            p.price = s[4];
            p.currency = s[5];
            p.mibPath = s[6];
            p.mibUrl = s[7];
            p.category = s[8];
            p.coverImageUrl = s[9];
            boolean[] flags = in.createBooleanArray();
            p.favorite = flags[0];
            p.available = flags[1];
            // The string list is written last and read last, keeping the parcel order.
            p.previewImageUrls = in.createStringArrayList();
            return p;
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
