// Stand-in for VolleyPlus (DWorkS) com.android.volley.Request, which no registry serves: the base of
// every HTTP request, with its method, URL, retry policy and listeners. RequestQueue runs it.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.IOException;

public abstract class Request<T> {

    /** HTTP methods, numbered as in Volley (the app sends POST only). */
    public interface Method {
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** The Content-Type of the body. */
    public abstract String getBodyContentType();

    /** The body to send, or null for none. Called on a worker thread. */
    public abstract byte[] getBody() throws IOException;

    /** Whether the body is streamed with a fixed length instead of being buffered first. */
    protected boolean isFixedStreamingMode() {
        return false;
    }

    /** Turns the body of a 2xx answer into the result. Called on a worker thread. */
    protected abstract T parseResponse(String body) throws Exception;

    /** Hands the result to the listener. Called on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands an error to the error listener. Called on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
