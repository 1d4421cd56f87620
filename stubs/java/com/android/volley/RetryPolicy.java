// Stand-in for VolleyPlus (DWorkS) com.android.volley.RetryPolicy, which no registry serves.
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface RetryPolicy {

    /** Connect and read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
