// Stand-in: local HTTP proxy that fakes the app's remote servers (themes, ads, OpenWeatherMap) from stubs/data.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private static final String THEMES = "www.theme-host.example", JSON = "application/json; charset=utf-8";
    private static final Pattern PREVIEW = Pattern.compile("/(?:hitheme/preview/3x3_w|lc/cover/w)(\\d{1,5})/([^/]+)");
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean up = true;

    private record Reply(int code, String type, byte[] body) {
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
        return s;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
        pool.shutdown();
    }

    public void setAvailable(boolean up) {
        this.up = up;
    }

    public void setData(String name, String json) {
        data.put(name, json);
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        host = host.toLowerCase(Locale.ROOT);
        String url = uri.isAbsolute() ? uri.toString() : "http://" + host + uri;
        requests.add(url);
        Reply r;
        try {
            // While setAvailable(false) is in effect every request gets 503, and routes are not
            // consulted.
            r = up ? route(host, uri.getPath(), query(uri.getRawQuery())) : text(503, "Service Unavailable");
        } catch (Exception e) {
            r = text(500, e.toString());
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + url + " -> " + r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
    }

    private Reply route(String host, String path, Map<String, String> q) throws IOException {
        if (host.equals(THEMES)) {
            if (path.equals("/hitheme/php/theme_recommend.php")) return json(200, items("themes.json"));
            if (path.equals("/lc/php/icon_recommend.php")) return json(200, items("iconpacks.json"));
            if (path.equals("/hitheme/php/config/apply_btn.php")) {
                JsonObject labels = load("apply_btn.json").getAsJsonObject();
                JsonElement l = labels.get(q.getOrDefault("lan", "en"));
                return text(200, (l != null ? l : labels.get("en")).getAsString());
            }
            Matcher m = PREVIEW.matcher(path);
            if (m.matches()) return png(Integer.parseInt(m.group(1)), m.group(2));
        }
        if (host.equals("www.themes.example") && path.equals("/hitheme/php/themead.php")) return json(200, load("ads.json"));
        // The appid parameter is never read, so keyless requests succeed, unlike the real
        // OpenWeatherMap API, which rejects them.
        if (host.equals("api.openweathermap.org") && path.startsWith("/data/2.5/")) return weather(path.substring(10), q);
        return text(404, "Not Found");
    }

    private JsonElement load(String name) throws IOException {
        String s = data.get(name);
        return JsonParser.parseString(s != null ? s : Files.readString(Path.of("stubs/data", name)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(int code, JsonElement e) {
        return new Reply(code, JSON, e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject items(String file) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : load(file).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("t", LocalDate.now().minusDays(o.remove("age").getAsLong()).toString());
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("data", out);
        return r;
    }

    private static Reply png(int width, String file) throws IOException {
        int w = Math.max(1, Math.min(width / 2, 540)), h = w * 5 / 3, c = file.hashCode();
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (c >> 16);
            row[2 + 3 * x] = (byte) (c >> 8);
            row[3 + 3 * x] = (byte) c;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < h; y++) d.write(row);
        }
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private Reply weather(String api, Map<String, String> q) throws IOException {
        List<JsonObject> hits = new ArrayList<>(), all = new ArrayList<>();
        for (JsonElement e : load("cities.json").getAsJsonArray()) all.add(e.getAsJsonObject());
        String u = q.getOrDefault("units", "standard"), s = q.get("q");
        if (q.containsKey("id")) {
            for (JsonObject c : all) if (c.get("id").getAsString().equals(q.get("id"))) hits.add(c);
        } else if (s != null) {
            // Like the real API, an empty or blank query finds no city.
            for (JsonObject c : all) if (!s.isBlank() && lower(c.get("name").getAsString()).contains(lower(s.trim()))) hits.add(c);
        } else if (q.containsKey("lat") && q.containsKey("lon")) {
            double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
            all.stream().min(Comparator.comparingDouble(c -> Math.pow(c.get("lat").getAsDouble() - lat, 2)
                    + Math.pow(c.get("lon").getAsDouble() - lon, 2))).ifPresent(hits::add);
        }
        if (api.equals("find")) {
            JsonArray list = new JsonArray();
            for (JsonObject c : hits) list.add(current(c, u));
            JsonObject r = new JsonObject();
            r.addProperty("message", q.getOrDefault("type", "like"));
            r.addProperty("cod", "200");
            r.addProperty("count", list.size());
            r.add("list", list);
            return json(200, r);
        }
        if (!api.equals("weather") && !api.equals("forecast/daily")) return text(404, "Not Found");
        if (hits.isEmpty()) {
            JsonObject r = new JsonObject();
            r.addProperty("cod", "404");
            r.addProperty("message", "city not found");
            return json(404, r);
        }
        return json(200, api.equals("weather") ? current(hits.get(0), u) : forecast(hits.get(0), u, q.getOrDefault("cnt", "7")));
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static double temp(double celsius, String u) {
        double v = u.equals("metric") ? celsius : u.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(v * 100) / 100.0;
    }

    private static double speed(JsonObject c, String u) {
        double v = c.getAsJsonObject("wind").get("speed").getAsDouble();
        return u.equals("imperial") ? Math.round(v * 223.694) / 100.0 : v;
    }

    private static long at(int day, int hour) {
        return LocalDate.now().plusDays(day).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static JsonObject coord(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("lon", c.get("lon"));
        o.add("lat", c.get("lat"));
        return o;
    }

    private static JsonArray conditions(JsonObject c) {
        JsonArray a = new JsonArray();
        a.add(c.get("weather"));
        return a;
    }

    private static JsonObject current(JsonObject c, String u) {
        JsonObject r = new JsonObject(), main = new JsonObject(), sys = new JsonObject(), clouds = new JsonObject();
        JsonObject wind = c.getAsJsonObject("wind").deepCopy();
        for (String k : new String[] {"temp", "temp_min", "temp_max"}) main.addProperty(k, temp(c.get(k).getAsDouble(), u));
        main.add("pressure", c.get("pressure"));
        main.add("humidity", c.get("humidity"));
        wind.addProperty("speed", speed(c, u));
        clouds.add("all", c.get("clouds"));
        sys.add("country", c.get("country"));
        // Sunrise and sunset are fixed at 6:00 and 20:00 local time today, whereas the real API
        // returns the city's actual times.
        sys.addProperty("sunrise", at(0, 6));
        sys.addProperty("sunset", at(0, 20));
        r.add("coord", coord(c));
        r.add("weather", conditions(c));
        r.add("main", main);
        r.add("wind", wind);
        r.add("clouds", clouds);
        for (String k : new String[] {"rain", "snow"}) if (c.has(k)) r.add(k, c.get(k));
        // dt is always the current time rather than the time the conditions were observed.
        r.addProperty("dt", Instant.now().getEpochSecond());
        r.add("sys", sys);
        r.add("id", c.get("id"));
        r.add("name", c.get("name"));
        r.addProperty("cod", 200);
        return r;
    }

    private static JsonObject forecast(JsonObject c, String u, String cnt) {
        JsonObject r = new JsonObject(), city = new JsonObject();
        for (String k : new String[] {"id", "name", "country", "population"}) city.add(k, c.get(k));
        city.add("coord", coord(c));
        double t = c.get("temp").getAsDouble(), lo = c.get("temp_min").getAsDouble(), hi = c.get("temp_max").getAsDouble();
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(Integer.parseInt(cnt), 16); i++) {
            JsonObject d = new JsonObject(), tt = new JsonObject();
            d.addProperty("dt", at(i, 12));
            // Forecast values climb by one degree per day from the city's stored values, with
            // night and morn equal to min and eve equal to day.
            tt.addProperty("day", temp(t + i, u));
            tt.addProperty("min", temp(lo + i, u));
            tt.addProperty("max", temp(hi + i, u));
            tt.addProperty("night", temp(lo + i, u));
            tt.addProperty("eve", temp(t + i, u));
            tt.addProperty("morn", temp(lo + i, u));
            d.add("temp", tt);
            d.add("pressure", c.get("pressure"));
            d.add("humidity", c.get("humidity"));
            d.add("weather", conditions(c));
            d.addProperty("speed", speed(c, u));
            d.add("deg", c.getAsJsonObject("wind").get("deg"));
            d.add("clouds", c.get("clouds"));
            list.add(d);
        }
        r.addProperty("cod", "200");
        r.add("city", city);
        r.addProperty("cnt", list.size());
        r.add("list", list);
        return r;
    }
}
