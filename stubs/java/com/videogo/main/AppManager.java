// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.main;

import android.content.Context;

import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;

import org.MediaPlayer.PlayM4.Player;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Holds the SDK's single player, CAS and RTSP engines and the client's network facts. */
public class AppManager {
    public static final int ISP_TYPE_DIANXIN = 0;

    private static final AppManager INSTANCE = new AppManager();

    private final Player player = new Player();
    private final CASClient casClient = new CASClient();
    private final RtspClient rtspClient = new RtspClient();
    private final ServerInfo serverInfo = new ServerInfo();
    private Context context;

    /** The STUN server the SDK uses; none is set up in this build. */
    public static class ServerInfo {
        private String stun1Addr = "";
        private int stun1Port;

        public String getStun1Addr() { return stun1Addr; }
        public int getStun1Port() { return stun1Port; }
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The host's address as text, or null when it cannot be resolved. */
    public static String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context == null ? null : context.getApplicationContext(); }
    public Player getPlaySDKInstance() { return player; }
    public CASClient getCASClientSDKInstance() { return casClient; }
    public RtspClient getRtspClientSDKInstance() { return rtspClient; }
    public ServerInfo getServerInfo() { return serverInfo; }

    /** The client's network type as the SDK counts it: 3 Wi-Fi, 1 other, 0 none. */
    public int getNetType() {
        return context == null ? 0 : com.videogo.util.ConnectionDetector.getConnectionType(context);
    }

    /** The play ISP to use for the given carrier; one ISP only here. */
    public int getPlayISPType(int ispType) {
        return ispType;
    }
}
