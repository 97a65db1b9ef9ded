// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.remoteplayback;

import java.util.ArrayList;
import java.util.List;

/** The result of a recording search; it can be told to stop early. */
public class RemoteFileSearch {
    private final List<RemoteFileInfo> fileList = new ArrayList<RemoteFileInfo>();
    private volatile boolean abort;

    public List<RemoteFileInfo> getFileList() { return fileList; }
    public void setAbort() { abort = true; }
    public boolean isAbort() { return abort; }
}
