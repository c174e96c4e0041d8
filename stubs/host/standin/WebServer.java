// Stands in for the web services the app names: the juhe data API (sdk.juhe.cn: weather,
// violation cities, the device report), the car-info service (service.carinfo.example:88:
// violation cities and records), the news web service (news.cex.example: pictures and detail
// pages) and the update site (update.cex.example). One HttpServer on 127.0.0.1 that the JVM uses
// as its HTTP proxy, so the app's URLs stay as written; it routes by the requested host and
// answers from web-juhe.json, web-carinfo.json, web-news.json, web-news.png and web-update/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServer {
    private static HttpServer server;
    private static JSONObject juhe;
    private static JSONObject carinfo;
    private static JSONObject news;
    /** The next version description is sent only halfway and its link dropped, as a lost network would. */
    public static volatile boolean cutNextDescription;

    private WebServer() {
    }

    /** Starts the server once and points the JVM's HTTP proxy at it (loopback stays direct); returns its port. */
    public static synchronized int start() {
        if (server == null) {
            reset();
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", WebServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "WebServer");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return port;
    }

    /** Reloads the data files. */
    public static synchronized void reset() {
        try {
            juhe = new JSONObject(text("web-juhe.json"));
            carinfo = new JSONObject(text("web-carinfo.json"));
            news = new JSONObject(text("web-news.json"));
            cutNextDescription = false;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath() == null ? "/" : uri.getPath().replaceFirst("^/+", "/");
            switch (host) {
                case "sdk.juhe.cn":
                    juhe(ex, path, uri.getRawQuery());
                    break;
                case "service.carinfo.example":
                    carinfo(ex, path, params(ex));
                    break;
                case "news.cex.example":
                    news(ex, path, params(ex));
                    break;
                case "update.cex.example":
                    update(ex, path);
                    break;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "no such host: " + host);
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // The payload is LibJuheSDK's encoding (URL-safe Base64 of the request's query text).
    private static synchronized void juhe(HttpExchange ex, String path, String payload) throws IOException, JSONException {
        Map<String, String> req;
        try {
            req = pairs(new String(Base64.getUrlDecoder().decode(payload == null ? "" : payload), StandardCharsets.UTF_8), true);
        } catch (IllegalArgumentException e) {
            sendJson(ex, new JSONObject().put("resultcode", "201").put("reason", "请求数据错误"));
            return;
        }
        JSONObject reply;
        if (path.equals("/initapi")) {
            reply = new JSONObject().put("resultcode", "200").put("reason", "ok");
        } else if (path.equals("/api")) {
            String url = req.getOrDefault("url", "");
            Map<String, String> para = pairs(req.getOrDefault("para", ""), false);
            // Only the weather and violation-city interfaces are answered here, and any other url
            // gets the 201 reply. The real juhe data API serves many more interfaces.
            if (url.endsWith("/weather/index")) {
                reply = weather(para.getOrDefault("cityname", ""));
            } else if (url.endsWith("/wz/citys")) {
                reply = violationCitys(para.getOrDefault("province", ""));
            } else {
                reply = new JSONObject().put("resultcode", "201").put("reason", "接口不存在");
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        sendJson(ex, reply);
    }

    private static JSONObject weather(String cityname) throws JSONException {
        String city = cityname.endsWith("市") ? cityname.substring(0, cityname.length() - 1) : cityname;
        JSONObject today = juhe.getJSONObject("weather").optJSONObject(city);
        if (today == null) {
            return new JSONObject().put("resultcode", "202").put("reason", "查询不到该城市的信息");
        }
        today = new JSONObject(today.toString()).put("city", city);
        return new JSONObject().put("resultcode", "200").put("reason", "查询成功")
                .put("result", new JSONObject().put("today", today));
    }

    private static JSONObject violationCitys(String province) throws JSONException {
        JSONObject all = juhe.getJSONObject("violationCitys");
        JSONObject result;
        if (province.isEmpty()) {
            result = all;
        } else if (all.has(province)) {
            result = new JSONObject().put(province, all.getJSONObject(province));
        } else {
            return new JSONObject().put("resultcode", "202").put("reason", "查询不到该省份的信息");
        }
        return new JSONObject().put("resultcode", "200").put("reason", "查询成功").put("result", result);
    }

    private static synchronized void carinfo(HttpExchange ex, String path, Map<String, String> p) throws IOException, JSONException {
        JSONArray keys = carinfo.getJSONArray("keys");
        boolean known = false;
        for (int i = 0; i < keys.length(); i++) {
            known |= keys.getString(i).equals(p.get("key"));
        }
        if (!known) {
            sendJson(ex, new JSONObject().put("error", carinfo.getString("keyError")).put("reason", "key无效"));
        } else if (path.equals("/service/illegal/city/query")) {
            sendJson(ex, new JSONObject().put("error", "0").put("data", carinfo.getJSONArray("provinces")));
        } else if (path.equals("/service/illegal/info/query")) {
            sendJson(ex, records(p));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
        }
    }

    private static JSONObject records(Map<String, String> p) throws JSONException {
        JSONArray vehicles = carinfo.getJSONArray("vehicles");
        String number = p.getOrDefault("number", "");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (v.getString("number").equalsIgnoreCase(number)) {
                if (!v.getString("engine").endsWith(p.getOrDefault("engine", ""))
                        || !v.getString("classa").endsWith(p.getOrDefault("classa", ""))) {
                    return new JSONObject().put("error", carinfo.getString("mismatchError"));
                }
                JSONObject reply = new JSONObject().put("error", "0").put("isdefault", "0");
                return v.getJSONArray("records").length() == 0 ? reply : reply.put("data", v.getJSONArray("records"));
            }
        }
        return new JSONObject().put("error", carinfo.getString("unknownPlateError"));
    }

    private static synchronized void news(HttpExchange ex, String path, Map<String, String> p) throws IOException, JSONException {
        String lower = path.toLowerCase();
        // Every .png or .jpg path returns the same web-news.png picture, sent as image/png even
        // for .jpg. The real news site serves the picture that each path names.
        if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
            send(ex, 200, "image/png", bytes("web-news.png"));
            return;
        }
        JSONObject page = path.equals("/pinfodetail") ? news.getJSONObject("pages").optJSONObject(p.getOrDefault("id", "")) : null;
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><p>页面不存在</p></body></html>");
            return;
        }
        String title = html(page.getString("title"));
        send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + html(page.getString("body")) + "</p></body></html>");
    }

    private static void update(HttpExchange ex, String path) throws IOException {
        String name = path.substring(1);
        byte[] file = name.matches("cwcex_version(_desc_\\d+)?\\.xml") ? bytes("web-update/" + name) : null;
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
        } else if (cutNextDescription && name.contains("_desc_")) {
            cutNextDescription = false;
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(file, 0, file.length / 2);
            ex.getResponseBody().flush();
            // a stream whose close fails makes the exchange drop the link without the last chunk
            ex.setStreams(null, new OutputStream() {
                @Override
                public void write(int b) {
                }

                @Override
                public void close() throws IOException {
                    throw new IOException("link lost");
                }
            });
        } else {
            send(ex, 200, "text/xml; charset=utf-8", file);
        }
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = pairs(ex.getRequestURI().getRawQuery(), true);
        p.putAll(pairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true));
        return p;
    }

    private static Map<String, String> pairs(String text, boolean decode) {
        Map<String, String> p = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return p;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                    decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return p;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static String text(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) {
        try (InputStream in = WebServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
