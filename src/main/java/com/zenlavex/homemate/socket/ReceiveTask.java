/*
 * Processes one decoded TCP packet on the core thread pool. It takes the sender's IP and port from
 * the session and hands the bytes to the handler's dispatcher. It then records the time for that
 * IP, even when dispatching throws.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.sharedPreferences.SocketTimePrefs;

import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;

/** 接收数据的处理任务 */
 class ReceiveTask implements Runnable {
	final SocketHandler handler;
	final IoSession session;
	final Object message;

	ReceiveTask(SocketHandler handler, IoSession session, Object message) {
		this.handler = handler;
		this.session = session;
		this.message = message;
	}

	@Override
	public void run() {
		InetSocketAddress socketAddress = (InetSocketAddress) session.getRemoteAddress();
		String clientIP = socketAddress.getAddress().getHostAddress();
		int clientPort = socketAddress.getPort();
		// The message is the byte array that the decoder emitted.
		byte[] messageBytes = (byte[]) message;
		try {
			handler.dispatcher.processPacket(handler.context, messageBytes, clientIP, clientPort);
		} catch (Exception e) {
			e.printStackTrace();
		}

        SocketTimePrefs.saveCurrentSocketTime(clientIP);
	}
}
