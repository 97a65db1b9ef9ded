/*
 * Two overloads receive either a request with its IOException or a response.
 */
package com.squareup.okhttp;

import java.io.IOException;

public interface e {
    void a(Request request, IOException exception);

    void a(Response response) throws IOException;
}
