/*
 * Application subclass that keeps a static reference to itself, set in onCreate, and builds one
 * Volley queue and one analytics tracker on first use. Each request queued here goes through a
 * HurlStack whose rewriter calls apiUrl. HttpFileUpload applies the same apiUrl to its own
 * connections, so one system property redirects both paths.
 */
package com.nornefen.driver.activities;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one Volley queue and the analytics tracker.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs. Application.onCreate runs before the app's
        // activities and services are created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first call with the application context, so the queue does not hold on to
            // an activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return apiUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so all untagged requests can be cancelled
        // together with cancelAll(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Synchronized so two threads cannot each create a tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }

    /**
     * The system property driver.api (e.g. http://127.0.0.1:8765) replaces the scheme and host of
     * every .../DriverServiceApi/NAME address; unset, addresses stay as written.
     */
    public static String apiUrl(String url) {
        String api = System.getProperty("driver.api");
        int pathStart = url.indexOf("/DriverServiceApi/");
        if (TextUtils.isEmpty(api) || pathStart < 0) {
            return url;
        }
        // Trailing slashes are stripped from the property, then the url from "/DriverServiceApi/"
        // onward is appended. Any scheme, host and path prefix before that segment are dropped.
        return api.replaceAll("/+$", "") + url.substring(pathStart);
    }
}
