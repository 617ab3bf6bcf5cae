// Stand-in for the client of the maker's Service Plus server: the one session state. It opens a
// session on the server at the given URL and fetches the app config, the library and the
// catalog from it, off the main thread.
package com.alvavex.svenbenny.serviceplus.state;

import android.content.Context;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.Library;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlusState {
    public static boolean initialized;
    public static boolean appConfigLoaded;
    public static volatile AppConfig appConfig;
    public static volatile Library library;
    public static String userAgent;
    public static volatile String sessionToken;
    public static String issuesDirectory;
    protected static String url;
    protected static final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected ServicePlusState() {
    }

    public static void initialize(Context context, String brandId, String appName, String apiKey,
            final String sessionId, String serverUrl) {
        initialized = true;
        appConfigLoaded = false;
        appConfig = null;
        library = null;
        sessionToken = null;
        url = serverUrl;
        userAgent = appName + " (" + brandId + "; Android)";
        File issues = new File(context.getExternalFilesDir(null), "issues");
        issues.mkdirs();
        issuesDirectory = issues.getAbsolutePath();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sessionToken = new JSONObject(request("GET", "session?id="
                            + URLEncoder.encode(sessionId, "UTF-8"))).getString("token");
                } catch (IOException e) {
                    Logger.logException("ServicePlus", "Unable to open a session", e);
                } catch (JSONException e) {
                    Logger.logException("ServicePlus", "Unable to open a session", e);
                }
            }
        });
    }

    /** Posts a sticky ServicePlusGetAppConfigCompleteEvent when done. */
    public static void fetchAppConfig() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ServicePlusGetAppConfigCompleteEvent event = new ServicePlusGetAppConfigCompleteEvent();
                try {
                    appConfig = new AppConfig(new JSONObject(request("GET", "appconfig")));
                    library = new Library(new JSONObject(request("GET", "library")));
                    appConfigLoaded = true;
                    event.success = true;
                } catch (IOException e) {
                    Logger.logException("ServicePlus", "Unable to fetch the app config", e);
                } catch (JSONException e) {
                    Logger.logException("ServicePlus", "Unable to read the app config", e);
                }
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    /** Fetches the library again, so that active subscriptions are current. */
    public static void update() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    library = new Library(new JSONObject(request("GET", "library")));
                } catch (IOException e) {
                    Logger.logException("ServicePlus", "Unable to update the library", e);
                } catch (JSONException e) {
                    Logger.logException("ServicePlus", "Unable to read the library", e);
                }
            }
        });
    }

    /** The products the brand sells; call it off the main thread. */
    public static JSONArray fetchCatalog() throws IOException, JSONException {
        return new JSONArray(request("GET", "catalog"));
    }

    protected static String request(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("User-Agent", userAgent);
        if (sessionToken != null) {
            connection.setRequestProperty("X-Session-Token", sessionToken);
        }
        try {
            boolean ok = connection.getResponseCode() < 400;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String body = IOUtils.toString(in, "UTF-8");
            if (!ok) {
                throw new ServerError(connection.getResponseCode(), body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    protected static class ServerError extends IOException {
        public final int code;

        ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
