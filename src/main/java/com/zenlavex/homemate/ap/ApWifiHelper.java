/*
 * Wraps WifiManager to join networks and inspect the current Wi-Fi connection during access-point
 * setup. Connection methods build or reuse a WifiConfiguration, add it, enable it while disabling
 * others, and then reconnect. Query methods read the current connection or DHCP info, with SSIDs
 * unquoted through ApUtil. getSecurityType turns an EntityWifi's auth and enc strings into one of
 * the TYPE_ constants that createWifiInfo expects. isAPConnected and scanWifiNameStartWith combine
 * these to detect and find the access point by name.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.zenlavex.homemate.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public class ApWifiHelper {

    /**
     * The three security types compared by createWifiInfo and returned by getSecurityType.
     */
    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_WEP = "WEP";
    public static final String TYPE_WPA = "WPA";

    private static final String TAG = ApWifiHelper.class.getSimpleName();

    private WifiManager mWifiManager;

    public ApWifiHelper(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
    }

    /**
     * If a configured network already has this quoted SSID, that stored configuration is returned
     * and the new one is discarded. Otherwise the new one is filled according to the type. A type
     * other than the three constants leaves only the SSID set.
     */
    private WifiConfiguration createWifiInfo(String SSID, String password, String type) {
        LogUtil.d(TAG, "createWifiInfo()-SSID:" + SSID + " type:" + type);
        WifiConfiguration localWifiConfiguration1 = new WifiConfiguration();
        localWifiConfiguration1.allowedAuthAlgorithms.clear();
        localWifiConfiguration1.allowedGroupCiphers.clear();
        localWifiConfiguration1.allowedKeyManagement.clear();
        localWifiConfiguration1.allowedPairwiseCiphers.clear();
        localWifiConfiguration1.allowedProtocols.clear();
        localWifiConfiguration1.SSID = ApUtil.addDoubleQuotes(SSID);
        WifiConfiguration localWifiConfiguration2 = exist(SSID);
        if (localWifiConfiguration2 == null) {
            // An open network: key management NONE with an empty WEP key slot.
            if (type.equals(TYPE_NONE)) {
                localWifiConfiguration1.wepKeys[0] = "";
                localWifiConfiguration1.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                localWifiConfiguration1.wepTxKeyIndex = 0;
            }

            // WEP uses shared-key authentication with the password, quoted, as key 0. hiddenSSID
            // lets the network be found even when it does not broadcast.
            if (type.equals(TYPE_WEP)) {
                localWifiConfiguration1.hiddenSSID = true;
                localWifiConfiguration1.wepKeys[0] = ApUtil.addDoubleQuotes(password);
                localWifiConfiguration1.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.SHARED);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.WEP40);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.WEP104);
                localWifiConfiguration1.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                localWifiConfiguration1.wepTxKeyIndex = 0;
            }

            // WPA/WPA2 personal: the quoted password becomes the pre-shared key, with TKIP and
            // CCMP both allowed so either cipher can be negotiated.
            if (type.equals(TYPE_WPA)) {
                localWifiConfiguration1.preSharedKey = ApUtil.addDoubleQuotes(password);
                localWifiConfiguration1.hiddenSSID = true;
                localWifiConfiguration1.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.OPEN);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                localWifiConfiguration1.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                localWifiConfiguration1.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.TKIP);
                localWifiConfiguration1.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                localWifiConfiguration1.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.CCMP);
                localWifiConfiguration1.status = WifiConfiguration.Status.ENABLED;
            }
            return localWifiConfiguration1;
        }
        return localWifiConfiguration2;
    }

    /**
     * Returns the first configured network whose SSID equals the quoted form of ssid. Null is
     * returned when no network matches or when the system returns no list.
     */
    private WifiConfiguration exist(String ssid) {
        List<WifiConfiguration> localList = mWifiManager
                .getConfiguredNetworks();
        if (localList == null)
            return null;
        Iterator<WifiConfiguration> localIterator = localList.iterator();
        WifiConfiguration wifiConfiguration;
        do {
            if (!localIterator.hasNext())
                return null;
            wifiConfiguration = localIterator.next();
        } while (!wifiConfiguration.SSID.equals(ApUtil.addDoubleQuotes(ssid)));
        return wifiConfiguration;
    }

    /**
     * Joins an open network, with no security, at the highest possible priority. It returns the
     * result of reconnect(), which only says the request was accepted, not that the link is up.
     * Empty or null ssid returns false without touching Wi-Fi.
     */
    public boolean connectAp(String ssid) {
        boolean isAPConnected = false;
        LogUtil.i(TAG, "connectAp()-ssid:" + ssid);
        if (!TextUtils.isEmpty(ssid)) {
            WifiConfiguration config = new WifiConfiguration();
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            config.SSID = ApUtil.addDoubleQuotes(ssid);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.priority = 0x7fffffff;
            int networkId = mWifiManager.addNetwork(config);
            // Passing true disables all other configured networks, so the device does not drift
            // back to another saved network.
            mWifiManager.enableNetwork(networkId, true);
            isAPConnected = mWifiManager.reconnect();
        }
        return isAPConnected;
    }

    /**
     * Reconnects to an already configured network by its id, disabling the others.
     */
    public void connectWifi(int wifiId) {
        LogUtil.d(TAG, "connectWifi()-networkId:" + wifiId);
        mWifiManager.enableNetwork(wifiId, true);
        mWifiManager.reconnect();
    }

    /**
     * type should be one of the TYPE_ constants, for example the result of getSecurityType.
     */
    public void connectWifi(String SSID, String password, String type) {
        WifiConfiguration localWifiConfiguration = createWifiInfo(SSID, password, type);
        int i = mWifiManager.addNetwork(localWifiConfiguration);
        mWifiManager.enableNetwork(i, true);
        mWifiManager.reconnect();
    }

    /**
     * True only when the configured network matching both the current SSID and network id has no
     * WPA-PSK, WPA-EAP or 802.1X key management and no WEP key 0. If no network matches, the
     * result is false.
     */
    public boolean currentWifiSecurityIsNone() {
        boolean flag = true;
        List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
        WifiInfo wifiInfo = getWifiInfo();
        String currentWifiSSID = ApUtil.removeDoubleQuotes(wifiInfo.getSSID());
        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
            String SSID = ApUtil.removeDoubleQuotes(wifiConfiguration.SSID);
            if (currentWifiSSID.equals(SSID)
                    && wifiInfo.getNetworkId() == wifiConfiguration.networkId) {
                if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                        || wifiConfiguration.allowedKeyManagement
                        .get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        || wifiConfiguration.allowedKeyManagement
                        .get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    return false;
                }
                if (wifiConfiguration.wepKeys[0] == null) {
                    return flag;
                }
                return false;
            }
        }
        return false;
    }

    public void disConnectWifi() {
        boolean isDisconnectWifi = mWifiManager.disconnect();
        Log.d(TAG, "disConnectWifi()-isDisconnectWifi:" + isDisconnectWifi);
    }

    /**
     * Turns Wi-Fi on only if it is off. The call returns before the radio is actually enabled.
     */
    public void enableWifi() {
        if (mWifiManager != null) {
            boolean isWifiEnabled = mWifiManager.isWifiEnabled();
            if (!isWifiEnabled) {
                mWifiManager.setWifiEnabled(true);
                Log.d(TAG, "enableWifi()-isWifiEnabled:" + true);
            }
        }
    }

    public DhcpInfo getDhcpInfo() {
        DhcpInfo info = mWifiManager.getDhcpInfo();
        LogUtil.d(TAG, "getDhcpInfo()-dhcpInfo:" + info);
        return info;
    }

    /**
     * Returns the gateway address from DHCP in dotted form. This is the address isAPConnected
     * compares.
     */
    public String getDhcpIp() {
        String dhcpIp = null;
        DhcpInfo localDhcpInfo = getDhcpInfo();
        if (localDhcpInfo != null) {
            dhcpIp = Formatter.formatIpAddress(localDhcpInfo.gateway);
            LogUtil.d(TAG, "getDhcpIp()-dhcpIp:" + dhcpIp);
        }
        return dhcpIp;
    }

    public String getSSID() {
        String SSID = null;
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            SSID = ApUtil.removeDoubleQuotes(wifiInfo.getSSID());
            LogUtil.d(TAG, "getSSID()-ssid:" + SSID);
        }
        return SSID;
    }

    /**
     * Maps the auth and enc strings to a TYPE_ value. Anything other than OPEN or NONE means
     * secured. Secured is WEP when auth is present without "WPA", and WPA otherwise. Examples:
     * auth WPA2PSK gives WPA; auth OPEN with enc WEP gives WEP; auth null with enc AES gives WPA;
     * auth OPEN with enc NONE gives NONE.
     */
    public String getSecurityType(EntityWifi wifi) {
        String type;
        String encryption = wifi.getAuth();
        String enc = wifi.getEnc();
        if ((encryption != null && !encryption.equals("OPEN")) || (enc != null && !enc.equals("NONE"))) {
            if ((encryption != null && !encryption.contains("WPA"))) {
                type = "WEP";
            } else {
                type = "WPA";
            }
        } else {
            type = "NONE";
        }

        return type;
    }

    public WifiInfo getWifiInfo() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        LogUtil.d(TAG, "getWifiInfo()-wifiInfo:" + info);
        return info;
    }

    public String getWifiIp() {
        String ip = null;
        WifiInfo localWifiInfo = getWifiInfo();
        if (localWifiInfo != null) {
            ip = Formatter.formatIpAddress(localWifiInfo.getIpAddress());
            LogUtil.d(TAG, "getWifiIp()-ip:" + ip);
        }
        return ip;
    }

    /**
     * Determine whether the wifi connected is AP hotspot wifi.
     *
     * @return True for yes, otherwise false.
     */
    public boolean isAPConnected(String name) {
        boolean isConnected = false;
        String ssid = getSSID();
        // An empty SSID still counts as a candidate, so the decision then rests on the gateway
        // address alone.
        if (TextUtils.isEmpty(ssid) || ssid.contains(name)) {
            String ip = getDhcpIp();
            if (ip != null && !ip.equals("0.0.0.0")) {
                isConnected = ip.startsWith("172.31.254") || ip.startsWith("192.168.5.1");
            }
        }
        return isConnected;
    }

    /**
     * Scan the wifi by the specified name.
     *
     * @param name Wifi name to be searched
     * @return The wifi name of searched, "empty" for no scan results, "" for none was found
     */
    public String scanWifiNameStartWith(String name) {
        String wifiName = "";
        if (name == null) {
            return wifiName;
        }
        enableWifi();
        if (mWifiManager != null) {
            // getScanResults returns the most recent results the system holds, which may predate
            // this scan request.
            boolean isScan = mWifiManager.startScan();
            if (isScan) {
                List<ScanResult> results = mWifiManager.getScanResults();
                if (results == null || results.isEmpty()) {
                    return "empty";
                }
                // A single entry with an all-zero BSSID is treated the same as no results.
                if (results.size() == 1 && results.get(0).BSSID.equals("00:00:00:00:00:00")) {
                    return "empty";
                }
                for (ScanResult result : results) {
                    String ssid = result.SSID;
                    if (ssid != null) {
                        Log.d(TAG, "scanWifiNameStartWith()-ssid:" + ssid);
                        ssid = ApUtil.removeDoubleQuotes(ssid);
                        if (ssid.contains(name)) {
                            wifiName = ssid;
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "scanWifiNameStartWith()-scan fail");
            }
        }
        return wifiName;
    }
}
