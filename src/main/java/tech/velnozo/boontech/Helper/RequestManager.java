package tech.velnozo.boontech.Helper;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Gives the queue for multipart uploads, which is the same app-wide queue MySingleton holds.
 * The method name is spelled getnstance at every call site.
 */
public class RequestManager {

    public static RequestQueue getnstance(Context context) {
        return MySingleton.getInstance(context).getRequestQueue();
    }
}
