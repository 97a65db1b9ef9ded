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
    /** The table of registered users (seeded from data.json "records"."users"). */
    private static final String USERS = "users";
    /** Params every signed request adds; they are not kept in records. */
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
            {"UtilitiesPayment", "DailyPayment/createOrder DailyPayment/initiativeCollection"},
            {"Partake", "CommonActivity/sign_up CommonActivity/cancel_partake MyCommonActivity/partakeLists MyCommonActivity/myPartakeDetail"},
            {"DoorRecord", "Equipment/record Equipment/door_record_list"},
            {"MerchantFwOrder", "MerchantOrder/addfwOrder MerchantOrder/myfwList MerchantOrder/goodsFwShow MerchantOrder/cancelOrder"
                    + " VisitServicePayment/buy VisitServicePayment/atStoreBuy"},
            {"CommodityOrder", "CommodityPayment/buy MerchantOrder/mygoodsList MerchantOrder/goodsOrderShow MerchantOrder/spqrsh MerchantOrder/delsp"
                    + " MerchantOrder/refund MyCommodityOrder/submitComment MyCommodityOrder/submitComplain"},
            {"VillageRoom", "NewHomepageInfo/add NewHomepageInfo/name_house"},
            {"WelfareComment", "MyActivity/submitComment"},
            {"WelfareComplain", "MyActivity/submitComplain"},
    };
    /** The answer's "info" of actions whose callers check the words (default 操作成功 / 删除成功). */
    private static final String[][] INFOS = {
            {"报名成功", "CarShare/registerCarShare"},
            {"评论成功", "CarShare/commentCarShare MyActivity/submitComment"},
            {"取消成功", "CarShare/cancelCarShare"},
            {"更新成功", "MyActivity/updatePartakeInfo MyActivity/updateShippingInfo"},
            {"投诉成功", "MyActivity/submitComplain"},
    };
    /** Tables whose lists show only the current user's records. */
    private static final String PERSONAL = " ShippingAddress Repair Complain Member Visitor CarLock VillageRoom PropertyGoodCart"
            + " PropertyGoodOrder BillOrder UtilitiesPayment Partake MerchantFwOrder Blacklist DoorRecord CollectionLists CommodityOrder ";

    private HttpServer server;
    private String baseUrl;
    private Map<String, Object> fields = new HashMap<String, Object>();
    private Map<String, Object> seeds = new HashMap<String, Object>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private final List<byte[]> files = new ArrayList<byte[]>();
    private java.util.concurrent.ExecutorService executor;
    private int nextId = 1000;
    private String currentUserId = "";
    /** The user of the app's last signed request: the browser pages that name no user are this device's. */
    private String deviceUserId = "";
    /** The path of the browser page being served (its placeholder host first, as the app's web views ask it): its links go to that host. */
    private String pagePath = "";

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
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdown();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The records kept for a table (controller name, or a name from TABLES): for tests. */
    public synchronized List<Map<String, Object>> records(String table) {
        return new ArrayList<Map<String, Object>>(table(table));
    }

    /** The seeded answer of an action that keeps no records ("Version/getVersion", "AppAdv/lists", a list: "PropertyGoodNew/panicLists"): for tests to change and restore. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T seed(String action) {
        return (T) seeds.get(action);
    }

    /** Keeps a file as an upload does and returns its address on the stand-in: for tests. */
    public synchronized String file(byte[] content) {
        files.add(content);
        return baseUrl + "/files/" + (files.size() - 1);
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
        for (Map.Entry<String, Object> seed : seeds.entrySet()) {
            // "records"."<table>" (a name without a slash: users, Weibo, Group...) seeds that table
            if (!seed.getKey().contains("/") && seed.getValue() instanceof List) {
                for (Object u : (List<Object>) seed.getValue()) {
                    table(seed.getKey()).add(new LinkedHashMap<String, Object>((Map<String, Object>) u));
                }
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
            if (path.matches("/images/[\\w-]+\\.png")) {
                // the stand-in's own pictures, beside data.json (which names them by this path; answers carry them as URLs on this host)
                File file = new File(new File(System.getProperty("loulilouwai.backend.data", "stubs/server/data.json")).getParentFile(), path.substring(1));
                byte[] image = file.isFile() ? readAll(new FileInputStream(file)) : new byte[0];
                send(ex, image.length == 0 ? 404 : 200, "image/png", image);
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
                if (seg[i].equalsIgnoreCase("Jmobile") || seg[i].equals("mobile") || seg[i].equals("core")
                        || seg[i].equals("Mobile") && !seg[i - 1].equals("Public")) {
                    k = i;
                }
                if (seg[i].matches("(?i)jgroup|jucenter") && i + 2 < seg.length) {
                    // the SNS circle and message-centre modules: /jgroup/index/<action>, /jucenter/message/<action>
                    seg[i + 1] = "J" + seg[i].substring(1).toLowerCase();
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
            if (action.equals("NoCardEntrance/qrcode") || action.equals("MyCommonActivity/qrcode")) {
                byte[] png;
                synchronized (this) {// a visitor pass's code holds the page the visitor is sent; a sign-up's, its voucher number
                    Map<String, Object> pass = action.startsWith("No") ? row("Visitor", "visitor_code", str(params.get("visitor_code")))
                            : row("Partake", "code_num", str(params.get("code_num")));
                    png = pass == null ? null : qrCode(str(pass.get(action.startsWith("No") ? "url" : "code_num")));
                }
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            // a page only for a browser (the app's WebViews send a browser's User-Agent); the app's own requests get the envelope
            String agent = ex.getRequestHeaders().getFirst("User-Agent");
            if (agent != null && agent.startsWith("Mozilla/")) {
                String page;
                synchronized (this) {
                    pagePath = path;
                    page = page(action, params);
                }
                if (page == null && !fields.containsKey(action)) {
                    page = "<h3>" + action + "</h3><p>" + html(params) + "</p>";
                }
                if (page != null) {
                    page = "<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>";
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
                    return;
                }
            }
            Object answer;
            synchronized (this) {
                answer = answer(seg[k + 1], seg[k + 2], params, ex.getRequestHeaders().getFirst("Host"));
            }
            String json = Json.write(answer).replace("\"/images/", "\"http://" + ex.getRequestHeaders().getFirst("Host") + "/images/");
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    /**
     * The page of the record a WebView opens (a notice, an announcement, an ad, a supermarket good, a favourite good, an activity), the user's
     * gifts and moves of property currency, the articles, service numbers, door services of a kind and the 举报 form, or the goods tab's list
     * with its 购买 buttons; null for other pages.
     */
    @SuppressWarnings("unchecked")
    private String page(String action, Map<String, Object> p) {
        if (action.matches("PropertyFee/index|PropertyFeeHistory/lists")) {
            return feePage(action, p);
        }
        if (action.matches("CommonActivity/(activity_info|bmrenyuan)")) {
            return activityPage(action, p);
        }
        String[] kind = action.equals("NoticeDetail/detail") ? new String[]{"Notice/lists", "notice_id", "notice_title", "notice_create_time", "notice_comment"}
                : action.equals("AnnouncementDetail/detail") ? new String[]{"Announcement/lists", "announcement_id", "announcement_title",
                "announcement_create_time", "announcement_comment"}
                : action.equals("AdvDetail/detail") ? new String[]{"Adv/lists", "advert_id", "title", "summary", "advert_content"} : null;
        if (kind != null) {
            Map<?, ?> r = seedRow(kind[0], kind[1], str(p.get(kind[1])));
            if (r != null && !kind[1].startsWith("advert")) {// a notice or an announcement opened is read by that user (none named: this device's)
                markRead(kind[1], str(p.get(kind[1])), pageUserId(p));
            }
            return r == null ? "<p>内容不存在</p>" : "<h3>" + html(r.get(kind[2])) + "</h3><p>" + html(r.get(kind[3])) + "</p><p>" + html(r.get(kind[4])) + "</p>";
        }
        if (action.equals("AdvDetail/lists")) {// the articles, each a link to its page on this page's host (the web view loads a placeholder host's links)
            StringBuilder b = new StringBuilder();
            for (Object o : seedList("Adv/lists")) {
                Map<?, ?> a = (Map<?, ?>) o;
                b.append("<p><a href=\"https:/").append(html(pagePath)).append("?s=/Jmobile/AdvDetail/detail/advert_id/").append(html(a.get("advert_id")))
                        .append("\">").append(html(a.get("title"))).append("</a><br>").append(html(a.get("summary"))).append("</p>");
            }
            return b.length() > 0 ? b.toString() : "<p>暂无文章</p>";
        }
        if (action.equals("PropertyGood/detail")) {
            // a supermarket good: its 购买 button hands the app's bridge its id, name, price and stock: jstojava.buyPropertyGoods(id, name, price, left_num)
            Map<?, ?> g = seedRow("PropertyGoodNew/goodLists", "id", str(p.get("good_id")));
            String args = g == null ? "" : Json.write(java.util.Arrays.asList(g.get("id"), g.get("name"), g.get("discount_price"), g.get("left_num")));
            return g == null ? "<p>商品不存在</p>" : "<h3>" + html(g.get("name")) + "</h3><p>￥" + html(g.get("discount_price")) + " 剩余" + html(g.get("left_num"))
                    + "</p><p>" + html(g.get("summary")) + "</p><button onclick=\"jstojava.buyPropertyGoods(" + html(args.substring(1, args.length() - 1)) + ")\">购买</button>";
        }
        if (action.equals("PropertyGood/index")) {// the supermarket's goods, each as its own page shows it, with its 购买 button
            StringBuilder b = new StringBuilder();
            for (Object o : seedList("PropertyGoodNew/goodLists")) {
                b.append(page("PropertyGood/detail", map("good_id", ((Map<?, ?>) o).get("id"))));
            }
            return b.length() > 0 ? b.toString() : "<p>暂无商品</p>";
        }
        if (action.equals("PropertyGoodPanicDetail/detail")) {
            // a panic buy: while it is on, its 抢购 button hands the app's bridge its panic id: jstojava.jumpPanicInfo(panic_id); else its state word
            Map<?, ?> g = seedRow("PropertyGoodNew/panicLists", "panic_id", str(p.get("panic_id")));
            String state = g == null ? "" : panicState(g);
            return g == null ? "<p>商品不存在</p>" : "<h3>" + html(g.get("title")) + "</h3><p>抢购价￥" + html(g.get("discount_price")) + " 原价￥"
                    + html(g.get("normal_price")) + " 剩余" + html(g.get("left_num")) + "</p><p>" + html(g.get("start_time")) + " 至 " + html(g.get("end_time"))
                    + "</p>" + (state.equals(PANIC_STATES[2]) ? "<button onclick=\"jstojava.jumpPanicInfo(" + html(Json.write(str(g.get("panic_id"))))
                    + ")\">抢购</button>" : "<button disabled>" + state + "</button>");
        }
        if (action.equals("MerchantStore/lists")) {// the district's stores of the type asked for
            StringBuilder b = new StringBuilder();
            for (Object o : seedList(action)) {
                Map<?, ?> s = (Map<?, ?>) o;
                if (str(s.get("type_id")).equals(str(p.get("type_id")))) {
                    b.append("<p>").append(html(s.get("name"))).append("<br>").append(html(s.get("address"))).append("<br>电话：").append(html(s.get("tel"))).append("</p>");
                }
            }
            return b.length() > 0 ? b.toString() : "<p>暂无商户</p>";
        }
        if (action.equals("YellowPage/index")) {
            // the numbers of the user's village (its property's, from its rooms) and the district's stores, each with 拨打: jstojava.toCall(phone)
            Map<String, Object> me = currentUser(map("user_id", pageUserId(p)));
            Map<?, ?> room = seedRow("Register/getshi", "village_id", me == null ? "" : str(me.get("village_id")));
            List<Object[]> numbers = new ArrayList<Object[]>();
            String[][] office = {{"property_tel", "物业电话"}, {"complain_tel", "投诉电话"}, {"security_staff_tel", "保安电话"}, {"repair_tel", "报修电话"}};
            for (String[] o : room == null ? new String[0][] : office) {
                numbers.add(new Object[]{str(room.get("village_name")) + o[1], room.get(o[0])});
            }
            for (Object o : seedList("MerchantStore/lists")) {
                numbers.add(new Object[]{((Map<?, ?>) o).get("name"), ((Map<?, ?>) o).get("tel")});
            }
            StringBuilder b = new StringBuilder();
            for (Object[] n : numbers) {
                b.append(str(n[1]).isEmpty() ? "" : "<p>" + html(n[0]) + "<br>" + html(n[1]) + " " + bridgeButton("拨打", "toCall", n[1]) + "</p>");
            }
            return b.length() > 0 ? b.toString() : "<p>暂无号码</p>";
        }
        if (action.equals("VisitService/remoteLists")) {
            // the door services of the kind asked for, each 购买 button handing the app's bridge its id, name and price: jstojava.buyVisitGoods(goods_id, name, price)
            StringBuilder b = new StringBuilder();
            for (Object o : seedList(action)) {
                Map<?, ?> s = (Map<?, ?>) o;
                if (str(s.get("type_id")).equals(str(p.get("type_id")))) {
                    b.append("<p>").append(html(s.get("commodity_name"))).append(" ￥").append(html(s.get("commodity_final_price"))).append(" ").append(html(s.get("merchant_name")))
                            .append(" ").append(bridgeButton("购买", "buyVisitGoods", s.get("goods_id"), s.get("commodity_name"), s.get("commodity_final_price"))).append("</p>");
                }
            }
            return b.length() > 0 ? b.toString() : "<p>暂无服务</p>";
        }
        if (action.equals("CommodityInfo/collectionDetail")) {// a favourite's page: the goods tab's item it names
            Map<?, ?> g = seedRow("CommodityInfo/underWayLists", "commodity_id", str(p.get("id")));
            return g == null ? "<p>商品不存在</p>" : "<h3>" + html(g.get("commodity_name")) + "</h3><img src=\"" + html(g.get("commodity_image"))
                    + "\" alt=\"暂无图片\"><p>￥" + html(g.get("commodity_final_price")) + " 剩余" + html(g.get("surplus_num")) + "</p>";
        }
        if (action.equals("PropertyFeeFavour/favoured_history")) {
            // the user's gifts of property currency, newest first: those given (to the phone given) and those received (from the giver's phone)
            Map<String, Object> me = currentUser(map("user_id", pageUserId(p)));
            List<Map<String, Object>> gifts = table("PropertyFeeFavour");
            StringBuilder b = new StringBuilder();
            for (int i = gifts.size() - 1; me != null && i >= 0; i--) {
                Map<String, Object> g = gifts.get(i);
                boolean given = me.get("user_id").equals(g.get("user_id"));
                if (given || str(me.get("user_tel")).equals(str(g.get("favoured_user_tel")))) {
                    b.append("<p>").append(given ? "转赠给 " + html(g.get("favoured_user_tel")) : "收到 " + html(g.get("user_tel")) + " 转赠").append(" ")
                            .append(money(g.get("cost_fee"))).append("物业币<br>").append(html(g.get("create_time")))
                            .append(str(g.get("content")).isEmpty() ? "" : "<br>留言：" + html(g.get("content"))).append("</p>");
                }
            }
            return b.length() > 0 ? b.toString() : "<p>暂无转赠记录</p>";
        }
        if (action.equals("PropertyMoneyHistory/lists")) {
            // the user's property currency now, and each move in (+) or out (-) with its time, newest first, from the records that moved it
            Map<String, Object> me = currentUser(map("user_id", pageUserId(p)));
            if (me == null) {
                return "<p>未登录</p>";
            }
            String uid = str(me.get("user_id"));
            java.util.TreeMap<String, String> moves = new java.util.TreeMap<String, String>();
            for (Map<String, Object> g : table("PropertyFeeFavour")) {
                boolean given = uid.equals(g.get("user_id"));
                if (given || str(me.get("user_tel")).equals(str(g.get("favoured_user_tel")))) {
                    move(moves, g.get("create_time"), given ? "转赠给 " + g.get("favoured_user_tel") : "收到 " + g.get("user_tel") + " 转赠", given ? "-" : "+", g.get("cost_fee"));
                }
            }
            for (Map<String, Object> o : rows("BillOrder", "user_id", uid)) {
                move(moves, o.get("pay_time"), "缴纳物业费 订单号" + o.get("order_number"), "-", o.get("use_property_fee"));
            }
            for (Map<String, Object> o : rows("PropertyGoodOrder", "user_id", uid)) {
                move(moves, o.get("pay_time"), "超市购物 订单号" + o.get("order_number"), "-", o.get("property_fee_count"));
                move(moves, o.get("confirm_time"), "确认收货 订单号" + o.get("order_number"), "+", o.get("cash_fee"));
            }
            for (Map<String, Object> r : rows("Partake", "user_id", uid)) {
                move(moves, r.get("pay_time"), "活动报名 " + r.get("title"), "-", r.get("use_fee"));
            }
            StringBuilder b = new StringBuilder("<h3>当前物业币：" + money(me.get("property_money")) + "</h3>");
            for (String m : moves.descendingMap().values()) {
                b.append(m);
            }
            return moves.isEmpty() ? b + "<p>暂无物业币明细</p>" : b.toString();
        }
        if (action.equals("Report/add_one_report")) {
            // a post, a user or a comment (type 举报帖子, 举报用户 or 举报评论; row: its id) reported by user_uid: the form names it; 提交 posts
            // the reason chosen and the text to this same page, which keeps the report and hands the app's bridge jstojava.closeReport()
            String type = str(p.get("type"));
            Map<String, Object> r = type.equals("举报用户") ? null : row(type.equals("举报评论") ? "WeiboComment" : "Weibo", "id", str(p.get("row")));
            Map<String, Object> author = currentUser(map("user_id", r == null ? p.get("row") : r.get("uid")));
            Map<String, Object> by = currentUser(p);
            if (author == null || by == null || r == null && !type.equals("举报用户")) {
                return "<p>内容不存在</p>";
            }
            String named = nickname(author) + (r == null ? "" : "：" + str(r.get("content")));
            if (p.containsKey("reason")) {
                table("Report").add(map("id", String.valueOf(nextId++), "user_id", by.get("user_id"), "user_real_name", nickname(by), "type", type,
                        "row", str(p.get("row")), "reported", named, "reason", str(p.get("reason")), "content", str(p.get("content")), "create_time", now()));
                return "<p>举报成功</p><script>jstojava.closeReport()</script>";
            }
            StringBuilder b = new StringBuilder("<h3>" + html(type) + "</h3><p>" + html(named) + "</p><form method=\"post\">");
            String checked = " checked";
            for (Object o : seedList("Report/reasons")) {
                String reason = html(((Map<?, ?>) o).get("name"));
                b.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(reason).append("\"").append(checked).append(">")
                        .append(reason).append("</label></p>");
                checked = "";
            }
            return b.append("<p><textarea name=\"content\" placeholder=\"举报说明\"></textarea></p><button>提交</button></form>").toString();
        }
        if (!action.equals("CommodityInfo/underWayLists")) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (Object o : seedList(action)) {
            // each row's button hands the app's bridge that row's id, name, price and stock: jstojava.buyGoods(id, name, price, surplus_num)
            Map<String, Object> g = (Map<String, Object>) o;
            String args = Json.write(java.util.Arrays.asList(g.get("commodity_id"), g.get("commodity_name"), g.get("commodity_final_price"), g.get("surplus_num")));
            b.append("<p>").append(html(g.get("commodity_name"))).append(" ￥").append(html(g.get("commodity_final_price"))).append(" 剩余")
                    .append(html(g.get("surplus_num"))).append(" ").append(html(g.get("merchant_name"))).append(" <button onclick=\"jstojava.buyGoods(")
                    .append(html(args.substring(1, args.length() - 1))).append(")\">购买</button></p>");
        }
        return b.length() > 0 ? b.toString() : "<p>暂无商品</p>";
    }

    /** A move of property currency kept at its time (none: not made), when it moved any, as a row of the currency's history. */
    private static void move(Map<String, String> moves, Object time, String what, String sign, Object amount) {
        if (time != null && decimal(amount) > 0) {
            moves.put(str(time) + "/" + moves.size(), "<p>" + html(what) + " " + sign + money(amount) + "<br>" + html(time) + "</p>");
        }
    }

    private static String html(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A QR code as a PNG image (a visitor pass's: the page the visitor is sent; a sign-up's: its voucher number), black modules on white. */
    private static byte[] qrCode(String text) throws IOException {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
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
            s = decode(s.replace("+", "%20")).trim();// a form value: "+" is a space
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
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (e.getKey().endsWith("_time") && str(e.getValue()).matches("\\d{13}")) {
                // a time the app sends in milliseconds is kept as the date text its screens show (a day alone without 00:00)
                e.setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(e.getValue())))).replace(" 00:00", ""));
            }
        }
        Map<String, Object> user = currentUser(p);
        currentUserId = user == null ? str(p.get("user_id")) : str(user.get("user_id"));
        deviceUserId = user == null ? deviceUserId : currentUserId;
        if (controller.equals("Register") || controller.equals("User")) {
            Object special = account(action, p, user);
            if (special != null) {
                return special;
            }
        }
        if (name.equals("NewHomepageInfo/name_house_num")) {
            return ok("", map("status", ownersRooms(user).isEmpty() ? "0" : "1"));
        }
        if (name.equals("NewHomepageInfo/name_house")) {
            // the rooms the property lists under the user's phone as owner, not yet in the user's houses
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> r : ownersRooms(user)) {
                out.add(map("id", r.get("room_id"), "village_name", r.get("village_name"),
                        "name", str(r.get("building_name")) + str(r.get("unit_name")) + str(r.get("room_name"))));
            }
            return ok("", out);
        }
        if (name.equals("NewHomepageInfo/add")) {
            for (String id : str(p.get("id")).split(",")) {
                p.put("room_id", id);
                addRoom(p, user);
            }
            return ok("添加成功", map("status", "1"));
        }
        if (name.equals("PropertyGoodNew/addGoodToCart") && user != null) {
            Map<String, Object> row = null;
            for (Map<String, Object> r : table("PropertyGoodCart")) {
                if (str(p.get("good_id")).equals(r.get("good_id")) && str(user.get("user_id")).equals(r.get("user_id"))) {
                    row = r;
                }
            }
            if (row == null) {
                row = map("id", String.valueOf(nextId++), "user_id", user.get("user_id"), "good_id", str(p.get("good_id")), "buy_num", "0");
                table("PropertyGoodCart").add(row);
            }
            row.put("buy_num", String.valueOf(number(row.get("buy_num")) + 1));
            return ok("添加成功", map("info", "添加成功"));
        }
        if (name.equals("ShippingAddress/detail") && str(p.get("id")).matches("0?") && user != null) {
            // id 0 asks for the user's default address (type 1), else the first one
            Map<String, Object> pick = null;
            for (Map<String, Object> r : table("ShippingAddress")) {
                if (str(user.get("user_id")).equals(r.get("user_id")) && (pick == null || "1".equals(r.get("type")) && !"1".equals(pick.get("type")))) {
                    pick = r;
                }
            }
            return pick == null ? fail("暂无收货地址") : ok("", fill(new LinkedHashMap<String, Object>(pick), spec(controller, action), "ShippingAddress"));
        }
        if (name.matches("(Commodity|VisitService)(Alipay|Weixin)/buy") && !p.containsKey("body") || name.equals("MerchantOrder/refund")) {
            // Alipay's or WeChat's notice that a goods or door service order is paid (已付款 3; the app's own WeChat prepay request sends
            // its body), and the buyer's refund request (退款中 4)
            Map<String, Object> order = find(name.startsWith("Visit") ? "MerchantFwOrder" : "CommodityOrder", map("order_number", p.get("order_number")),
                    user, false);
            if (order == null && name.equals("MerchantOrder/refund")) {// a door service order's refund
                order = find("MerchantFwOrder", map("order_number", p.get("order_number")), user, false);
            }
            if (order == null) {
                return fail("订单不存在");
            }
            boolean paid = action.equals("buy");
            order.put("order_status", paid ? "3" : "4");
            order.put(paid ? "pay_time" : "refund_time", now());
            order.put(paid ? "pay_type" : "refund_reason", paid ? (controller.endsWith("Alipay") ? "1" : "2") : str(p.get("refund_reason")));
            return ok(paid ? "success" : "申请成功", "");
        }
        if (name.matches("PropertyFee(Alipay|Weixin)/buy|UtilityBill(New)?(Alipay|Weixin)/buy") && !p.containsKey("body")) {
            // Alipay's or WeChat's notice that the fee order numbered order_id (the fee screen's: order_number) is paid (the app's own WeChat
            // prepay request sends its body)
            Map<String, Object> order = find("BillOrder", map("order_number", p.containsKey("order_id") ? p.get("order_id") : p.get("order_number")),
                    user, false);
            Map<String, Object> owner = order == null ? null : currentUser(map("user_id", order.get("user_id")));
            if (owner == null) {
                return fail("订单不存在");
            }
            payFee(order, owner);
            return ok("success", "");
        }
        if (name.matches("Daily(Alipay|Weixin)/buy") && !p.containsKey("body")) {
            // Alipay's or WeChat's notice that a water, electricity or gas bill is paid (pay_status 1, by Alipay 1 or WeChat 2; the
            // app's own WeChat prepay request sends its body)
            Map<String, Object> bill = find("UtilitiesPayment", map("order_number", p.get("order_number")), user, false);
            if (bill == null) {
                return fail("订单不存在");
            }
            bill.putAll(map("pay_status", "1", "payment_status", controller.endsWith("Alipay") ? "1" : "2", "pay_time", now(), "pay_success_time", now()));
            return ok("success", "");
        }
        if (name.equals("PropertyGoodCart/showCheckout")) {
            return ok("", checkout(p, user));
        }
        if (name.equals("Pay/getPayType")) {
            List<Object> types = new ArrayList<Object>();
            for (Object o : seedList(name)) {// no discount: each way pays the order's price
                types.add(fill(new LinkedHashMap<String, Object>((Map<String, Object>) o), spec(controller, action), "Pay"));
                ((Map<String, Object>) types.get(types.size() - 1)).put("sale_after_fee", str(p.get("price")));
            }
            return ok("", types);
        }
        if (name.equals("User/getOwnerPropertyFee") && user != null) {
            return ok("", map("property_money", money(user.get("property_money")), "property_grant_money", money(user.get("property_grant_money")),
                    "property_total_money", money(decimal(user.get("property_money")) + decimal(user.get("property_grant_money")))));
        }
        if (name.equals("Balance/lists") && user != null) {// the user's wallet: balance and points
            return ok("", map("balance", money(user.get("balance")), "integral", str(user.get("integral"))));
        }
        if (name.equals("Myincome/add") && user != null) {
            // a top-up (status 1) waiting for its payment (pay_status 1); the answer's info is its order number
            p.putAll(map("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId, "status", "1", "pay_status", "1",
                    "balance", money(user.get("balance")), "remarks", "余额充值"));
        }
        if (name.equals("PropertyFeeFavour/fee_favour") && user != null) {
            // property currency passes from the user to the owner of the given phone
            Map<String, Object> to = byTel(str(p.get("favoured_user_tel")));
            double fee = decimal(p.get("cost_fee"));
            if (to == null || fee <= 0 || fee > decimal(user.get("property_money"))) {
                return fail(to == null ? "该手机号未注册" : "物业币不足");
            }
            user.put("property_money", money(decimal(user.get("property_money")) - fee));
            to.put("property_money", money(decimal(to.get("property_money")) + fee));
        }
        if (name.equals("NoCardEntrance/createVisitorv2")) {
            // the pass's code names its QR image and the page the visitor is sent
            String code = Long.toHexString(System.nanoTime());
            p.put("visitor_code", code);
            p.put("status", "1");// not entered yet
            p.put("imgurl", "http://" + host + "/service.example/app/index.php?s=/Jmobile/NoCardEntrance/qrcode/visitor_code/" + code);
            p.put("url", "http://" + host + "/service.example/app/index.php?s=/Jmobile/NoCardEntrance/visit/visitor_code/" + code);
        }
        if (name.equals("Repair/pl")) {
            p.put("repair_status", "4");// an evaluated repair is closed (已评论)
            // who evaluated (评价人, 电话: the request names no user; only the one who reported it evaluates it) and when (评价时间)
            Map<String, Object> repair = row("Repair", "id", str(p.get("repair_id")));
            Map<String, Object> by = user != null ? user : repair == null ? null : currentUser(map("user_id", repair.get("user_id")));
            p.putAll(map("repair_people_name", nickname(by), "repairt_people_tel", by == null ? "" : by.get("user_tel"), "repair_comment_time", now()));
        }
        if (name.equals("Complain/pl")) {
            p.put("complain_status", "3");// an evaluated complaint is closed (已评论)
            // who evaluated and when, as for a repair: the one who made the complaint
            Map<String, Object> complaint = row("Complain", "id", str(p.get("complain_id")));
            Map<String, Object> by = user != null ? user : complaint == null ? null : currentUser(map("user_id", complaint.get("user_id")));
            p.putAll(map("complain_people_name", nickname(by), "complain_people_tel", by == null ? "" : by.get("user_tel"), "complain_comment_time", now()));
        }
        if (name.equals("MyVillageRoom/add")) {
            return addRoom(p, user);
        }
        if (name.equals("MyVillageRoom/authRoom") && user != null) {
            // owner verification (after the SMS check on the owner's phone) verifies the user; the room row is updated below
            user.put("user_status", "1");
            user.put("user_relation", str(p.get("user_relation")));
            p.put("status", "1");// and the room it names
        }
        if (name.equals("OwnerAuth/getOwnerTel")) {
            for (Object o : seedList("Register/getshi")) {
                if (str(((Map<?, ?>) o).get("room_id")).equals(str(p.get("room_id")))) {
                    return ok("", map("auth_tel", ((Map<?, ?>) o).get("property_tel"), "owner_tel", ((Map<?, ?>) o).get("owner_tel")));
                }
            }
            return fail("房间不存在");
        }
        if (name.equals("Equipment/lists") || name.equals("Equipment/getEquipment")) { // the doors of the user's community, and their board type
            List<Object> rows = new ArrayList<Object>();
            for (Object o : seedList(name)) {
                if (user != null && str(user.get("village_id")).equals(str(((Map<?, ?>) o).get("village_id")))) {
                    rows.add(fill(new LinkedHashMap<String, Object>((Map<String, Object>) o), spec(controller, action), "Equipment"));
                }
            }
            return ok("", action.equals("lists") ? rows : rows.isEmpty() ? map("equipment_mark", "0") : rows.get(0));
        }
        if (name.equals("Equipment/record")) { // an opened door: its name from the door list, and when
            for (Object o : seedList("Equipment/lists")) {
                if (str(((Map<?, ?>) o).get("equipment_num")).equals(str(p.get("equipment_num")))) {
                    p.put("door_name", ((Map<?, ?>) o).get("door_name"));
                }
            }
            p.put("door_time", now());
        }
        if (name.equals("CarLock/addDevice")) {
            // a lock is known by the number on it (data.json "CarLock/devices"), which gives its MAC and offline code
            Map<?, ?> lock = null;
            for (Object o : seedList("CarLock/devices")) {
                lock = str(((Map<?, ?>) o).get("device_num")).equals(str(p.get("device_info"))) ? (Map<?, ?>) o : lock;
            }
            if (lock == null) {
                return fail("设备不存在");
            }
            p.put("device_num", p.get("device_info")); // the lock's number the user typed, listed back as device_num
            p.put("app_mac", lock.get("app_mac"));
            p.put("outline_num", lock.get("outline_num"));
        }
        Object kept = fromRecords(controller, action, p, user);
        if (kept != null) {
            return kept;
        }
        if (controller.equals("Oauth")) {
            String id = String.valueOf(nextId++);
            return ok("", map("client_id", p.get("client_id"), "response_type", "code", "redirect_uri", p.get("redirect_uri"), "state", "1",
                    "scope", "all", "code", "c" + id, "access_token", "a" + id, "refresh_token", "r" + id, "expires_in", "7200"));
        }
        if (controller.equals("YingShi") || controller.equals("Ezviz")) {
            return camera(action, p, user);
        }
        Object keptAnswer = kept(controller, action, p, user);
        if (keptAnswer != null) {
            return keptAnswer;
        }
        Object snsAnswer = sns(controller, action, p, user);
        if (snsAnswer != null) {
            return snsAnswer;
        }
        if (name.equals("Comment/lists")) { // an activity's reviews with their count and mean score
            List<Object> rows = new ArrayList<Object>();
            double sum = 0;
            for (Map<String, Object> c : table("Comment")) {
                if (str(c.get("activity_id")).equals(str(p.get("activity_id")))) {
                    rows.add(fill(new LinkedHashMap<String, Object>(c), "{} id activity_id content create_time user_real_name avatar pic[]", "Comment"));
                    sum += number(c.get("score"));
                }
            }
            return ok("", map("score", rows.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum / rows.size()), "count", String.valueOf(rows.size()),
                    "comment_list", rows));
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
        if (!list && lower.matches("(del|delete|cancel|cancle|hidden|un_bind|remove|do_del).*|.*_del.*")) {
            Map<String, Object> rec = find(table, p, user, true);
            if (rec != null) {
                table(table).remove(rec);
            }
            return ok(info(name, "删除成功"), "");
        }
        if (!list && lower.matches("(add|create|publish|commit|submit|do|send|save|update|modify|change|confirm|refund|register"
                + "|sign_up|stroe|.*buy|fee_favour|pl|clwc|authroom|relate|user_|comment|upload|set|handle|record"
                + "|initiative|open|sjxz|repost|feedback).*")) {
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
            Object own = rec.get("id");
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (!NOISE.contains(" " + e.getKey() + " ")) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
            if (name.equals("CommodityPayment/buy")) {
                // the goods tab's item (seeded under CommodityInfo/underWayLists) bought buy_num times, unpaid
                rec.put("id", own);
                rec.put("commodity_id", str(p.get("id")));
                rec.put("order_status", "2");
                for (Object o : seedList("CommodityInfo/underWayLists")) {
                    Map<?, ?> g = (Map<?, ?>) o;
                    if (str(p.get("id")).equals(str(g.get("commodity_id")))) {
                        rec.put("total_fee", String.format(java.util.Locale.US, "%.2f",
                                number(p.get("buy_num")) * Double.parseDouble(str(g.get("commodity_final_price")))));
                        rec.put("image", g.get("commodity_image"));// the detail's pictures: the good's
                    }
                }
            }
            if (table.equals("PropertyGoodOrder") && (p.containsKey("good_ids") || p.containsKey("panic_id"))) {
                Map<String, Object> bill = checkout(p, user);
                for (String k : new String[]{"good_lists", "total_num", "total_fee", "position_info"}) {
                    rec.put(k, bill.get(k));
                }
                rec.put("total_fee_sum", bill.get("total_fee"));
                // 实付款: the total less the property currency the order uses; the total's row is named 应付款
                rec.put("cash_fee", money(decimal(bill.get("total_fee")) - decimal(rec.get("property_fee_count"))));
                rec.put("use_real_money_remark", "应付款");
                rec.put("track_list", new ArrayList<Object>(java.util.Collections.singletonList(map("status_text", "订单已提交", "status", "0",
                        "create_time", rec.get("create_time"), "operator", ""))));
            }
            return ok(name.equals("Myincome/add") ? str(rec.get("order_num")) : info(name, "操作成功"), fill(new LinkedHashMap<String, Object>(rec), spec, table));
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
                String title = str(p.get("title"));
                if (!title.isEmpty() && r.get("name") != null && !str(r.get("name")).contains(title)
                        || name.equals("Myincome/lists") && !str(p.get("status")).matches("0?|" + str(r.get("status")))) {
                    continue;// a title searched for; the balance records of one kind (1 in, 2 out, 0 all)
                }
                if (matches(r, p) && inTab(name, r, p) && (!mine || r.get("user_id") == null || uid.isEmpty() || uid.equals(r.get("user_id")))) {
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

    /** The facilities of the rent form, in the order of their codes 1-10 (the publish form sends the names, the update form the codes). */
    private static final List<String> CONFIGS = java.util.Arrays.asList("床", "衣柜", "沙发", "电视", "冰箱", "洗衣机", "空调", "热水器", "宽带", "暖气");

    /**
     * Houses, sign-ups, welfare, housing, quick calls and panic buys, answered from the records kept and the seeds. Returns null for an
     * action answered generically, after adding to its params what the record keeps.
     */
    @SuppressWarnings("unchecked")
    private Object fromRecords(String controller, String action, Map<String, Object> p, Map<String, Object> user) {
        String name = controller + "/" + action;
        if (name.equals("MyVillageRoom/changeDefaultRoom") && user != null) {
            // the chosen house becomes the default one and, as adding it does, the user's village and room
            Map<String, Object> chosen = row("VillageRoom", "id", str(p.get("link_relate_id")));
            if (chosen == null || !str(user.get("user_id")).equals(chosen.get("user_id"))) {
                return fail("房屋不存在");
            }
            for (Map<String, Object> r : rooms(user)) {
                r.put("is_default", r == chosen ? "1" : "0");
            }
            for (String k : new String[]{"village_id", "village_name", "building_id", "building_name", "unit_id", "unit_name", "room_id", "room_name",
                    "owner_name", "owner_tel", "property_tel", "complain_tel", "security_staff_tel", "repair_tel", "city_id", "city_name"}) {
                if (chosen.get(k) != null) {
                    user.put(k, chosen.get(k));
                }
            }
            return ok("切换成功", map("status", "1"));
        }
        if (name.equals("DailyPayment/initiativeCollection")) {
            // cash collected at the door (payment_status 3), unpaid until the collector has come (pay_status 0)
            p.putAll(map("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId, "payment_status", "3", "pay_status", "0"));
            return null;
        }
        if (name.equals("CommonActivity/partake_data") || name.equals("CommonActivity/sign_up")) {
            // the activity at the charge chosen (charge_id; on signing up charge_type_id) and the user's property gold
            Map<?, ?> activity = null;
            Map<?, ?> charge = map();
            for (Object o : seedList("CommonActivity/lists")) {
                activity = str(((Map<?, ?>) o).get("activity_id")).equals(str(p.get("activity_id"))) ? (Map<?, ?>) o : activity;
            }
            for (Object o : seedList("CommonActivity/charge_type")) {
                String id = str(p.containsKey("charge_id") ? p.get("charge_id") : p.get("charge_type_id"));
                charge = id.equals(str(((Map<?, ?>) o).get("id"))) ? (Map<?, ?>) o : charge;
            }
            if (activity == null || user == null) {
                return fail("活动不存在");
            }
            double fee = decimal(charge.get("charge_count"));
            Map<String, Object> data = map("title", activity.get("title"), "start_time", activity.get("start_time"), "image", activity.get("main_image"),
                    "is_charge", fee > 0 ? "1" : "0", "charge_count", money(fee), "property_pay", money(charge.get("property_pay")),
                    "property_gold_money", money(user.get("property_money")));
            if (action.equals("partake_data")) {
                return ok("", data);
            }
            p.putAll(data);
            p.put("partake_status", fee > 0 ? "待付款" : "已报名");
            // the sign-up's detail: its price, what is left to pay after the property gold used, who signed up and the voucher number
            String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId;
            p.putAll(map("cost_count", money(fee), "real_cost_count", money(fee - decimal(p.get("use_fee"))), "username", p.get("user_realname"),
                    "code_num", code, "end_time", activity.get("end_time"), "address", activity.get("address"),
                    "qrcode_image", baseUrl + "/app.example/site/index.php?s=/Jmobile/MyCommonActivity/qrcode/code_num/" + code));
            return null;
        }
        if (name.equals("MyCommonActivity/cost_list") || name.equals("MyCommonActivity/my_activity")) {
            // the user's sign-ups: those waiting for payment (for the pay time of count_down from signing up), and the count of each state
            Map<?, ?> window = (Map<?, ?>) seeds.get("MobileCommonFunction/count_down");
            long payTime = (number(window.get("min")) * 60L + number(window.get("sec"))) * 1000;
            List<Object> due = new ArrayList<Object>();
            Map<String, Object> counts = map("sign", "0", "partake", "0", "cost", "0");
            for (Map<String, Object> r : rows("Partake", "user_id", currentUserId)) {
                String state = str(r.get("partake_status"));
                String key = state.equals("待付款") ? "cost" : state.equals("已参与") ? "partake" : "sign";
                counts.put(key, String.valueOf(number(counts.get(key)) + 1));
                long left = millis(r.get("create_time")) + payTime - System.currentTimeMillis();
                if (key.equals("cost") && number(p.get("page")) <= 1) {
                    String min = left > 0 ? String.valueOf(left / 60000) : "已超时";
                    due.add(map("id", r.get("id"), "title", r.get("title"), "image", r.get("image"), "start_time", r.get("start_time"),
                            "cost_count", r.get("charge_count"), "real_cost_count", money(decimal(r.get("charge_count")) - decimal(r.get("use_fee"))),
                            "count_time_min", min, "count_time_sec", left > 0 ? String.valueOf(left / 1000 % 60) : min,
                            "property_gold_money", money(user == null ? "" : user.get("property_money")), "property_pay", r.get("property_pay")));
                }
            }
            return ok("", action.equals("cost_list") ? due : counts);
        }
        Map<String, Object> voucher = name.equals("MyCommonActivity/myPartakeDetail") ? row("Partake", "id", str(p.get("partake_id"))) : null;
        if (voucher != null) {
            // the voucher of a sign-up: its title, address and summary are its activity's, and so is its id (查看活动 and 分享 open that activity)
            Map<String, Object> detail = fill(new LinkedHashMap<String, Object>(voucher), spec(controller, action), "Partake");
            detail.put("id", voucher.get("activity_id"));
            return ok("", detail);
        }
        if (name.matches("CommonActivity(Alipay|WeiXin)/buy") && !p.containsKey("body")) {
            // Alipay's or WeChat's notice that the sign-up partake_id is paid (已报名): the property gold it used leaves its user once (the
            // app's own WeChat prepay request sends its body)
            Map<String, Object> partake = row("Partake", "id", str(p.get("partake_id")));
            Map<String, Object> owner = partake == null ? null : currentUser(map("user_id", partake.get("user_id")));
            if (owner == null) {
                return fail("订单不存在");
            }
            if ("待付款".equals(partake.get("partake_status"))) {
                owner.put("property_money", money(decimal(owner.get("property_money")) - decimal(partake.get("use_fee"))));
                partake.putAll(map("partake_status", "已报名", "pay_time", now()));
            }
            return ok("success", "");
        }
        if (name.matches("Activity/updateAwardInfo|MyActivity/update(Partake|Shipping)Info")) {
            // a welfare entry of the user (records "Activity"): its prize taken (is_receive 1) or its address changed
            Map<String, Object> entry = row("Activity", "id", str(p.get("partake_id")));
            if (entry == null || !currentUserId.equals(str(entry.get("user_id")))) {
                return fail("福利不存在");
            }
            if (action.equals("updateAwardInfo")) {
                p.put("is_receive", "1");
            }
            return null;
        }
        if (name.matches("(RentHouse|SaleHouse)/(publishInfo|modifyMyPublish)")) {
            // the details read the area as area_info and the facilities as the codes of config_list; a new house waits for review (1)
            if (p.containsKey("area")) {
                p.put("area_info", p.get("area"));
            }
            if (p.containsKey("config")) {
                String config = "," + str(p.get("config")) + ",";// the form joins a one-character first name without a comma: 床空调
                List<Object> codes = new ArrayList<Object>();
                for (int i = 0; i < CONFIGS.size(); i++) {
                    if (config.contains(CONFIGS.get(i)) || config.contains("," + (i + 1) + ",")) {
                        codes.add(String.valueOf(i + 1));
                    }
                }
                p.put("config_list", codes);
            }
            if (action.equals("publishInfo")) {
                p.put("status", "1");
                p.put("contact_tel", user == null ? "" : user.get("user_tel"));// the publisher's phone, which the detail offers to call
            }
            return null;
        }
        if (name.equals("Shpzh/updateskill") && user != null) {
            // a user has one skill of each kind of the skills square (skill_id): its name is changed, or the skill added
            Map<String, Object> skill = null;
            for (Map<String, Object> r : rows("Shpzh", "user_id", str(user.get("user_id")))) {
                skill = str(p.get("skill_id")).equals(str(r.get("skill_id"))) ? r : skill;
            }
            if (skill == null) {
                skill = map("id", String.valueOf(nextId++), "user_id", user.get("user_id"), "skill_id", p.get("skill_id"), "create_time", now());
                table("Shpzh").add(skill);
            }
            skill.put("skill_name", str(p.get("skill_name")));
            return ok("修改成功", "");
        }
        if (name.equals("Shpzh/skilllist")) {
            // the neighbours with a skill of the kind asked (the seeded ones, then the users with such a skill kept), each with all their skills
            List<Object> out = new ArrayList<Object>();
            for (Object o : number(p.get("page")) > 1 ? new ArrayList<Object>() : seedList(name)) {
                if (matches((Map<String, Object>) o, p)) {
                    out.add(o);
                }
            }
            for (Map<String, Object> u : number(p.get("page")) > 1 ? new ArrayList<Map<String, Object>>() : table(USERS)) {
                List<Object> skills = new ArrayList<Object>();
                boolean asked = false;
                for (Map<String, Object> r : rows("Shpzh", "user_id", str(u.get("user_id")))) {
                    skills.add(map("id", r.get("skill_id"), "skill_name", r.get("skill_name")));
                    asked |= str(p.get("skill_id")).equals(str(r.get("skill_id")));
                }
                if (asked) {
                    out.add(map("user_name", nickname(u), "user_tel", u.get("user_tel"), "building_name", u.get("building_name"),
                            "unit_name", u.get("unit_name"), "room_name", u.get("room_name"), "image", u.get("image"), "list", skills));
                }
            }
            return ok("", out);
        }
        if (name.equals("MerchantOrder/getOrderInfo")) {
            // the quick-call order the waiting screen follows: CallPay hands it the id that addfwOrder answered, as order_number
            String asked = str(p.get("order_number"));
            for (Map<String, Object> r : table("MerchantFwOrder")) {
                if (!asked.isEmpty() && (asked.equals(r.get("order_number")) || asked.equals(r.get("id")))) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>(r);
                    o.put("total_num", r.get("order_number"));// the order's full number, the screen's 订单号
                    return ok("", fill(o, spec(controller, action), "MerchantFwOrder"));
                }
            }
            return fail("订单不存在");
        }
        if (name.matches("ComeDoorPay/(onezfbbuy|onebuy|twozfbbuy|twobuy)") && !p.containsKey("body")) {
            // Alipay's or WeChat's notice that a quick call's advance is paid (已付款 3; the pay screen names the order by the id addfwOrder
            // answered), or Alipay's or WeChat's that the difference is paid: the service is done, as when it is paid at the store (the
            // app's own WeChat prepay request sends its body)
            Map<String, Object> order = find("MerchantFwOrder", map("order_number", p.get("order_number"), "id", p.get("order_number")), user, false);
            if (order == null) {
                return fail("订单不存在");
            }
            order.putAll(action.startsWith("one") ? map("order_status", "3", "pay_time", now())
                    : map("order_status", "8", "finalpaytype", action.equals("twobuy") ? "2" : "1", "twopay_time", now(), "send_finish_time", now()));
            return ok("success", "");
        }
        if (name.equals("MerchantOrder/cancelOrder")) {
            // the buyer cancels an unpaid door service order (已取消 6); the quick call's waiting screen names it by its id
            Map<String, Object> order = find("MerchantFwOrder", map("order_number", p.get("order_number"), "id", p.get("order_number")), user, false);
            if (order == null) {
                return fail("订单不存在");
            }
            order.putAll(map("order_status", "6", "cancel_time", now()));
            return ok("取消成功", "");
        }
        if (name.equals("MerchantOrder/sjxz")) {
            // the quick-call kind asked for: its workers' name, how many there are and their price range (data.json)
            for (Object o : seedList(name)) {
                if (str(((Map<?, ?>) o).get("type_id")).equals(str(p.get("type_id")))) {
                    return ok("", o);
                }
            }
            return fail("暂无该类服务");
        }
        if (name.matches("MerchantOrder/(spqrsh|delsp)")) {
            // the buyer's 确认收货 on a goods order on its way (派送完成 8), or 取消 on an unpaid one: kept, as 已取消 (6)
            Map<String, Object> order = find("CommodityOrder", map("order_number", p.get("order_number")), user, false);
            if (order == null) {
                return fail("订单不存在");
            }
            boolean received = action.equals("spqrsh");
            order.putAll(received ? map("order_status", "8", "send_finish_time", now()) : map("order_status", "6", "cancel_time", now()));
            return ok(received ? "确认成功" : "取消成功", "");
        }
        if (name.equals("PropertyGoodNew/panicLists")) {
            // the panic buys of the kind asked (type 0 all, 1 not started, 2 on, 3 sold out, 4 ended), each with the time left until its end
            List<Object> out = new ArrayList<Object>();
            for (Object o : number(p.get("page")) > 1 ? new ArrayList<Object>() : seedList(name)) {
                Map<String, Object> g = new LinkedHashMap<String, Object>((Map<String, Object>) o);
                long left = Math.max(millis(g.get("end_time")) - System.currentTimeMillis(), 0);
                g.put("left_time", left / 86400000 + "天" + left / 3600000 % 24 + "小时");
                g.put("status", panicState(g));
                int type = number(p.get("type"));
                if (type <= 0 || type >= PANIC_STATES.length || PANIC_STATES[type].equals(g.get("status"))) {
                    out.add(g);
                }
            }
            return ok("", out);
        }
        if (name.equals("PropertyGoodPanicOrder/showInfo") && user != null) {
            // the panic-buy good asked for, panic_num of it, to the user's room; property gold may pay up to its property_count
            for (Object o : seedList("PropertyGoodNew/panicLists")) {
                Map<?, ?> g = (Map<?, ?>) o;
                if (str(g.get("panic_id")).equals(str(p.get("panic_id")))) {
                    String fee = money(Math.max(number(p.get("panic_num")), 1) * decimal(g.get("discount_price")));
                    Map<String, Object> info = checkout(map(), user);
                    info.putAll(map("image", g.get("image"), "title", g.get("title"), "price", fee, "limit_num", g.get("limit_num"),
                            "max_use_fee", money(g.get("property_count")), "user_fee_count", money(user.get("property_money"))));
                    ((Map<String, Object>) info.get("pay_sale_activity")).put("sale_final_fee", fee);
                    return ok("", info);
                }
            }
            return fail("抢购商品不存在");
        }
        return null;
    }

    /** A panic buy's states, by the panic list's type (1 not started, 2 on, 3 sold out, 4 ended), in the words its rows show. */
    private static final String[] PANIC_STATES = {"", "敬请期待", "立即抢购", "已抢光", "已结束"};

    /** A panic buy's state word: not started before its start, ended from its end, else sold out with no stock left, else on. */
    private static String panicState(Map<?, ?> g) {
        long now = System.currentTimeMillis();
        return PANIC_STATES[millis(g.get("start_time")) > now ? 1 : millis(g.get("end_time")) <= now ? 4 : number(g.get("left_num")) <= 0 ? 3 : 2];
    }

    /** The camera cloud service: SMS codes kept in table YingShiSms (tests read them there), opening checks the code. */
    private Object camera(String action, Map<String, Object> p, Map<String, Object> user) {
        String phone = str(p.get("phone"));
        if (action.equals("smsCode")) {
            if (phone.isEmpty()) {
                return fail("手机号为空");
            }
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            table("YingShiSms").add(map("phone", phone, "code", code, "create_time", now()));
            return ok("发送成功", "");
        }
        if (action.equals("openYSService")) {
            String sent = null;
            for (Map<String, Object> r : table("YingShiSms")) {
                sent = phone.equals(r.get("phone")) ? str(r.get("code")) : sent;
            }
            boolean right = sent != null && sent.equals(str(p.get("smsCode")));
            if (right && user != null) {
                user.put("ys_service", "1");
            }
            return ok(right ? "开通成功" : "验证码错误", map("code", right ? "200" : "10011"));
        }
        if (user == null) {
            return fail("用户不存在");
        }
        return ok("", map("accessToken", "at." + user.get("user_id") + "." + Long.toHexString(System.nanoTime())));
    }

    /**
     * Orders, carts, addresses and notices whose answer or state follows from the records kept: payment windows and
     * prepays, the state an order is created in and the states it moves to. Returns null for the generic handling,
     * after adding to the params the fields a new record takes from the user's records.
     */
    @SuppressWarnings("unchecked")
    private Object kept(String controller, String action, Map<String, Object> p, Map<String, Object> user) {
        String name = controller + "/" + action;
        String uid = user == null ? "" : str(user.get("user_id"));
        if (p.containsKey("body") && (action.equals("buy") && controller.toLowerCase().endsWith("weixin") || name.matches("ComeDoorPay/(onebuy|twobuy)"))) {
            // WeChat's prepay for the order the URL names, which the app hands on to WeChat with its body (a quick call's advance:
            // ComeDoorPay/onebuy, its difference: twobuy); WeChat's own notice to that address has none
            Map<String, Object> prepay = map("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            Map<String, Object> rec = new LinkedHashMap<String, Object>(p);
            rec.keySet().removeIf(k -> NOISE.contains(" " + k + " "));
            rec.putAll(prepay);
            rec.put("paid_for", controller);
            table("WeixinPrepay").add(rec);
            return ok("", prepay);
        }
        if (name.equals("ParkingLock/getList")) {// the user's parking locks, as CarLock/myLists lists them
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> r : rows("CarLock", "user_id", uid)) {
                Map<String, Object> lock = fill(new LinkedHashMap<String, Object>(r), spec("CarLock", "myLists"), "CarLock");
                lock.put("mac", lock.get("app_mac"));
                out.add(lock);
            }
            return ok("", out);
        }
        if (name.equals("PropertyFee/get_property_tel")) {// the property office of the user's village (the token names it)
            String tel = user == null ? "" : str(user.get("property_tel"));
            for (Object o : tel.isEmpty() ? seedList("Register/getxq") : new ArrayList<Object>()) {
                for (Object room : str(p.get("token")).equals(str(((Map<?, ?>) o).get("token"))) ? seedList("Register/getshi") : new ArrayList<Object>()) {
                    tel = tel.isEmpty() && str(((Map<?, ?>) room).get("village_id")).equals(str(((Map<?, ?>) o).get("village_id")))
                            ? str(((Map<?, ?>) room).get("property_tel")) : tel;
                }
            }
            return tel.isEmpty() ? fail("暂无物业电话") : ok("", map("property_tel", tel));
        }
        if (name.equals("UtilityBill/showPropertyInfo") && user != null) {// the user's room and property currency
            Map<?, ?> room = seedRow("Register/getshi", "room_id", str(user.get("room_id")));
            return room == null ? fail("房间不存在") : ok("", map("area", room.get("area"), "property_fee", room.get("property_fee"),
                    "user_cash_fee", money(user.get("property_money"))));
        }
        if (name.matches("UtilityBill/create(New|Other)BillOrder") && user != null) {
            // the months of the period chosen at the fee of the room (the page's, else the user's), less the property currency used (is_cash 1;
            // createOtherBillOrder is paid with the currency alone: its use_cash, when that covers the fee)
            Map<?, ?> room = seedRow("Register/getshi", "room_id", str(p.containsKey("room_id") ? p.get("room_id") : user.get("room_id")));
            Map<?, ?> period = seedRow("UtilityBill/typeList", "id", str(p.get("utility_bill_type_id")));
            if (room == null || period == null) {
                return fail(room == null ? "房间不存在" : "请选择计费周期");
            }
            double fee = fee(room, period);
            boolean other = action.equals("createOtherBillOrder");
            double cash = "1".equals(str(p.get("is_cash"))) || other ? Math.min(Math.min(decimal(p.get("use_cash")), decimal(user.get("property_money"))), fee) : 0;
            cash = other && Math.round(cash * 100) < Math.round(fee * 100) ? 0 : cash;// in cents
            p.putAll(map("money", money(fee - cash), "use_property_fee", money(cash), "deposit_months", period.get("deposit_months"),
                    "give_months", period.get("give_months"), "order_status", "1", "utility_bill_pay_type", "1"));
            for (String k : new String[]{"room_id", "village_name", "building_name", "unit_name", "room_name", "owner_name"}) {
                p.put(k, room.get(k));
            }
            // the period paid: from the day after the user's due date (none yet: today) for the months bought and given
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long due = millis(str(user.get("utility_bills_end_time")) + " 00:00:00");
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTimeInMillis(due > 0 ? due : end.getTimeInMillis());
            end.add(java.util.Calendar.DATE, due > 0 ? 1 : 0);
            p.put("utility_bills_start_time", day.format(end.getTime()));
            end.add(java.util.Calendar.MONTH, number(period.get("deposit_months")) + number(period.get("give_months")));
            end.add(java.util.Calendar.DATE, -1);
            p.put("utility_bills_end_time", day.format(end.getTime()));
            if (other && cash > 0) {
                payFee(p, user);// paid at once
            }
        }
        if (name.equals("Member/add")) {// the relation kept as the word the add screen offers: 2 家属, 3 租客
            String relation = str(p.get("user_relation"));
            p.put("user_relation", relation.equals("2") ? "家属" : relation.equals("3") ? "租客" : relation);
        }
        if (name.equals("Member/lists")) {// each member's own phone and name (a phone no user has: no name)
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> r : rows("Member", "user_id", uid)) {
                Map<String, Object> member = byTel(str(r.get("tel")));
                out.add(map("user_uid", r.get("id"), "user_name", member == null ? "" : member.get("user_real_name"), "user_tel", r.get("tel"),
                        "user_relation", r.get("user_relation")));// the row's id, which Member/del names
            }
            return ok("", out);
        }
        if (name.equals("PropertyFee/favour_fee")) {
            return fail("该订单没有赠送物业币");// paying fees grants no property currency here
        }
        if (name.equals("CcbLongPay/getPayResult")) {
            return fail("未支付");// the bank never takes a payment here
        }
        if (action.equals("count_down")) {
            // the pay window (data.json's MobileCommonFunction/count_down) less the time since the order was made
            String id = str(p.containsKey("order_id") ? p.get("order_id") : p.get("id"));
            Map<String, Object> order = row("Partake", "id", id);// an activity's sign-up, else the order of that number
            for (List<Map<String, Object>> t : tables.values()) {
                for (Map<String, Object> r : order == null && !id.isEmpty() ? t : new ArrayList<Map<String, Object>>()) {
                    order = id.equals(str(r.get("order_number"))) ? r : order;
                }
            }
            if (order == null) {
                return fail("订单不存在");
            }
            Map<String, Object> window = seed("MobileCommonFunction/count_down");
            long left = number(window.get("min")) * 60L + number(window.get("sec"));
            try {
                left -= (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(order.get("create_time"))).getTime()) / 1000;
            } catch (java.text.ParseException e) {
                left = 0;
            }
            left = Math.max(left, 0);
            return ok("", map("min", (int) (left / 60), "sec", (int) (left % 60)));
        }
        if (name.equals("CarShare/myPartakeLists") || name.equals("CarShare/myPartakeDetail")) {
            // the carpools the user signed up for (CarShareRegister rows)
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> reg : number(p.get("page")) > 1 ? new ArrayList<Map<String, Object>>() : rows("CarShareRegister", "user_id", uid)) {
                Map<String, Object> car = row("CarShare", "id", str(reg.get("car_share_id")));
                if (car != null && (action.endsWith("Lists") || str(p.get("id")).equals(str(car.get("id"))))) {
                    out.add(fill(new LinkedHashMap<String, Object>(car), spec(controller, action), "CarShare"));
                }
            }
            return action.endsWith("Lists") ? ok("", out) : out.isEmpty() ? fail("未参加该拼车") : ok("", out.get(0));
        }
        if (name.equals("CarShare/publishInfo") && !p.containsKey("status")) {
            p.put("status", "2");// open for sign-up
            p.put("publish_tel", user == null ? "" : user.get("user_tel"));// the publisher's phone, which the detail offers to call
        }
        if (name.equals("Shpzh/addcommodities") && !p.containsKey("commodities_exchange_status")) {
            p.put("commodities_exchange_status", "1");// open (未置换)
            p.put("publish_tel", user == null ? "" : user.get("user_tel"));// the publisher's phone, which the detail offers to call
        }
        if (name.equals("CarShare/detail")) {// each opening of a carpool's detail counts as one view
            Map<String, Object> car = row("CarShare", "id", str(p.get("car_share_id")));
            if (car != null) {
                car.put("see_number", String.valueOf(number(car.get("see_number")) + 1));
            }
        }
        if (name.equals("Repair/createRepairInfo") && !p.containsKey("repair_status")) {
            p.put("repair_status", "1");// new (待处理)
        }
        if (name.matches("PropertyGoodOrder/createOrder|PropertyGoodPanicOrder/createOrder") && !p.containsKey("status")) {
            p.put("status", "1");// to pay
            p.put("handle_refund_result", "0");
        }
        if (name.matches("VisitServicePayment/buy|VisitServicePayment/atStoreBuy") && !p.containsKey("order_status")) {
            p.put("order_status", "2");// ordered, not paid
        }
        if (name.matches("VisitServicePayment/buy|VisitServicePayment/atStoreBuy|MerchantOrder/addfwOrder")) {
            p.put("fwlx", action.equals("addfwOrder") ? "2" : "1");// how the door service was ordered: 1 bought, 2 一键呼叫
            // paid ahead (预付金额): the sum the quick call offers, else the service's price
            Map<?, ?> service = seedRow("VisitService/remoteLists", "goods_id", str(p.get("goods_id")));
            p.put("advance", money(p.containsKey("total_fee") ? p.get("total_fee") : service == null ? "" : service.get("total_fee")));
            p.putIfAbsent("order_status", "2");// a quick call too is ordered, not paid
            // the name of the service's kind (ShangmenType/lists): the kind the good is listed under, for a quick call the kind it was placed for
            Map<?, ?> kind = seedRow("ShangmenType/lists", "id", str(action.equals("addfwOrder") ? p.get("type") : service == null ? "" : service.get("type_id")));
            p.put("type", kind == null ? "" : kind.get("name"));
            p.put("type_id", kind == null ? "" : kind.get("id"));// and its id, which the list's 按类别筛选 sends (type_id 0: every kind)
        }
        if (name.matches("DailyPayment/(createOrder|initiativeCollection)") && user != null) {
            // the meter of the bill's kind (1 water, 2 electricity, 3 gas) that the user's room has
            String kind = new String[]{"", "water", "electric", "gas"}[Math.max(0, Math.min(3, number(p.get("utilities_pay_type"))))];
            p.put("meter_num", str(user.get(kind + "_meter_num")));
        }
        if (name.matches("(Zfb|Weixin)/buy")) {
            // Alipay's or WeChat's notice that a top-up is paid (WeChat's prepay request, with its body, is answered above): the balance
            // grows by its price
            Map<String, Object> top = null;
            for (Map<String, Object> r : table("income")) {
                top = str(p.get("order_num")).equals(str(r.get("order_num"))) && "1".equals(r.get("pay_status")) ? r : top;
            }
            Map<String, Object> owner = top == null ? null : currentUser(map("user_id", top.get("user_id")));
            if (owner == null) {
                return fail("订单不存在");
            }
            owner.put("balance", money(decimal(owner.get("balance")) + decimal(top.get("price"))));
            top.putAll(map("pay_status", "2", "pay_type", controller.equals("Zfb") ? "1" : "2", "balance", owner.get("balance")));
            return ok("success", "");
        }
        if (name.matches("MyPropertyGoodOrder/(refundOrder|confirmOrder|commentOrder|cancleOrder)|PropertyGood(Alipay|Weixin)/buy|MyCommodityOrder/submitComment|MyCommodityOrder/submitComplain"
                + "|ComeDoorPay/stroe")) {
            String table = name.startsWith("MyCommodityOrder") ? "CommodityOrder" : name.startsWith("ComeDoorPay") ? "MerchantFwOrder" : "PropertyGoodOrder";
            Map<String, Object> order = find(table, map("order_number", p.get("order_number")), user, false);
            if (order == null && table.equals("CommodityOrder")) {// a door service order's comment or complaint
                order = find("MerchantFwOrder", map("order_number", p.get("order_number")), user, false);
            }
            if (order == null) {
                return fail("订单不存在");
            }
            if (action.equals("refundOrder")) {// 退款 waiting for the shop (handle_refund_result 0)
                order.putAll(map("status", "5", "handle_refund_result", "0", "refund_reason", p.get("refund_reason"), "refund_time", now()));
            } else if (action.equals("confirmOrder") && "4".equals(order.get("status"))) {// 已收货: its cash part comes back to its buyer as property currency
                Map<String, Object> owner = currentUser(map("user_id", order.get("user_id")));
                if (owner != null) {
                    owner.put("property_money", money(decimal(owner.get("property_money")) + decimal(order.get("cash_fee"))));
                }
                order.putAll(map("status", "6", "confirm_time", now()));
            } else if (action.equals("commentOrder") && "6".equals(order.get("status"))) {// 已评价
                order.putAll(map("status", "7", "comment_content", p.get("comment_content"), "is_satisfied", p.get("is_satisfied"), "comment_time", now()));
            } else if (action.equals("cancleOrder") && "1".equals(order.get("status"))) {// 已取消: kept, until the list's 删除 (hidden_order) removes it
                order.put("status", "-1");
            } else if (action.matches("confirmOrder|commentOrder|cancleOrder")) {
                return fail("订单状态已改变");
            } else if (action.equals("buy")) {// Alipay's or WeChat's notice: paid, to ship
                payGoodOrder(order, controller.endsWith("Alipay") ? "1" : "2");
                return ok("success", "");
            } else if (action.equals("submitComment")) {// 已评价
                order.putAll(map("order_status", "9", "comment_content", p.get("content"), "comment_is_satisfied", p.get("is_satisfied"), "comment_time", now()));
            } else if (action.equals("submitComplain")) {// 投诉处理中
                order.putAll(map("order_status", "10", "complain_conent", p.get("content"), "complain_time", now()));
            } else {// the difference paid at the store (当面付): the service is done
                order.putAll(map("order_status", "8", "finalpaytype", "3", "twopay_time", now(), "send_finish_time", now()));
            }
            return ok(info(name, "操作成功"), map("info", "操作成功", "status", "1"));
        }
        if (name.matches("PropertyGoodCart/(updateGoodNum|del)")) {
            // the app names the cart row by its id, sent as good_id
            Map<String, Object> line = row("PropertyGoodCart", "id", str(p.get("good_id")));
            if (line == null || !uid.equals(line.get("user_id"))) {
                return fail("购物车中没有该商品");
            }
            if (action.equals("del")) {
                table("PropertyGoodCart").remove(line);
                return ok("删除成功", "");
            }
            line.put("buy_num", String.valueOf(Math.max(1, number(p.get("buy_num")))));
            return ok("修改成功", map("status", "1"));
        }
        if (name.matches("ShippingAddress/add|ShippingAddress/save")) {
            // the region's names, from the ids of the region pickers' data; an edit whose region was not picked again sends no ids and keeps its own
            p.put("city_id", p.remove("citys_id"));
            for (String level : new String[]{"province", "city", "area"}) {
                if (str(p.get(level + "_id")).isEmpty()) {
                    p.remove(level + "_id");
                    continue;
                }
                p.put(level + "_name", "");
                for (Object o : seedList(level)) {
                    if (str(((Map<?, ?>) o).get("id")).equals(str(p.get(level + "_id")))) {
                        p.put(level + "_name", str(((Map<?, ?>) o).get("name")));
                    }
                }
            }
            p.remove("xxdz");
            if ("1".equals(str(p.get("type")))) {// a user has one default: setting one puts the user's others back to 2
                for (Map<String, Object> r : rows("ShippingAddress", "user_id", uid)) {
                    if (!str(r.get("id")).equals(str(p.get("id")))) {
                        r.put("type", "2");
                    }
                }
            }
        }
        if (name.equals("MyCommonActivity/lists")) {
            // the activities the user saved on their pages (rows naming the activity as table_id), and whether the user signed up
            List<Object> out = new ArrayList<Object>();
            for (Object o : number(p.get("page")) > 1 ? new ArrayList<Object>() : seedList(name)) {
                for (Object a : uid.equals(str(((Map<?, ?>) o).get("user_id"))) ? seedList("CommonActivity/lists") : new ArrayList<Object>()) {
                    Map<?, ?> act = (Map<?, ?>) a;
                    if (str(act.get("id")).equals(str(((Map<?, ?>) o).get("table_id")))) {
                        boolean signed = false;
                        for (Map<String, Object> r : rows("Partake", "activity_id", str(act.get("id")))) {
                            signed |= uid.equals(r.get("user_id"));
                        }
                        out.add(map("table_id", act.get("id"), "title", act.get("title"), "image", act.get("main_image"), "summary", act.get("summary"),
                                "total_num", act.get("user_count"), "status", act.get("status"), "partake_status", signed ? "已报名" : "未报名"));
                    }
                }
            }
            return ok("", out);
        }
        if (name.equals("NoticeDetail/detail")) {
            for (Object o : seedList("Notice/lists")) {
                if (str(((Map<?, ?>) o).get("notice_id")).equals(str(p.get("notice_id")))) {
                    markRead("notice_id", str(p.get("notice_id")), uid);
                    return ok("", fill(new LinkedHashMap<String, Object>((Map<String, Object>) o), spec(controller, action), "Notice"));
                }
            }
            return fail("公告不存在");
        }
        return null;
    }

    /** The user a page is for: the one its URL names, else this device's last known user (a page opened from a push names none). */
    private String pageUserId(Map<String, Object> p) {
        Map<String, Object> user = currentUser(p);
        return user == null ? deviceUserId : str(user.get("user_id"));
    }

    /** Marks the notice or announcement (kind notice_id or announcement_id) read by the user. */
    private void markRead(String kind, String id, String uid) {
        if (!uid.isEmpty() && row("NoticeRead", "read", kind + "/" + id + "/" + uid) == null) {
            table("NoticeRead").add(map("read", kind + "/" + id + "/" + uid));
        }
    }

    /**
     * The property-fee pages of the app's web views: the fee of the room the URL names for each period of UtilityBill/typeList, whose pay
     * button creates the fee order (UtilityBill/createNewBillOrder) and hands it to the app's bridge; and the user's fee orders.
     */
    private String feePage(String action, Map<String, Object> p) {
        String uid = pageUserId(p);
        Map<?, ?> room = seedRow("Register/getshi", "room_id", str(p.get("room_id")));
        StringBuilder b = new StringBuilder();
        if (action.equals("PropertyFeeHistory/lists")) {
            List<Map<String, Object>> orders = rows("BillOrder", "user_id", uid);
            b.append(orders.isEmpty() ? "<p>暂无缴费记录</p>" : "");
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = orders.get(i);
                String months = o.get("deposit_months") == null ? "" : "缴费" + o.get("deposit_months") + "个月 ";
                b.append("<p>订单号：").append(o.get("order_number")).append("<br>").append(str(o.get("building_name"))).append(str(o.get("unit_name")))
                        .append(str(o.get("room_name"))).append(" ").append(months).append("￥").append(money(o.get("money"))).append(" ")
                        .append("1".equals(o.get("order_status")) ? "未付款" : "已付款").append("<br>").append(o.get("create_time")).append("</p>");
            }
        } else if (room == null) {
            b.append("<p>房间不存在</p>");
        } else {
            double monthly = decimal(room.get("area")) * decimal(room.get("property_fee"));
            b.append("<h3>").append(room.get("village_name")).append(room.get("building_name")).append(room.get("unit_name")).append(room.get("room_name"))
                    .append("</h3><p>面积 ").append(room.get("area")).append("㎡，物业费 ").append(room.get("property_fee")).append("元/㎡/月，每月 ")
                    .append(money(monthly)).append("元</p><form id=\"fee\" method=\"post\" action=\"index.php?s=/Jmobile/UtilityBill/createNewBillOrder\">")
                    .append("<input type=\"hidden\" name=\"user_id\" value=\"").append(uid).append("\"><input type=\"hidden\" name=\"room_id\" value=\"")
                    .append(room.get("room_id")).append("\">");
            String checked = " checked";
            for (Object o : seedList("UtilityBill/typeList")) {
                Map<?, ?> t = (Map<?, ?>) o;
                b.append("<p><label><input type=\"radio\" name=\"utility_bill_type_id\" value=\"").append(t.get("id")).append("\"").append(checked)
                        .append(">缴费").append(t.get("deposit_months")).append("个月").append(number(t.get("give_months")) > 0 ? "，赠送" + t.get("give_months") + "个月" : "")
                        .append(" ￥").append(money(fee(room, t))).append("</label></p>");
                checked = "";
            }
            b.append("<button type=\"button\" onclick=\"pay()\">立即缴费</button></form><script>function pay() {\n")
                    .append("  var f = document.getElementById('fee'), x = new XMLHttpRequest();\n  x.open('POST', f.action);\n")
                    .append("  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n")
                    .append("  x.onload = function () {\n    var d = JSON.parse(x.responseText);\n")
                    .append("    if (d.status == '1') jstojava.buyPropertyFee(d.data.order_number, d.data.money, '4'); else alert(d.info);\n  };\n")
                    .append("  x.send(new URLSearchParams(new FormData(f)).toString());\n}</script>");
        }
        return b.toString();
    }

    /**
     * An activity's page (its times, place, fee with its charge types, summary and sign-ups) with its steps, each a button calling the app's
     * bridge: 报名, 收费标准 (a paid one), 报名人员, 评论, 写评论, and 我的报名 for the user's own sign-up; or the list of its sign-ups (bmrenyuan).
     */
    private String activityPage(String action, Map<String, Object> p) {
        String id = str(p.get("activity_id"));
        Map<?, ?> a = seedRow("CommonActivity/lists", "id", id);
        List<Map<String, Object>> signUps = rows("Partake", "activity_id", id);
        StringBuilder b = new StringBuilder();
        if (action.endsWith("bmrenyuan")) {
            for (Map<String, Object> r : signUps) {
                b.append("<p>").append(html(r.get("username"))).append("<br>").append(html(r.get("create_time"))).append("</p>");
            }
            return b.length() > 0 ? b.toString() : "<p>暂无报名</p>";
        }
        if (a == null) {
            return "<p>活动不存在</p>";
        }
        StringBuilder fees = new StringBuilder();
        for (Object o : seedList("CommonActivity/charge_type")) {
            Map<?, ?> c = (Map<?, ?>) o;
            fees.append(id.equals(str(c.get("activity_id"))) ? " " + html(c.get("charge_type")) + " ￥" + html(c.get("charge_count")) : "");
        }
        b.append("<h3>").append(html(a.get("title"))).append("</h3><p>").append(html(a.get("start_time"))).append(" 至 ").append(html(a.get("end_time")))
                .append("<br>地点：").append(html(a.get("address"))).append("<br>费用：").append(fees.length() > 0 ? fees.substring(1) : "免费")
                .append("</p><p>").append(html(a.get("summary"))).append("</p><p>已报名").append(signUps.size()).append("人</p>");
        Map<String, Object> mine = null;
        for (Map<String, Object> r : signUps) {
            mine = pageUserId(p).equals(r.get("user_id")) ? r : mine;
        }
        // the user's own sign-up: its id (also its order number), pay mode (0 to pay), 免费 or 收费, and what is left to pay, as toOperate reads them
        b.append(mine == null ? bridgeButton("报名", "activity_sign_up", id, fees.length() > 0 ? "1" : "0")
                : bridgeButton("我的报名", "toOperate", mine.get("id"), "待付款".equals(mine.get("partake_status")) ? "0" : "1", mine.get("id"), "",
                "1".equals(mine.get("is_charge")) ? "收费" : "免费", "", "", mine.get("real_cost_count")));
        return b.append(fees.length() > 0 ? bridgeButton("收费标准", "chargeType", id) : "").append(bridgeButton("报名人员", "activity_sign_up_user", id))
                .append(bridgeButton("评论", "AcitivityCommentList", id)).append(bridgeButton("写评论", "ActivityComment", id)).toString();
    }

    /** A button calling the app's bridge: jstojava.method(args), each arg a string. */
    private static String bridgeButton(String label, String method, Object... args) {
        List<String> values = new ArrayList<String>();
        for (Object o : args) {
            values.add(str(o));
        }
        String list = Json.write(values);
        return "<button onclick=\"jstojava." + method + "(" + html(list.substring(1, list.length() - 1)) + ")\">" + label + "</button>";
    }

    /** A fee order paid: the owner's due date moves to the end of the period paid, and the property currency it uses leaves the owner once. */
    private static void payFee(Map<String, Object> order, Map<String, Object> owner) {
        if (!"2".equals(order.get("order_status"))) {
            owner.put("property_money", money(decimal(owner.get("property_money")) - decimal(order.get("use_property_fee"))));
        }
        order.putAll(map("order_status", "2", "pay_time", now(), "utility_bill_pay_type", "1"));
        owner.put("utility_bills_end_time", order.get("utility_bills_end_time"));
    }

    /** A supermarket order paid (pay_method 1 Alipay, 2 WeChat): to ship; the property currency it uses leaves its buyer once. */
    private void payGoodOrder(Map<String, Object> order, String method) {
        Map<String, Object> owner = currentUser(map("user_id", order.get("user_id")));
        if (owner != null && "1".equals(order.get("status"))) {
            owner.put("property_money", money(decimal(owner.get("property_money")) - decimal(order.get("property_fee_count"))));
        }
        order.putAll(map("status", "2", "pay_method", method, "pay_time", now()));
    }

    /** A room's property fee (area × monthly price per ㎡) for the months of a period of UtilityBill/typeList. */
    private static double fee(Map<?, ?> room, Map<?, ?> period) {
        return decimal(room.get("area")) * decimal(room.get("property_fee")) * number(period.get("deposit_months"));
    }

    /** Whether a list row belongs to the tab the app asks for by its status or type param. */
    private static boolean inTab(String name, Map<String, Object> r, Map<String, Object> p) {
        String status = str(r.get("status"));
        int tab = Math.max(0, Math.min(4, number(p.get("order_status"))));
        if (name.equals("Visitor/lists")) {// 1 not come yet, 2 come, 3 left; no status: all
            return !p.containsKey("status") || str(p.get("status")).equals(status);
        }
        if (name.equals("UtilitiesPayment/utilitiesPaymentList")) {// 1 water, 2 electricity, 3 gas
            return str(p.get("utilities_pay_type")).equals(str(r.get("utilities_pay_type")));
        }
        if (name.equals("Repair/lists")) {// "all" (or none) or one state
            return str(p.get("repair_status")).matches("all|") || str(p.get("repair_status")).equals(str(r.get("repair_status")));
        }
        if (name.matches("MerchantOrder/(mygoodsList|myfwList)")) {// goods or door service orders: 20 (or none) all, else one state
            return str(p.get("order_status")).matches("20|") || str(p.get("order_status")).equals(str(r.get("order_status")));
        }
        if (name.equals("MyPropertyGoodOrder/lists")) {// all, to pay, to ship, to receive (on the way or delivered), received
            return status.matches(new String[]{".*", "1", "2", "3|4", "6"}[tab]);
        }
        if (name.equals("CommonActivity/lists")) {// 0 (or none) all, 1 报名中, 2 进行中, 3 已结束
            return status.matches(new String[]{".*", "报名中", "进行中", "已结束"}[Math.max(0, Math.min(3, number(p.get("activity_status"))))]);
        }
        if (name.equals("MyPropertyGoodOrder/refundLists")) {// all refunds, waiting, handled, refunded, closed
            return (status + "/" + str(r.get("handle_refund_result"))).matches(new String[]{"[589]/.*", "5/0", "5/1", "8/.*", "9/.*"}[tab]);
        }
        return true;
    }

    private static String info(String name, String otherwise) {
        for (String[] t : INFOS) {
            if ((" " + t[1] + " ").contains(" " + name + " ")) {
                return t[0];
            }
        }
        return otherwise;
    }

    /**
     * The 楼里 SNS: circles (Jgroup), follows, likes, the message centre and the lists computed from them.
     * Posts (Weibo), comments (WeiboComment) and reports are kept by the generic code. Returns null for those.
     */
    @SuppressWarnings("unchecked")
    private Object sns(String controller, String action, Map<String, Object> p, Map<String, Object> user) {
        String uid = user == null ? "" : str(user.get("user_id"));
        String name = (controller + "/" + action).toLowerCase();
        if (name.equals("index/docomment")) {
            // a reply names the comment it answers (comment_id; 0 for a comment on the post): kept as reply_to, it is a new comment
            p.put("reply_to", p.remove("comment_id"));
            return null;
        }
        if (name.equals("repost/do_send_repost")) {
            p.put("sourceId", p.remove("source_id"));
            p.put("repost_of", p.remove("weibo_id"));
            return null;
        }
        if (name.equals("index/loadweibo") || name.equals("index/home_page")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> w : number(p.get("loadCount")) > 0 ? new ArrayList<Map<String, Object>>() : table("Weibo")) {
                boolean blocked = false;
                for (Map<String, Object> b : rows("Blacklist", "user_id", uid)) {
                    blocked |= str(b.get("uid")).equals(str(w.get("user_id")));
                }
                if (!blocked) {// the posts of users on the viewer's blacklist leave the feed
                    out.add(0, post(w));
                }
            }
            return ok("", out);
        }
        if (name.equals("index/weibo_detail")) {
            Map<String, Object> w = row("Weibo", "id", str(p.get("weibo_id")));
            return w == null ? fail("帖子已删除") : ok("", post(w));
        }
        if (name.equals("repost/send_repost")) {
            Map<String, Object> source = row("Weibo", "id", str(p.get("source_id")));
            return source == null ? fail("原帖已删除") : ok("", map("weiboContent", "", "sourceWeibo", post(source)));
        }
        if (name.equals("index/dosupport")) {
            Map<String, Object> mine = null;
            for (Map<String, Object> r : rows("WeiboSupport", "weibo_id", str(p.get("row")))) {
                mine = uid.equals(r.get("user_id")) ? r : mine;
            }
            if (mine != null) {
                table("WeiboSupport").remove(mine);
                return ok("取消赞成功", "");
            }
            table("WeiboSupport").add(map("id", String.valueOf(nextId++), "weibo_id", p.get("row"), "user_id", uid, "create_time", now()));
            return ok("赞成功", "");
        }
        if (name.equals("index/supportlist") || name.equals("index/zan")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> r : table("WeiboSupport")) {
                Map<String, Object> w = row("Weibo", "id", str(r.get("weibo_id")));
                if (w != null && (name.equals("index/zan") ? uid.equals(w.get("user_id")) && !uid.equals(r.get("user_id"))
                        : str(p.get("weibo_id")).equals(r.get("weibo_id")))) {
                    out.add(map("uid", r.get("user_id"), "create_time", r.get("create_time"), "is_delete", "0", "user", person(str(r.get("user_id")), uid),
                            "from_user", person(str(r.get("user_id")), uid), "message", post(w)));
                }
            }
            return ok("", out);
        }
        if (name.equals("index/comment")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : table("WeiboComment")) {
                Map<String, Object> w = row("Weibo", "id", str(c.get("weibo_id")));
                boolean mineToMe = w != null && uid.equals(w.get("user_id")) && !uid.equals(c.get("user_id"));
                if (w != null && ("1".equals(str(p.get("type"))) ? uid.equals(c.get("user_id")) : mineToMe)) {
                    out.add(map("comment_id", c.get("id"), "is_delete", "0", "create_time", c.get("create_time"), "from_user",
                            person(str(c.get("user_id")), uid), "content", map("keyword1", c.get("content")), "message", post(w),
                            "to_uid", w.get("user_id"), "to_user", person(str(w.get("user_id")), uid)));
                }
            }
            return ok("", out);
        }
        if (name.equals("index/atme")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> w : table("Weibo")) {
                if (user != null && str(w.get("content")).contains("@" + nickname(user))) {
                    out.add(post(w));
                }
            }
            return ok("", out);
        }
        if (name.equals("index/send")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> u : table(USERS)) {
                String other = str(u.get("user_id"));
                if ((!relationship(uid, other).equals("3") || !relationship(other, uid).equals("3")) && !other.equals(uid)) {
                    out.add(person(other, uid));
                }
            }
            return ok("", out);
        }
        if (name.equals("index/user_info")) {
            for (Map<String, Object> u : table(USERS)) {
                if (named(u, str(p.get("nickname")))) {
                    return ok("", person(str(u.get("user_id")), uid));
                }
            }
            return fail("用户不存在");
        }
        if (name.equals("personal/self_list")) {
            Map<String, Object> owner = user;
            for (Map<String, Object> u : table(USERS)) {
                owner = named(u, str(p.get("nickname"))) ? u : owner;
            }
            String who = owner == null ? "" : str(owner.get("user_id"));
            List<Object> out = new ArrayList<Object>();
            boolean fans = "fans".equals(p.get("type"));
            if (fans || "following".equals(p.get("type"))) {
                for (Map<String, Object> f : table("Follow")) {
                    if (who.equals(f.get(fans ? "follow_who" : "who_follow"))) {
                        String other = str(f.get(fans ? "who_follow" : "follow_who"));
                        out.add(map("who_follow", other, "follow_who", other, "relationship", relationship(uid, other),
                                "is_me", other.equals(uid) ? "1" : "0", "user", person(other, uid)));
                    }
                }
            } else {
                for (Map<String, Object> w : table("Weibo")) {
                    if (who.equals(w.get("user_id"))) {
                        out.add(0, post(w));
                    }
                }
            }
            return ok("", out);
        }
        if (name.equals("jgroup/follow") || name.equals("jgroup/unfollow")) {
            String other = str(p.get("follow_who"));
            Map<String, Object> f = null;
            for (Map<String, Object> r : rows("Follow", "follow_who", other)) {
                f = uid.equals(r.get("who_follow")) ? r : f;
            }
            if (name.equals("jgroup/unfollow")) {
                table("Follow").remove(f);
                return ok("取消关注成功", "");
            }
            if (f == null && !uid.isEmpty()) {
                table("Follow").add(map("id", String.valueOf(nextId++), "who_follow", uid, "follow_who", other, "create_time", now()));
            }
            return ok("关注成功", "");
        }
        if (name.equals("jgroup/attend") || name.equals("jgroup/quit")) {
            String g = str(p.get("group_id"));
            Map<String, Object> m = null;
            for (Map<String, Object> r : rows("GroupMember", "group_id", g)) {
                m = uid.equals(r.get("user_id")) ? r : m;
            }
            if (name.equals("jgroup/quit")) {
                table("GroupMember").remove(m);
                return ok("退出成功", "");
            }
            if (m == null && row("Group", "id", g) != null && !uid.isEmpty()) {
                table("GroupMember").add(map("id", String.valueOf(nextId++), "group_id", g, "user_id", uid, "create_time", now()));
            }
            return ok("加入成功", "");
        }
        if (name.equals("jgroup/my")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : table("Group")) {
                Map<String, Object> v = group(g, uid);
                if (v.get("is_in").equals("1") == !"1".equals(p.get("type"))) {
                    out.add(v);
                }
            }
            return ok("", out);
        }
        if (name.equals("jgroup/group")) {
            Map<String, Object> g = row("Group", "id", str(p.get("id")));
            if (g == null) {
                return fail("圈子不存在");
            }
            List<Object> members = new ArrayList<Object>();
            for (Map<String, Object> m : rows("GroupMember", "group_id", str(g.get("id")))) {
                String other = str(m.get("user_id"));
                // the members list's codes: is_self "true" for the viewer's own row; is_follow 0 none, 1 following, 2 a fan, 3 mutual
                String mine = relationship(uid, other);
                String follow = mine.equals("2") ? "3" : mine.equals("1") ? "1" : relationship(other, uid).equals("1") ? "2" : "0";
                members.add(map("uid", other, "is_self", String.valueOf(other.equals(uid)), "is_follow", follow, "user", person(other, uid)));
            }
            if ("allmember".equals(p.get("type"))) {
                return ok("", number(p.get("page")) > 1 ? new ArrayList<Object>() : members);
            }
            Map<String, Object> v = group(g, uid);
            if ("member".equals(p.get("type"))) {
                v.put("child", members);
            } else {
                List<Object> posts = new ArrayList<Object>();
                for (Map<String, Object> w : number(p.get("page")) > 1 ? new ArrayList<Map<String, Object>>() : rows("Weibo", "group_id", str(g.get("id")))) {
                    posts.add(0, post(w));
                }
                v.put("child", posts);
            }
            return ok("", v);
        }
        if (name.startsWith("jucenter/")) {
            int comments = ((List<?>) ((Map<String, Object>) sns("Index", "comment", map("type", "0"), user)).get("data")).size();
            int praises = ((List<?>) ((Map<String, Object>) sns("Index", "zan", p, user)).get("data")).size();
            int ats = ((List<?>) ((Map<String, Object>) sns("Index", "atme", p, user)).get("data")).size();
            return ok("", map("comment_count", comments, "praise_count", praises, "notice_count", 0, "at_count", ats));
        }
        if (name.equals("index/blacklist")) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> b : rows("Blacklist", "user_id", uid)) {
                Map<String, Object> u = currentUser(map("user_id", b.get("uid")));
                out.add(map("id", b.get("id"), "add_time", b.get("create_time"), "username", u == null ? "" : nickname(u), "image", u == null ? "" : u.get("image")));
            }
            return ok("", out);
        }
        return null;
    }

    /** A post as the feed, detail and group screens read it. */
    private Map<String, Object> post(Map<String, Object> w) {
        Map<String, Object> r = fill(new LinkedHashMap<String, Object>(w), str(fields.get("index/weibo_detail")), "Weibo");
        String id = str(w.get("id"));
        Map<String, Object> source = row("Weibo", "id", str(w.get("sourceId")));
        r.put("is_delete", "0");
        r.put("user", person(str(w.get("user_id")), currentUserId));
        r.put("sex", ((Map<?, ?>) r.get("user")).get("sex"));// the detail reads the author's sex here too
        r.put("weibo_data", map("address", w.containsKey("extra[address]") ? w.get("extra[address]") : str(w.get("address")),
                "latitude", str(w.get("extra[latitude]")), "longitude", str(w.get("extra[longitude]")), "sourceId", str(w.get("sourceId")),
                "repost_nickname", source == null ? "" : nickname(currentUser(map("user_id", source.get("user_id")))),
                "source", source == null ? map() : fill(new LinkedHashMap<String, Object>(source), "{} image[]", "Weibo")));
        r.put("repost_content", source == null ? "" : str(source.get("content")));
        r.put("from", map("id", str(w.get("group_id")), "title", str(w.get("group_title"))));
        r.put("support_count", String.valueOf(rows("WeiboSupport", "weibo_id", id).size()));
        r.put("comment_count", String.valueOf(rows("WeiboComment", "weibo_id", id).size()));
        r.put("support_supported", "0");
        for (Map<String, Object> s : rows("WeiboSupport", "weibo_id", id)) {
            r.put("support_supported", currentUserId.equals(s.get("user_id")) ? "1" : r.get("support_supported"));
        }
        r.put("is_self", String.valueOf(currentUserId.equals(w.get("user_id"))));
        return r;
    }

    /** A circle with its member and post counts and whether the user is in it. */
    private Map<String, Object> group(Map<String, Object> g, String uid) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(g);
        List<Map<String, Object>> members = rows("GroupMember", "group_id", str(g.get("id")));
        v.put("member_count", String.valueOf(members.size()));
        v.put("activity", String.valueOf(rows("Weibo", "group_id", str(g.get("id"))).size()));
        v.put("is_in", "0");
        for (Map<String, Object> m : members) {
            v.put("is_in", uid.equals(m.get("user_id")) ? "1" : v.get("is_in"));
        }
        return v;
    }

    /** A user as the SNS screens read it, with the viewer's relationship (1 following, 2 mutual, 3 none). */
    private Map<String, Object> person(String id, String viewer) {
        Map<String, Object> u = currentUser(map("user_id", id));
        int fans = rows("Follow", "follow_who", id).size();
        int posts = rows("Weibo", "user_id", id).size();
        return map("uid", id, "nickname", u == null ? "" : nickname(u), "real_nickname", u == null ? "" : u.get("user_real_name"),
                "avatar128", u == null ? "" : u.get("image"), "sex", u == null ? "" : u.get("user_sex"), "village_name", u == null ? "" : u.get("village_name"),
                "fans", String.valueOf(fans), "following", String.valueOf(rows("Follow", "who_follow", id).size()), "weibocount", String.valueOf(posts),
                "relationship", relationship(viewer, id));
    }

    private String relationship(String from, String to) {
        boolean out = false;
        boolean in = false;
        for (Map<String, Object> f : table("Follow")) {
            out |= from.equals(f.get("who_follow")) && to.equals(f.get("follow_who"));
            in |= to.equals(f.get("who_follow")) && from.equals(f.get("follow_who"));
        }
        return out && in ? "2" : out ? "1" : "3";
    }

    /** Whether a user goes by the name: the stored user_name or the nickname the posts show. */
    private static boolean named(Map<String, Object> u, String name) {
        return !name.isEmpty() && (name.equals(str(u.get("user_name"))) || name.equals(nickname(u)));
    }

    private static String nickname(Map<String, Object> u) {
        return u == null ? "" : str(u.get("user_real_name")).isEmpty() ? str(u.get("user_name")) : str(u.get("user_real_name"));
    }

    private List<Map<String, Object>> rows(String table, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : table(table)) {
            if (value.equals(str(r.get(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    private Map<String, Object> row(String table, String key, String value) {
        List<Map<String, Object>> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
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
            return action.matches("getxq|getdy|getshi|getly|check_third_tel|mobileyz|getNewsInfo") ? null : fail("用户不存在");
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
        if (action.equals("change_tel") && str(user.get("user_name")).equals(str(user.get("user_tel")))) {
            user.put("user_name", str(p.get("user_tel")));// a name that was the old number is not kept as a login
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
            // the name screens read the stored name back from "info"
            return ok(action.matches("user_name|user_real_name") ? str(p.get(action)) : "修改成功", userView(user));
        }
        if (action.equals("third_bind_list")) {
            return ok("", map("user_tel", user.get("user_tel"), "qq", "0", "wechat", "0"));
        }
        if (action.equals("checkUserIsAuth")) {
            return ok("", map("status", str(user.get("user_status"))));
        }
        if (action.equals("relateDefaultRoom")) {
            return addRoom(p, user);// the room the open-door prompt picked becomes the user's house
        }
        if (action.equals("handleRegisterZenlavex")) {
            user.put("is_zenlavex", "1");// bound to the smart-home cloud: the next login says so
            return ok("绑定成功", "");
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
        rec.put("status", "0");// unverified until owner verification (MyVillageRoom/authRoom)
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
        user.put("user_relation", str(p.containsKey("user_relation") ? p.get("user_relation") : "1"));
        return ok("添加成功", map("status", "1", "link_relate_id", rec.get("id")));
    }

    /**
     * The bill for the supermarket goods named by good_ids ("3-7", cart row or good ids) bought good_num ("1-2") times, or for the
     * panic buy named by panic_id: its good at the panic price, bought buy_num times (none given: once, as its confirm screen prices it).
     * Property currency may pay each good's property_count times its count, out of what the user holds.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> checkout(Map<String, Object> p, Map<String, Object> user) {
        boolean panic = p.containsKey("panic_id");
        String[] ids = str(p.get(panic ? "panic_id" : "good_ids")).split("-");
        String[] nums = str(p.get(panic ? "buy_num" : "good_num")).split("-");
        List<Object> goods = new ArrayList<Object>();
        double total = 0;
        double currency = 0;
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            for (Map<String, Object> c : table("PropertyGoodCart")) {
                if (!panic && id.equals(c.get("id"))) {
                    id = str(c.get("good_id"));
                }
            }
            for (Object o : seedList(panic ? "PropertyGoodNew/panicLists" : "PropertyGoodNew/goodLists")) {
                Map<String, Object> g = (Map<String, Object>) o;
                if (id.equals(g.get(panic ? "panic_id" : "id"))) {
                    int n = i < nums.length ? Math.max(number(nums[i]), panic ? 1 : 0) : 1;
                    String good = panic ? str(g.get("good_id")) : id;
                    goods.add(map("id", good, "good_id", good, "name", g.get(panic ? "title" : "name"), "image", g.get("image"), "buy_num", String.valueOf(n),
                            "final_price", g.get("discount_price")));
                    total += n * Double.parseDouble(str(g.get("discount_price")));
                    currency += n * decimal(g.get("property_count"));
                    count += n;
                }
            }
        }
        String fee = String.format(java.util.Locale.US, "%.2f", total);
        String room = user == null ? "" : str(user.get("building_name")) + str(user.get("unit_name")) + str(user.get("room_name"));
        return map("position_info", room, "room_id", user == null ? "" : user.get("room_id"), "max_use_fee", money(currency),
                "user_fee_count", money(user == null ? "" : user.get("property_money")),
                "user_tel", user == null ? "" : user.get("user_tel"), "total_num", String.valueOf(count), "total_fee", fee, "good_lists", goods,
                "shipping_time_lists", new ArrayList<Object>(), "pay_sale_activity", map("city_order_sale", "0", "city_order_sale_name", "",
                        "city_order_sale_fee", "0", "village_order_sale", "0", "village_order_sale_name", "", "village_order_sale_fee", "0",
                        "sale_final_fee", fee));
    }

    private Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(u);
        for (String k : new String[]{"city_id", "village_id", "building_id", "unit_id", "room_id", "utility_bills_end_time"}) {
            if (!v.containsKey(k)) {
                v.put(k, "");
            }
        }
        for (Map<String, Object> r : rooms(u)) {
            if ("1".equals(r.get("is_default"))) {
                v.put("relate_info_id", r.get("id"));
            }
            v.put("relate_link_num", String.valueOf(rooms(u).size()));
        }
        fill(v, spec("Register", "login"), "Register");
        v.remove("user_password");
        v.put("token", "");// the app reads it as the chosen village's token
        for (Object o : seedList("Register/getxq")) {
            if (!str(u.get("village_id")).isEmpty() && str(u.get("village_id")).equals(str(((Map<?, ?>) o).get("village_id")))) {
                v.put("token", str(((Map<?, ?>) o).get("token")));
            }
        }
        List<Object> locks = new ArrayList<Object>();
        for (Map<String, Object> r : table("CarLock")) {
            if (str(u.get("user_id")).equals(r.get("user_id"))) {
                locks.add(fill(new LinkedHashMap<String, Object>(r), spec("CarLock", "myLists"), "CarLock"));
            }
        }
        v.put("car_lock_lists", locks);
        return v;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> ownersRooms(Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : seedList("Register/getshi")) {
            Map<String, Object> r = (Map<String, Object>) o;
            boolean added = false;
            for (Map<String, Object> mine : rooms(user)) {
                added |= str(r.get("room_id")).equals(str(mine.get("room_id")));
            }
            if (user != null && !added && str(user.get("user_tel")).equals(str(r.get("owner_tel")))) {
                out.add(r);
            }
        }
        return out;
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

    /** The record a request names: its order_number, or an id / *_id param equal to the record's id; for deletes also the user's own row that the *_id params match. */
    private Map<String, Object> find(String table, Map<String, Object> p, Map<String, Object> user, boolean delete) {
        String own = snake(table) + "_id";
        for (Map<String, Object> r : table(table)) {
            if (!str(p.get("order_number")).isEmpty() && str(p.get("order_number")).equals(r.get("order_number"))) {
                return r;
            }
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

    /** A list row passes when every *_id param it also carries has the same value (type_id 0 stands for every type). */
    private static boolean matches(Map<String, Object> r, Map<String, Object> p) {
        for (Map.Entry<String, Object> e : p.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("_id") && !k.matches("user_id|city_id|app_id") && r.containsKey(k) && !str(e.getValue()).isEmpty()
                    && !(k.equals("type_id") && str(e.getValue()).equals("0")) && !str(e.getValue()).equals(str(r.get(k)))) {
                return false;
            }
        }
        return true;
    }

    /** The seed row of the list whose key has the value, or null. */
    private Map<?, ?> seedRow(String list, String key, String value) {
        for (Object o : seedList(list)) {
            if (str(((Map<?, ?>) o).get(key)).equals(value)) {
                return (Map<?, ?>) o;
            }
        }
        return null;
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
                plain.put(key, value(key, k, r, own, spec.startsWith("[]")));
            }
        }
        for (int i = 1; i < keys.length; i++) {
            String k = keys[i];
            if (k.endsWith("{}")) {
                String key = k.substring(0, k.length() - 2);
                if (!(r.get(key) instanceof Map)) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>(plain);
                    Map<String, Object> answered = key.equals("to_user") ? row(table, "id", str(r.get("reply_to"))) : null;// a reply's: whom it answers
                    Map<String, Object> author = key.matches("user|from_user|send_user_info") ? currentUser(map("user_id", r.get("user_id")))
                            : answered != null ? currentUser(map("user_id", answered.get("user_id"))) : null;
                    if (author != null) {
                        o.putAll(map("uid", author.get("user_id"), "nickname", str(author.get("user_real_name")).isEmpty() ? author.get("user_name")
                                : author.get("user_real_name"), "real_nickname", author.get("user_real_name"), "avatar128", author.get("image"),
                                "sex", author.get("user_sex"), "village_name", author.get("village_name")));
                    }
                    r.put(key, o);
                }
            } else if (k.endsWith("[$]")) {
                // a list of plain URLs: the record's own, else the files uploaded with it
                String key = k.substring(0, k.length() - 3);
                String urls = r.get(key) instanceof String ? str(r.get(key)) : uploads(r);
                if (!(r.get(key) instanceof List)) {
                    r.put(key, urls.isEmpty() ? new ArrayList<Object>() : new ArrayList<Object>(java.util.Arrays.asList(urls.split(","))));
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
        if (plain.containsKey("decorate") && str(r.get("decorate")).isEmpty() && r.get("decoration") != null) {
            r.put("decorate", r.get("decoration")); // houses are published with "decoration", read back as "decorate"
        }
        Map<String, Object> to = plain.containsKey("shdz") ? row("ShippingAddress", "id", str(r.get("shipping_address_id"))) : null;
        if (to != null) {// an order's receiver: the shipping address it was placed with
            r.putAll(map("shipping_name", to.get("shipping_name"), "shipping_tel", to.get("shipping_tel"), "shdz",
                    str(to.get("province_name")) + str(to.get("city_name")) + str(to.get("area_name")) + str(to.get("address"))));
        }
        if (plain.containsKey("xxdz") && str(r.get("xxdz")).isEmpty()) {
            r.put("xxdz", str(r.get("province_name")) + str(r.get("city_name")) + str(r.get("area_name")) + str(r.get("address")));
        }
        if (table.equals("Commodity")) {
            r.put("commodities_exchange_id", r.get("id"));
        }
        for (String kind : new String[]{"notice", "announcement"}) {
            if (r.containsKey(kind + "_read_status")) {// read (1) once the user asking has opened it
                r.put(kind + "_read_status", row("NoticeRead", "read", kind + "_id/" + r.get(kind + "_id") + "/" + currentUserId) == null ? "0" : "1");
            }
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
            if (r.get("comment_list") instanceof List) {
                for (Map<String, Object> c : table("CarShareComment")) {
                    if (str(r.get("id")).equals(str(c.get("car_share_id")))) {
                        ((List<Object>) r.get("comment_list")).add(c);
                    }
                }
            }
        }
        return r;
    }

    private Object value(String key, String mark, Map<String, Object> r, String own, boolean listRow) {
        if (key.matches(".*(image|img|pic).*") && !uploads(r).isEmpty()) {
            return listRow ? uploads(r).split(",")[0] : uploads(r);// a list row's one picture: the first uploaded
        }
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
            // a row that names a seed row (good_id, repair_type_id...) takes the missing field from it; a kind's type_id names none
            if (ref.getKey().endsWith("_id") && !ref.getKey().matches("user_id|city_id|app_id|village_id|building_id|unit_id|room_id|type_id")
                    && !str(ref.getValue()).isEmpty()) {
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

    /** The URLs of the files a record was created with (multipart parts file0, file1...), comma-joined. */
    private static String uploads(Map<String, Object> r) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; r.get("file" + i) != null; i++) {
            b.append(i > 0 ? "," : "").append(str(r.get("file" + i)));
        }
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 if it can't be read. */
    private static long millis(Object time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(time)).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double decimal(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(Object o) {
        return String.format(java.util.Locale.ROOT, "%.2f", o instanceof Double ? (Double) o : decimal(o));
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
