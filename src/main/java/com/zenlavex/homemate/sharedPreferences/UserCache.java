/*
 * Keeps per-user and per-home login data in the "ViHome_SPF" preference file, with each value
 * under a key formed by appending a fixed suffix to a user name, user id or uid, such as "alice" +
 * "_md5Password". Account methods store the current login name, passwords, user ids, user type and
 * login status. Home methods keep a "_"-joined list of main uids per user and a list of house uids
 * per main uid, written by listToString and read back by parseUids. Most methods fetch the
 * preference file afresh from the given context. The user-list methods and setLastLoginUserName go
 * through the cached instance from getSharedPreferences instead.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 用户缓存
 */
public class UserCache {

    /**
     * 未自动登录
     */
    public static final int LOGIN_STATUS_NOT_AUTOLOGIN = 1;
    /**
     * 自动登录
     */
    public static final int LOGIN_STATUS_AUTOLOGIN = 2;

    private static final String TAG = UserCache.class.getSimpleName();

    /**
     * Filled lazily by getSharedPreferences from the first context passed in, then reused; only
     * the user-list methods and setLastLoginUserName go through it.
     */
    private static SharedPreferences shared;

    /**
     * Returns the cached handle and creates it on the first call; a null context on that first
     * call throws, so callers such as setUserList check the context before calling.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (shared == null) {
            shared = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        }

        return shared;
    }

    /**
     * 保存用户的密码
     *
     * @param context
     * @param userName
     * @param password
     */
    public static void savePassword(Context context, String userName,
            String password) {
        // Returns without writing when any argument is missing, so no half-saved account is left.
        if (context == null || StringUtil.isEmpty(userName)
                || StringUtil.isEmpty(password)) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // Records the name under its own "_userName" key alongside the plain password, and both
        // writes land in one commit.
        editor.putString(getUserNameKey(userName), userName);
        // 保存密码
        editor.putString(getPasswordKey(userName), password);
        editor.commit();
    }

    /**
     * 保存用户的MD密码
     *
     * @param context
     * @param userName
     * @param md5Password
     */
    public static void saveMd5Password(Context context, String userName,
            String md5Password) {
        if (context == null || StringUtil.isEmpty(userName)
                || StringUtil.isEmpty(md5Password)) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // 保存密码
        editor.putString(getMd5PasswordKey(userName), md5Password);
        editor.commit();
    }

    /**
     * 清除用户的MD密码
     *
     * @param context
     * @param userName
     */
    public static void clearMd5Password(Context context, String userName) {
        if (context == null || StringUtil.isEmpty(userName)) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // 清空md5密码
        editor.putString(getMd5PasswordKey(userName), "");
        editor.commit();
    }

