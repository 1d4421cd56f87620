// Stand-in for VolleyPlus (DWorkS) com.android.volley.Response, which no registry serves: only its
// two listener interfaces, which the app implements.
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    /** Receives the parsed result on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives a failed request's error on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
