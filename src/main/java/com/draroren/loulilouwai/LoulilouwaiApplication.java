package com.draroren.loulilouwai;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.MultiPartStack;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * The app's Application: holds the Volley request queue and the open activities.
 * The smart-home library reads its context from {@link ViHomeApplication}, so this is its subclass.
 */
public class LoulilouwaiApplication extends ViHomeApplication {

    /** Setting: the backend's base URL (e.g. http://127.0.0.1:8080); unset, the app's URLs stay as written. */
    public static final String BACKEND_PROPERTY = "loulilouwai.backend";

    private static LoulilouwaiApplication instance;
    private RequestQueue requestQueue;
    private final List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static synchronized LoulilouwaiApplication getInstance() {
        return instance;
    }

    /** Sends a URL on a placeholder host (*.example) to the backend setting, keeping the host as the first path part. */
    public static String backendUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend) || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = url.indexOf('/', hostStart);
        String host = hostEnd < 0 ? url.substring(hostStart) : url.substring(hostStart, hostEnd);
        if (!host.endsWith(".example")) {
            return url;
        }
        return backend + "/" + host + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return backendUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void cancelAll(Object tag) {
        cancelPendingRequests(tag);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity: leaves the app. */
    public void clearActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
