// Stand-in for VolleyPlus (DWorkS) com.android.volley.toolbox.Volley, which no registry serves: the
// factory of request queues. The stand-in queue keeps no disk cache, so the context is not used.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
