// Stand-in for VolleyPlus (DWorkS) com.android.volley.RequestQueue, which no registry serves: runs
// each added request with HttpURLConnection on a small pool of worker threads, retries it as its
// RetryPolicy allows, and delivers the result or the error on the main looper. No cache.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {


    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-network");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Runs the request at once, with no start call, cache, deduplication or cancellation check,
     * unlike Volley's queue, which must be started and routes each request through its
     * dispatchers.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        RetryPolicy policy = request.getRetryPolicy();
        byte[] body;
        try {
            body = request.getBody();
        } catch (IOException e) {
            postError(request, new VolleyError(e));
            return;
        }
        while (true) {
            try {
                final T result = request.parseResponse(execute(request, body, policy.getCurrentTimeout()));
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliverResponse(result);
                    }
                });
                return;
            } catch (IOException e) {
                // Connection failures and timeouts are tried again while the policy allows.
                try {
                    // Every IOException is retried here, whereas Volley by default retries only
                    // timeouts and reports other connection failures as NoConnectionError.
                    policy.retry(new VolleyError(e));
                } catch (VolleyError error) {
                    postError(request, error);
                    return;
                }
            } catch (VolleyError error) {
                postError(request, error);
                return;
            } catch (Exception e) {
                postError(request, new VolleyError(e));
                return;
            }
        }
    }

    /** One attempt: sends the request and returns the body of a 2xx answer. */
    private static String execute(Request<?> request, byte[] body, int timeoutMs)
            throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            // Always POST, whatever getMethod returns, unlike Volley, which uses the request's own
            // method.
            connection.setRequestMethod("POST");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                if (request.isFixedStreamingMode()) {
                    connection.setFixedLengthStreamingMode(body.length);
                }
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            if (status < 200 || status > 299) {
                // Any non-2xx status becomes a plain VolleyError with no retry, where Volley
                // raises a typed error such as ServerError.
                throw new VolleyError("HTTP " + status + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void postError(final Request<?> request, final VolleyError error) {
        post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
