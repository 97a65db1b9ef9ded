// Stand-in for ShareSDK (third-party sign-in, not served): the signed-in user's data; the stand-in signs nobody in, so it stays empty.
package cn.sharesdk.framework;

import org.json.JSONObject;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String exportData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userID", userId);
            jo.put("nickname", userName);
            jo.put("icon", userIcon);
        } catch (Exception e) {
            // only non-finite numbers fail
        }
        return jo.toString();
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
