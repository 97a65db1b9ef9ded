package com.quatadex.android.common;

import com.quatadex.android.protocol.model.Bootstrap;
import com.quatadex.android.session.TestCycle;

import java.io.File;

/**
 * The session record under the names the session classes use: the key names its folder, the
 * initial condition is the device info, the bootstrap its configuration. A local key means the
 * session is offline and still needs a login.
 */
public class Collector extends SessionInfo {
    private String errorMessage = "";

    public Collector(String deviceInfo, String key, Bootstrap configuration, TestCycle testCycle, String username) {
        super(deviceInfo, key, configuration, testCycle, username);
    }

    public static String newSessionId() {
        return generateLocalSessionKey();
    }

    public static Collector fromFile(File file) {
        SessionInfo info = readFromFile(file);
        return new Collector(info.getInitialCondition(), info.getSessionKey(), info.getBootstrap(), info.getTestCycle(), info.getUser());
    }

    public String getKey() {
        return getSessionKey();
    }

    public String getFolderName() {
        return getSessionKey();
    }

    public String getSessionName() {
        return getSessionKey();
    }

    public String getDeviceInfo() {
        return getInitialCondition();
    }

    public String getClientInfo() {
        return getInitialCondition();
    }

    public Bootstrap getConfiguration() {
        return getBootstrap();
    }

    public Bootstrap getSettings() {
        return getBootstrap();
    }

    public String getUsername() {
        return getUser();
    }

    public boolean isOffline() {
        return isLocal();
    }

    public boolean requiresLogin() {
        return isLocal();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
