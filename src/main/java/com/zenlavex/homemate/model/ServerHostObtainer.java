package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.core.HostUrlBuilder;
import com.zenlavex.homemate.core.TimeoutAdjuster;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

/**
 * Obtain server host.
 *
 * @see #obtainHost(android.content.Context, String, int, String, String, String)
 */
public abstract class ServerHostObtainer {

    private Handler handler;

    /**
     * Gets the server host ip from server.
     */
    public void obtainHost(Context context, String userName, int idc, String country, String state, String city) {
        LogUtil.d("ObtainServerHost", "obtain()-Start to obtain " + userName + " idc ip."
                + "idc:" + idc + ",country:" + country + ",state:" + state + ",city:" + city);
        this.context = context;
        ensureHandler();
        this.userName = userName;
        this.idc = idc;
        this.country = country;
        this.state = state;
        this.city = city;
        httpClient = new SyncHttpClient();
        // The 7000 ms base timeout is adjusted per context; the separate 7000 ms timer in
        // startTimeout decides when the request counts as timed out.
        int timeout = TimeoutAdjuster.adjustTimeout(context, 7000);
        httpClient.setTimeout(timeout);
        httpClient.setMaxRetriesAndTimeout(0, 7000);
        // HostUrlBuilder encodes the query values; the client's own URL encoding would decode them first.
        httpClient.setURLEncodingEnabled(false);
        String url = HostUrlBuilder.buildHostUrl(AppTool.getSource(context), idc, country, state, city, userName);
        if (!TextUtils.isEmpty(url)) {
            // Spaces are turned into %20; HostUrlBuilder already encodes those of the query values,
            // e.g. a city like "New York".
            url = url.replaceAll(" ", "%20");
        }
        LogUtil.d("ObtainServerHost", "obtain()-Start to obtain server ip from url:" + url + ",timeout:" + httpClient.getConnectTimeout());
        // The timeout message must be queued before the request, because the response handler
        // drops any result that arrives when no timeout is pending.
        startTimeout();
        try {
            httpClient.get(url, new ServerHostResponseHandler(this, context, userName));
        } catch (Exception e) {
            e.printStackTrace();
            // A throwing request clears the timer first so handleMessage cannot also report a 322.
            cancelTimeout();
            onHostObtained(userName, null, 1);
        }
    }

    /**
     * The handler runs on the main looper, so timeout callbacks run on the main thread.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new ServerHostHandler(this, Looper.getMainLooper());
        }
    }

    /**
     * Obtain host server for user.
     *
     * @param context  context
     * @param userName the account name of user corresponded with the host.
     */
    public void obtainHostForUser(Context context, String userName) {
        String ncountry = null;
        String nstate = null;
        String ncity = null;
        int idc = 0;
        Account account = null;
        if (!TextUtils.isEmpty(userName)) {
            AccountDao accountDao = new AccountDao();
            account = accountDao.getAccountByAccountName(userName);
            LogUtil.d("ObtainServerHost", "obtain()-account:" + account + ",userName:" + userName);
        }
        // With no stored account, idc 0 and null location values are sent.
        if (account == null) {
            obtainHost(context, userName, idc, ncountry, nstate, ncity);
        } else {
            idc = account.getIdc();
            ncountry = account.getCountry();
            nstate = account.getState();
            ncity = account.getCity();
            obtainHost(context, userName, idc, ncountry, nstate, ncity);
        }
    }

    // 消息1为获取超时
    boolean hasPendingTimeout() {
        // Message 1 pending means the request is still waiting; once the message fires or is
        // removed, late responses are ignored.
        return handler != null ? handler.hasMessages(1) : false;
    }

    void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    void startTimeout() {
        cancelTimeout();
        // Calling this again first clears any old timer, so only one is ever pending.
        handler.sendEmptyMessageDelayed(1, 7000L);
    }

    String userName;
    SyncHttpClient httpClient;
    Context context;
    private int idc;
    private String country;
    private String state;
    private String city;

    /**
     * If obtain host success,errorCode returns 0.
     *
     * @param userName  user name.
     * @param serverIp  server ip.
     * @param errorCode 0 on success, 1 on failure, 322 on timeout.
     */
    public abstract void onHostObtained(String userName, String serverIp, int errorCode);
}
