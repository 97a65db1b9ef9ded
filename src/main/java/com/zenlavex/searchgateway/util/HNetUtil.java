/*
 * Reads Android's Wi-Fi and connectivity services to get the connected access point's BSSID, the
 * phone's IPv4 address and the subnet broadcast address, and classifies the active network. It
 * also lists the broadcast addresses of non-loopback IPv4 interfaces. Wi-Fi addresses arrive as
 * ints with the first octet in the low byte, so the converters read bytes from low to high. The
 * methods are independent static calls with no shared state.
 */
package com.zenlavex.searchgateway.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 网络相关工具类
 * 
 */
public class HNetUtil {
	private static final String TAG = HNetUtil.class.getSimpleName();

	/**
	 * 获取当前连接WIFI的BSSID
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiMAC(Context context) {
		// Stays null when the context, the Wi-Fi manager or the connection info is missing.
		String mac = null;
		if (context != null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null)
					mac = info.getBSSID();
			}
		}
		return mac;
	}

	/**
	 * 获取广播地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getBroadcastIp(Context context) {
		// Unlike getWifiMAC, there are no null checks on context or wifi here.
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();

		String broadcastip = null;

		if (dhcp == null) {
			HLogUtil.w(TAG,"getBroadcastIp()-dhcp is null.");
			return broadcastip;
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			// Byte k is taken from bits 8k to 8k+7, so the low byte becomes the first octet.
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		try {
			broadcastip = InetAddress.getByAddress(quads).getHostAddress();
		} catch (Exception ex) {
			ex.printStackTrace();
			// If conversion fails, this falls back to the limited broadcast address.
			broadcastip = "255.255.255.255";
		}

		return broadcastip;
	}

	/**
	 * 获取手机的ipv4地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneIpv4(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();

		int ipAddr1 = 0xFF & ipAddress;
		int ipAddr2 = 0xFF & (ipAddress >> 8);
		int ipAddr3 = 0xFF & (ipAddress >> 16);
		int ipAddr4 = 0xFF & (ipAddress >> 24);
		String ipstr = String.format("%d.%d.%d.%d", ipAddr1, ipAddr2, ipAddr3, ipAddr4);

		return ipstr;
	}

	/**
	 * 判断是否有可用网络
	 * 
	 * @return 0-没有网络,1-WIFI,2-2G/3G等手机网络
	 */
	public static int judgeNetConnect(Context context) {
		if (context == null) {
			return 0;
		}
		ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
		if (netInfo == null) {// 没有网络
			return 0;
		}
		if (!netInfo.isAvailable()) {// 没有网络
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile or Ethernet, returns 2; a network
		// that is available but not yet connected returns 0.
		if (netInfo.isConnected()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi网络
				return 1;
			} else {// 手机网络
				return 2;
			}
		}
		return 0;
	}
	
	/**
	 * 判断手机是否连接WIFI
	 * @return
	 */
	public static boolean isWifi(Context context) {
		return judgeNetConnect(context) == 1;
	}
	
	/**
	 * 获取client address
	 * 
	 * @return
	 */
	public static List getClientAddresses() {
		// A raw list of broadcast address strings; it is empty when no interface qualifies or when
		// enumeration throws.
		List addresses = new ArrayList();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces != null) {
				while (interfaces.hasMoreElements()) {
					NetworkInterface candidate = (NetworkInterface) interfaces.nextElement();
					List<InterfaceAddress> allAddress = candidate.getInterfaceAddresses();
					for (InterfaceAddress readAddress : allAddress) {
						final InetAddress tempInetAddress = readAddress.getAddress();
						if (tempInetAddress != null && tempInetAddress instanceof Inet4Address
								&& !tempInetAddress.isLoopbackAddress()) {
							final InetAddress tempBroadcastInetAddress = readAddress.getBroadcast();
							// Interfaces without a broadcast address, such as point-to-point
							// links, are skipped.
							if (tempBroadcastInetAddress != null) {
								final String broadcast = tempBroadcastInetAddress.getHostAddress();
								addresses.add(broadcast);
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addresses;
	}
}
