// Stand-in for the client of the maker's Service Plus server: the session the app reports
// finished downloads to. It is the same state as state.ServicePlusState, under the names the
// app calls it by.
package com.alvavex.svenbenny.serviceplus;

import android.os.Handler;
import android.os.Looper;

import com.alvavex.svenbenny.serviceplus.pojos.ErrorInfo;

import java.io.IOException;

public class ServicePlusSession extends com.alvavex.svenbenny.serviceplus.state.ServicePlusState {
    public static final ServicePlusSession instance = new ServicePlusSession();

    public static class ServicePlusState extends com.alvavex.svenbenny.serviceplus.state.ServicePlusState {
    }

    public interface OnSendDownloadCompleteResult {
        void OnSendDownloadCompleteSuccess(long issueId, int mibId);

        void OnSendDownloadCompleteFail(ErrorInfo error);
    }

    public void sendDownloadComplete(final long issueId, final int mibId,
            final OnSendDownloadCompleteResult listener) {
        if (sessionToken == null) {
            throw new IllegalStateException("No Service Plus session");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ErrorInfo error = null;
                try {
                    request("POST", "downloadcomplete?issue=" + issueId + "&mib=" + mibId);
                } catch (ServerError e) {
                    error = new ErrorInfo(e.code, e.getMessage());
                } catch (IOException e) {
                    error = new ErrorInfo(0, e.getMessage());
                }
                final ErrorInfo result = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.OnSendDownloadCompleteSuccess(issueId, mibId);
                        } else {
                            listener.OnSendDownloadCompleteFail(result);
                        }
                    }
                });
            }
        });
    }
}
