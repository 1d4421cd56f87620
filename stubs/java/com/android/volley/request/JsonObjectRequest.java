// Stand-in for VolleyPlus (DWorkS) com.android.volley.request.JsonObjectRequest, which no registry
// serves: sends a JSONObject as the body and delivers the answer parsed as a JSONObject.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import java.io.IOException;

public class JsonObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final String mRequestBody;

    /**
     * This stub lacks Volley's constructor without a method argument, which sends GET when the
     * body is null and POST otherwise.
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws IOException {
        return mRequestBody == null ? null : mRequestBody.getBytes("UTF-8");
    }

    @Override
    protected JSONObject parseResponse(String body) throws Exception {
        return new JSONObject(body);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
