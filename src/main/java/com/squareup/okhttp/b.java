/*
 * Two methods, each taking a proxy and a response and returning a request.
 */
package com.squareup.okhttp;

import java.io.IOException;
import java.net.Proxy;

public interface b {
    Request a(Proxy proxy, Response response) throws IOException;

    Request b(Proxy proxy, Response response) throws IOException;
}
