/*
 * Finds gateways on the local network by mDNS and reports them through SearchCallback. startSearch
 * resets state, then starts a socket thread and a MdnsRestartThread timer. Packets posted through
 * MdnsHandler are handled on the main looper: they are filtered by domain, parsed for uid and
 * model, cached, and stored in gateways, and each one is announced with a separate
 * MDNS_GATEWAY_FOUND message. When the timer posts MDNS_FINISHED, finishSearch hands the listener
 * every gateway collected and tears everything down. The gateways map and searchRound are shared
 * with the timer thread.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;
import com.zenlavex.searchgateway.data.IpCache;
import com.zenlavex.searchgateway.data.ModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneMdnsSearcher {

	private static final String TAG = PhoneMdnsSearcher.class.getSimpleName();

	private MdnsSocketThread socketThread;

	private Thread restartThread;

	/**
	 * 搜索回调接口
	 *
	 */
	public static interface SearchCallback {

		/**
		 * 对于每个新的gateway，调用该方法
		 *
		 * @param gateway
		 */
		public void onGatewayFound(GatewayInfo gateway);

		/**
		 * 搜索结束时回调本次搜索到的所有网关
		 *
		 * @param gateways 集合包含了mdns超时内搜索的所有网关
		 */
		public void onGatewayListFound(List<GatewayInfo> gateways);
	}

	private SearchCallback listener;

	private Context context;

	// 用来过滤恼人的不需要的包
	private final String domainMarker = "zenlavex";
	public MdnsHandler handler;
	/**
	 * Keyed by uid, so a gateway that answers several times is listed once, with its latest
	 * address. The timer thread reads it through isEmpty.
	 */
	ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<>();

	volatile int searchRound = 0;

	public PhoneMdnsSearcher(Context context) {
		super();
		this.context = context;
		// Binding to the main looper makes handleMessage, and so every listener callback, run on
		// the app's main thread.
		handler = new MdnsHandler(context.getMainLooper());
	}

	private void notifyFound(GatewayInfo gateway) {
		if (listener != null) {
			listener.onGatewayFound(gateway);
		}
	}

	/**
	 * 启动Mdns搜索socket线程
	 */
	final void startMdnsSocket() {
		// Guarded by the same lock as stopMdnsSocket, so a restart from the timer thread cannot
		// interleave with a stop from the caller.
		synchronized (this) {
			socketThread = new MdnsSocketThread(context, this);
			socketThread.start();
		}
	}

	/**
	 * 启动mdns重启任务
	 */
	private void startRestartTask() {
		restartThread = new MdnsRestartThread(this);
		restartThread.start();
	}

	/**
	 * 停止mdns搜索socket线程
	 */
	final void stopMdnsSocket() {
		synchronized (this) {
			try {
				if (socketThread != null) {
					HLogUtil.d(TAG, "stopMDNSSocket()-Stop mDns");
					socketThread.closeSocket();
					socketThread.interrupt();
					socketThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止mdns重启任务
	 */
	private void stopRestartTask() {
		if (restartThread != null) {
			restartThread.interrupt();
			restartThread = null;
		}
	}

	/**
	 * The values are copied before clear(), so the list given to the listener stays filled.
	 * stopSearch then drops queued messages, so any MDNS_GATEWAY_FOUND still pending is never
	 * delivered.
	 */
	private void finishSearch() {
		if (listener != null) {
			ArrayList<GatewayInfo> gatewayList = new ArrayList<>(
					gateways.values());
			listener.onGatewayListFound(gatewayList);
		}
		gateways.clear();
		stopSearch();
	}

	public void startSearch() {
		HLogUtil.d(TAG, "startMDNSTask()-Start phone MDNS");
		// trigger mdns探测 can do it multiple times
		stopSearch();
		gateways.clear();
		searchRound = 1;
		startMdnsSocket();
		startRestartTask();
	}

	public void setListener(SearchCallback listener) {
		this.listener = listener;
	}

	public void stopSearch() {
		MdnsSocketThread.running = false;
		stopMdnsSocket();
		stopRestartTask();
		if (handler != null) {
			// A null token removes every pending message and callback for this handler, whatever
			// its code.
			handler.removeCallbacksAndMessages(null);
		}
		MdnsSocketThread.running = false;
	}

	/**
	 * Mdns搜索结束
	 */
	public static final int MDNS_FINISHED = 0x00;

	/**
	 * 对mdns进行状态更新/改变
	 */
	public static final int MDNS_STATUS = 0x01;

	/**
	 * 来自线程的消息由mdns端口监听封装到mdns包中
	 */
	public static final int MDNS_PACKET = 0x02;

	/**
	 * 从mdns包中解析出网关，通知回调
	 */
	public static final int MDNS_GATEWAY_FOUND = 0x04;

	/**
	 * 处理不同消息
	 */
	class MdnsHandler extends Handler {

		MdnsHandler(Looper looper) {
			super(looper);
		}

		public void postPacket(MdnsPacket packet) {
			Message msg = Message.obtain(handler, MDNS_PACKET, packet);
			sendMessage(msg);
		}

		public void postStatus(String status) {
			HLogUtil.d(TAG, "handleMessage()-status:" + status);
			Message msg = Message.obtain(handler, MDNS_STATUS, status);
			sendMessage(msg);
		}

		public void logError(Throwable cause) {
			cause.printStackTrace();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MDNS_PACKET:

					MdnsPacket packet = (MdnsPacket) msg.obj;
					if (packet != null) {
						String txt = packet.txt;
						if (!HStringUtil.isEmpty(txt)) {
							String domain = packet.domain;
							if (!HStringUtil.isEmpty(domain)) {
								if (domain.contains(domainMarker)) {
									HLogUtil.i(TAG,
											"handleMessage()-packet:" + packet);
									// index of uid
									String[] strs = txt.split("//");
									if (strs != null && strs.length > 0) {
										String uid = null;
										String model = null;
										for (String str : strs) {
											// The match is on a substring and uid is tested first,
											// so a token containing both words sets uid. A later
											// matching token overwrites an earlier one.
											if (str.contains("uid")) {
												uid = str.replace("uid=", "").trim();
											} else if (str.contains("model")) {
												model = str.replace("model=", "").trim();
											}
										}
										// Only uid is required; model may still be null when saved
										// and stored.
										if (!HStringUtil.isEmpty(uid)) {
											String ip = packet.srcAddress.getHostAddress();
											int port = packet.srcPort;
											ModelCache.saveGatewayModel(context, uid, model);
											GatewaySocketModeCache.setLocal(context, uid);
											IpCache.saveGatewayIp(context, uid, ip);
											WifiMacCache.saveGatewayWifiMac(context, uid, HNetUtil.getWifiMAC(context));
											GatewayInfo child = new GatewayInfo(
													uid, model, ip, port);
											gateways.put(uid, child);
											// Posted as its own message, so the listener hears of
											// the gateway only after this packet's handling and
											// caching are complete.
											msg = obtainMessage(MDNS_GATEWAY_FOUND);
											msg.obj = child;
											msg.arg1 = 1;
											sendMessage(msg);
										} else {
											HLogUtil.w(TAG, "handleMessage()-uid is null.");
										}
									}
								}
							}
						}
					}
					break;
				case MDNS_FINISHED:
					finishSearch();
					break;
				case MDNS_GATEWAY_FOUND:
					GatewayInfo newGateway = (GatewayInfo) msg.obj;
					if (newGateway != null) {
						notifyFound(newGateway);
					}
					break;
				case MDNS_STATUS:
				// Status messages and code 3 are accepted but do nothing here.
				case 3:
					break;
				default:
					Log.w(TAG, "unknown activity message code: " + msg);
					break;
			}
		}
	}
}
