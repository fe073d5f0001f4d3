// Stand-in for the app's own web service (the api.*.example and www.*.example hosts that ApiUrls, ServerUrls,
// UpdateManager, WhiteList, SupportActivity, HelpActivity, CollectionManager, MessageView, AdsBannerView,
// OneKeyModifDialog and CourseDialog call), which can't be reached from here. network.HttpHelper puts the value of
// the system property gamehack.server (e.g. http://127.0.0.1:18080) in place of each URL's scheme and host, so this
// server sees the code's own paths and queries.
//
// Run: java ContentServer.java <port> [dataDir]   (port 0 picks a free one; it is printed on start)
// Binds 127.0.0.1 only. Answers from the JSON files of dataDir (default: data/ beside this file, re-read on every
// request), "$BASE" in them becoming http://<Host header>; serves dataDir/files/* with Content-Length; counts the
// likes posted (in memory) and stores uploads under <java.io.tmpdir>/contentserver-<port>/.
// Single file, JDK 17, no dependencies.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class ContentServer {
    static Path data;
    static Path store;
    /** Likes posted per IMEI (AppRecommend.ashx type=2), read back by type=3. */
    static final Map<String, Integer> likes = new ConcurrentHashMap<>();
    static final AtomicInteger uploads = new AtomicInteger();

    record Reply(int status, String type, byte[] body) {}

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java ContentServer.java <port> [dataDir]");
            System.exit(2);
        }
        String source = System.getProperty("jdk.launcher.sourcefile", "ContentServer.java");
        data = (args.length > 1 ? Path.of(args[1]) : Path.of(source).toAbsolutePath().getParent().resolve("data"))
                .toAbsolutePath();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        int port = server.getAddress().getPort();
        store = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "contentserver-" + port));
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ContentServer listening on http://127.0.0.1:" + port + " data=" + data + " store=" + store);
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            }
            r = route(ex, p, body);
            if (r.type.startsWith("application/json") || r.type.startsWith("text/html")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
                r = new Reply(r.status, r.type, new String(r.body, StandardCharsets.UTF_8).replace("$BASE", base)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "error: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.status == 204 || r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (r.status != 204) os.write(r.body);
        }
    }

    static Reply route(HttpExchange ex, Map<String, String> p, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = p.getOrDefault("type", "");
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/api/apprecommend.ashx":
                if (type.equals("1")) return json(byKey("apps.json", p.get("clientcode")));
                if (type.equals("2")) return like(p.get("info"));
                if (type.equals("3")) return text(200, String.valueOf(likes.getOrDefault(p.get("imei"), 0)));
                break;
            case "/api/newslist.ashx": {
                List<Object> out = new ArrayList<>();
                for (Object n : list(load("news.json"))) out.add(pick(n, "NewsID", "Title", "NewsType"));
                return json(out);
            }
            case "/api/newsinfo.ashx":
                for (Object n : list(load("news.json"))) {
                    if (str(n, "NewsID").equals(p.get("id"))) return json(pick(n, "Title", "NewsContent"));
                }
                return text(404, "no news " + p.get("id"));
            case "/api/checkupdate.ashx": {
                long vcode = toLong(p.get("vcode"));
                if (vcode < 0) break;
                Object info = byKey("update.json", p.get("clientcode"));
                if (info instanceof Map && num(info, "VersionCode") > vcode) return json(info);
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("VersionCode", 0);
                none.put("UpdateInfo", "");
                return json(none);
            }
            case "/api/gamearchivenew.ashx":
                switch (type) {
                    case "3": return json(archives(p.get("pack"), -1));
                    case "4": return json(rows(list(load("games.json")), "GameName", p));
                    case "5": return store("crash", ".txt", filePart(ex, body));
                    case "6": {
                        List<Object> out = new ArrayList<>();
                        for (String entry : p.getOrDefault("info", "").split("\\^")) {
                            Map<String, String> kv = new LinkedHashMap<>();
                            for (String f : entry.split(",")) {
                                int c = f.indexOf(':');
                                if (c > 0) kv.put(f.substring(0, c), f.substring(c + 1));
                            }
                            if (kv.containsKey("p")) out.addAll(archives(kv.get("p"), toLong(kv.get("v"))));
                        }
                        return json(out);
                    }
                }
                break;
            case "/api/gamewhitelist.ashx": {
                Object wl = load("whitelist.json");
                String vcode = p.getOrDefault("vcode", "");
                if (vcode.matches("\\d+") && Long.parseLong(vcode) >= num(wl, "Version")) return text(204, "");
                return json(wl);
            }
            case "/api/gamewhite.ashx": {
                String pkg = p.get("p");
                if (pkg == null) break;
                for (String pattern : str(load("whitelist.json"), "Games").split(",")) {
                    pattern = pattern.trim();
                    if (!pattern.isEmpty() && Pattern.matches(Pattern.quote(pattern).replace("*", "\\E.*\\Q"), pkg)) {
                        return text(200, "1");
                    }
                }
                return text(200, "0");
            }
            case "/api/clientuservisit.ashx": {
                Object info = parseOrNull(p.get("info"));
                if (!(info instanceof List)) return text(200, "0");
                return store("usage", ".json", toJson(info).getBytes(StandardCharsets.UTF_8));
            }
            case "/api/gameattach.ashx": {
                String pkg = p.get("p");
                List<Object> tutorials = new ArrayList<>();
                for (Object t : list(load("tutorials.json"))) {
                    if (str(t, "PackageName").equals(pkg)) tutorials.add(pick(t, "TID", "Title", "Url"));
                }
                List<Object> archives = archives(pkg, toLong(p.get("v")));
                if (archives.isEmpty() && tutorials.isEmpty()) return json(new LinkedHashMap<>());
                Map<String, Object> guide = new LinkedHashMap<>();
                guide.put("Archives", archives);
                guide.put("Tutorials", tutorials);
                return json(guide);
            }
            case "/api/getbanner.ashx":
                return json(byKey("banner.json", p.get("clientcode")));
            case "/api/tutorial.ashx":
                if (type.equals("2")) return json(load("courses.json"));
                if (type.equals("1")) return json(rows(list(load("tutorials.json")), "GameName", p));
                break;
            default:
                if (path.startsWith("/files/")) return file(path.substring("/files/".length()));
                if (!path.toLowerCase(Locale.ROOT).startsWith("/api/")) return page(path);
                return text(404, "unknown path " + path);
        }
        return text(400, "unsupported query for " + path + ": " + p);
    }

    /** type=2: records one like for the IMEI in the posted AppInfo; "1" = accepted, as LovesIncrementHandler reads. */
    static Reply like(String info) {
        Object app = parseOrNull(info);
        String imei = app instanceof Map ? str(app, "IMEI") : "";
        if (imei.isEmpty()) return text(200, "0");
        int count = likes.merge(imei, 1, Integer::sum);
        System.out.println("like for AppID " + str(app, "AppID") + " from " + imei + ", now " + count);
        return text(200, "1");
    }

    /** The archives (games.json) of a package; version -1 takes all, else VersionCode must be 0 (any) or equal. */
    static List<Object> archives(String pkg, long version) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object g : list(load("games.json"))) {
            if (str(g, "PackageName").equals(pkg)
                    && (version == -1 || num(g, "VersionCode") == 0 || num(g, "VersionCode") == version)) {
                out.add(g);
            }
        }
        return out;
    }

    /** {"rows":[page of items whose field contains gameName, ignoring case],"total":all matches}. */
    static Map<String, Object> rows(List<Object> items, String field, Map<String, String> p) {
        String name = p.getOrDefault("gamename", "").toLowerCase(Locale.ROOT);
        List<Object> match = new ArrayList<>();
        for (Object it : items) {
            if (str(it, field).toLowerCase(Locale.ROOT).contains(name)) match.add(it);
        }
        long pageNo = Math.max(1, toLong(p.getOrDefault("pageno", "1")));
        long size = Math.max(1, toLong(p.getOrDefault("pagesize", "20")));
        int from = (int) Math.min(match.size(), (pageNo - 1) * size);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rows", match.subList(from, (int) Math.min(match.size(), from + size)));
        out.put("total", match.size());
        return out;
    }

    static Reply store(String kind, String ext, byte[] content) throws IOException {
        if (content == null) return text(200, "0");
        Path f = store.resolve(kind + "-" + uploads.incrementAndGet() + ext);
        Files.write(f, content);
        System.out.println("stored " + content.length + " bytes in " + f);
        return text(200, "1");
    }

    /** The part named "file" of a multipart/form-data body (UpdateManager.uploadLogFile), or null. */
    static byte[] filePart(HttpExchange ex, byte[] body) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h > 0 && part.substring(0, h).contains("name=\"file\"")) {
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static Reply file(String name) throws IOException {
        Path f = data.resolve("files").resolve(name).normalize();
        if (!f.startsWith(data.resolve("files")) || !Files.isRegularFile(f)) return text(404, "no file " + name);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f));
    }

    /** The browsed pages (help, feedback, course, guide, banner links): a page naming its path. */
    static Reply page(String path) {
        String t = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                + t + "</h1><p>Stand-in page of the app's web site.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            String v = e < 0 ? "" : kv.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- data access ----

    static Object load(String name) throws IOException {
        return new Json(Files.readString(data.resolve(name))).parse();
    }

    /** A data file keyed by client code (apps, update, banner): the entry for that code, or an empty list. */
    static Object byKey(String name, String key) throws IOException {
        Object v = ((Map<?, ?>) load(name)).get(key);
        return v == null ? new ArrayList<>() : v;
    }

    static Map<String, Object> pick(Object item, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, ((Map<?, ?>) item).get(k));
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object v) {
        return (List<Object>) v;
    }

    static String str(Object item, String key) {
        Object v = ((Map<?, ?>) item).get(key);
        return v == null ? "" : v.toString();
    }

    static long num(Object item, String key) {
        return toLong(str(item, key));
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Object parseOrNull(String s) {
        try {
            return s == null ? null : new Json(s).parse();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- minimal JSON ----

    static String toJson(Object v) {
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(quote(k.toString()) + ":" + toJson(x)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(x -> j.add(toJson(x)));
            return j.toString();
        }
        return v instanceof String s ? quote(s) : String.valueOf(v);
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            ws();
            if (i != s.length()) throw new IllegalArgumentException("trailing text at " + i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char next() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i++);
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (s.startsWith("}", skip())) { i++; return m; }
                do {
                    ws();
                    String k = string();
                    if (next() != ':') throw new IllegalArgumentException("':' expected at " + i);
                    m.put(k, value());
                } while ((c = next()) == ',');
                if (c != '}') throw new IllegalArgumentException("'}' expected at " + i);
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (s.startsWith("]", skip())) { i++; return l; }
                do l.add(value()); while ((c = next()) == ',');
                if (c != ']') throw new IllegalArgumentException("']' expected at " + i);
                return l;
            }
            if (c == '"') return string();
            for (Object lit : new Object[] {true, false, null}) {
                if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("value expected at " + st);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private int skip() {
            ws();
            return i;
        }

        private String string() {
            if (s.charAt(i++) != '"') throw new IllegalArgumentException("string expected at " + (i - 1));
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(e);
                }
            }
            return b.toString();
        }
    }
}
