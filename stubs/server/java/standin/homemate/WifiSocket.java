// Stand-in for a Wi-Fi smart socket of the com.zenlavex.homemate library in its setup mode, reached on its own
// hotspot (a device: not served). It takes the library's ApConfig requests over TCP on 127.0.0.1, on a free port;
// the app is pointed here with -Dhomemate.host=127.0.0.1 -Dhomemate.ap.port=<start()>. Each frame is ApCommand's
// head ("hd", total length, type, CRC32 of the body, 32 blanks) and a JSON body AES-encrypted with the hotspot's
// name (the library's own ApCommand, ApUtil and AESCoder). A frame it cannot read gets no answer. It answers
// getDevice with its uid ("mac") and model ("modelId"), scanWifi with the networks it was given (each a WPA2
// network, as a home network is), and setWifi by
// keeping the network's name and password and answering status 0 with its uid.
package standin.homemate;

import com.zenlavex.homemate.ap.AESCoder;
import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class WifiSocket {

    private final String hotspot;
    private final String uid;
    private final String model;
    private final String[] networks;
    private volatile String ssid;
    private volatile String password;
    private ServerSocket server;

    /**
     * @param hotspot  the name of its hotspot, also its AES key
     * @param networks the networks its Wi-Fi scan finds
     */
    public WifiSocket(String hotspot, String uid, String model, String... networks) {
        this.hotspot = hotspot;
        this.uid = uid;
        this.model = model;
        this.networks = networks;
    }

    /** Listens on 127.0.0.1 and returns the port (for -Dhomemate.ap.port). */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName(HomemateServer.HOST));
        Thread thread = new Thread("wifi-socket-" + hotspot) {
            @Override
            public void run() {
                serve();
            }
        };
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The name of the network setWifi gave it, or null. */
    public String ssid() {
        return ssid;
    }

    /** The password setWifi gave it, or null. */
    public String password() {
        return password;
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                try {
                    answer(client);
                } finally {
                    client.close();
                }
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads one request and writes its answer. */
    private void answer(Socket client) throws Exception {
        DataInputStream in = new DataInputStream(client.getInputStream());
        byte[] head = new byte[ApCommand.HEAD_LENGTH];
        in.readFully(head);
        byte[] body = new byte[ApUtil.bytesToInt(head, 2) - ApCommand.HEAD_LENGTH];
        in.readFully(body);
        byte[] json = AESCoder.decrypt(body, hotspot);
        if (head[0] != 'h' || head[1] != 'd' || !ApUtil.getCrc32(body).equals(ApUtil.bytesToHexString(head, 6, 4))
                || json == null) {
            return;
        }
        JSONObject request = new JSONObject(new String(json, "UTF-8"));
        String cmd = request.optString("cmd");
        JSONObject reply = new JSONObject().put("cmd", cmd);
        if ("getDevice".equals(cmd)) {
            reply.put("mac", uid).put("modelId", model);
        } else if ("scanWifi".equals(cmd)) {
            JSONArray list = new JSONArray();
            for (String network : networks) {
                list.put(new JSONObject().put("ssid", network).put("auth", "WPA2PSK").put("enc", "AES"));
            }
            reply.put("wifiList", list);
        } else if ("setWifi".equals(cmd)) {
            ssid = request.getString("ssid");
            password = request.getString("password");
            reply.put("status", 0).put("uid", uid);
        } else {
            return;
        }
        client.getOutputStream().write(ApCommand.getSendMessage(reply.toString(), "pk", hotspot));
        client.getOutputStream().flush();
    }
}
