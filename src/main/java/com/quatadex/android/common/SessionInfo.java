/*
 * Holds the state of one session (initial condition, session key, bootstrap data, test cycle and
 * user) and moves it between JSON and a file. readFromFile parses the stored JSON object through
 * fromJSONObject. When the file content is empty or not valid JSON, it falls back to a fresh local
 * session with a random "$local$" key. writeToFile overwrites the file with the toJson output.
 * Keys built by generateLocalSessionKey carry the "$local$" prefix that isLocal tests for, and
 * setSessionKey never replaces a key with an empty one.
 */
package com.quatadex.android.common;

import android.text.TextUtils;

import com.quatadex.android.session.TestCycle;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.model.Bootstrap;
import com.quatadex.android.util.Files;
import com.quatadex.android.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {

    private static final String TAG = SessionInfo.class.getSimpleName();

    private String initialCondition = "";

    private TestCycle testCycle = TestCycle.defaultInstance();

    private String sessionKey;

    private Bootstrap bootstrap = Bootstrap.getDefault();

    private String user = "";

    public SessionInfo(String initialCondition, String sessionKey, Bootstrap bootstrap, TestCycle testCycle, String user) {
        this.initialCondition = initialCondition;
        this.sessionKey = sessionKey;
        this.bootstrap = bootstrap;
        this.testCycle = testCycle;
        this.user = user;
    }

    /**
     * Builds a session with empty strings, the default bootstrap and test cycle, and a newly
     * generated local key; readFromFile uses it whenever no stored session can be parsed.
     */
    private static SessionInfo createLocal() {
        return new SessionInfo("",
                generateLocalSessionKey(),
                Bootstrap.getDefault(),
                TestCycle.defaultInstance(),
                "");
    }

    /**
     * optString turns missing string fields into empty strings, so an absent sessionKey yields ""
     * rather than null, and isLocal then reports the session as not local. A missing bootstrap or
     * testCycle object is passed to its factory as null.
     */
    public static SessionInfo fromJSONObject(JSONObject o) {
        String initialCondition = o.optString("initialCondition");
        String sessionKey = o.optString("sessionKey");
        Bootstrap bootstrap = Bootstrap.fromJSONObject(o.optJSONObject("bootstrap"));
        TestCycle testCycle = TestCycle.fromJson(o.optJSONObject("testCycle"));
        String user = o.optString("user", "");
        return new SessionInfo(initialCondition, sessionKey, bootstrap, testCycle, user);

    }

    /**
     * Prefixes a random string from StringUtil with "$local$", the marker isLocal checks for.
     */
    public static String generateLocalSessionKey() {
        return "$local$" + StringUtil.randomString();
    }

    public static SessionInfo readFromFile(File file) {
        SessionInfo sessionInfo;
        String json = Files.readFile(file, 0L);
        // TextUtils.isEmpty treats both null and "" as empty, so either result from readFile leads
        // to a new local session.
        if (TextUtils.isEmpty(json)) {
            sessionInfo = SessionInfo.createLocal();
        } else {
            try {
                sessionInfo = SessionInfo.fromJSONObject(new JSONObject(json));
            } catch (JSONException e) {
                sessionInfo = SessionInfo.createLocal();
            }
        }
        return sessionInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a
        // SessionInfo.
        if (o == null || getClass() != o.getClass()) return false;

        SessionInfo that = (SessionInfo) o;

        // All five fields take part, each compared null-safely. hashCode folds the same five
        // fields, so equal objects hash alike.
        if (bootstrap != null ? !bootstrap.equals(that.bootstrap) : that.bootstrap != null) return false;
        if (initialCondition != null ? !initialCondition.equals(that.initialCondition) : that.initialCondition != null)
            return false;
        if (sessionKey != null ? !sessionKey.equals(that.sessionKey) : that.sessionKey != null) return false;
        if (testCycle != null ? !testCycle.equals(that.testCycle) : that.testCycle != null) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;

        return true;
    }

    public Bootstrap getBootstrap() {
        return bootstrap;
    }

    public String getInitialCondition() {
        return initialCondition;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public TestCycle getTestCycle() {
        return testCycle;
    }

    public String getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the fields, with a null field counting as 0.
        int result = initialCondition != null ? initialCondition.hashCode() : 0;
        result = 31 * result + (testCycle != null ? testCycle.hashCode() : 0);
        result = 31 * result + (sessionKey != null ? sessionKey.hashCode() : 0);
        result = 31 * result + (bootstrap != null ? bootstrap.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }

    public boolean isLocal() {
        // Precondition: sessionKey must be non-null. createLocal and fromJSONObject both supply
        // non-null keys.
        return sessionKey.startsWith("$local$");
    }

    public void setSessionKey(String sessionKey) {
        // A null or empty key is logged and ignored, and the previous key stays in place.
        if (TextUtils.isEmpty(sessionKey)) {
            LibLog.e(TAG, "Cannot set session key to empty one");
            return;
        }
        this.sessionKey = sessionKey;
    }

    public void setTestCycle(TestCycle testCycle) {
        this.testCycle = testCycle;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        // A JSONException from any put is swallowed. The keys after the failing one are then left
        // out, and a partly filled object is returned.
        try {
            o.put("initialCondition", initialCondition);
            o.put("sessionKey", sessionKey);
            o.put("bootstrap", bootstrap.toJson());
            o.put("testCycle", testCycle.toJson());
            o.put("user", user);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public String toString() {
        return "SessionInfo{" +
                "initialCondition='" + initialCondition + '\'' +
                ", testCycle=" + testCycle +
                ", sessionKey='" + sessionKey + '\'' +
                ", bootstrap=" + bootstrap +
                ", user='" + user + '\'' +
                '}';
    }

    public void writeToFile(File file) {
        try {
            // Opens with append set to false, so each write replaces the whole file content.
            FileWriter fw = new FileWriter(file, false);
            try {
                fw.write(toJson().toString());
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            LibLog.e(TAG, "Could not write session info to file.");
        }
    }
}
