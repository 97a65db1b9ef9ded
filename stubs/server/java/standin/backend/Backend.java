// Stand-in for the app's backend server (not part of this project; the real one is not served): a small
// in-process HTTP server on 127.0.0.1 that answers the app's endpoints (.../Jmobile/<Controller>/<action>)
// in the envelope the app's parsers read: {"status":"1","info":"...","data":...}. Records the app sends
// (users, posts, addresses, orders, repairs, carpools...) are kept in memory and listed back; what no
// request creates (cities, villages, buildings, goods, fees, notices, version, ads) and the fields each
// answer must carry come from the plain data file stubs/server/data.json. Signatures are not checked.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** Params every signed request adds; they are not kept in records. */
    /** The table of registered users (seeded from data.json "records"."users"). */
    private static final String USERS = "users";
    private static final String NOISE = " token sig model sys_version app_version platform app_id oauth_token method json restful_qq ";
    /** Actions that keep their records in a table other than their controller's. */
    private static final String[][] TABLES = {
            {"CarShareComment", "CarShare/commentCarShare CarShare/commentLists"},
            {"CarShareRegister", "CarShare/registerCarShare CarShare/showRegisterInfo CarShare/cancelCarShare"},
            {"WeiboComment", "Index/doComment Index/commentlist Index/comment index/do_del_comment"},
            {"Weibo", "Index/doSend index/loadweibo index/home_page index/weibo_detail index/do_del_weibo Personal/self_list Repost/do_send_repost"},
            {"WeiboSupport", "Index/doSupport index/supportlist Index/zan"},
            {"Blacklist", "index/add_blacklist index/blacklist index/del_blacklist"},
            {"PropertyGoodCart", "PropertyGoodNew/addGoodToCart"},
            {"PropertyGoodOrder", "PropertyGoodPanicOrder/createOrder"},
            {"Commodity", "Shpzh/addcommodities Shpzh/lists Shpzh/show Commodities/myPublishLists Commodities/updateMyPublishStatus"},
            {"Visitor", "NoCardEntrance/createVisitorv2"},
            {"BillOrder", "UtilityBill/createNewBillOrder UtilityBill/createOtherBillOrder MyFee/myHouseFeeList MyFee/myHouseFeeDetail"},
            {"UtilitiesPayment", "DailyPayment/createOrder"},
            {"Partake", "CommonActivity/sign_up CommonActivity/cancel_partake MyCommonActivity/partakeLists MyCommonActivity/myPartakeDetail"},
            {"DoorRecord", "Equipment/record Equipment/door_record_list"},
            {"MerchantFwOrder", "MerchantOrder/addfwOrder MerchantOrder/myfwList MerchantOrder/goodsFwShow"},
            {"VillageRoom", "NewHomepageInfo/add NewHomepageInfo/name_house"},
    };
    /** Tables whose lists show only the current user's records. */
    private static final String PERSONAL = " ShippingAddress Repair Complain Member Visitor CarLock VillageRoom PropertyGoodCart"
            + " PropertyGoodOrder BillOrder UtilitiesPayment Partake MerchantFwOrder Blacklist DoorRecord CollectionLists ";

    private HttpServer server;
    private String baseUrl;
    private Map<String, Object> fields = new HashMap<String, Object>();
    private Map<String, Object> seeds = new HashMap<String, Object>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private final List<byte[]> files = new ArrayList<byte[]>();
    private int nextId = 1000;
    private String currentUserId = "";

    public static void main(String[] args) throws IOException {
        String url = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + url + " (run the app with -Dloulilouwai.backend=" + url + ")");
    }

    /** Starts on a free port. */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1:port and returns the base URL to put in the loulilouwai.backend setting. */
    public synchronized String start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The records kept for a table (controller name, or a name from TABLES): for tests. */
    public synchronized List<Map<String, Object>> records(String table) {
        return new ArrayList<Map<String, Object>>(table(table));
    }

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/data.json");
        String path = System.getProperty("loulilouwai.backend.data", "stubs/server/data.json");
        if (in == null || System.getProperty("loulilouwai.backend.data") != null) {
            if (in != null) {
                in.close();
            }
            in = new FileInputStream(new File(path));
        }
        Map<String, Object> data = (Map<String, Object>) Json.parse(new String(readAll(in), UTF8));
        fields = (Map<String, Object>) data.get("fields");
        seeds = (Map<String, Object>) data.get("records");
        tables.clear();
        Object users = seeds.get(USERS);
        if (users instanceof List) {
            for (Object u : (List<Object>) users) {
                table(USERS).add(new LinkedHashMap<String, Object>((Map<String, Object>) u));
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    int n = Integer.parseInt(path.substring(7));
                    file = n < files.size() ? files.get(n) : null;
                }
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            String route = decode(path);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form(query, params);
            }
            if (params.containsKey("s")) {
                route = route + "/" + params.remove("s");
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
            } else if (body.length > 0) {
                form(new String(body, UTF8), params);
            }
            String[] seg = route.split("/");
            int k = -1;
            for (int i = 0; i < seg.length; i++) {
                if (seg[i].equals("Jmobile") || seg[i].equals("mobile") || seg[i].equals("core")) {
                    k = i;
                }
            }
            if (k < 0 || k + 2 >= seg.length) {
                send(ex, 404, "text/plain; charset=utf-8", ("no endpoint: " + route).getBytes(UTF8));
                return;
            }
            for (int i = k + 3; i + 1 < seg.length; i += 2) {
                params.put(seg[i], seg[i + 1]);
            }
            unpackJson(params, "json");
            unpackJson(params, "restful_qq");
            String action = seg[k + 1] + "/" + seg[k + 2];
            String accept = ex.getRequestHeaders().getFirst("Accept");
            if (!fields.containsKey(action) && accept != null && accept.contains("text/html")) {
                String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + action + "</h3><p>"
                        + params.toString().replace("<", "&lt;") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = answer(seg[k + 1], seg[k + 2], params, ex.getRequestHeaders().getFirst("Host"));
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(UTF8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void form(String s, Map<String, Object> params) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    private void multipart(byte[] body, String boundary, Map<String, Object> params) {
        String all = new String(body, LATIN1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                files.add(content.getBytes(LATIN1));
                String url = "/files/" + (files.size() - 1);
                Object old = params.get(name);
                params.put(name, old == null ? url : old + "," + url);
            } else {
                params.put(name, new String(content.getBytes(LATIN1), UTF8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** The signed requests send their params as one JSON text (sometimes URL-encoded once more). */
    @SuppressWarnings("unchecked")
    private static void unpackJson(Map<String, Object> params, String key) {
        Object v = params.get(key);
        if (!(v instanceof String)) {
            return;
        }
        String s = ((String) v).trim();
        if (!s.startsWith("{")) {
            s = decode(s).trim();
        }
        if (s.startsWith("{")) {
            try {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(s)).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                params.remove(key);
            } catch (RuntimeException ignored) {
                // not JSON: left as it is
            }
        }
    }

    // ---------------------------------------------------------------- answers

    private static Map<String, Object> envelope(String status, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("info", info);
        m.put("data", data == null ? "" : data);
        return m;
    }

    private static Map<String, Object> ok(String info, Object data) {
        return envelope("1", info, data);
    }

    private static Map<String, Object> fail(String info) {
        return envelope("0", info, "");
    }

    @SuppressWarnings("unchecked")
    private Object answer(String controller, String action, Map<String, Object> p, String host) {
        String name = controller + "/" + action;
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("/files/")) {
                e.setValue("http://" + host + e.getValue());
            }
        }
        Map<String, Object> user = currentUser(p);
        currentUserId = user == null ? str(p.get("user_id")) : str(user.get("user_id"));
        if (controller.equals("Register") || controller.equals("User")) {
            Object special = account(action, p, user);
            if (special != null) {
                return special;
            }
        }
        if (name.equals("NewHomepageInfo/name_house_num")) {
            return ok("", map("status", rooms(user).isEmpty() ? "0" : "1"));
        }
        if (name.equals("MyVillageRoom/add")) {
            return addRoom(p, user);
        }
        if (controller.equals("Oauth")) {
            String id = String.valueOf(nextId++);
            return ok("", map("client_id", p.get("client_id"), "response_type", "code", "redirect_uri", p.get("redirect_uri"), "state", "1",
                    "scope", "all", "code", "c" + id, "access_token", "a" + id, "refresh_token", "r" + id, "expires_in", "7200"));
        }
        if (name.equals("file/uploadpicture")) {
            Map<String, Object> files = new LinkedHashMap<String, Object>();
            int n = 0;
            for (Object v : p.values()) {
                for (String url : str(v).contains("/files/") ? str(v).split(",") : new String[0]) {
                    Map<String, Object> rec = map("id", String.valueOf(nextId++), "path", url, "small", url, "big", url);
                    table("file").add(rec);
                    files.put("file" + n++, rec);
                }
            }
            return ok("上传成功", files);
        }
        String spec = spec(controller, action);
        String table = tableName(controller, action);
        String lower = action.toLowerCase();
        boolean list = spec.startsWith("[]");
        if (!list && lower.matches("(del|delete|cancel|cancle|hidden|un_bind|remove|do_del).*|.*_del.*|delsp")) {
            Map<String, Object> rec = find(table, p, user, true);
            if (rec != null) {
                table(table).remove(rec);
            }
            return ok("删除成功", "");
        }
        if (!list && lower.matches("(add|create|publish|commit|submit|do|send|save|update|modify|change|confirm|refund|register"
                + "|sign_up|stroe|.*buy|fee_favour|pl|clwc|spqrsh|authroom|relate|user_|comment|upload|set|handle|record"
                + "|initiative|open|sjxz|repost).*")) {
            Map<String, Object> rec = find(table, p, user, false);
            if (rec == null) {
                rec = new LinkedHashMap<String, Object>();
                rec.put("id", String.valueOf(nextId++));
                rec.put("create_time", now());
                if (user != null) {
                    for (String k : new String[]{"user_id", "user_name", "user_real_name", "user_tel", "village_id", "village_name",
                            "building_name", "unit_name", "room_name", "room_id"}) {
                        if (user.get(k) != null) {
                            rec.put(k, user.get(k));
                        }
                    }
                    rec.put("publish_name", user.get("user_real_name"));
                    rec.put("uid", user.get("user_id"));
                }
                if (lower.contains("order") || lower.contains("buy")) {
                    rec.put("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + rec.get("id"));
                }
                table(table).add(rec);
            }
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (!NOISE.contains(" " + e.getKey() + " ")) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
            return ok("操作成功", fill(new LinkedHashMap<String, Object>(rec), spec, table));
        }
        if (list) {
            List<Object> out = new ArrayList<Object>();
            if (number(p.get("page")) > 1 || number(p.get("p")) > 1) {
                return ok("", out);
            }
            List<Object> rows = new ArrayList<Object>(seedList(name));
            if (!lower.contains("type")) {
                rows.addAll(table(table));
            }
            boolean mine = PERSONAL.contains(" " + table + " ") || (controller + action).toLowerCase().contains("my");
            String uid = user != null ? str(user.get("user_id")) : str(p.get("user_id"));
            for (Object o : rows) {
                Map<String, Object> r = (Map<String, Object>) o;
                if (matches(r, p) && (!mine || r.get("user_id") == null || uid.isEmpty() || uid.equals(r.get("user_id")))) {
                    out.add(fill(new LinkedHashMap<String, Object>(r), spec, table));
                }
            }
            return ok("", out);
        }
        Map<String, Object> rec = find(table, p, user, false);
        if (rec == null) {
            Object seed = seeds.get(name);
            if (seed instanceof Map) {
                rec = (Map<String, Object>) seed;
            } else {
                for (Object o : seedList(name)) {
                    if (rec == null || matches((Map<String, Object>) o, p)) {
                        rec = (Map<String, Object>) o;
                    }
                }
            }
        }
        return ok("", fill(new LinkedHashMap<String, Object>(rec == null ? new LinkedHashMap<String, Object>() : rec), spec, table));
    }

    /** Register, login and the user's own data. Returns null for actions handled generically. */
    private Object account(String action, Map<String, Object> p, Map<String, Object> user) {
        String tel = str(p.get("user_tel"));
        if (action.equals("mobileyz")) {
            return byTel(tel) != null ? fail("验证失败,电话号已存在") : ok("验证成功", "");
        }
        if (action.equals("registerv2") || action.equals("register_bind_third")) {
            String t = tel.isEmpty() ? str(p.get("tel")) : tel;
            Map<String, Object> u = byTel(t);
            if (u == null) {
                u = new LinkedHashMap<String, Object>();
                String id = String.valueOf(nextId++);
                u.put("user_id", id);
                u.put("user_tel", t);
                u.put("user_name", t);
                u.put("user_password", str(p.containsKey("user_password") ? p.get("user_password") : p.get("password")));
                u.put("token", "t" + id + Long.toHexString(System.nanoTime()));
                u.put("user_status", "0");
                u.put("create_time", now());
                table(USERS).add(u);
            } else if (action.equals("registerv2")) {
                return fail("该手机号已注册");
            }
            return ok("注册成功", map("user_tel", t, "user_password", u.get("user_password"), "type", str(p.get("type"))));
        }
        if (action.equals("login")) {
            Map<String, Object> u = byTel(str(p.get("user_name")));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!str(u.get("user_password")).equalsIgnoreCase(str(p.get("user_password")))) {
                return fail("密码错误");
            }
            return ok("登录成功", userView(u));
        }
        if (action.equals("check_third") || action.equals("third_wechat")) {
            return fail("未绑定");
        }
        if (action.equals("forgetPwd")) {
            Map<String, Object> u = byTel(tel);
            if (u == null) {
                return fail("该电话号没有注册");
            }
            u.put("user_password", str(p.get("user_password")));
            return ok("修改成功", map("status", "1"));
        }
        if (user == null) {
            return action.matches("getxq|getdy|getshi|getly|check_third_tel|mobileyz") ? null : fail("用户不存在");
        }
        if (action.equals("userUpdatePwd") || action.equals("verify_password")) {
            String old = str(p.containsKey("old_password") ? p.get("old_password") : p.get("user_password"));
            if (!str(user.get("user_password")).equalsIgnoreCase(old)) {
                return fail("原密码错误");
            }
            if (p.containsKey("new_password")) {
                user.put("user_password", str(p.get("new_password")));
            }
            return ok("修改成功", map("status", "1"));
        }
        if (action.matches("user_name|user_real_name|user_sex|change_tel|updateUserInfov2|village")) {
            for (String k : new String[]{"user_name", "user_real_name", "user_sex", "user_tel", "village_id", "village_name", "image"}) {
                if (p.containsKey(k)) {
                    user.put(k, p.get(k));
                }
            }
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (str(e.getValue()).contains("/files/")) {
                    user.put("image", e.getValue());
                }
            }
            if (action.equals("village")) {
                Map<String, Object> v = null;
                for (Object o : seedList("Register/getxq")) {
                    if (str(((Map<?, ?>) o).get("village_id")).equals(str(p.get("village_id")))) {
                        v = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                    }
                }
                if (v == null) {
                    return fail("小区不存在");
                }
                v.put("village_have_room", "1");
                v.put("user_have_room", rooms(user).isEmpty() ? "0" : "1");
                return ok("", v);
            }
            return ok("修改成功", userView(user));
        }
        if (action.equals("checkUserIsAuth")) {
            return ok("", map("status", str(user.get("user_status"))));
        }
        if (action.equals("relateDefaultRoom")) {
            List<Map<String, Object>> rooms = rooms(user);
            return ok("", map("link_relate_id", rooms.isEmpty() ? "" : rooms.get(0).get("id")));
        }
        return null;
    }

    /** A room the user adds: kept in VillageRoom and copied onto the user as the default room. */
    @SuppressWarnings("unchecked")
    private Object addRoom(Map<String, Object> p, Map<String, Object> user) {
        if (user == null) {
            return fail("用户不存在");
        }
        Map<String, Object> room = null;
        for (Object o : seedList("Register/getshi")) {
            if (str(((Map<?, ?>) o).get("room_id")).equals(str(p.get("room_id")))) {
                room = (Map<String, Object>) o;
            }
        }
        if (room == null) {
            return fail("房间不存在");
        }
        Map<String, Object> rec = new LinkedHashMap<String, Object>(room);
        rec.put("id", String.valueOf(nextId++));
        rec.put("user_id", user.get("user_id"));
        rec.put("link_relate_id", rec.get("id"));
        rec.put("is_default", "1");
        rec.put("status", "1");
        rec.put("village_token", str(p.get("village_token")));
        rec.put("position_info", str(room.get("building_name")) + str(room.get("unit_name")) + str(room.get("room_name")));
        rec.put("name", rec.get("position_info"));
        for (Map<String, Object> r : rooms(user)) {
            r.put("is_default", "0");
        }
        table("VillageRoom").add(rec);
        for (String k : new String[]{"village_id", "village_name", "building_id", "building_name", "unit_id", "unit_name", "room_id", "room_name",
                "owner_name", "owner_tel", "property_tel", "complain_tel", "security_staff_tel", "repair_tel", "city_id", "city_name"}) {
            if (rec.get(k) != null) {
                user.put(k, rec.get(k));
            }
        }
        user.put("user_status", "1");
        user.put("user_relation", str(p.containsKey("user_relation") ? p.get("user_relation") : "1"));
        return ok("添加成功", map("status", "1", "link_relate_id", rec.get("id")));
    }

    private Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(u);
        for (String k : new String[]{"city_id", "village_id", "building_id", "unit_id", "room_id", "utility_bills_end_time"}) {
            if (!v.containsKey(k)) {
                v.put(k, "");
            }
        }
        fill(v, spec("Register", "login"), "Register");
        v.remove("user_password");
        List<Object> locks = new ArrayList<Object>();
        for (Map<String, Object> r : table("CarLock")) {
            if (str(u.get("user_id")).equals(r.get("user_id"))) {
                locks.add(fill(new LinkedHashMap<String, Object>(r), spec("CarLock", "myLists"), "CarLock"));
            }
        }
        v.put("car_lock_lists", locks);
        return v;
    }

    private List<Map<String, Object>> rooms(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : table("VillageRoom")) {
            if (user != null && str(user.get("user_id")).equals(r.get("user_id"))) {
                out.add(r);
            }
        }
        return out;
    }

    private Map<String, Object> byTel(String tel) {
        for (Map<String, Object> u : table(USERS)) {
            if (!tel.isEmpty() && (tel.equals(u.get("user_tel")) || tel.equals(u.get("user_name")))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> currentUser(Map<String, Object> p) {
        String token = str(p.get("token"));
        String id = str(p.containsKey("user_id") ? p.get("user_id") : p.containsKey("user_uid") ? p.get("user_uid") : p.get("uid"));
        for (Map<String, Object> u : table(USERS)) {
            if (!id.isEmpty() && id.equals(u.get("user_id")) || !token.isEmpty() && token.equals(u.get("token"))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- records

    private List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            tables.put(name, t);
        }
        return t;
    }

    private static String tableName(String controller, String action) {
        String name = controller + "/" + action;
        for (String[] t : TABLES) {
            if ((" " + t[1] + " ").contains(" " + name + " ")) {
                return t[0];
            }
        }
        if (controller.equals("index") || controller.equals("Index")) {
            return "Weibo";
        }
        return controller.startsWith("My") && controller.length() > 2 ? controller.substring(2) : controller;
    }

    /** The record a request names: an id / *_id param equal to the record's id; for deletes also the user's own row that the *_id params match. */
    private Map<String, Object> find(String table, Map<String, Object> p, Map<String, Object> user, boolean delete) {
        String own = snake(table) + "_id";
        for (Map<String, Object> r : table(table)) {
            for (Map.Entry<String, Object> e : p.entrySet()) {
                String k = e.getKey();
                String v = str(e.getValue());
                if (!v.isEmpty() && (k.equals("id") || k.endsWith("_id")) && !k.matches("user_id|city_id|app_id") && v.equals(r.get("id"))
                        && (k.equals("id") || k.equals(own) || !r.containsKey(k) || v.equals(str(r.get(k))))) {
                    return r;
                }
            }
        }
        for (Map<String, Object> r : delete && user != null ? table(table) : new ArrayList<Map<String, Object>>()) {
            boolean named = false;
            for (String k : p.keySet()) {
                named |= k.endsWith("_id") && !k.matches("user_id|city_id|app_id") && r.containsKey(k);
            }
            if (named && matches(r, p) && str(user.get("user_id")).equals(r.get("user_id"))) {
                return r;
            }
        }
        return null;
    }

    /** A list row passes when every *_id param it also carries has the same value. */
    private static boolean matches(Map<String, Object> r, Map<String, Object> p) {
        for (Map.Entry<String, Object> e : p.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("_id") && !k.matches("user_id|city_id|app_id") && r.containsKey(k) && !str(e.getValue()).isEmpty()
                    && !str(e.getValue()).equals(str(r.get(k)))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private List<Object> seedList(String name) {
        Object s = seeds.get(name);
        return s instanceof List ? (List<Object>) s : new ArrayList<Object>();
    }

    /** The fields the app reads from an answer: "[] a b{} c[] n#" (data is a list, b an object, c a list, n a number). */
    private String spec(String controller, String action) {
        Object s = fields.get(controller + "/" + action);
        if (s == null) {
            String kind = action.toLowerCase().contains("list") ? "[]" : "{}";
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                if (e.getKey().startsWith(controller + "/") && String.valueOf(e.getValue()).startsWith(kind)) {
                    s = e.getValue();
                    break;
                }
            }
        }
        return s == null ? "{}" : String.valueOf(s);
    }

    /** Adds every field the app reads that the record lacks, so the app's getString calls find them. */
    private Map<String, Object> fill(Map<String, Object> r, String spec, String table) {
        String[] keys = spec.split(" ");
        String own = snake(table) + "_id";
        Map<String, Object> plain = new LinkedHashMap<String, Object>();
        for (int i = 1; i < keys.length; i++) {
            String k = keys[i];
            if (!k.endsWith("}") && !k.endsWith("]") && !k.isEmpty()) {
                String key = k.replace("#", "").replace("?", "");
                plain.put(key, value(key, k, r, own));
            }
        }
        for (int i = 1; i < keys.length; i++) {
            String k = keys[i];
            if (k.endsWith("{}")) {
                String key = k.substring(0, k.length() - 2);
                if (!(r.get(key) instanceof Map)) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>(plain);
                    Map<String, Object> author = key.matches("user|from_user|send_user_info") ? currentUser(map("user_id", r.get("user_id"))) : null;
                    if (author != null) {
                        o.putAll(map("uid", author.get("user_id"), "nickname", str(author.get("user_real_name")).isEmpty() ? author.get("user_name")
                                : author.get("user_real_name"), "real_nickname", author.get("user_real_name"), "avatar128", author.get("image"),
                                "sex", author.get("user_sex"), "village_name", author.get("village_name")));
                    }
                    r.put(key, o);
                }
            } else if (k.endsWith("[]")) {
                String key = k.substring(0, k.length() - 2);
                Object v = r.get(key);
                if (!(v instanceof List)) {
                    List<Object> l = new ArrayList<Object>();
                    for (String id : r.get("attach_ids") != null && key.matches("image|image_list|pic") ? str(r.get("attach_ids")).split(",") : new String[0]) {
                        for (Map<String, Object> f : table("file")) {
                            if (id.equals(f.get("id"))) {
                                l.add(f);
                            }
                        }
                    }
                    if (v instanceof String && ((String) v).startsWith("http")) {
                        for (String url : ((String) v).split(",")) {
                            l.add(map("small", url, "big", url, "path", url, "image", url, "id", r.get("id")));
                        }
                    }
                    r.put(key, l);
                }
            }
        }
        for (Map.Entry<String, Object> e : plain.entrySet()) {
            if (!r.containsKey(e.getKey()) || r.get(e.getKey()) == null) {
                r.put(e.getKey(), e.getValue());
            }
        }
        if (plain.containsKey("xxdz") && str(r.get("xxdz")).isEmpty()) {
            r.put("xxdz", str(r.get("province_name")) + str(r.get("city_name")) + str(r.get("area_name")) + str(r.get("address")));
        }
        if (table.equals("CarShare")) {
            int regs = 0;
            r.put("is_regi", "0");
            for (Map<String, Object> reg : table("CarShareRegister")) {
                if (str(r.get("id")).equals(str(reg.get("car_share_id")))) {
                    regs++;
                    if (reg.get("user_id") != null && reg.get("user_id").equals(currentUserId)) {
                        r.put("is_regi", "1");
                    }
                }
            }
            r.put("regi_num", String.valueOf(regs));
        }
        return r;
    }

    private Object value(String key, String mark, Map<String, Object> r, String own) {
        if (mark.endsWith("?")) {
            return Boolean.FALSE;
        }
        if ((key.equals(own) || key.equals("id")) && r.get("id") != null) {
            return r.get("id");
        }
        if (key.endsWith("time")) {
            return !key.contains("create") && !key.equals("time") ? "" : r.containsKey("create_time") ? r.get("create_time") : now();
        }
        for (Map.Entry<String, Object> ref : r.entrySet()) {
            // a row that names a seed row (good_id, repair_type_id...) takes the missing field from it
            if (ref.getKey().endsWith("_id") && !ref.getKey().matches("user_id|city_id|app_id|village_id|building_id|unit_id|room_id")) {
                for (Object list : seeds.values()) {
                    for (Object row : list instanceof List ? (List<?>) list : new ArrayList<Object>()) {
                        Map<?, ?> m = (Map<?, ?>) row;
                        if (m.get(key) != null && str(ref.getValue()).equals(str(m.get(ref.getKey())))) {
                            return m.get(key);
                        }
                    }
                }
            }
        }
        if (mark.endsWith("#") || key.matches(".*(id|num|count|price|fee|money|months|total|status|amount|percent|balance|integral|score|lat|lng|itude|limit|sum|type)")
                || key.startsWith("is_")) {
            return "0";
        }
        return "";
    }

    // ---------------------------------------------------------------- small helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int number(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String snake(String s) {
        return s.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    /** Minimal JSON reader and writer: objects become LinkedHashMaps, arrays Lists, numbers Doubles or Longs. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i < j.s.length()) {
                throw new IllegalArgumentException("JSON: trailing text at " + j.i);
            }
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String w = s.substring(start, i);
            if (w.equals("null")) {
                return null;
            }
            if (w.equals("true") || w.equals("false")) {
                return Boolean.valueOf(w);
            }
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("JSON: expected " + c + " at " + (i - 1));
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null) {
                b.append("null");
            } else if (o instanceof Map) {
                b.append('{');
                Iterator<?> it = ((Map<?, ?>) o).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    if (it.hasNext()) {
                        b.append(',');
                    }
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) o).size(); k++) {
                    if (k > 0) {
                        b.append(',');
                    }
                    write(((List<?>) o).get(k), b);
                }
                b.append(']');
            } else if (o instanceof Boolean || o instanceof Long || o instanceof Integer) {
                b.append(o);
            } else if (o instanceof Double) {
                double d = (Double) o;
                b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            } else {
                String t = String.valueOf(o);
                b.append('"');
                for (int k = 0; k < t.length(); k++) {
                    char c = t.charAt(k);
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            }
        }
    }
}
