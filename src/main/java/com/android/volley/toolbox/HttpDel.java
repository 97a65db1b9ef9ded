/*
 * Describes an HTTP DELETE request that can carry a body entity. It can be built empty, from a URI
 * object, or from a string, and getMethod fixes the method name.
 */
package com.android.volley.toolbox;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A custom subclass of HttpEntityEnclosingRequestBase to support Delete
 * requests.
 */
public class HttpDel extends HttpEntityEnclosingRequestBase {
    public HttpDel() {
        super();
    }

    public HttpDel(final URI uri) {
        super();
        setURI(uri);
    }

    public HttpDel(final String uri) {
        super();
        // URI.create throws IllegalArgumentException if the string is not a valid URI.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
