/*
 * Routes HTTP requests by runtime type. MultiPartRequest instances are rebuilt as Apache
 * HttpClient requests whose bodies are multipart entities of file and string parts, while every
 * other request goes through the inherited stack. performMultiPartRequest first calls
 * createRequest, which picks the HTTP method from the request's method code and calls
 * addMultipartEntity to build the body. It then optionally rewrites the URL, copies headers, sets
 * timeouts and executes on a fresh client. The rewriter is stored here as well as passed to the
 * parent so the multipart path can use it.
 */
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * {@link HurlStack} that sends {@link MultiPartRequest}s through Apache HttpClient
 * as multipart entities and hands every other request to the default stack.
 */
public class MultiPartStack extends HurlStack {
    private static final String TAG = MultiPartStack.class.getSimpleName();
    /**
     * Kept here because the multipart path does not go through the parent; null leaves URLs
     * unchanged.
     */
    private final UrlRewriter urlRewriter;

    public MultiPartStack() {
        this(null);
    }

    public MultiPartStack(UrlRewriter urlRewriter) {
        super(urlRewriter);
        this.urlRewriter = urlRewriter;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The cast to MultiPartRequest in addMultipartEntity relies on this check having sent only
        // such requests down this path.
        if (request instanceof MultiPartRequest) {
            return performMultiPartRequest(request, additionalHeaders);
        } else {
            return super.performRequest(request, additionalHeaders);
        }
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            // setHeader replaces any earlier value with the same name, so when this runs twice the
            // later map wins.
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    public HttpResponse performMultiPartRequest(Request<?> request, Map<String, String> additionalHeaders
    ) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        // The request is first built with the original URL and only its URI is swapped here, so
        // the rewritten URL does not influence which method is chosen.
        if (urlRewriter != null) {
            ((HttpRequestBase) httpRequest).setURI(URI.create(urlRewriter.rewriteUrl(request.getUrl())));
        }
        addHeaders(httpRequest, additionalHeaders);
        // Applied after the extra headers, so on a duplicate name the request's own value is kept.
        addHeaders(httpRequest, request.getHeaders());

        HttpParams params = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // Connecting is capped at a fixed 5000 ms while reads wait for the request's own timeout;
        // a request timeout of 2500 gives 5000 ms to connect and 2500 ms per read.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        // A new client is created for each call, so no connection state is shared between uploads.
        HttpClient client = new DefaultHttpClient(params);
        return client.execute(httpRequest);
    }

    static HttpUriRequest createRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        // Method codes not handled below, such as 4, reach the default branch and throw
        // IllegalStateException.
        switch (request.getMethod()) {
            case -1: { // deprecated GET or POST
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getBody();
                // This branch sends the raw body bytes and never builds a multipart entity.
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader("Content-Type", request.getBodyContentType());
                    }
                    postRequest.setEntity(new ByteArrayEntity(postBody));
                    return postRequest;
                } else {
                    return new HttpGet(request.getUrl());
                }
            }
            case 0: { // GET
                return new HttpGet(request.getUrl());
            }
            case 1: { // POST
                HttpPost postRequest = new HttpPost(request.getUrl());
                addMultipartEntity(postRequest, request);
                Log.d(TAG, postRequest.getEntity() + "");
                return postRequest;
            }
            case 2: { // PUT
                HttpPut putRequest = new HttpPut(request.getUrl());
                addMultipartEntity(putRequest, request);
                if (request.getBodyContentType() != null) {
                    // The header value comes from the built multipart entity; the request's own
                    // content type only decides whether the header is set.
                    putRequest.setHeader(putRequest.getEntity().getContentType());
                }
                return putRequest;
            }
            case 3: { // DELETE
                HttpDel delRequest = new HttpDel(request.getUrl());
                addMultipartEntity(delRequest, request);
                if (request.getBodyContentType() != null) {
                    delRequest.setHeader(delRequest.getEntity().getContentType());
                }
                return delRequest;
            }
            case 7: { // PATCH
                HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
                addMultipartEntity(patchRequest, request);
                if (request.getBodyContentType() != null) {
                    patchRequest.setHeader(patchRequest.getEntity().getContentType());
                }
                return patchRequest;
            }
            default:
                throw new IllegalStateException("Unknown request method.");
        }
    }

    private static HttpUriRequest addMultipartEntity(HttpEntityEnclosingRequestBase requestBase,
                                                     Request<?> request) throws AuthFailureError {

        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // Each entry is a file path, and its position in this list is used to name its part.
        List<String> fileUploads = ((MultiPartRequest) request).getFileUploads();

        ContentType contentType = ContentType.create("text/plain", "UTF-8");

        for (int i = 0; i < fileUploads.size(); i++) {
            // placeholder entries are not real files
            if ("default".equals(fileUploads.get(i)) || "camera_default".equals(fileUploads.get(i)))
                continue;
            File file = new File(fileUploads.get(i));
            // Skipped entries still use up their index: for ["default", "/a.jpg"] the image
            // becomes part file1.
            if (!file.exists()) continue;
            FileBody binary = new FileBody(file);
            // Takes the last four characters as the extension, so a path shorter than four
            // characters throws StringIndexOutOfBoundsException.
            String extension = fileUploads.get(i).substring(fileUploads.get(i).length() - 4, fileUploads.get(i).length());
            if (".mp3".equals(extension)) {
                // Every .mp3 file gets the same part name, so several of them produce repeated
                // parts named file.
                multipartEntity.addPart("file", binary);
            } else
                multipartEntity.addPart("file" + i, binary);
        }

        Map<String, String> stringUploads = ((MultiPartRequest) request).getStringUploads();
        for (Map.Entry<String, String> entry : stringUploads.entrySet()) {
            try {
                // Each value is sent as text/plain in UTF-8; a part that fails is printed and
                // skipped while the remaining ones are still added.
                multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), contentType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The entity is built only after all parts are added, and the same request object is
        // returned for chaining.
        requestBase.setEntity(multipartEntity.build());
        return requestBase;
    }
}
