/*
 * Reports the device's network type and local IPv4 address, and decides whether the phone shares a
 * LAN with a given gateway. judgeNet and judgeNetConnect both read the active NetworkInfo but
 * return integer codes with different meanings. isWifi and isNetworkEnable build on
 * judgeNetConnect, while isSameLANByIp uses judgeNet to choose how to find the phone's address.
 * isLocalLan compares the current Wi-Fi SSID with the one cached for the gateway, or falls back to
 * a subnet-prefix match against the cached gateway IP. isInnerIP converts dotted quads to numbers
 * and tests them against the private ranges.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.searchgateway.data.IpCache;
import com.zenlavex.searchgateway.data.WifiInfoCache;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取本机ip、监测网络是否可用等
 */
public class NetUtil {

	public static String getBroadcastIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// A null DhcpInfo makes the method return null, so callers must handle a null result.
		if (dhcpInfo == null) {
			MyLogger.commLog().w("getBroadcastIp()-dhcp is null.");
			return null;
		}
		int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
		int xx = broadcast;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((xx >> k * 8) & 0xFF);
		}

		return "255.255.255.255";
	}

	private static long getIpNum(String ipAddress) {
		String[] ip = ipAddress.split("\\.");
		long a = Integer.parseInt(ip[0]);
		long b = Integer.parseInt(ip[1]);
		long c = Integer.parseInt(ip[2]);
		long d = Integer.parseInt(ip[3]);

		return a * 256 * 256 * 256 + b * 256 * 256 + c * 256 + d;
	}

	/**
	 * 判断以太网ip地址
	 */
	public static String getLocalIpAddressByEthernet() {
		String retVal = null;
		try {
			String str1 = null;
			// Returns the first non-loopback address without a colon across all interfaces, in the
			// order the system lists them. That address may belong to Wi-Fi or mobile as well as
			// Ethernet. The result is null when nothing matches or a SocketException occurs.
			Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
			while (enumeration.hasMoreElements()) {
				NetworkInterface nif = (NetworkInterface) enumeration.nextElement();
				Enumeration ifa = nif.getInetAddresses();
				while (ifa.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) ifa.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						str1 = inetAddress.getHostAddress().toString();
						if (isIpv4(str1)) {
							retVal = str1;
							return retVal;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Maps codes 1 to 7 to labels. Every other value, including the 0 and -1 that judgeNet can
	 * return, gives "NET ERROR".
	 */
	public static String getNetStateStr(int netType) {
		String netTypeStr;
		switch (netType) {
			case 1:
				netTypeStr = "WIFI";
				break;
			case 2:
				netTypeStr = "GPRS";
				break;
			case 3:
				netTypeStr = "ETHERNET";
				break;
			case 4:
				netTypeStr = "GPRS_2";
				break;
			case 5:
				netTypeStr = "GPRS_3";
				break;
			case 6:
				netTypeStr = "GPRS_4";
				break;
			case 7:
				netTypeStr = "GPRS_5";
				break;
			default:
				netTypeStr = "NET ERROR";
				break;
		}
		return netTypeStr;
	}

	/**
	 * 得到局域网ip地址(包括wifi或者以太网)
	 *
	 * @param context
	 */
	public static String getPhoneIpv4(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ip = null;
		// WifiInfo packs the address with the first octet in the low byte, so bytes are read from
		// low to high: 0x0A01A8C0 becomes 192.168.1.10. A value of 0 means no address is assigned,
		// and the method then falls back to interface enumeration.
		if (null != wifiInfo && wifiInfo.getIpAddress() != 0) {
			int intAddress = wifiInfo.getIpAddress();
			ip = String.format("%d.%d.%d.%d",
					(intAddress & 0xff), (intAddress >> 8 & 0xff)
					, (intAddress >> 16 & 0xff), (intAddress >> 24 & 0xff));
		} else {
			ip = getLocalIpAddressByEthernet();
		}
		return ip;
	}

	/**
	 * Only the first character is tested, so "1abc" passes. An empty string makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static boolean hasNumString(String str) {
		String standardStr = "0123456789";//标准字符串
		String Sub = str.substring(0, 1);//用于截取的子串
		if (standardStr.contains(Sub)) {//是否包含
			return true;
		} else {
			return false;
		}
	}

	private static boolean isInner(long userIp, long begin, long end) {
		return (userIp >= begin) && (userIp <= end);
	}

	public static boolean isInnerIP(String ipAddress) {
		boolean isInnerIp = false;
		boolean b = hasNumString(ipAddress);
		if (b) {
			long ipNum = getIpNum(ipAddress);
			/**
			 私有IP：A类	10.0.0.0-10.255.255.255
			 B类	172.16.0.0-172.31.255.255
			 C类	192.168.0.0-192.168.255.255
			 **/
			long aBegin = getIpNum("10.0.0.0");
			long aEnd = getIpNum("10.255.255.255");
			long bBegin = getIpNum("172.16.0.0");
			long bEnd = getIpNum("172.31.255.255");
			long cBegin = getIpNum("192.168.0.0");
			long cEnd = getIpNum("192.168.255.255");
			isInnerIp = isInner(ipNum, aBegin, aEnd) || isInner(ipNum, bBegin, bEnd) || isInner(ipNum, cBegin, cEnd) || ipAddress.equals("127.0.0.1");
		}
		return isInnerIp;
	}

	/**
	 * 是否ipv4
	 *
	 * @param ip ip地址
	 * @return 如果ip是ipv4地址,返回true;否则返回false
	 */
	public static boolean isIpv4(String ip) {
		// Only looks for a colon, which every textual IPv6 address contains. Any other non-empty
		// string, even "abc", counts as IPv4.
		return !StringUtil.isEmpty(ip) && !ip.contains(":");
	}

	/**
	 * 判断手机与指定设备是否在同一局域网
	 *
	 * @param context
	 * @param deviceId UID或ModelNo或者deviceId
	 */
	public static boolean isLocalLan(Context context, String deviceId) {
		if (context != null && !StringUtil.isEmpty(deviceId)) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected()) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					// On Wi-Fi, an empty current SSID falls back to a subnet comparison with the
					// cached gateway IP. A non-empty SSID must equal the cached one, and an empty
					// cached SSID gives false without trying the IP.
					String lastSSID = WifiInfoCache.getGatewayWifiSSID(context, deviceId);
					String curSSID = WifiUtil.getWifiSSID(context);
					MyLogger.commLog().d("isLocalLan()-lastSSID:" + lastSSID + ",curSSID:" + curSSID);
					if (StringUtil.isEmpty(curSSID)) {
						String lastGatewayIp = IpCache.getGatewayIp(context, deviceId);
						return isSameLANByIp(context, lastGatewayIp);
					} else if (!StringUtil.isEmpty(lastSSID)) {
						if (curSSID.equals(lastSSID)) {
							return true;
						}
					}
				} else if (type == ConnectivityManager.TYPE_ETHERNET) {
					// Ethernet always uses the cached gateway IP. Mobile and other network types
					// reach the final false.
					String lastGatewayIp = IpCache.getGatewayIp(context, deviceId);
					return isSameLANByIp(context, lastGatewayIp);
				}
			}
		}
		return false;
	}

	/**
	 * 判断网络是否可用
	 *
	 * @param context 上下文
	 * @return true网络可用，false 网络不可用
	 */
	public static boolean isNetworkEnable(Context context) {
		// True for both 1 and 2, that is, for any connected active network.
		int netstate = judgeNetConnect(context);
		return netstate != 0;
	}

	/**
	 * 判断手机与网关是否属于同一个网络中，比如：手机连接的是网关的热点。
	 * 举例：当网关连接手机热点时，手机Ip=10.129.131.26;网关Ip=10.129.131.1;传入网关Ip中，只需要判断前面10.129.131就行了，返回true。
	 *
	 * @param gatewayIp 网关ip
	 * @return 属于同一网段时ip时，返回true
	 */
	public static boolean isSameLANByIp(Context context, String gatewayIp) {
		if (!StringUtil.isEmpty(gatewayIp)) {
			String[] ipArray = gatewayIp.split("\\.");
			if (ipArray != null && ipArray.length == 4) {
				String gatewayIpHeader = ipArray[0] + "." + ipArray[1] + "." + ipArray[2] + ".";
				String myIp = null;
				int netType = judgeNet(context);
				// Only Wi-Fi (1) and Ethernet (3) look up an address. On any other code myIp stays
				// null and the method returns false.
				if (netType == 1) {// WiFi情况
					myIp = getPhoneIpv4(context);
				} else if (netType == 3) {// 以太网
					myIp = getLocalIpAddressByEthernet();
				}
				MyLogger.commLog().d("isSameLANByIp()-myIp:" + myIp + ",gatewayIp:" + gatewayIpHeader + ",netType:" + netType);
				if (!StringUtil.isEmpty(myIp)) {
					return myIp.indexOf(gatewayIpHeader) == 0;
				}
			} else {
				MyLogger.commLog().e("isSameLANByIp()-ip format error.gatewayIp:" + gatewayIp);
			}
		}
		return false;
	}

	/**
	 * 网络是否是wifi
	 *
	 * @param context
	 */
	public static boolean isWifi(Context context) {
		// judgeNetConnect also reports Ethernet as 1, so this returns true on Ethernet too.
		int netstate = judgeNetConnect(context);
		return netstate == 1;
	}

	/**
	 * 是否连在设备的AP上
	 *
	 * @param context
	 */
	public static boolean isWifiDeviceAP(Context context) {
		String curSsid = WifiUtil.getWifiSSID(context);
		if (StringUtil.isEmpty(curSsid)) {
			return false;
		}
		// Case-sensitive substring match anywhere in the SSID against either pattern.
		return (curSsid.indexOf("alink_ZENLAVEX") >= 0 ||
				curSsid.indexOf(ApConstant.AP_OTHER_DEFAULT_SSID) >= 0);
	}

	/**
	 * 网络类型
	 *
	 * @param ctx ctx
	 * @return -1网络异常 0无网络 1wifi 2gprs 3以太网 4/5/6移动网络
	 */
	public static int judgeNet(Context ctx) {
		// The result is 0 for a null context or a missing ConnectivityManager. It is -1 when
		// nothing is connected or the type is neither Wi-Fi, mobile nor Ethernet, and 2 for an
		// unrecognised mobile subtype.
		if (ctx == null) {
			return 0;
		}

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return 0;
		}

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			int ty = info.getType();
			if (ConnectivityManager.TYPE_WIFI == ty) {
				return 1;
			} else if (ConnectivityManager.TYPE_MOBILE == ty) {// GPRS网络
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return 4;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return 5;
					case TelephonyManager.NETWORK_TYPE_LTE:
						return 6;
					default:
						// Unlisted subtypes are classified by name. TD-SCDMA, WCDMA and CDMA2000,
						// matched case-insensitively, count as 5, and any other or empty name
						// gives 2.
						String _strSubTypeName = info.getSubtypeName();
						if (!TextUtils.isEmpty(_strSubTypeName)) {
							boolean TDSCDMA = _strSubTypeName
									.equalsIgnoreCase("TD-SCDMA");
							boolean WCDMA = _strSubTypeName
									.equalsIgnoreCase("WCDMA");
							boolean CDMA2000 = _strSubTypeName
									.equalsIgnoreCase("CDMA2000");

							if (TDSCDMA || WCDMA || CDMA2000) {
								return 5;
							} else {
								return 2;
							}
						} else {
							// string 为空
							return 2;
						}

				}
			} else if (ConnectivityManager.TYPE_ETHERNET == ty) {
				return 3;
			}
		}
		return -1;
	}

	/**
	 * 获取网络状态
	 *
	 * @param ctx ctx
	 * @return 返回网络状态 0:无网络 1:wifi或以太网; 2:手机网络
	 */
	public static int judgeNetConnect(Context ctx) {
		// 检查当前的网络状况
		int netstate = 0;
		if (ctx == null) {
			MyLogger.kLog().e("context is null");
			return netstate;
		}
		ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = conn.getActiveNetworkInfo();
		// Unlike judgeNet, Wi-Fi and Ethernet share code 1 here and every other connected type is
		// 2. A network that is available but not connected returns 0 without a log.
		if (info != null) {
			if (info.isAvailable()) {
				if (info.isConnected()) {
					int type = info.getType();
					if ((type == ConnectivityManager.TYPE_WIFI) || (type == ConnectivityManager.TYPE_ETHERNET))
						netstate = 1;
					else// 非wifi则为手机网络
						netstate = 2;
				}
			} else {
				MyLogger.kLog().e("networkInfo not available");
			}
		} else {
			MyLogger.kLog().e("networkInfo is null");
		}

		return netstate;
	}
}
