package com.android.volley.toolbox;

import java.util.List;
import java.util.Map;

/**
 * A request whose body MultiPartStack sends as a multipart entity: file parts from the paths,
 * string parts from the map.
 */
public interface MultiPartRequest {
    List<String> getFileUploads();

    Map<String, String> getStringUploads();
}
