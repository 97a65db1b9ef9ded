// Stand-in for the QuataDex beta-test server (not part of this project; the real one is not served): a small
// in-process HTTP server on 127.0.0.1 for the com.quatadex.android library. It answers POST /login (a session
// id and token for whoever sends HTTP Basic auth; BAD_CREDENTIALS without it), POST /cpi/upload (keeps the
// multipart part "file" in memory and answers its URL, which GET /files/<name> serves back) and POST /cpi/pre
// (keeps the feedback packet's JSON text for packets()). Every answer is a JSON object.
package standin.quatadex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QuataDexServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private HttpServer server;
    private String baseUrl;
    private final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> packets = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The user names that logged in, in order. */
    public List<String> logins() {
        return new ArrayList<String>(logins);
    }

    /** The JSON text of every packet posted to /cpi/pre, in order. */
    public List<String> packets() {
        return new ArrayList<String>(packets);
    }

    /** The bytes of an uploaded file by the name in its URL, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                reply(exchange, 200, "image/png", files.get(path.substring(7)));
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"error\":\"POST only\"}");
            } else if ("/login".equals(path)) {
                reply(exchange, 200, login(exchange.getRequestHeaders().getFirst("Authorization")));
            } else if ("/cpi/upload".equals(path)) {
                reply(exchange, 200, upload(body, exchange.getRequestHeaders().getFirst("Content-Type")));
            } else if ("/cpi/pre".equals(path)) {
                packets.add(new String(body, UTF8));
                reply(exchange, 200, "{\"code\":0}");
            } else {
                reply(exchange, 404, "{\"error\":\"no such call " + path + "\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private String login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return "{\"status\":\"BAD_CREDENTIALS\",\"error\":\"no credentials\"}";
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), UTF8);
        logins.add(credentials.substring(0, Math.max(0, credentials.indexOf(':'))));
        String sessionId = "session-" + UUID.randomUUID();
        String token = UUID.randomUUID().toString();
        return "{\"status\":\"OK\",\"session_id\":\"" + sessionId + "\",\"token\":\"" + token + "\","
                + "\"configuration\":{\"mode\":\"LOG\",\"update\":{\"version\":\"\",\"url\":\"\"},\"filters\":[]},"
                + "\"test_cycles\":[],\"error\":\"\"}";
    }

    /** Takes the first part's content out of a multipart/form-data body. */
    private String upload(byte[] body, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return "{\"code\":1,\"msg\":\"not multipart\"}";
        }
        byte[] close = ("\r\n--" + contentType.substring(b + 9).trim()).getBytes(UTF8);
        int start = indexOf(body, "\r\n\r\n".getBytes(UTF8), 0);
        int end = start < 0 ? -1 : indexOf(body, close, start + 4);
        if (end < 0) {
            return "{\"code\":1,\"msg\":\"no file part\"}";
        }
        String name = UUID.randomUUID() + ".png";
        files.put(name, Arrays.copyOfRange(body, start + 4, end));
        return "{\"code\":0,\"data\":{\"fileinfo\":{\"fileUrl\":\"" + baseUrl + "/files/" + name + "\"}}}";
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(UTF8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