    /**
     * 获取用户的MD密码
     *
     * @param context
     * @param userName
     * @return
     */
    public static String getMd5Password(Context context, String userName) {
        String md5Password = null;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            // The result is null when the context is null, the name is empty or nothing was saved.
            md5Password = shared.getString(getMd5PasswordKey(userName), null);
        }
        return md5Password;
    }

    private static String getMd5PasswordKey(String userName) {
        return userName + "_md5Password";
    }

    private static String getPasswordKey(String userName) {
        return userName + "_password";
    }

    /**
     * 获得密码
     *
     * @param context
     * @return
     */
    public static String getPassword(Context context, String userName) {
        // Only the context is checked; the name goes straight into the key, so a null name looks
        // up "null_password".
        if (context == null) {
            return null;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        return shared.getString(getPasswordKey(userName), null);
    }

    private static String getUserNameKey(String userName) {
        return userName + "_userName";
    }

    private static String getLogoutKey(String userName) {
        return userName + "_logout";
    }

    /**
     * 保存用户
     *
     * @param context
     * @param userName
     * @param md5Password
     * @param isSaveLastLoginUserName
     */
    public static void saveUser(Context context, String userName, String md5Password, boolean isSaveLastLoginUserName) {
        if (context == null || StringUtil.isEmpty(userName)
                || StringUtil.isEmpty(md5Password)) {
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // The name, MD5 password and current-login name are written together in one commit.
        editor.putString(getUserNameKey(userName), userName);
        editor.putString(getMd5PasswordKey(userName), md5Password);
        // Marks this name as the current login; getCurrentUserName and isCanAutoLogin read this
        // key, and removeUser and removeCurrentUserName clear it.
        editor.putString(getCurrentLoginUserNameKey(), userName);
        // 长度为32的用户名不保存为上次登录的用户名
        if (isSaveLastLoginUserName && userName.length() != 32) {
            editor.putString(getLastLoginUserNameKey(), userName);
        }
        editor.commit();
    }


    /**
     * 用户列表的key
     *
     * @return
     */
    private static String getUserListKey() {
        return "userList";
    }

    /**
     * 设置用户列表
     *
     * @param userList
     */
    public static void setUserList(Context context, List<String> userList) {
        if (context != null) {
            // Serialises the names as a JSON array string, e.g. a list of "a" and "b" becomes
            // ["a","b"].
            JSONArray array = new JSONArray(userList);
            String listStr = array.toString();
            Editor editor = getSharedPreferences(context).edit();
            editor.putString(getUserListKey(), listStr);
            // apply queues the write and returns at once, unlike the commit calls used by most
            // other setters here.
            editor.apply();
        }
    }

    /**
     * 获取用户列表
     *
     * @param context
     * @return
     */
    public static List<String> getUserList(Context context) {
        List<String> userList = new ArrayList<String>();
        if (context != null) {
            String listStr = getSharedPreferences(context).getString(getUserListKey(), null);
            // A missing or empty string leaves the returned list empty.
            if (!TextUtils.isEmpty(listStr)) {
                try {
                    JSONArray array = new JSONArray(listStr);
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        // Non-string elements are skipped, and a string that is not a JSON array
                        // makes the constructor throw, which is caught and leaves the list empty.
                        if (obj instanceof String) {
                            String email = (String) obj;
                            userList.add(email);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userList;
    }

    /**
     * 删除用户的缓存
     *
     * @param context
     */
    public static void removeUser(Context context, String userName) {
        // Removes the user's main-uid list, account, password, user id and login-status entries,
        // plus the current-login key, all in one apply. The current-login key is cleared whichever
        // user is removed.
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.remove(getMainUidKey(userName));
        editor.remove(getUserNameKey(userName));
        editor.remove(getMd5PasswordKey(userName));

        editor.remove(getCurrentLoginUserNameKey());

        // getUserId(userName) here is the private overload that builds the "_userId" key, not the
        // public lookup that reads it.
        editor.remove(getUserId(userName));
        editor.remove(getUserNameKey(userName));
        editor.remove(getPasswordKey(userName));

        // With "_login" gone, getLoginStatus falls back to 3 for this user.
        editor.remove(getLoginKey(userName));

        editor.apply();

    }

    /**
     * Key for the current login name, kept separate from getLastLoginUserNameKey's
     * "lastLoginUserNameKey", which holds the remembered last login; swapping the two would mix
     * the values up.
     */
    private static String getCurrentLoginUserNameKey() {
        return "lastLoginUserName";
    }


    /**
     * 独立父头功能
     * 保存当前的mainUid，如果该mainUid不为空，那么将覆盖掉，否则不覆盖。
     *
     * @param context
     * @param mainUid
     */
    public static void setCurrentMainUid(Context context, String mainUid) {
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            // getCurrentMainUid() with no argument is the key "currentMainUid", not a read of the
            // stored value.
            editor.putString(getCurrentMainUid(), mainUid);
            editor.commit();
            LogUtil.i(TAG,"setCurrentMainUid()-mainUid:" + mainUid);
        }
    }


    /**
     * 独立父头功能
     * 设置UserId
     *
     * @param context
     * @param userId
     */
    public static void setCurrentUserId(Context context, String userId) {
        // The log line runs before the guard, so ignored calls are logged too.
        LogUtil.i(TAG, "setCurrentUserId()-userId:" + userId);
        if (context != null && !StringUtil.isEmpty(userId)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString(getCurrentUserId(), userId);
            editor.commit();
        }
    }

    /**
     * Returns true only when a current login name is stored and that user has a non-empty MD5
     * password; clearMd5Password, removeUser or removeCurrentUserName each make it return false.
     */
    public static boolean isCanAutoLogin(Context context) {
        boolean isCanAutoLogin = false;
        if (context != null) {
            String currentUserName = getCurrentUserName(context);
            if (!StringUtil.isEmpty(currentUserName)) {
                String md5Password = getMd5Password(context, currentUserName);
                if (!StringUtil.isEmpty(md5Password)) {
                    isCanAutoLogin = true;
                }
            }
        }
        return isCanAutoLogin;
    }


    /**
     * 获取当前用户名。即当前登录的用户名
     *
     * @param context
     * @return
     */
    public static String getCurrentUserName(Context context) {
        String currentUserName = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            currentUserName = shared.getString(getCurrentLoginUserNameKey(), null);
        }
        return currentUserName;
    }

    /**
     * 删除当前的主头
     */
    public static void removeCurrentMainUid(Context context) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            // Only the "currentMainUid" key is removed; the per-user main-uid lists stay as they
            // are.
            editor.remove(getCurrentMainUid());
            editor.commit();
        }
    }


    /**
     * 获取登录状态
     *
     * @param context
     * @return 登录状态，未设置时为3
     */
    public static int getLoginStatus(Context context, String userNameOrUid) {
        // 3 is the fallback for a missing key or missing arguments, a value distinct from
        // LOGIN_STATUS_NOT_AUTOLOGIN (1) and LOGIN_STATUS_AUTOLOGIN (2).
        int loginStatus = 3;
        if (context != null && !StringUtil.isEmpty(userNameOrUid)) {
            loginStatus = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).getInt(
                    getLoginKey(userNameOrUid),
                    3);
        }
        return loginStatus;
    }

    private static String getLoginKey(String userNameOrUid) {
        // Shared by user names and uids, e.g. "alice" gives "alice_login" and uid "G1" gives
        // "G1_login".
        return userNameOrUid + "_login";
    }

    /**
     * 删除当前的userId
     *
     * @param context
     */
    public static void removeCurrentUserId(Context context) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.remove(getCurrentUserId());
            editor.commit();
        }
    }

    /**
     * 独立父头功能
     * 获取全部的主头uuid
     *
     * @param context
     * @param userName
     * @return
     */
    public static List<String> getMainUids(Context context, String userName) {
        // Returns a new mutable list on each call, empty when nothing is stored, so removeMainUid
        // and saveMainUids can edit it before writing it back.
        List<String> mainUids = new ArrayList<String>();
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            String mainUidStr = shared.getString(getMainUidKey(userName), null);
            mainUids = parseUids(mainUidStr);
        }
        return mainUids;
    }

    /**
     * 删除主头
     *
     * @param context
     * @param userName
     */
    public static void removeMainUid(Context context, String userName, String mainUid) {
        if (context != null && !StringUtil.isEmpty(userName) && !StringUtil.isEmpty(mainUid)) {
            List<String> mainUids = getMainUids(context, userName);
            if (mainUids != null && !mainUids.isEmpty()) {
                if (mainUids.contains(mainUid)) {
                    // Rewrites only when the uid is present, e.g. stored A_B_C minus B is written
                    // as A_C, and removing the last uid writes "".
                    mainUids.remove(mainUid);
                    SharedPreferences shared = context.getSharedPreferences(
                            "ViHome_SPF", Context.MODE_PRIVATE);
                    Editor editor = shared.edit();
                    editor.putString(getMainUidKey(userName), listToString(mainUids));
                    editor.commit();
                }
            }
        }
    }

    private static String listToString(List<String> list) {
        // Joins with "_" and no trailing separator, e.g. A, B, C becomes "A_B_C"; a null or empty
        // list gives "".
        StringBuffer mainUidBuffer = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                mainUidBuffer.append(list.get(i));
                if (i < size - 1) {
                    mainUidBuffer.append("_");
                }
            }
        }
        return mainUidBuffer.toString();
    }

    /**
     * 独立父头功能
     * 批量保存主头uuid
     *
     * @param context
     * @param userName
     * @param tempMainUids
     */
    public static void saveMainUids(Context context, String userName, List<String> tempMainUids) {
        // Merges rather than replaces: stored uids keep their order, new ones are appended and
        // duplicates are dropped, e.g. stored A_B plus B and C becomes A_B_C. A null or empty
        // input is ignored, so this method cannot clear the list.
        if (context != null && !StringUtil.isEmpty(userName) && tempMainUids != null && !tempMainUids.isEmpty()) {
            List<String> mainUids = getMainUids(context, userName);
            List<String> allMainUids = new ArrayList<String>();
            if (mainUids != null && !mainUids.isEmpty()) {
                for (String uid : mainUids) {
                    if (!allMainUids.contains(uid)) {
                        allMainUids.add(uid);
                    }
                }
            }
            for (String uid : tempMainUids) {
                if (!allMainUids.contains(uid)) {
                    allMainUids.add(uid);
                }
            }
            LogUtil.d(TAG, "saveMainUids()-" + allMainUids);
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString(getMainUidKey(userName), listToString(allMainUids));
            editor.commit();
        }
    }

    /**
     * 独立父头功能
     * 保存主头uuid
     *
     * @param context
     * @param userName
     * @param mainUid
     */
    public static void saveMainUid(Context context, String userName, String mainUid) {
        // Wraps the single uid in a list so it goes through the same merge as saveMainUids; the
        // other checks happen there.
        if (!StringUtil.isEmpty(mainUid)) {
            List<String> mainUids = new ArrayList<String>();
            mainUids.add(mainUid);
            saveMainUids(context, userName, mainUids);
        }
    }

    private static String getMainUidKey(String userName) {
        return userName + "_mainUid";
    }

    /**
     * 批量保存uids
     *
     * @param context
     * @param mainUid
     * @param tempUids
     */
    public static void saveUids(Context context, String mainUid, List<String> tempUids) {
        LogUtil.d(TAG, "saveUids()-mainUid:" + mainUid + ",uids:" + tempUids);
        // Uses the same merge as saveMainUids, but on the house list keyed by mainUid + "_uid".
        // Because getHouseUids always includes mainUid, the stored list gains it too, e.g. main M
        // with nothing stored plus X is written as M_X.
        if (context != null && !StringUtil.isEmpty(mainUid) && tempUids != null && !tempUids.isEmpty()) {
            List<String> uids = getHouseUids(context, mainUid);
            List<String> allUids = new ArrayList<String>();
            if (uids != null && !uids.isEmpty()) {
                for (String uid : uids) {
                    if (!allUids.contains(uid)) {
                        allUids.add(uid);
                    }
                }
            }
            for (String uid : tempUids) {
                if (!allUids.contains(uid)) {
                    allUids.add(uid);
                }
            }
            LogUtil.d(TAG, "saveUids()-allUids:" + allUids);
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString(getUidKey(mainUid), listToString(allUids));
            editor.commit();
        }
    }

    /**
     * 获取全部uids
     * 如果不包含mainUid，则将mainUid加到末尾
     *
     * @param context
     * @param mainUid
     * @return
     */
    public static List<String> getHouseUids(Context context, String mainUid) {
        List<String> uids = new ArrayList<String>();
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            String uidStr = shared.getString(getUidKey(mainUid), null);
            uids = parseUids(uidStr);
        }
        // This check runs outside the guard, so the result always contains mainUid: with nothing
        // stored, main M yields a list holding only M, and a null mainUid yields a list holding
        // only null.
        if (!uids.contains(mainUid)) {
            uids.add(mainUid);
        }
        return uids;
    }

    /**
     * 获取当前主头的uids
     *
     * @param context
     * @return
     */
    public static List<String> getCurrentHouseUids(Context context) {
        // When no current main uid is stored this is null, and the list returned is the
        // single-null list from getHouseUids.
        String currentMainUid = getCurrentMainUid(context);
        List<String> uids = getHouseUids(context, currentMainUid);
        if (!uids.contains(currentMainUid)) {
            uids.add(currentMainUid);
        }
        return uids;
    }

    /**
     * Reverses listToString: "A_B" gives A and B, and null or empty gives an empty list. A uid
     * that itself contains "_" comes back split into several entries, so stored uids must not
     * contain "_".
     */
    private static List<String> parseUids(String uidStr) {
        List<String> uids = new ArrayList<String>();
        if (!StringUtil.isEmpty(uidStr)) {
            String[] arr = uidStr.split("_");
            if (arr != null && arr.length > 0) {
                for (String uid : arr) {
                    uids.add(uid);
                }
            }
        }
        return uids;
    }

    /**
     * 保存uids的key
     *
     * @param uid
     * @return
     */
    private static String getUidKey(String uid) {
        // e.g. main uid "M1" gives "M1_uid".
        return new StringBuilder(uid).append("_uid").toString();
    }


    /**
     * 获取当前主头uuid
     *
     * @param context
     * @return
     */
    public static String getCurrentMainUid(Context context) {
        String mainUid = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            // The no-argument overload supplies the key "currentMainUid", the same key
            // setCurrentMainUid writes and removeCurrentMainUid deletes.
            mainUid = shared.getString(getCurrentMainUid(), null);
        }
        return mainUid;
    }

    private static String getCurrentMainUid() {
        return "currentMainUid";
    }


    /**
     * 独立父头功能
     * 获取当前的UserId
     *
     * @param context
     * @return
     */
    public static String getCurrentUserId(Context context) {
        String userId = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            // The key comes from the no-argument overload, "HomeMate_currentUserId".
            userId = shared.getString(getCurrentUserId(), null);
        }
        return userId;
    }

    private static String getCurrentUserId() {
        return "HomeMate_currentUserId";
    }


    /**
     * 保存用户的ID
     *
     * @param userName
     * @param userId
     */
    public static void saveUserId(Context context, String userName, String userId) {
        if (context == null || StringUtil.isEmpty(userName) || StringUtil.isEmpty(userId)) {
            // Missing arguments are logged as an error and nothing is written.
            LogUtil.e(TAG, "saveUserId()-userName:" + userName + ",userId:" + userId);
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // Maps a name to an id; saveUserIdToUserName keeps the reverse mapping under a separate
        // key, and the two are written independently.
        editor.putString(getUserId(userName), userId);
        editor.commit();
    }

    private static String getUserId(String userName) {
        return userName + "_userId";
    }

    /**
     * 获取用户的ID
     *
     * @param context
     * @param userName
     * @return
     */
    public static String getUserId(Context context, String userName) {
        String userId = null;
        if (context != null && !StringUtil.isEmpty(userName)) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            userId = shared.getString(getUserId(userName), null);
        }
        return userId;
    }

    /**
     * 保存用户的名字
     *
     * @param userId
     * @param userName
     */
    public static void saveUserIdToUserName(Context context, String userId, String userName) {
        if (context == null || StringUtil.isEmpty(userName) || StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "saveUserIdToUserName()-userName:" + userName + ",userId:" + userId);
            return;
        }
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(userIdToUserNameKey(userId), userName);
        editor.commit();
    }

    private static String userIdToUserNameKey(String userId) {
        // e.g. user id "U1" gives "U1_userIdToUserName".
        return new StringBuilder(userId).append("_userIdToUserName").toString();
    }

    /**
     * 获得用户名字
     *
     * @param context
     * @return
     */
    public static String getUserNameByUserId(Context context, String userId) {
        String userName = null;
        if (context != null && !StringUtil.isEmpty(userId)) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            userName = shared.getString(userIdToUserNameKey(userId), null);
        }
        return userName;
    }

    public static void saveUserIDC(Context tempContext, String userId, int userIdcID) {
        // Guarded with TextUtils.isEmpty; the int is keyed by user id under "IDC" + userId, not by
        // user name.
        if (tempContext != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences shared = tempContext.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putInt(getUserIdcKey(userId), userIdcID);
            editor.commit();
        }
    }

    private static String getUserIdcKey(String userId) {
        return "IDC" + userId;
    }

    /**
     * 获取gateway的状态
     *
     * @param context
     * @param uid
     * @return 未获取到返回-1
     */
    public static int getGatewayStatus(Context context, String uid) {
        // Returns -1 when the key is absent, the context is null or the uid is empty.
        int configureMethod = -1;
        if (context != null && !StringUtil.isEmpty(uid)) {
            configureMethod = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).getInt(getGatewayStatusKey(uid),
                    -1);
        }
        return configureMethod;
    }

    /**
     * 设置gateway的状态
     * @param context
     * @param uid
     * @param StatusMethodValue
     */
    public static void setGatewayStatus(Context context, String uid, int StatusMethodValue) {
        if (context != null && !StringUtil.isEmpty(uid)) {
            Editor editor = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(getGatewayStatusKey(uid),StatusMethodValue);
            editor.commit();
        }
    }

    private static String getGatewayStatusKey(String uid) {
        // e.g. uid "G1" gives "G1_gatewayStatus".
        return new StringBuilder(uid).append("_gatewayStatus").toString();
    }


    /**
     * 设置用户类型
     *
     * @param context
     * @param userName
     * @param userType
     */
    public static void setUserType(Context context, String userName, int userType) {
        if (context != null && !StringUtil.isEmpty(userName)) {
            Editor editor = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(getUserTypeKey(userName), userType);
            editor.commit();
        }
    }

    /**
     * 获取用户类型
     *
     * @param context
     * @param userName
     * @return
     */
    public static int getUserType(Context context, String userName) {
        // 2 is returned when no type was stored or an argument is missing.
        int userType = 2;
        if (context != null && !StringUtil.isEmpty(userName)) {
            userType = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).getInt(getUserTypeKey(userName),
                    2);
        }
        return userType;
    }

    private static String getUserTypeKey(String userName) {
        return new StringBuilder(userName).append("_userType").toString();
    }


    /**
     * 保存上次登录用户的名字
     */
    public static void setLastLoginUserName(Context context, String lastLoginUserName) {
        // Unlike the conditional write in saveUser, this has no length check and accepts null,
        // which the editor treats as removing the key.
        if (context != null) {
            Editor editor = getSharedPreferences(context).edit();
            editor.putString(getLastLoginUserNameKey(), lastLoginUserName);
            editor.apply();
        }
    }

    /**
     * 获取上次登录用户的名字
     */
    public static String getLastLoginUserName(Context context) {
        String gateway = null;
        if (context != null) {
            gateway = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getString(getLastLoginUserNameKey(), null);
        }
        return gateway;
    }

    private static String getLastLoginUserNameKey() {
        return "lastLoginUserNameKey";
    }


    /**
     * 最后一次登录的主头uuid
     * @param context
     * @param mainUid
     */
    public static void saveLastLoginGateway(Context context, String mainUid) {
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // Stored under "lastLoginGateway", which getLastLoginMainUid reads back.
            editor.putString(getLastLoginGatewayKey(), mainUid);
            editor.commit();
        }
    }


    /**
     * 获取最后一次登录的主头
     *
     * @param context
     * @return
     */
    public static String getLastLoginMainUid(Context context) {
        String lastLoginUserName = null;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            lastLoginUserName = shared.getString(getLastLoginGatewayKey(), null);
        }
        return lastLoginUserName;
    }

    private static String getLastLoginGatewayKey() {
        return "lastLoginGateway";
    }

    /**
     * 删除当前的userName
     *
     * @param context
     */
    public static void removeCurrentUserName(Context context) {
        // The context is used directly; afterwards getCurrentUserName returns null and
        // isCanAutoLogin returns false.
        SharedPreferences shared = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.remove(getCurrentLoginUserNameKey());
        editor.commit();
    }


    /**
     * 设置登录状态
     *
     * @param context
     * @param userNameOrUid
     * @param isAutoLogin   登录状态
     */
    public static void setLoginStatus(Context context, String userNameOrUid, int isAutoLogin) {
        LogUtil.d(TAG, "setLoginStatus()-userNameOrUid:" + userNameOrUid + ",status:"+isAutoLogin);
        if (context != null && !StringUtil.isEmpty(userNameOrUid)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            // 状态为0时，同时更新当前用户的登录状态
            if(isAutoLogin == 0){
                String currentUnserName = getCurrentUserName(context);
                // e.g. status 0 for uid G while alice is the current user writes 0 to both G_login
                // and alice_login; when the target is the current user, only the write below
                // happens.
                if (!StringUtil.isEmpty(userNameOrUid) && !StringUtil.isEmpty(currentUnserName) && !currentUnserName.equals(userNameOrUid)) {
                    editor.putInt(getLoginKey(currentUnserName), isAutoLogin);
                }
            }
            editor.putInt(getLoginKey(userNameOrUid), isAutoLogin);
            // Both puts go out in one apply, which queues the write and returns at once.
            editor.apply();
        }
    }

}
