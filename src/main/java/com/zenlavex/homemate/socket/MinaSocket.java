/*
 * Manages, through static methods, one shared MINA TCP connector and a map of open connections
 * keyed by a gateway uid or by KEY_SERVER for the server. initSocket must run first so that the
 * connector has its codec filter, handler and sContext. connectGateway and connectServer close any
 * old connection for the key, connect with retries and record the ConnectFuture. send, isConnected
 * and doDisconnect then look the connection up by the same key. releaseSocket marks the connector
 * as deliberately released so that connect stops rebuilding it.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.searchgateway.udp.nio.UdpSender;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayHostPrefs;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaSocket {
    private static final String TAG = MinaSocket.class.getSimpleName();
    /**
     * The UDP receive thread; initMina and disConnectConnectors stop it, and
     * reStartNioReceiveThread replaces it.
     */
    private static ReceiveThread nioReceiveThread;
    private static MinaSocket sMinaSocket;
    private static Context sContext;
    /**
     * Maps a gateway uid or KEY_SERVER to the ConnectFuture of its connection. Entries are added
     * only after a successful connect, removed by doDisconnect and cleared by
     * disConnectConnectors.
     */
    private static ConcurrentHashMap sConnectFutures = new ConcurrentHashMap();
    /**
     * Volatile, so a connector rebuilt by initMina on one thread is seen by the others.
     */
    private static volatile NioSocketConnector sConnector = new NioSocketConnector();

    public static final String KEY_SERVER = "server";
    /**
     * Connect timeouts in milliseconds. The server timeout is used for the domain, for public
     * addresses and for the last server address; the gateway timeout is used for other inner
     * addresses.
     */
    private static final long TIMEOUT_CONNECT_SERVER = 4000;
    private static final long TIMEOUT_CONNECT_GATEWAY = 3000;
    /**
     * Last server address used: the resolved IPv4 address for the domain, or the non-inner address
     * given. connect compares inner addresses against it to choose a timeout.
     */
    public static volatile String sServerHost;
    /**
     * Set by releaseSocket and cleared by initMina; while it is true, connect refuses to rebuild a
     * disposed connector.
     */
    private static volatile boolean isMinaRelease = false;
    /**
     * 4个线程的线程池
     */
    private final ExecutorService mParseExecutor = Executors
            .newFixedThreadPool(4);

    private MinaSocket(Context context) {
    }

    /**
     * Makes one connection attempt for uid to ip and blocks for up to the chosen timeout. It
     * returns 0 on success and 258 on failure or exception. It returns 361 when the connector is
     * null or was released, and 362 when the domain cannot be resolved. The port is 10001 for
     * KEY_SERVER and 8088 for any gateway uid.
     */
    private static int connect(String uid, String ip) {
        int code = 361;
        long socketTimeout = TIMEOUT_CONNECT_SERVER;
        if (sConnector == null) {
            LogUtil.e(TAG, "connect()-sConnector is null");
        } else {
            try {
                // A connector disposed by disConnectConnectors is rebuilt unless releaseSocket
                // requested the release; rebuilding also clears every recorded connection.
                if (sConnector.isDisposed() || sConnector.isDisposing()) {
                    if (isMinaRelease) {
                        LogUtil.e(TAG, "connect()-Mina has been disposed.");
                        return code;
                    } else {
                        LogUtil.e(TAG, "connect()-Mina is disposed,reset mina.");
                        initMina(sContext);
                    }
                }
                int port = 10001;
                if (!uid.equals(KEY_SERVER)) {
                    port = 8088;
                }

                // The domain, and any address NetUtil.isInnerIP rejects, get the server timeout
                // and are recorded in sServerHost.
                if ("cloud.example".equals(ip) || !NetUtil.isInnerIP(ip)) {
                    sConnector.setConnectTimeoutMillis(socketTimeout);
                    if ("cloud.example".equals(ip)) {
                        ip = getDNSIP();
                        sServerHost = ip;

                        if (StringUtil.isEmpty(ip)) {
                            LogUtil.e(TAG, "connect()-Could not dns domain" + "." +
                                    "sServerHost:" + sServerHost + ",ip:" + ip);
                            return 362;
                        }
                    } else if (!TextUtils.isEmpty(ip)) {
                        sServerHost = ip;
                    }
                } else {
                    // An inner address gets the server timeout if it equals the last server
                    // address, otherwise the gateway timeout; e.g. a gateway at an inner address
                    // other than sServerHost waits 3000 ms.
                    if (!StringUtil.isEmpty(ip) && ip.equals(sServerHost)) {
                        sConnector.setConnectTimeoutMillis(socketTimeout);
                    } else {
                        socketTimeout = TIMEOUT_CONNECT_GATEWAY;
                        sConnector.setConnectTimeoutMillis(socketTimeout);
                    }
                }

                LogUtil.d(TAG, "connect()-" + uid + " start to connect " + ip + "(" + port + ")");
                InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
                ConnectFuture future = sConnector.connect(remoteAddress);
                // Waits no longer than the timeout given to the connector; a connection still
                // pending after that counts as a failure.
                future.awaitUninterruptibly(socketTimeout);
                if (future.isConnected()) {
                    // Only successful futures are stored, and each replaces any earlier entry for
                    // the same key.
                    sConnectFutures.put(uid, future);
                    LogUtil.i(TAG, "connect()-" + uid + " connect " + ip + " success.");
                    code = 0;
                } else {
                    LogUtil.e(TAG, "connect()-Fail to connect " + uid + ",ip:" + ip + ",port:" + port + ",socketTimeout:" + sConnector.getConnectTimeoutMillis());
                    code = 258;
                }

            } catch (Exception e) {
                // A connector without a handler is rebuilt so that the next attempt can work; this
                // attempt still reports 258.
                if (sConnector.getHandler() == null) {
                    LogUtil.e(TAG, "connect()-Mina handler is not set,reset handler.");
                    initMina(sContext);
                }
                code = 258;
                e.printStackTrace();
                LogUtil.e(TAG, "connect()-Fail to connect " + uid + ",ip:" + ip);
            }
        }

        return code;
    }

    /**
     * Calls connect up to connectCount times, clamped to 1..3, and retries only while the result
     * is 258, sleeping one second between attempts. Any other code, success included, returns at
     * once. E.g. count 2 with results 258 then 0 returns 0 after the one-second pause; a count of
     * 5 is treated as 3.
     */
    private static int connect2Count(String uid, String ip, int connectCount) {
        if (connectCount < 1) {
            connectCount = 1;
        } else if (connectCount > 3) {
            connectCount = 3;
        }
        int errorCode = 258;
        for (int i = 0; i < connectCount; i++) {
            errorCode = connect(uid, ip);
            if (errorCode == 258 && i < connectCount - 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the pause stops retrying and returns the last failure
                    // code.
                    break;
                }
            } else {
                break;
            }
        }
        return errorCode;
    }

    /**
     * 连接网关.连接前先断开网关已连接的IoSession.
     *
     * @param uid 网关的uid
     * @return 0表示成功,258表示连接失败,351表示获取不到网关ip
     */
    public static int connectGateway(String uid) {
        LogUtil.d(TAG, "connectGateway()-uid:" + uid);
        int errorCode;
        // The gateway address comes from saved preferences keyed by uid; if none is stored, 351 is
        // returned and the existing connection is left untouched.
        String ip = GatewayHostPrefs.getGatewayIp(sContext, uid);
        if (StringUtil.isEmpty(ip)) {
            LogUtil.e(TAG, "connectGateway()-uid:" + uid + " Can't obtain ip");
            return 351;
        }

        // Any earlier connection for this uid is closed before the new attempt, so a failed
        // attempt leaves no connection for it.
        doDisconnect(uid);

        int connectCount = 2;
        errorCode = connect2Count(uid, ip, connectCount);
        return errorCode;
    }

    /**
     * 连接服务器。连接前先断开服务器已连接的IoSession.
     */
    public static int connectServer(String serverHost) {
        // The old server connection is dropped even when the new attempt fails.
        doDisconnect(KEY_SERVER);

        // 域名只连一次,其它地址最多连两次
        int connectCount = "cloud.example".equals(serverHost) ? 1 : 2;
        return connect2Count(KEY_SERVER, serverHost, connectCount);
    }

    /**
     * 断开所有连接的IoSession
     */
    public static void disConnectConnectors() {
        // Each session is closed with close(false), which lets MINA flush queued writes first.
        // Each future is cancelled, then the map is cleared.
        if (sConnectFutures != null && !sConnectFutures.isEmpty()) {
            Set<Map.Entry<String, ConnectFuture>> entrySet = sConnectFutures.entrySet();
            for (Map.Entry<String, ConnectFuture> entry : entrySet) {
                ConnectFuture connectFuture = entry.getValue();
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.close(false);
                    }
                    connectFuture.cancel();
                }
            }
            sConnectFutures.clear();
        }

        // After disposal, the next connect either rebuilds the connector or, following
        // releaseSocket, returns 361.
        if (sConnector != null && sConnector.isActive()) {
            try {
                sConnector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }
    }

    /**
     * 关闭指定的IoSession.
     *
     * @param uid 网关的uid或服务器的关键字KEY_SERVER
     */
    public static void disconnect(String uid) {
        doDisconnect(uid);
    }

    /**
     * 关闭指定的IoSession.
     */
    private static void doDisconnect(String uid) {
        LogUtil.e(TAG, "doDisconnect()-key:" + uid);
        // A null key is skipped because ConcurrentHashMap rejects null keys.
        if (uid != null) {
            try {
                // Removing the entry first means isConnected and send treat the key as
                // disconnected while the close completes.
                ConnectFuture connectFuture = (ConnectFuture) sConnectFutures.remove(uid);
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.close(false);
                    }
                    connectFuture.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the host named by the homemate.host system property, defaulting to the cloud
     * domain, and returns the first address that NetUtil.isIpv4 accepts. It returns null when no
     * address qualifies or the name cannot be resolved, and connect turns that into 362.
     */
    private static String getDNSIP() {
        try {
            InetAddress inetAddresses[] = InetAddress.getAllByName(System.getProperty("homemate.host", "cloud.example"));
            if (null != inetAddresses && inetAddresses.length > 0) {
                for (InetAddress inetAddress : inetAddresses) {
                    String ip = inetAddress.getHostAddress();
                    if (NetUtil.isIpv4(ip)) {
                        return ip;
                    }
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取发送的socket目标。发给服务器时为KEY_SERVER，否则为uid
     */
    public static String getTarget(String uid, RequestConfig requestConfig) {
        // target 1 routes a request to the server connection; any other value goes to the gateway
        // uid, the same choice that send makes.
        if (requestConfig.target == 1) {
            return KEY_SERVER;
        }
        return uid;
    }

    /**
     * 初始化socket
     */
    private static synchronized void init(Context context) {
        // Stored so that later rebuilds from connect can call initMina(sContext).
        sContext = context;
        initMina(context);
        sMinaSocket = new MinaSocket(context);
    }

    /**
     * Tears everything down and builds a fresh connector. Open connections are closed, the handler
     * singleton is dropped so that a new SocketHandler and dispatcher are created, and the release
     * flag is cleared. Exceptions are printed, leaving whatever state had been reached.
     */
    private static void initMina(Context context) {
        try {
            disConnectConnectors();
            SocketHandler.release();
            isMinaRelease = false;
            sConnector = new NioSocketConnector();
            // The codec filter turns outgoing byte arrays into buffers and the incoming stream
            // into whole packets before SocketHandler sees them.
            sConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
            sConnector.setHandler(SocketHandler.getInstance(context));
            sConnector.setConnectTimeoutMillis(TIMEOUT_CONNECT_SERVER);
            SocketSessionConfig sc = sConnector.getSessionConfig();
            sc.setReuseAddress(true);
            sc.setKeepAlive(false);
            // 禁用Nagle算法
            sc.setTcpNoDelay(true);
            // 关闭Socket时立即返回
            sc.setSoLinger(0);

            // 停止接收线程
            if (nioReceiveThread != null) {
                // A running UDP receive thread is stopped and UdpSender restarted; a new thread is
                // started only by reStartNioReceiveThread.
                nioReceiveThread.stopReceive();
                UdpSender.restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises lazily on the first call and returns the same instance afterwards, until
     * releaseSocket clears it.
     */
    public static MinaSocket initSocket(Context context) {
        if (sMinaSocket == null) {
            init(context);
        }
        return sMinaSocket;
    }

    /**
     * 检测指定的IoSession是否打开
     *
     * @param uid       网关的uid或服务器的关键字KEY_SERVER
     * @param isPermant true 长连接(服务器)
     * @return true表示已连接
     */
    public static boolean isConnected(String uid, boolean isPermant) {
        // When isPermant is true, uid is ignored and the server connection is checked.
        if (isPermant) {
            uid = KEY_SERVER;
        }

        // Returns false when the key has no entry, its future has no session, or the session is no
        // longer connected.
        boolean isConnected = false;
        ConnectFuture connectFuture = (ConnectFuture) sConnectFutures.get(uid);
        if (connectFuture == null) {
            LogUtil.e(TAG, "isConnect()-Not found " + uid + " in sConnectFutures:" + sConnectFutures);
        } else {
            IoSession ioSession = connectFuture.getSession();
            if (ioSession != null) {
                isConnected = ioSession.isConnected();
                if (!isConnected) {
                    LogUtil.e(TAG, "isConnect()-key:" + uid + " disconnect,ioSession:" + ioSession);
                } else {
                    LogUtil.i(TAG, "isConnect()-" + uid + " is connected.");
                }
            } else {
                LogUtil.e(TAG, "isConnect()-ioSession is empty");
            }
        }

        return isConnected;
    }

    /**
     * 检测对应的网关是否已经连接
     *
     * @param uid 网关的uid
     */
    public static boolean isGatewayConnected(String uid) {
        LogUtil.d(TAG, "isGatewayConnected()-uid:" + uid);
        boolean isConnected = false;
        // An empty uid returns false without consulting the map.
        if (!StringUtil.isEmpty(uid)) {
            isConnected = isConnected(uid, false);
        }
        return isConnected;
    }

    /**
     * 检测服务器是否已经连接
     */
    public static boolean isServerConnected() {
        LogUtil.d(TAG, "isServerConnected()");
        return isConnected(KEY_SERVER, true);
    }

    /**
     * 重新启动接收数据包线程
     */
    public static void reStartNioReceiveThread(Context context) {
        if (context != null) {
            if (nioReceiveThread != null) {
                nioReceiveThread.stopReceive();
                nioReceiveThread = null;
            }
            // The new thread listens on UdpSender's datagram channel and uses the application
            // context.
            nioReceiveThread = new ReceiveThread(context.getApplicationContext(), UdpSender.getChannel());
            nioReceiveThread.start();
        }
    }

    /**
     * 释放Socket.回收资源
     */
    public static void releaseSocket() {
        // Set before disconnecting, so a later connect returns 361 instead of rebuilding;
        // initSocket then builds everything again.
        MinaSocket.isMinaRelease = true;
        disConnectConnectors();
        sMinaSocket = null;
    }

    public static void resetServerHost() {
        // With no recorded server address, the next inner-address connect uses the gateway
        // timeout.
        sServerHost = null;
    }

    /*
     * 发送数据。uid:
     * 发给服务器时传KEY_SERVER；
     * 发给网关时传网关uid
     */
    public static int send(String uid, byte[] buf, RequestConfig requestConfig) {
        // Writes buf on the connection for uid, or on the server connection when
        // requestConfig.target is 1, and blocks until the write completes. Returns 0 when written
        // and 259 for a null uid or buf. Returns 257 when no connection is recorded or its session
        // is null. Returns 256 when the write fails or times out, no WriteFuture is returned, or
        // an exception occurs.
        int code = 257;
        if (buf == null || uid == null) {
            code = 259;
        } else {
            String target = uid;
            if (requestConfig.target == 1) {
                target = MinaSocket.KEY_SERVER;
            }
            LogUtil.d(TAG, "send()-target:" + uid + ",position:" + target + " start request." +
                    "requestConfig:" + requestConfig + ",messageLength:" + buf.length +
                    "\nsConnectFutures:" + sConnectFutures);
            try {
                if (sConnectFutures.containsKey(target)) {
                    ConnectFuture connectFuture = (ConnectFuture) sConnectFutures.get(target);
                    // Locking on the future serialises writes and waits on the same connection
                    // across threads; other connections are not blocked.
                    synchronized (connectFuture) {
                        IoSession ioSession = connectFuture.getSession();
                        if (ioSession != null) {
                            boolean isWritten = false;
                            WriteFuture writeFuture = ioSession.write(buf);
                            if (writeFuture != null) {
                                RequestConf requestConf = requestConfig.requestConf;
                                if (requestConf != null) {
                                    // A positive maxWaitTime bounds the wait in milliseconds;
                                    // zero, a negative value or a missing RequestConf waits
                                    // without limit.
                                    if (requestConf.maxWaitTime > 0) {
                                        writeFuture.awaitUninterruptibly(requestConf.maxWaitTime);
                                    } else {
                                        writeFuture.awaitUninterruptibly();
                                    }
                                } else {
                                    writeFuture.awaitUninterruptibly();
                                }
                                isWritten = writeFuture.isWritten();
                                LogUtil.d(TAG, "send()-isWritten:" + isWritten + ",ioSession:" + ioSession);
                                if (isWritten) {
                                    code = 0;
                                } else {
                                    code = 256;
                                    LogUtil.w(TAG, "send()-Fail to write message to " + uid
                                            + ",ioSession:" + ioSession + "\n" + sConnectFutures);
                                }
                            } else {
                                LogUtil.e(TAG, "send()-Could not obtain WriteFuture,request " + uid + " fail.");
                                code = 256;
                            }
                        } else {
                            LogUtil.e(TAG, "send()-" + uid + " ioSession is null.");
                        }
                    }
                } else {
                    LogUtil.e(TAG, "send()-" + sConnectFutures + " not contain " + target);
                    code = 257;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 256;
            }
        }
        return code;
    }

    /**
     * Only logs the current connection map; the session argument is not stored.
     */
    public static void setSession(IoSession ioSession) {
        if (ioSession != null) {
            LogUtil.d(TAG, "setSession()-sConnectFutures:" + sConnectFutures);
        }
    }
}
