/*
 * Describes the Wi-Fi interface as JSON. The MAC address is always included. When Wi-Fi is
 * connected, it adds the IP, netmask and gateway from DHCP, plus a medium object with the SSID,
 * BSSID, hidden flag, signal level, data rate and a security summary. Data is gathered once by the
 * constructor and again on each acquire, both writing into the same json and medium objects. The
 * security summary comes from the saved configuration whose SSID matches the current one, built
 * from its auth-algorithm, protocol and key-management bit sets.
 */
package com.quatadex.android.conditions.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.quatadex.android.conditions.Condition;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WifiCondition implements Condition {

    /**
     * Returned by toJson. It is reused across acquire calls, so keys are overwritten, not cleared.
     */
    JSONObject json = new JSONObject();

    /**
     * Nested under json as "medium" by both putConnectionInfo and putSecurity; the second put
     * stores the same object again.
     */
    JSONObject medium = new JSONObject();

    ConnectivityManager connectivityManager;

    WifiManager wifiManager;

    public WifiCondition(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        json = new JSONObject();
        collectInfo();
    }

    /**
     * Returns the first saved configuration matching either the bare or the quoted SSID. Returns
     * null when nothing matches or the list is unavailable.
     */
    private WifiConfiguration findConfiguration(String preferredSsid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            // Configured SSIDs may be stored with surrounding quotes.
            for (WifiConfiguration config : configs) {
                // Example: with preferredSsid Home, a stored SSID of either Home or "Home"
                // matches.
                if (config.SSID.equals(preferredSsid) || config.SSID.equals('"' + preferredSsid + '"')) {
                    return config;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Joins auth and protocol names with slashes and key-management names with " or " inside
     * parentheses, then separates the parts with spaces. Example: auth [OPEN], proto [WPA, WPA2]
     * and kma [WPA-PSK] give "OPEN WPA/WPA2 (WPA-PSK)".
     */
    private String buildSecurity(String auth[], String proto[], String kma[]) {
        List<String> bits = new ArrayList<>();
        bits.add(StringUtil.join(auth, "/"));
        bits.add(StringUtil.join(proto, "/"));
        // The key-management part is added only when present; the auth and protocol parts are
        // added even when empty.
        if (kma.length > 0) {
            bits.add("(" + StringUtil.join(kma, " or ") + ")");
        }
        return StringUtil.join(bits, " ");
    }

    private void collectInfo() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The MAC address is recorded whether or not Wi-Fi is connected.
        putMac(info);
        // Only a connected Wi-Fi network gets DHCP, medium and security data.
        boolean connected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        if (connected) {
            putNetwork(info);
        }
    }

    private void putSecurity(WifiConfiguration config) {
        String auth[] = authAlgorithms(config);
        String proto[] = protocols(config);
        String kma[] = keyManagements(config);
        String security = buildSecurity(auth, proto, kma);
        // Only a non-empty summary is written, under medium.security.
        if (!StringUtil.isEmptyString(security)) {
            JsonUtils.safePut(json, "medium", medium);
            JsonUtils.safePut(medium, "security", security);
        }
    }

    private void putMac(WifiInfo info) {
        String macAddress = info.getMacAddress();
        JsonUtils.safePut(json, "mac", macAddress);
    }

    private void putDhcp() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // Formatter.formatIpAddress turns each int address into a dotted string.
        JsonUtils.safePut(json, "ip", Formatter.formatIpAddress(dhcp.ipAddress));
        JsonUtils.safePut(json, "netmask", Formatter.formatIpAddress(dhcp.netmask));
        JsonUtils.safePut(json, "gateway", Formatter.formatIpAddress(dhcp.gateway));
    }

    private void putNetwork(WifiInfo info) {
        putDhcp();
        // Order matters here: putConnectionInfo returns the SSID that findConfiguration needs to
        // find the saved configuration.
        String preferredSsid = putConnectionInfo(info);
        WifiConfiguration config = findConfiguration(preferredSsid);
        if (config != null) {
            putSecurity(config);
        }
    }

    private String[] authAlgorithms(WifiConfiguration config) {
        List<String> bits = new ArrayList<>();
        // Each flag is tested separately, so several names can appear, always in the order OPEN,
        // SHARED, LEAP.
        if (config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN)) {
            bits.add("OPEN");
        }
        if (config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
            bits.add("SHARED");
        }
        if (config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.LEAP)) {
            bits.add("LEAP");
        }
        return bits.toArray(new String[bits.size()]);
    }

    private String putConnectionInfo(WifiInfo info) {
        String pref = info.getSSID();
        // Example: a link speed of 72 gives "72Mbps".
        String rate = Integer.toString(info.getLinkSpeed()) + "Mbps";
        JsonUtils.safePut(json, "medium", medium);
        JsonUtils.safePut(medium, "ssid", pref);
        JsonUtils.safePut(medium, "bssid", info.getBSSID());
        JsonUtils.safePut(medium, "hidden", info.getHiddenSSID());
        JsonUtils.safePut(medium, "signal-level", info.getRssi());
        JsonUtils.safePut(medium, "data-rate", rate);
        // Returns the SSID exactly as WifiInfo reports it; findConfiguration matches against this
        // value.
        return pref;
    }

    private String[] protocols(WifiConfiguration config) {
        List<String> bits = new ArrayList<>();
        if (config.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
            bits.add("WPA");
        }
        if (config.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
            // The RSN protocol is reported under the name WPA2.
            bits.add("WPA2");
        }
        return bits.toArray(new String[bits.size()]);
    }

    private String[] keyManagements(WifiConfiguration config) {
        List<String> bits = new ArrayList<>();
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            bits.add("WPA-EAP");
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            bits.add("WPA-PSK");
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            bits.add("IEEE 802.1X");
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            bits.add("no key man.");
        }
        return bits.toArray(new String[bits.size()]);
    }

    @Override
    public void acquire(Context context) {
        // Re-reads the state into the existing objects. If Wi-Fi is now disconnected, keys from an
        // earlier connected read remain in json.
        collectInfo();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
