package com.android.volley.toolbox;

import com.android.volley.Response;

import java.util.Collections;
import java.util.List;

/**
 * A string request that {@link MultiPartStack} sends as a multipart body: the subclass names
 * the string fields, and the files where there are any.
 */
public abstract class MultiPartStringRequest extends StringRequest implements MultiPartRequest {

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /** No files unless the subclass names some. */
    @Override
    public List<String> getFileUploads() {
        return Collections.emptyList();
    }
}
