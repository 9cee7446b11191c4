/*
 * Stand-in for the app's backend and for the dash-cam: one small HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 that answers every request app.net.ServerApi sends (the cloud service: accounts, SMS codes, vehicles,
 * places, events, square, services, oil recharge), the H5 pages whose addresses ServerApi builds, the upload store
 * behind getUploadToken, and the dash-cam's own Wi-Fi file server (its video and photo lists and the file
 * downloads, with HTTP Range). State is kept in memory and computed from the requests; what a device would upload
 * (events, alarms, photos) and the fixed catalogues (known devices, vehicle models, home page, weather ...) come
 * from data.json in the server folder; the dash-cam's files are the files under dashcam/ there.
 *
 * Settings (Java system properties):
 *   stubs.server.port  port to listen on, default 8080; 0 = any free port (tests)
 *   stubs.server.dir   the server folder holding data.json, files/ and dashcam/, default stubs/server
 * The app is pointed at it with -Dstubs.server.url=http://127.0.0.1:<port>/ (read by app.net.ApiUrls).
 *
 * Every API reply is {"error":int,"reason":String,"result":...}. Error codes:
 *   0 ok, 1 no data on this page, 10001 parameter missing, 40100 not logged in (unknown Authorization token),
 *   40001 wrong password, 40002 wrong SMS code, 40003 phone already registered (2 from user/register),
 *   40004 phone/user not registered,
 *   100 phone already bound to another WeChat (user/bindwx) or WeChat unbound now (user/unbindwx),
 *   101 WeChat bound now, 5001 phone not registered (bind flow), 5002 WeChat not bound,
 *   5004 bind failed (wrong code or password),
 *   30001 unknown device, 30002 no vehicle bound, 30003 unknown vehicle model, 30004 vehicle not found,
 *   20001 event not found, 20002 square post not found, 20003 order not found, 20004 file not found.
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Prefix of every ServerApi path (ApiUrls.apiBaseUrl = serverBaseUrl + "examplecar.api/"). */
    public static final String API = "/examplecar.api/";
    /** The version-update service of com.prilalio.sdk.CheckVersionUtil (its host points here). */
    public static final String UPDATE = "/onlineupdate/";

    /** Prefix of the car-brand picker's vehicle library (com.car.brand.netWork.ObjectList: Brand, Series, Type). */
    public static final String VEHICLE_LIBRARY = "/api/v1/Vehicle/";

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("stubs.server.port", 8080));
        server.verbose = true;
        System.out.println("Stand-in server listening on " + server.url()
                + "  (start the app with -Dstubs.server.url=" + server.url() + ")");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), folder from stubs.server.dir. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File(System.getProperty("stubs.server.dir", "stubs/server")));
    }

    /** http://127.0.0.1:port/ - the value for stubs.server.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The API paths received so far, in order (e.g. "user/wxbindstatus"). */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The last SMS code sent to this phone (the one the server checks), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ------------------------------------------------------------------------------------------ state

    static final class User {
        int userid;
        String phone, password, name = "", avatar = "", city = "", idcard = "", unionid = "";
        int sex, driveyear, logintype, logincount;
        byte[] avatarJpeg;
        String pushAlias = "", pushTag = "";
        final List<Map<String, Object>> vehicles = new ArrayList<>();
        final List<Map<String, Object>> pois = new ArrayList<>();
        Map<String, Object> home, work, destination;
        final Map<String, String> tels = new LinkedHashMap<>();
        final Set<Long> lovedEvents = new HashSet<>(), deletedEvents = new HashSet<>(), sharedEvents = new HashSet<>();
        final Set<Long> lovedPosts = new HashSet<>();
        final List<String> commands = new ArrayList<>();
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dir;
    private final Map<String, Object> data;
    volatile boolean verbose;

    private final List<String> received = new ArrayList<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Set<Long> deletedDashcamVideos = new HashSet<>(), deletedDashcamImages = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> updateReports = new ArrayList<>();
    private String updateMd5;
    private final Set<String> uploadTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001, nextPostId = 1, nextCommentId = 1, nextPoiId = 1;

    private interface Handler {
        Object handle(Req r);
    }

    private final Map<String, Handler> routes = new HashMap<>();

    @SuppressWarnings("unchecked")
    private StandInServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object p : list(data.get("square"))) {
            Map<String, Object> post = new LinkedHashMap<>((Map<String, Object>) p);
            post.put("vedioid", (long) nextPostId++);
            posts.add(post);
        }
        // account
        routes.put("user/login", this::login);
        routes.put("user/thirdlogin", this::thirdLogin);
        routes.put("user/info", this::userInfo);
        routes.put("user/carowner", this::carOwner);
        routes.put("user/bymobile", this::userByMobile);
        routes.put("sms/send", this::sendSms);
        routes.put("user/register", this::register);
        routes.put("user/setpassword", this::setPassword);
        routes.put("user/resetpassword", this::resetPassword);
        routes.put("user/bindwx", this::bindWx);
        routes.put("user/unbindwx", this::unbindWx);
        routes.put("user/wxbindstatus", this::wxBindStatus);
        routes.put("user/wxuser", this::wxUser);
        routes.put("user/modifymobile", this::modifyMobile);
        routes.put("user/update", this::updateUser);
        routes.put("user/pushid", this::pushId);
        routes.put("feedback/submit", this::feedback);
        // device / vehicle
        routes.put("device/home", this::deviceHome);
        routes.put("device/register", this::registerDevice);
        routes.put("device/operate", this::operateDevice);
        routes.put("device/alarms", this::alarms);
        routes.put("device/cmd/photo", r -> command(r, "photo", null));
        routes.put("device/cmd/video", r -> command(r, "video", "录像指令已发送"));
        routes.put("device/tripshare", this::tripShare);
        routes.put("device/destination", this::destination);
        routes.put("device/ssvid", this::ssvid);
        routes.put("device/drivingbehavior", this::drivingBehavior);
        routes.put("vehicle/add", this::addVehicle);
        routes.put("vehicle/info", this::vehicleInfo);
        routes.put("vehicle/brand", this::vehicleBrand);
        routes.put("vehicle/delete", this::deleteVehicle);
        routes.put("vehicle/list", this::vehicleList);
        routes.put("vehicle/ex", this::objectEx);
        routes.put("terminal/check", this::checkTerminal);
        routes.put("terminal/detail", this::terminalDetail);
        routes.put("service/tel", this::serviceTel);
        routes.put("service/home", this::serviceHome);
        // events
        routes.put("event/list", this::eventList);
        routes.put("event/detail", this::eventDetail);
        routes.put("event/love", this::loveEvent);
        routes.put("event/delete", this::deleteEvent);
        routes.put("event/share", this::shareEvent);
        routes.put("event/images", this::eventImages);
        routes.put("event/videos", this::eventVideos);
        routes.put("video/info", this::videoInfo);
        routes.put("upload/token", this::uploadToken);
        // dash-cam
        routes.put("dashcam/videos", this::dashcamVideos);
        routes.put("dashcam/videos/delete", r -> dashcamDelete(r, "videos", "videoId", deletedDashcamVideos));
        routes.put("dashcam/images", this::dashcamImages);
        routes.put("dashcam/images/delete", r -> dashcamDelete(r, "images", "imageId", deletedDashcamImages));
        // square
        routes.put("square/list", this::squareList);
        routes.put("square/play", this::squarePlay);
        routes.put("square/love", this::squareLove);
        routes.put("square/comment", this::squareComment);
        routes.put("square/comments", this::squareComments);
        routes.put("square/report", this::squareReport);
        routes.put("square/share", this::squareShare);
        routes.put("square/topics", r -> ok(data.get("topics")));
        routes.put("square/tour", r -> ok(absolute(data.get("tour"), r.base)));
        // home / splash
        routes.put("home/page", this::homePage);
        routes.put("home/weather", this::weather);
        routes.put("splash/ad", this::splashAd);
        // places
        routes.put("poi/add", this::addPoi);
        routes.put("poi/homework/save", this::saveHomeWork);
        routes.put("poi/list", this::poiList);
        routes.put("poi/delete", this::deletePoi);
        routes.put("poi/homework", this::homeWork);
        // oil recharge
        routes.put("oil/prices", r -> ok(map("oilPriceList", data.get("oilPrices"))));
        routes.put("oil/pay", this::payOrder);
        routes.put("oil/order", this::orderState);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(executor);
        http.createContext("/", ex -> {
            try {
                dispatch(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (path.startsWith(API)) {
            String sub = path.substring(API.length());
            Handler h = routes.get(sub);
            if (h != null) {
                Req r = new Req(ex, url());
                Object reply;
                synchronized (this) {
                    received.add(sub);
                    reply = h.handle(r);
                }
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            } else if (sub.startsWith("znml/") || sub.startsWith("html/") || sub.startsWith("other/")) {
                h5Page(ex, sub);
            } else if (sub.startsWith("avatar/")) {
                byte[] jpeg;
                synchronized (this) {
                    User u = userById(toInt(sub.substring(7).replace(".jpg", "")));
                    jpeg = u == null ? null : u.avatarJpeg;
                }
                if (jpeg == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", jpeg);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if ((path.equals("/uploads") || path.equals("/uploads/")) && "POST".equals(ex.getRequestMethod())) {
            formUpload(ex);
        } else if (path.startsWith("/uploads/")) {
            String key = path.substring(9);
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] b;
                synchronized (this) {
                    b = uploads.get(key);
                }
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", b);
            } else {
                byte[] b = readAll(ex.getRequestBody());
                synchronized (this) {
                    uploads.put(key, b);
                }
                send(ex, 200, "application/json", Json.write(ok(map("key", key))).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith(UPDATE)) {
            Req r = new Req(ex, url());
            Object reply;
            synchronized (this) {
                received.add(path.substring(1));
                reply = update(path.substring(UPDATE.length()), r);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(VEHICLE_LIBRARY)) {
            Req r = new Req(ex, url());
            Object rows;
            synchronized (this) {
                received.add(path.substring(1));
                rows = vehicleLibrary(path.substring(VEHICLE_LIBRARY.length()), r);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(rows).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") || path.startsWith("/dashcam/")) {
            file(ex, path.substring(1));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * A form upload as the cloud storage SDK (Qiniu) sends it: multipart/form-data with the fields "token", "file"
     * and an optional "key", posted to the base URL that getUploadToken answered. The token must be one this
     * server issued; without a key the file is stored under the SHA-1 of its bytes. The reply is the storage's own
     * JSON {"hash":..,"key":..}, not the API envelope.
     */
    private void formUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = type == null || !type.contains("boundary=") ? new HashMap<>()
                : multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        String hash;
        synchronized (this) {
            received.add("uploads");
            if (!uploadTokens.contains(token) || file == null) {
                send(ex, 401, "application/json", Json.write(map("error", "bad token")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                StringBuilder b = new StringBuilder();
                for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) b.append(String.format("%02x", x & 0xff));
                hash = b.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            uploads.put(key, file);
            send(ex, 200, "application/json", Json.write(map("hash", hash, "key", key)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headersEnd + 4, to = next - 2; // the part ends with CRLF before the delimiter
                parts.put(name, java.util.Arrays.copyOfRange(body, from, Math.max(from, to)));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Cache-Control", "no-store");
        // a HEAD request (the player checking a stream) gets the headers only
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, body.length == 0 || head ? -1 : body.length);
        if (body.length > 0 && !head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** A file of the server folder, with "Range: bytes=a-" / "bytes=a-b" answered by 206. */
    private void file(HttpExchange ex, String relative) throws IOException {
        File f = new File(dir, relative);
        if (relative.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = f.length();
        long start = 0, end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] se = range.trim().substring(6).split("-", -1);
            // An empty first number counts as byte 0, so the suffix form "bytes=-500" is served
            // here as bytes 0 to 499, unlike HTTP (RFC 7233), where it asks for the last 500 bytes
            // of the file.
            start = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
            if (se.length > 1 && !se[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(se[1].trim()));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(start);
            raf.readFully(body);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String name = f.getName().toLowerCase(Locale.ROOT);
        send(ex, status, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream", body);
    }

    /** The H5 pages: a small HTML page naming the page and its parameters. */
    private void h5Page(HttpExchange ex, String sub) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (sub.equals("html/terminal/searchsims.aspx")) {
            simPage(ex, q);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + sub + "</title></head><body><h1>" + sub
                + "</h1><p>" + (q == null ? "" : q.replace("<", "&lt;")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The SIM card's page (the data recharge of PayActivity): one data package for the iccid and a buy button whose
     * script places the order (`oil/pay`, as the SIM's owner: the page knows whose card it is) and hands the answer
     * with its `ordernum` to the app's bridge, `android.wxPay(json)`.
     */
    private void simPage(HttpExchange ex, String q) throws IOException {
        String iccid = "", token = "";
        for (String kv : (q == null ? "" : q).split("&")) if (kv.startsWith("iccid=")) iccid = URLDecoder.decode(kv.substring(6), "UTF-8");
        String pack = "";
        synchronized (this) {
            for (Object d : list(data.get("devices"))) {
                if (!iccid.equals(obj(d).get("iccid"))) continue;
                pack = String.valueOf(obj(d).get("simPackage"));
                for (Map.Entry<String, User> e : usersByToken.entrySet())
                    for (Map<String, Object> v : e.getValue().vehicles)
                        if (String.valueOf(v.get("imei")).equals(obj(d).get("imei"))) token = e.getKey();
            }
        }
        String item = Json.write(map("id", 1, "type", 1, "name", "流量包 " + pack, "price", 1000, "remark", "流量充值"));
        String html = "<html><head><meta charset=\"utf-8\"><title>流量充值</title></head><body><h1>流量充值</h1>"
                + "<p>ICCID " + iccid.replace("<", "&lt;") + "</p>"
                + (pack.isEmpty() ? "<p>没有这张卡</p>" : "<p>流量包 " + pack + " ￥10.00</p><button id=\"buy\" onclick=\"buy()\">购买</button>")
                + "<script>function buy(){var orderno='DATA'+Date.now();var x=new XMLHttpRequest();"
                + "x.open('POST','../../oil/pay');x.setRequestHeader('Content-Type','application/json');"
                + "x.setRequestHeader('Authorization'," + Json.write(token) + ");"
                + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.error!=0){alert(r.reason);return;}"
                + "r.result.ordernum=orderno;android.wxPay(JSON.stringify(r.result));};"
                + "x.send(JSON.stringify({orderno:orderno,list:[" + item + "],paytype:1}));}</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: query parameters, plus the JSON or form body, plus the Authorization token and current car. */
    static final class Req {
        final Map<String, Object> p = new HashMap<>();
        final String token;
        final String objectid;
        final String base;

        @SuppressWarnings("unchecked")
        Req(HttpExchange ex, String base) throws IOException {
            this.base = base;
            this.token = ex.getRequestHeaders().getFirst("Authorization");
            this.objectid = ex.getRequestHeaders().getFirst("ObjectID");
            form(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) p.putAll((Map<String, Object>) Json.parse(body));
            else if (!body.isEmpty()) form(body);
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq < 0) continue;
                p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        String str(String k) {
            Object v = p.get(k);
            return v == null ? "" : String.valueOf(v);
        }

        int integer(String k) {
            return toInt(p.get(k));
        }

        double dbl(String k) {
            Object v = p.get(k);
            if (v instanceof Number) return ((Number) v).doubleValue();
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    // ------------------------------------------------------------------------------------------ helpers

    static Map<String, Object> reply(int error, String reason, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("reason", reason);
        m.put("result", result == null ? "" : result);
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return reply(0, "", result);
    }

    static Map<String, Object> fail(int error, String reason) {
        return reply(error, reason, "");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    }

    static int toInt(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** A page (1-based) of size pageSize out of all. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Relative file paths of data.json made absolute on this server. */
    static Object absolute(Object value, String base) {
        if (value instanceof String && (((String) value).startsWith("files/") || ((String) value).startsWith("dashcam/")
                || ((String) value).startsWith(API.substring(1))))
            return base + value;
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) value) l.add(absolute(o, base));
            return l;
        }
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) m.put((String) e.getKey(), absolute(e.getValue(), base));
            return m;
        }
        return value;
    }

    /**
     * The logged-in user: every login issues a token that stays valid while the server runs. The app names the car
     * it has picked (the car drawer) in the ObjectID header: that vehicle becomes the user's current one (first).
     */
    private User user(Req r) {
        User u = r.token == null ? null : usersByToken.get(r.token);
        if (u != null && r.objectid != null) {
            for (Map<String, Object> v : u.vehicles) {
                if (r.objectid.equals(String.valueOf(v.get("objectid")))) {
                    u.vehicles.remove(v);
                    u.vehicles.add(0, v);
                    break;
                }
            }
        }
        return u;
    }

    private User userById(int userid) {
        for (User u : usersByPhone.values()) if (u.userid == userid) return u;
        return null;
    }

    private static Map<String, Object> notLoggedIn() {
        return fail(40100, "请先登录");
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private Map<String, Object> device(String imei) {
        for (Object d : list(data.get("devices"))) if (imei.equals(obj(d).get("imei"))) return obj(d);
        return null;
    }

    private static Map<String, Object> vehicle(User u, int objectid) {
        for (Map<String, Object> v : u.vehicles) if (toInt(v.get("objectid")) == objectid) return v;
        return null;
    }

    /** JSON array text of one field of the user's vehicles, current vehicle first: ["1001","1002"]. */
    private String vehicleArray(User u, String field) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> v : u.vehicles) {
            Object value = field.equals("objectid") ? v.get("objectid") : device(String.valueOf(v.get("imei"))).get(field);
            l.add(String.valueOf(value));
        }
        return Json.write(l);
    }

    // ------------------------------------------------------------------------------------------ account

    private Map<String, Object> loginResult(User u, int logintype) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        usersByToken.put(token, u);
        u.logincount++;
        u.logintype = logintype;
        return map("userid", u.userid, "username", u.phone, "aliasname", u.name, "avatar", u.avatar,
                "authtoken", token, "logincount", u.logincount, "logindate", now("yyyy-MM-dd HH:mm:ss"),
                "isdata", 0, "objectid", vehicleArray(u, "objectid"), "sim", vehicleArray(u, "sim"),
                "ssvid", vehicleArray(u, "ssvid"), "logintype", logintype, "idcard", u.idcard,
                "driveryear", u.driveyear, "sex", u.sex, "city", u.city, "level", level(u),
                "integral", String.valueOf(integral(u)), "fullIntegral", "100", "unionid", u.unionid);
    }

    /** Points: 10 per login, 20 per vehicle, at most 100; level = points / 20 + 1. */
    private static int integral(User u) {
        return Math.min(100, u.logincount * 10 + u.vehicles.size() * 20);
    }

    private static String level(User u) {
        return String.valueOf(integral(u) / 20 + 1);
    }

    private Object login(Req r) {
        User u = usersByPhone.get(r.str("username"));
        if (u == null) return fail(40004, "该手机号未注册");
        if (!u.password.equalsIgnoreCase(r.str("password"))) return fail(40001, "密码错误");
        return ok(loginResult(u, r.integer("logintype")));
    }

    private Object thirdLogin(Req r) {
        String openid = r.str("openid");
        for (User u : usersByPhone.values()) {
            if (!openid.isEmpty() && openid.equals(u.unionid)) {
                if (u.name.isEmpty()) u.name = r.str("username");
                if (u.avatar.isEmpty()) u.avatar = r.str("avatar");
                return ok(loginResult(u, r.integer("logintype")));
            }
        }
        return fail(5002, "该微信未绑定手机号");
    }

    private Map<String, Object> profile(User u) {
        return map("name", u.name, "idcard", u.idcard, "avatar", u.avatar, "driveyear", u.driveyear, "sex", u.sex,
                "city", u.city, "level", level(u), "integral", String.valueOf(integral(u)), "fullIntegral", "100");
    }

    private Object userInfo(Req r) {
        User u = userById(r.integer("userid"));
        return u == null ? fail(40004, "用户不存在") : ok(profile(u));
    }

    private Object carOwner(Req r) {
        User u = user(r);
        return u == null ? notLoggedIn() : ok(profile(u));
    }

    private Object userByMobile(Req r) {
        User u = usersByPhone.get(r.str("phone"));
        return u == null ? fail(40004, "该手机号未注册") : ok(map("userid", u.userid));
    }

    /** type 0 register (phone must be new), 1 reset password (phone must be registered), others any phone. */
    private Object sendSms(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) return fail(10001, "手机号格式不正确");
        int type = r.integer("type");
        if (type == 0 && usersByPhone.containsKey(phone)) return fail(40003, "该手机号已注册");
        if (type == 1 && !usersByPhone.containsKey(phone)) return fail(40004, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
        return ok("");
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        if (!codeOk(phone, r.str("code"))) return fail(40002, "验证码错误");
        if (usersByPhone.containsKey(phone)) return fail(2, "该手机号已注册");
        if (r.str("password").isEmpty()) return fail(10001, "请输入密码");
        User u = new User();
        u.userid = nextUserId++;
        u.phone = phone;
        u.password = r.str("password");
        usersByPhone.put(phone, u);
        return ok(map("userid", u.userid));
    }

    private Object setPassword(Req r) {
        User u = usersByPhone.get(r.str("phone"));
        if (u == null) return fail(40004, "该手机号未注册");
        if (!codeOk(u.phone, r.str("code"))) return fail(40002, "验证码错误");
        u.password = r.str("password");
        return ok("");
    }

    private Object resetPassword(Req r) {
        User u = userById(r.integer("userid"));
        if (u == null) return fail(40004, "用户不存在");
        if (!u.password.equalsIgnoreCase(r.str("oldpassword"))) return fail(40001, "原密码错误");
        u.password = r.str("newpassword");
        return ok("");
    }

    /**
     * type 1: account = WeChat openid, checked with the SMS code (or, without a code, bound by the logged-in owner
     * of the phone); type 0: account = password.
     */
    private Object bindWx(Req r) {
        String phone = r.str("phone");
        User u = usersByPhone.get(phone);
        String openid = "";
        if (r.integer("type") == 1) {
            boolean owner = u != null && r.str("code").isEmpty() && user(r) == u;
            if (!owner && !codeOk(phone, r.str("code"))) return fail(5004, "验证码错误");
            openid = r.str("account");
        } else if (u != null && !u.password.equalsIgnoreCase(r.str("account"))) {
            return fail(5004, "密码错误");
        }
        if (u == null) return fail(5001, "该手机号未注册");
        if (!u.unionid.isEmpty() && !u.unionid.equals(openid)) return fail(100, "该手机号已绑定微信");
        if (!openid.isEmpty()) u.unionid = openid;
        return fail(101, "绑定成功");
    }

    /** The logged-in owner of the phone removes its WeChat binding. */
    private Object unbindWx(Req r) {
        User u = usersByPhone.get(r.str("phone"));
        if (u == null) return fail(40004, "该手机号未注册");
        if (user(r) != u) return notLoggedIn();
        if (u.unionid.isEmpty()) return fail(5002, "该手机号未绑定微信");
        u.unionid = "";
        return fail(100, "已解除微信绑定");
    }

    /** openid is a WeChat openid, or (the account screen asks so) a phone number: 0 bound, 5001, 5002. */
    private Object wxBindStatus(Req r) {
        String openid = r.str("openid");
        User byPhone = usersByPhone.get(openid);
        if (byPhone != null) return byPhone.unionid.isEmpty() ? fail(5002, "该手机号未绑定微信") : ok("");
        for (User u : usersByPhone.values()) if (!openid.isEmpty() && openid.equals(u.unionid)) return ok("");
        if (openid.matches("1\\d{10}")) return fail(5001, "该手机号未注册");
        return fail(5002, "该微信未绑定手机号");
    }

    /**
     * Stands in for the exchange of a WeChat sign-in code: the code names the WeChat user, so the same code always
     * gives the same unionid; uid is the user bound to that WeChat, 0 when none.
     */
    private Object wxUser(Req r) {
        String code = r.str("code");
        if (code.isEmpty()) return fail(10001, "授权码无效");
        String unionid = "wx" + md5("wechat:" + code).substring(0, 26);
        int uid = 0;
        for (User u : usersByPhone.values()) if (unionid.equals(u.unionid)) uid = u.userid;
        return ok(map("username", "微信用户" + unionid.substring(unionid.length() - 4), "unionid", unionid, "uid", uid,
                "avatar", ""));
    }

    /** type 0: checks the SMS code of the phone; otherwise type is the userid whose phone becomes phone. */
    private Object modifyMobile(Req r) {
        String phone = r.str("phone");
        if (!codeOk(phone, r.str("code"))) return fail(40002, "验证码错误");
        int userid = r.integer("type");
        if (userid == 0) return ok("");
        User u = userById(userid);
        if (u == null) return fail(40004, "用户不存在");
        if (usersByPhone.containsKey(phone)) return fail(40003, "该手机号已注册");
        usersByPhone.remove(u.phone);
        u.phone = phone;
        usersByPhone.put(phone, u);
        return ok("");
    }

    private Object updateUser(Req r) {
        User u = userById(r.integer("userid"));
        if (u == null) return fail(40004, "用户不存在");
        u.name = r.str("name");
        u.sex = r.integer("sex");
        u.city = r.str("city");
        if (!r.str("avatar").isEmpty()) {
            u.avatarJpeg = Base64.getDecoder().decode(r.str("avatar"));
            u.avatar = r.base + API.substring(1) + "avatar/" + u.userid + ".jpg?v=" + System.currentTimeMillis();
        }
        return ok("");
    }

    private Object pushId(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        u.pushAlias = r.str("alias");
        u.pushTag = r.str("tag");
        return ok("");
    }

    private Object feedback(Req r) {
        if (r.str("desc").trim().isEmpty()) return fail(10001, "请填写反馈内容");
        User u = user(r);
        feedback.add(map("userid", u == null ? 0 : u.userid, "appname", r.str("appname"), "version", r.str("version"),
                "package", r.str("package"), "desc", r.str("desc"), "photos", list(r.p.get("photos")).size(),
                "time", now("yyyy-MM-dd HH:mm:ss")));
        return ok(map("id", feedback.size()));
    }

    /** Feedback received so far (what the app submitted). */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    // ------------------------------------------------------------------------------------------ device / vehicle

    private Map<String, Object> current(User u) {
        return u.vehicles.isEmpty() ? null : u.vehicles.get(0);
    }

    private static Map<String, Object> nav(String name, Map<String, Object> poi) {
        return poi == null ? null : map("name", name, "lng", poi.get("Lng"), "lat", poi.get("Lat"), "desc", poi.get("POIAddr"));
    }

    private Object deviceHome(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        Map<String, Object> brand = obj(obj(data.get("brands")).get(String.valueOf(v.get("vehcode"))));
        Map<String, Object> m = map("objectid", v.get("objectid"), "imei", v.get("imei"),
                "logo", absolute(brand.get("vehlog"), r.base), "model", brand.get("vehtype"),
                "carstatus", d.get("carstatus"), "lat", d.get("lat"), "lng", d.get("lng"), "position", d.get("position"),
                "brake_video", d.get("brake_video"), "sos_video", d.get("sos_video"),
                "sim", map("iccid", d.get("iccid"), "simPackage", d.get("simPackage"), "total", d.get("simTotal"),
                        "used", d.get("simUsed"), "remainder", toInt(d.get("simTotal")) - toInt(d.get("simUsed")),
                        "payURL", r.base + API.substring(1) + "html/terminal/pay.aspx?iccid=" + d.get("iccid"),
                        "payRecURL", r.base + API.substring(1) + "html/terminal/payrecord.aspx?iccid=" + d.get("iccid")),
                "carserverlist", absolute(data.get("carserverlist"), r.base));
        if (u.home != null) m.put("poi_home", nav("家", u.home));
        if (u.work != null) m.put("poi_company", nav("公司", u.work));
        return ok(m);
    }

    private Object registerDevice(Req r) {
        Map<String, Object> d = device(r.str("imei"));
        if (d == null) return fail(30001, "设备不存在, 请检查IMEI");
        int binds = 0;
        for (User u : usersByPhone.values()) if (vehicle(u, toInt(d.get("objectid"))) != null) binds++;
        return ok(map("iccid", d.get("iccid"), "imei", d.get("imei"), "testflag", 0, "binds", binds,
                "canstate", d.get("canstate"), "canid", 0, "objectid", d.get("objectid"), "simstate", 1,
                "sim", d.get("sim"), "saleregion", "", "curregion", "", "operationstate", 1));
    }

    private Object addVehicle(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> d = device(r.str("imei"));
        if (d == null || toInt(d.get("objectid")) != r.integer("objectid")) return fail(30001, "设备不存在, 请检查IMEI");
        if (!obj(data.get("brands")).containsKey(r.str("vehcode"))) return fail(30003, "请选择车型");
        Map<String, Object> v = vehicle(u, r.integer("objectid"));
        if (v == null) {
            v = new LinkedHashMap<>();
            u.vehicles.add(0, v);
        }
        v.put("objectid", r.integer("objectid"));
        v.put("imei", r.str("imei"));
        v.put("vehcode", r.str("vehcode"));
        v.put("plateno", r.str("plateno"));
        v.put("shellno", r.str("shellno"));
        v.put("engineno", r.str("engineno"));
        v.put("buytime", r.str("province"));
        return ok(map("objectid", v.get("objectid")));
    }

    private Object vehicleInfo(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = vehicle(u, r.integer("objectid"));
        if (v == null) {
            // a checked device not bound yet (the add-car screen after the IMEI check): its IMEI, nothing else filled in
            Map<String, Object> known = device(r.str("imei"));
            if (known == null || toInt(known.get("objectid")) != r.integer("objectid")) return fail(30004, "车辆不存在");
            v = map("objectid", known.get("objectid"), "imei", known.get("imei"), "plateno", "", "shellno", "", "engineno", "",
                    "buytime", "", "vehcode", "");
        }
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        String plate = String.valueOf(v.get("plateno"));
        return ok(map("imei", v.get("imei"), "objectname", plate, "shelfcode", v.get("shellno"), "drivecode", "",
                "objectid", v.get("objectid"), "bindUser", u.userid, "vehshell", v.get("shellno"),
                "buytime", v.get("buytime"), "vehsim", d.get("sim"), "cityname", plate.isEmpty() ? "" : plate.substring(0, 1),
                "vehsos", "", "uid", u.userid, "action", 0, "parentuser", u.phone, "vehname", plate,
                "veheng", v.get("engineno"), "vehregcode", "", "enginecode", v.get("engineno"), "vehcode", v.get("vehcode")));
    }

    private Object vehicleBrand(Req r) {
        Object b = obj(data.get("brands")).get(r.str("vehcode"));
        return b == null ? fail(30003, "未找到该车型") : ok(absolute(b, r.base));
    }

    private Object deleteVehicle(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = vehicle(u, r.integer("objectid"));
        if (v == null) return fail(30004, "车辆不存在");
        u.vehicles.remove(v);
        return ok("");
    }

    private Map<String, Object> vehicleRow(Map<String, Object> v, String base) {
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        Map<String, Object> b = obj(obj(data.get("brands")).get(String.valueOf(v.get("vehcode"))));
        return map("objectID", String.valueOf(v.get("objectid")), "vehicleNum", v.get("plateno"), "deviceSIM", d.get("sim"),
                "deviceIMEI", v.get("imei"), "brandID", b.get("vehbrandCode"), "brandName", b.get("vehbrand"),
                "logoURL", absolute(b.get("vehlog"), base), "seriesName", b.get("vehseries"), "typeName", b.get("vehtype"),
                "typeCode", v.get("vehcode"), "buyDate", v.get("buytime"), "fdjh", v.get("engineno"), "cjh", v.get("shellno"),
                "state", d.get("carstatus"), "isTest", "0", "ssvid", toInt(d.get("ssvid")));
    }

    /**
     * The vehicle library: plain JSON arrays (no envelope; an empty array means nothing found) computed from the
     * vehicle models of data.json, whose codes are brand (2) + series (2) + type (3) digits. A series' Code is the
     * brand code + "0" + series, a type's Code the series' Code + "0" + type, so the picker's brand Code, series Code
     * from index 3 and type Code from index 6 join back into the model code. Brands come sorted by their Alpha.
     */
    private List<Object> vehicleLibrary(String what, Req r) {
        List<Object> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map.Entry<String, Object> e : new TreeMap<>(obj(data.get("brands"))).entrySet()) {
            String code = e.getKey();
            Map<String, Object> b = obj(e.getValue());
            String brand = code.substring(0, 2), series = brand + "0" + code.substring(2, 4), type = series + "0" + code.substring(4);
            if (what.equals("Brand") && seen.add(brand)) {
                rows.add(map("ID", toInt(brand), "Code", brand, "Name", b.get("vehbrand"), "NameCN", b.get("vehbrand"),
                        "Alpha", b.get("vehbrandAlpha"), "Logo", absolute(b.get("vehlog"), r.base)));
            } else if (what.equals("Series") && brand.equals(r.str("brand")) && seen.add(series)) {
                rows.add(map("ID", toInt(series), "Code", series, "Name", b.get("vehseries"), "BrandID", toInt(brand)));
            } else if (what.equals("Type") && series.equals(r.str("series"))) {
                rows.add(map("ID", toInt(type), "SeriesID", toInt(series), "Code", type, "Name", b.get("vehtype")));
            }
        }
        rows.sort((a, b) -> String.valueOf(obj(a).get("Alpha")).compareTo(String.valueOf(obj(b).get("Alpha"))));
        return rows;
    }

    private Object vehicleList(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> v : page(u.vehicles, Math.max(1, r.integer("page")), size)) rows.add(vehicleRow(v, r.base));
        Map<String, Object> m = ok(rows);
        m.put("pageinfo", map("P", Math.max(1, r.integer("page")), "PCount", (u.vehicles.size() + size - 1) / size,
                "PSize", size, "Records", u.vehicles.size()));
        return m;
    }

    /** The user's vehicles as stored (objectid, imei, vehcode, plateno, shellno, engineno, buytime), current first. */
    public synchronized List<Map<String, Object>> vehicles(String phone) {
        return new ArrayList<>(usersByPhone.get(phone).vehicles);
    }

    /** op 1 unbinds the device osn (its IMEI) from the user. */
    private Object operateDevice(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        for (Map<String, Object> v : u.vehicles) {
            if (r.str("osn").equals(v.get("imei"))) {
                if (r.integer("op") == 1) u.vehicles.remove(v);
                return ok("");
            }
        }
        return fail(30004, "未绑定该设备");
    }

    /** PageInfo.total = number of pages, pCount = number of alarms. */
    private Object alarms(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        String type = r.str("alarmtypeid");
        List<Object> all = new ArrayList<>();
        for (Object o : list(data.get("alarms"))) {
            Map<String, Object> a = obj(o);
            if (toInt(a.get("objectid")) != r.integer("objectid")) continue;
            if (!type.isEmpty() && !"0".equals(type) && toInt(a.get("AlarmTypeID")) != toInt(type)) continue;
            all.add(a);
        }
        all.sort((a, b) -> String.valueOf(obj(b).get("GPSTime")).compareTo(String.valueOf(obj(a).get("GPSTime"))));
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        List<Object> rows = page(all, r.integer("pageindex"), size);
        if (rows.isEmpty()) return fail(1, "暂无数据");
        return ok(map("PageInfo", map("total", (all.size() + size - 1) / size, "pSize", size, "pCount", all.size()),
                "alarmInfo", rows));
    }

    private Object command(Req r, String what, String result) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        if (!"1".equals(String.valueOf(d.get("online")))) return fail(30005, "设备不在线");
        u.commands.add(what);
        return reply(0, what.equals("photo") ? "拍照指令已发送" : "录像指令已发送", result);
    }

    /** Commands the app sent to the user's car (photo, video). */
    public synchronized List<String> commands(String phone) {
        return new ArrayList<>(usersByPhone.get(phone).commands);
    }

    private Object tripShare(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        return ok(map("trackurl", r.base + API.substring(1) + "znml/h5/wxpage/tracks/monitor.aspx?objectid=" + v.get("objectid")));
    }

    private Object destination(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (current(u) == null) return fail(30002, "未绑定车辆");
        u.destination = map("lat", r.dbl("lat"), "lng", r.dbl("lng"), "desc", r.str("desc"));
        return reply(0, "目的地已发送到车机", "");
    }

    /** The destination last sent to the user's car, or null. */
    public synchronized Map<String, Object> destination(String phone) {
        return usersByPhone.get(phone).destination;
    }

    private Object ssvid(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        return ok(map("Status", toInt(d.get("online")), "DeviceType", 1, "ID", v.get("objectid"), "IMEI", v.get("imei"),
                "SSVID", String.valueOf(d.get("ssvid")), "token", r.token, "rtmp", absolute(d.get("rtmp"), r.base),
                "updateTime", now("yyyy-MM-dd HH:mm:ss")));
    }

    private Object drivingBehavior(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (current(u) == null) return fail(30002, "未绑定车辆");
        return ok(map("Info", data.get("drivingBehavior")));
    }

    private Object checkTerminal(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        return ok(map("card_type", d.get("card_type"), "iccid", d.get("iccid"), "terminalid", v.get("objectid")));
    }

    private Object terminalDetail(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        Map<String, Object> m = new LinkedHashMap<>(obj(data.get("terminal")));
        m.put("iccid", d.get("iccid"));
        m.put("imei", d.get("imei"));
        return ok(m);
    }

    private static final Map<String, String> TEL_NAMES = new LinkedHashMap<>();

    static {
        TEL_NAMES.put("tel4s", "4S店");
        TEL_NAMES.put("baoxian", "保险号码");
        TEL_NAMES.put("jiuyuan", "紧急救援");
    }

    private Object serviceTel(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (!TEL_NAMES.containsKey(r.str("ctype"))) return fail(10001, "类型错误");
        u.tels.put(r.str("ctype"), r.str("tel"));
        return ok("");
    }

    private Object objectEx(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        String tel = u.tels.get("jiuyuan");
        return ok(map("objectid", r.str("objectid"), "contacterTel", tel == null ? "" : tel));
    }

    private Object serviceHome(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        List<Object> tels = new ArrayList<>();
        for (Map.Entry<String, String> e : TEL_NAMES.entrySet()) {
            String tel = u.tels.get(e.getKey());
            tels.add(map("name", e.getValue(), "type", e.getKey(), "tel", tel == null ? "" : tel));
        }
        Map<String, Object> m = new LinkedHashMap<>(obj(absolute(data.get("service"), r.base)));
        m.put("telList", tels);
        return ok(m);
    }

    // ------------------------------------------------------------------------------------------ events

    private List<Map<String, Object>> events(User u, int eventType, boolean lovedOnly, String base) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : list(data.get("events"))) {
            Map<String, Object> e = obj(absolute(o, base));
            long id = toInt(e.get("eventid"));
            if (u.deletedEvents.contains(id)) continue;
            if (eventType != 0 && toInt(e.get("event_type")) != eventType) continue;
            if (lovedOnly && !u.lovedEvents.contains(id)) continue;
            e.put("isLoved", u.lovedEvents.contains(id) ? 1 : 0);
            e.remove("key_image_url");
            // the device reports a position only; the app looks the address up (reverse geocoding)
            e.remove("address");
            l.add(e);
        }
        l.sort((a, b) -> String.valueOf(b.get("event_time")).compareTo(String.valueOf(a.get("event_time"))));
        return l;
    }

    private Map<String, Object> event(long eventid) {
        for (Object o : list(data.get("events"))) if (toInt(obj(o).get("eventid")) == eventid) return obj(o);
        return null;
    }

    private Object eventList(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        List<Map<String, Object>> all = events(u, r.integer("eventtype"), r.integer("collection") == 1, r.base);
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        return ok(map("eventlist", page(all, Math.max(1, r.integer("pageindex")), size), "count", all.size()));
    }

    /** event_time in yyyy/MM/dd HH:mm:ss here (the push service parses that form). */
    private Object eventDetail(Req r) {
        Map<String, Object> e = event(r.integer("eventid"));
        if (e == null) return fail(20001, "事件不存在");
        String time = String.valueOf(e.get("event_time"));
        try {
            time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException ignored) {
            // already in the other form
        }
        return ok(map("eventid", e.get("eventid"), "event_time", time, "event_type", e.get("event_type"),
                "key_image_url", absolute(e.get("key_image_url"), r.base)));
    }

    private Object loveEvent(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        long id = r.integer("eventid");
        if (event(id) == null || u.deletedEvents.contains(id)) return fail(20001, "事件不存在");
        if (r.integer("love") == 1) u.lovedEvents.add(id);
        else u.lovedEvents.remove(id);
        return ok("");
    }

    private Object deleteEvent(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        long id = r.integer("eventid");
        if (event(id) == null || u.deletedEvents.contains(id)) return fail(20001, "事件不存在");
        u.deletedEvents.add(id);
        return ok("");
    }

    private Object shareEvent(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (event(r.integer("eventid")) == null) return fail(20001, "事件不存在");
        u.sharedEvents.add((long) r.integer("eventid"));
        return ok("");
    }

    /** Captured photos of the device; pIndex echoes the page asked for, total = number of photos. */
    private Object eventImages(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        List<Object> all = list(absolute(data.get("images"), r.base));
        all.sort((a, b) -> String.valueOf(obj(b).get("CreateTime")).compareTo(String.valueOf(obj(a).get("CreateTime"))));
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        return ok(map("total", all.size(), "pIndex", r.integer("pageindex"), "pSize", size,
                "imgList", page(all, r.integer("pageindex"), size)));
    }

    /** Event videos of the device: offset is the page asked for (echoed), keytime its size, count = number. */
    private Object eventVideos(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        List<Map<String, Object>> all = events(u, 0, false, r.base);
        int size = r.integer("keytime") > 0 ? r.integer("keytime") : Math.max(1, r.integer("count"));
        return ok(map("eventlist", page(all, r.integer("offset"), size), "offset", r.integer("offset"), "count", all.size()));
    }

    private Object videoInfo(Req r) {
        String path = r.str("path").startsWith(r.base) ? r.str("path").substring(r.base.length()) : r.str("path");
        for (Map<String, Object> v : dashcamVideoList()) {
            if (path.equals(v.get("srcPath")) || path.equals(v.get("filename"))) return ok(v);
        }
        for (Object o : list(data.get("events"))) {
            Map<String, Object> e = obj(o);
            if (path.equals(e.get("ori_video_path")) || path.equals(e.get("key_video_url"))) {
                Map<String, Object> pos = obj(e.get("pos"));
                return ok(map("id", e.get("eventid"), "videoId", e.get("eventid"), "srcPath", e.get("key_video_url"),
                        "thumbnail", e.get("key_thum_url"), "eventType", e.get("event_type"),
                        "startLat", pos.get("lat"), "startLng", pos.get("lng"), "endLat", pos.get("lat"), "endLng", pos.get("lng"),
                        "startaddress", e.get("address"), "endaddress", e.get("address"), "duration", 10000));
            }
        }
        return fail(20004, "视频不存在");
    }

    private Object uploadToken(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        // shaped like a cloud storage (Qiniu) upload token, "accessKey:sign:policy" with a base64url JSON policy holding
        // the scope and the deadline, since the storage SDK checks that shape before it uploads
        String policy = Base64.getUrlEncoder().encodeToString(Json.write(map("scope", "cutvideo-" + u.userid,
                "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
        // The middle part here is an MD5 of the user id and a random number, unlike a Qiniu upload
        // token, where it is the URL-safe Base64 HMAC-SHA1 of the encoded policy made with the
        // secret key; only this server's own set of issued tokens is checked on upload.
        String token = "standin:" + md5(u.userid + ":" + Long.toHexString(random.nextLong())) + ":" + policy;
        uploadTokens.add(token);
        return ok(map("token", token, "baseurl", r.base + "uploads"));
    }

    // ------------------------------------------------------------------------------------------ dash-cam

    private static long timeOf(String name) {
        try {
            return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).parse(name.substring(0, 15)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private List<File> dashcamFiles(String sub, String ext) {
        File[] files = new File(dir, "dashcam/" + sub).listFiles();
        List<File> l = new ArrayList<>();
        if (files != null) for (File f : files) if (f.getName().endsWith(ext)) l.add(f);
        Collections.sort(l, (a, b) -> b.getName().compareTo(a.getName()));
        return l;
    }

    /** The dash-cam's videos: dashcam/video/yyyyMMdd_HHmmss.mp4, thumbnail the .jpg of the same name. */
    private List<Map<String, Object>> dashcamVideoList() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (File f : dashcamFiles("video", ".mp4")) {
            String base = f.getName().substring(0, f.getName().length() - 4);
            long id = Math.abs((long) base.hashCode()) % 1000000;
            if (deletedDashcamVideos.contains(id)) continue;
            long start = timeOf(base);
            long duration = toInt(obj(data.get("dashcamDurations")).get(base)) * 1000L;
            if (duration == 0) duration = 60000;
            l.add(map("id", id, "videoId", id, "filename", f.getName(), "srcPath", "dashcam/video/" + f.getName(),
                    "orgpath", "dashcam/video/" + f.getName(), "thumbnail", "dashcam/video/" + base + ".jpg",
                    "startTime", start, "endTime", start + duration, "duration", duration, "eventType", 0,
                    "fileSize", f.length(), "size", f.length(), "startLat", 0, "startLng", 0, "endLat", 0, "endLng", 0));
        }
        return l;
    }

    private Object dashcamVideos(Req r) {
        List<Map<String, Object>> all = dashcamVideoList();
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        int from = Math.max(0, r.integer("offset"));
        List<Map<String, Object>> rows = from >= all.size() ? new ArrayList<>()
                : all.subList(from, Math.min(all.size(), from + size));
        return ok(map("count", all.size(), "videoList", rows));
    }

    private Object dashcamImages(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (File f : dashcamFiles("photo", ".jpg")) {
            String base = f.getName().substring(0, f.getName().length() - 4);
            long id = Math.abs((long) base.hashCode()) % 1000000;
            if (deletedDashcamImages.contains(id)) continue;
            all.add(map("imageId", id, "srcPath", "dashcam/photo/" + f.getName(), "thumbnail", "dashcam/photo/" + f.getName(),
                    "time", timeOf(base), "fileSize", f.length(), "size", f.length()));
        }
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        int from = Math.max(0, r.integer("offset"));
        List<Map<String, Object>> rows = from >= all.size() ? new ArrayList<>()
                : all.subList(from, Math.min(all.size(), from + size));
        return ok(map("count", all.size(), "imageList", rows));
    }

    private Object dashcamDelete(Req r, String listKey, String idKey, Set<Long> deleted) {
        List<Object> ids = list(r.p.get(listKey));
        if (ids.isEmpty()) return fail(10001, "请选择要删除的文件");
        for (Object o : ids) deleted.add((long) toInt(obj(o).get(idKey)));
        return ok("");
    }

    // ------------------------------------------------------------------------------------------ square

    private Map<String, Object> post(int vedioid) {
        for (Map<String, Object> p : posts) if (toInt(p.get("vedioid")) == vedioid) return p;
        return null;
    }

    /** A post as the feed reads it: with the asking user's like and the post's comments, newest first. */
    private Map<String, Object> postView(Map<String, Object> p, User u, String base) {
        Map<String, Object> m = obj(absolute(p, base));
        m.put("isloved", u != null && u.lovedPosts.contains((long) toInt(p.get("vedioid"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : comments) if (toInt(c.get("vedioid")) == toInt(p.get("vedioid"))) list.add(0, absolute(c, base));
        m.put("commentlist", list);
        return m;
    }

    /** ordertype 1: most loved first; otherwise newest first. page counts from 0 (the feed's first page); an empty
     *  page answers error 1 (no data). */
    private Object squareList(Req r) {
        User u = user(r);
        List<Map<String, Object>> all = new ArrayList<>(posts);
        Collections.reverse(all);
        if (r.integer("ordertype") == 1) all.sort((a, b) -> toInt(b.get("lovedcount")) - toInt(a.get("lovedcount")));
        List<Object> rows = new ArrayList<>();
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        for (Map<String, Object> p : page(all, Math.max(0, r.integer("page")) + 1, size)) rows.add(postView(p, u, r.base));
        if (rows.isEmpty()) return fail(1, "暂无数据");
        return ok(map("total", all.size(), "vediolist", rows));
    }

    private Object squarePlay(Req r) {
        Map<String, Object> p = post(r.integer("vedioid"));
        if (p == null) return fail(20002, "视频不存在");
        p.put("viewcount", toInt(p.get("viewcount")) + 1);
        return ok(map("viewcount", p.get("viewcount")));
    }

    /** isloved is the state the app shows: true unloves, false loves. */
    private Object squareLove(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> p = post(r.integer("vedioid"));
        if (p == null) return fail(20002, "视频不存在");
        long id = r.integer("vedioid");
        boolean unlove = Boolean.parseBoolean(r.str("isloved")) || "1".equals(r.str("isloved"));
        if (unlove && u.lovedPosts.remove(id)) p.put("lovedcount", toInt(p.get("lovedcount")) - 1);
        if (!unlove && u.lovedPosts.add(id)) p.put("lovedcount", toInt(p.get("lovedcount")) + 1);
        return ok(map("lovedcount", p.get("lovedcount"), "isloved", u.lovedPosts.contains(id)));
    }

    private Map<String, Object> commentById(int id) {
        for (Map<String, Object> c : comments) if (toInt(c.get("commentid")) == id) return c;
        return null;
    }

    /** Result: the new comment's id. */
    private Object squareComment(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> p = post(r.integer("vedioid"));
        if (p == null) return fail(20002, "视频不存在");
        if (r.str("content").trim().isEmpty()) return fail(10001, "评论内容不能为空");
        Map<String, Object> reply = commentById(r.integer("replycommentid"));
        Map<String, Object> c = map("id", nextCommentId, "commentid", nextCommentId, "vedioid", p.get("vedioid"),
                "userid", u.userid, "username", u.name.isEmpty() ? u.phone : u.name, "useravatar", u.avatar,
                "commentcontent", r.str("content"), "commenttime", now("yyyy-MM-dd HH:mm:ss"),
                "replycommentid", reply == null ? 0 : reply.get("commentid"),
                "replyuserid", reply == null ? 0 : reply.get("userid"),
                "replyusername", reply == null ? "" : reply.get("username"));
        nextCommentId++;
        comments.add(c);
        p.put("commentcount", toInt(p.get("commentcount")) + 1);
        return ok(c.get("commentid"));
    }

    private Object squareComments(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : comments) if (toInt(c.get("vedioid")) == r.integer("vedioid")) all.add(0, c);
        int size = r.integer("pagesize") <= 0 ? 10 : r.integer("pagesize");
        // page counts from 1 (the detail screen's first page); an empty page answers error 1 (no comments)
        List<Map<String, Object>> rows = page(all, Math.max(1, r.integer("page")), size);
        if (rows.isEmpty()) return fail(1, "暂无评论");
        return ok(map("total", all.size(), "commentlist", rows));
    }

    private Object squareReport(Req r) {
        Map<String, Object> p = post(r.integer("vedioid"));
        if (p == null) return fail(20002, "视频不存在");
        p.put("reportcount", toInt(p.get("reportcount")) + 1);
        p.put("reportreason", r.integer("reason"));
        return ok("");
    }

    private Object squareShare(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (r.str("videourl").isEmpty()) return fail(10001, "视频地址为空");
        String now = now("yyyy-MM-dd HH:mm:ss");
        posts.add(map("id", nextPostId, "vedioid", (long) nextPostId, "userid", u.userid,
                "username", u.name.isEmpty() ? u.phone : u.name, "useravatar", u.avatar, "vediourl", r.str("videourl"),
                "thumurl", r.str("thumurl"), "vediodesc", r.str("videodesc"), "videotype", r.integer("videotype"),
                "shoottime", now, "createtime", now, "updatetime", now, "commentcount", 0, "lovedcount", 0,
                "viewcount", 0, "reportcount", 0));
        return ok(map("vedioid", nextPostId++));
    }

    // ------------------------------------------------------------------------------------------ home / splash

    private Object homePage(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> v = current(u);
        if (v == null) return fail(30002, "未绑定车辆");
        Map<String, Object> d = device(String.valueOf(v.get("imei")));
        Map<String, Object> b = obj(obj(data.get("brands")).get(String.valueOf(v.get("vehcode"))));
        Map<String, Object> m = new LinkedHashMap<>(obj(absolute(data.get("homepage"), r.base)));
        m.put("imei", v.get("imei"));
        m.put("ssvid", toInt(d.get("ssvid")));
        m.put("sim", d.get("sim"));
        m.put("lat", d.get("lat"));
        m.put("lon", d.get("lng"));
        m.put("location", d.get("position"));
        m.put("transType", toInt(d.get("online")));
        m.put("objectId", v.get("objectid"));
        m.put("objectName", v.get("plateno"));
        m.put("vehBrandSrc", b.get("vehbrand"));
        m.put("vehSeriesSrc", b.get("vehseries"));
        m.put("vehTypeSrc", b.get("vehtype"));
        m.put("vehBrandLogo", absolute(b.get("vehlog"), r.base));
        m.put("vehseriesBodyImage", absolute(b.get("vehseriesBodyImage"), r.base));
        return ok(m);
    }

    /** The day's weather of data.json, named for the listed city nearest to the request's lat / lon. */
    private Object weather(Req r) {
        Map<String, Object> m = new LinkedHashMap<>(obj(absolute(data.get("weather"), r.base)));
        double best = Double.MAX_VALUE;
        for (Object c : list(data.get("weatherCities"))) {
            Map<String, Object> city = obj(c);
            double dLat = toDouble(city.get("lat")) - r.dbl("lat"), dLng = toDouble(city.get("lng")) - r.dbl("lon");
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                m.put("city", city.get("city"));
            }
        }
        return ok(m);
    }

    private static double toDouble(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    private Object splashAd(Req r) {
        return ok(absolute(data.get("splash"), r.base));
    }

    // ------------------------------------------------------------------------------------------ places

    private Map<String, Object> poi(User u, String markid, double lng, double lat, int type, String name, String address) {
        return map("RecID", nextPoiId++, "POIMarkID", markid, "POIName", name, "POIAddr", address, "POIType", type,
                "Lat", lat, "Lng", lng, "CreateTime", now("yyyy-MM-dd HH:mm:ss"), "userID", u.userid);
    }

    private Object addPoi(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (r.integer("type") == 0) {
            // the navigation screen's home / company picker: name "回家" or "去公司"
            Map<String, Object> p = poi(u, r.str("markid"), r.dbl("lng"), r.dbl("lat"), 0, r.str("name"), r.str("address"));
            if ("回家".equals(r.str("name"))) u.home = p;
            else if ("去公司".equals(r.str("name"))) u.work = p;
            else return fail(10001, "地址类型错误");
            return ok("");
        }
        for (Map<String, Object> p : u.pois) {
            if (!r.str("markid").isEmpty() && r.str("markid").equals(p.get("POIMarkID"))) return fail(10002, "已收藏过该地点");
        }
        u.pois.add(poi(u, r.str("markid"), r.dbl("lng"), r.dbl("lat"), r.integer("type"), r.str("name"), r.str("address")));
        return ok("");
    }

    private Object saveHomeWork(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        String label = r.str("label");
        Map<String, Object> p = poi(u, "", r.dbl("lng"), r.dbl("lat"), "家".equals(label) ? 1 : 2, label, r.str("address"));
        if ("家".equals(label)) u.home = p;
        else if ("公司".equals(label)) u.work = p;
        else return fail(10001, "地址类型错误");
        return ok("");
    }

    private Object poiList(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        return ok(new ArrayList<>(u.pois));
    }

    private Object deletePoi(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        for (Map<String, Object> p : u.pois) {
            if (String.valueOf(p.get("RecID")).equals(r.str("recid"))) {
                u.pois.remove(p);
                return ok("");
            }
        }
        return fail(10003, "收藏不存在");
    }

    private Object homeWork(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        Map<String, Object> m = new LinkedHashMap<>();
        if (u.home != null) m.put("Home", u.home);
        if (u.work != null) m.put("Work", u.work);
        return ok(m);
    }

    // ------------------------------------------------------------------------------------------ oil recharge

    /** Makes a WeChat pay request for the order; the order stays unpaid (paystate 0): no payment ever arrives. */
    private Object payOrder(Req r) {
        User u = user(r);
        if (u == null) return notLoggedIn();
        if (r.str("orderno").isEmpty() || list(r.p.get("list")).isEmpty()) return fail(10001, "订单信息不完整");
        String prepayid = "wx" + Long.toHexString(random.nextLong());
        orders.put(r.str("orderno"), map("orderno", r.str("orderno"), "userid", u.userid, "list", r.p.get("list"),
                "paytype", r.integer("paytype"), "prepayid", prepayid, "paystate", 0));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Long.toHexString(random.nextLong());
        // The sign here is the upper-case MD5 of prepayid, noncestr and timestamp alone, unlike
        // WeChat Pay, whose sign covers all the request parameters in sorted order together with
        // the merchant key.
        return ok(map("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_PARTNER_ID", "prepayid", prepayid,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                "sign", md5(prepayid + nonce + timestamp).toUpperCase(Locale.ROOT)));
    }

    private Object orderState(Req r) {
        Map<String, Object> o = orders.get(r.str("orderno"));
        if (o == null) return fail(20003, "订单不存在");
        return ok(map("orderno", o.get("orderno"), "paystate", o.get("paystate")));
    }

    /** A paid order (tests play the payment having gone through; the pay stand-in itself never pays). */
    public synchronized void markPaid(String orderno) {
        orders.get(orderno).put("paystate", 1);
    }

    /** The order as the server keeps it, or null. */
    public synchronized Map<String, Object> order(String orderno) {
        Map<String, Object> o = orders.get(orderno);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    // ------------------------------------------------------------------------------------------ version update

    /**
     * check_app_newversion / check_newversion offer data.json's appUpdate (size and MD5 of its file) to a request
     * with the same appkey and a lower versioncode; the two status uploads are kept (updateReports).
     */
    private Object update(String sub, Req r) {
        Map<String, Object> u = obj(data.get("appUpdate"));
        switch (sub) {
            case "check_app_newversion":
            case "check_newversion": {
                if (r.str("deviceid").isEmpty() || !r.str("appkey").equals(u.get("appKey"))) return fail(10001, "参数错误");
                if (toInt(r.str("versioncode")) >= toInt(u.get("version_code"))) return fail(1, "已是最新版本");
                File apk = new File(dir, String.valueOf(u.get("file")));
                String md5;
                try {
                    StringBuilder b = new StringBuilder();
                    for (byte x : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
                        b.append(String.format("%02x", x & 0xff));
                    }
                    md5 = b.toString();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                Map<String, Object> m = new LinkedHashMap<>(u);
                m.remove("file");
                m.put("size", String.valueOf(apk.length()));
                m.put("md5", updateMd5 != null ? updateMd5 : md5);
                m.put("download_url", r.base + u.get("file"));
                return ok(m);
            }
            case "download_status_upload":
            case "upgrade_status_upload":
                updateReports.add(map("report", sub, "deviceid", r.str("deviceid"), "appkey", r.str("appkey"),
                        "status", r.str("status"), "versioncode", r.str("versioncode")));
                return ok("");
            default:
                return fail(10001, "未知接口");
        }
    }

    /** Offers md5 instead of the update file's own (a package that fails the app's MD5 check). */
    public synchronized void advertiseUpdateMd5(String md5) {
        updateMd5 = md5;
    }

    /** The download / upgrade status reports received so far. */
    public synchronized List<Map<String, Object>> updateReports() {
        return new ArrayList<>(updateReports);
    }
}
