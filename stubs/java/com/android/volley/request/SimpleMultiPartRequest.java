// Stand-in for VolleyPlus (DWorkS) com.android.volley.request.SimpleMultiPartRequest, which no
// registry serves: sends text parts and files as multipart/form-data and delivers the raw answer.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleMultiPartRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    private final String mBoundary = "----VolleyBoundary" + UUID.randomUUID().toString().replace("-", "");
    /** name -> {content type, value}, in the order added. */
    private final Map<String, String[]> mMultipartParams = new LinkedHashMap<>();
    /** name -> file path, in the order added. */
    private final Map<String, String> mFiles = new LinkedHashMap<>();
    private boolean mFixedStreamingMode;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public SimpleMultiPartRequest addMultipartParam(String name, String contentType, String value) {
        mMultipartParams.put(name, new String[]{contentType, value});
        return this;
    }

    public SimpleMultiPartRequest addFile(String name, String filePath) {
        mFiles.put(name, filePath);
        return this;
    }

    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        mFixedStreamingMode = fixedStreamingMode;
    }

    @Override
    protected boolean isFixedStreamingMode() {
        return mFixedStreamingMode;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String[]> param : mMultipartParams.entrySet()) {
            write(out, "--" + mBoundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n"
                    + "Content-Type: " + param.getValue()[0] + "; charset=UTF-8\r\n\r\n"
                    + param.getValue()[1] + "\r\n");
        }
        for (Map.Entry<String, String> file : mFiles.entrySet()) {
            File f = new File(file.getValue());
            String type = URLConnection.guessContentTypeFromName(f.getName());
            write(out, "--" + mBoundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + mBoundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
