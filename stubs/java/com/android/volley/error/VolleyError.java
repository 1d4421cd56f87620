// Stand-in for VolleyPlus (DWorkS) com.android.volley.error.VolleyError, which no registry serves:
// the error a failed request delivers (network failure, timeout, HTTP error status, bad body).
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
