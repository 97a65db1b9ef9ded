/*
 * Acts as the single MINA IoHandler. Each decoded packet is wrapped in a ReceiveTask and submitted
 * to ThreadPoolManager, so parsing runs off the MINA I/O thread, while exceptions and session
 * creation and closing are only logged. The instance, with its MessageDispatcher, lives until
 * release, which initMina calls before asking getInstance for a fresh one.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.LogUtil;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * MINA网络事件处理，收到的数据交给线程池分发
 */

public class SocketHandler extends IoHandlerAdapter {

	private static final String logTag = SocketHandler.class.getSimpleName();
	private static SocketHandler instance = null;
	/**
	 * Package-private, like dispatcher, so that ReceiveTask can read them when it runs.
	 */
	Context context;
	private ThreadPoolManager coreExecutor;

	MessageDispatcher dispatcher;

	private SocketHandler(Context context) {
		this.context = context;
		dispatcher = new MessageDispatcher(context);
		coreExecutor = ThreadPoolManager.getInstance();
	}
	
	public static SocketHandler getInstance(Context context) {
		if (instance == null) {
			createInstance(context);
		}
		return instance;
	}
	
	/**
	 * Only drops the reference; a connector still holding the old handler keeps using it.
	 */
	public static void release() {
		instance =null;
	}
	
	private static synchronized void createInstance(Context context) {
		instance = new SocketHandler(context);

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		LogUtil.e(logTag, "exceptionCaught()-session:" + session);
		if (cause != null) {
			cause.printStackTrace();
		}
	}

	/*
	 * 收到数据时调用该方法
	 */
	@Override
	public void messageReceived(IoSession session, Object message) {
		try {
			ReceiveTask receiveTask = new ReceiveTask(this, session, message);
			// Submission errors are printed, and the packet is then dropped.
			coreExecutor.submitJsonTask(receiveTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		LogUtil.e(logTag, "sessionClosed()-session:" + session + ",isConneted:"
				+ session.isConnected());
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		LogUtil.i(logTag, "sessionCreated()-session:" + session);
	}

}
