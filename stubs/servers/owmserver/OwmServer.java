/*
 * Stand-in for the OpenWeatherMap 2.5 API (http://api.openweathermap.org/data/2.5/), which can't be
 * had here. A plain local HTTP server (com.sun.net.httpserver) over a data file of cities
 * (cities.csv: id, name, country, lat, lon, readings = "kelvin:conditionId" every 3 hours from
 * 00:00 UTC, repeating), answering in the JSON shape of com.caldano.owm.schema:
 *   weather?lat=&lon=             current weather of the nearest city
 *   weather?id=                   current weather of that city (404 if none)
 *   forecast?lat=&lon= | ?id=     3-hour slots from the next slot on (cnt, default 40)
 *   forecast/daily?lat=&lon= | ?id=   one entry a day from today (cnt, default 7, at most 16):
 *                                 day = warmest, night = coldest reading of that UTC day
 *   find?q=&type=like&cnt=        cities whose names contain q, at most cnt (default 10)
 * Run: java stubs/servers/owmserver/OwmServer.java PORT [datafile], then point the app at
 * http://localhost:PORT/ (system property owm.base_url). Tests call start(0, file), baseUrl(), stop().
 */
package owmserver;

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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OwmServer {

    public static final Path DEFAULT_DATA = Paths.get("stubs", "servers", "owmserver", "cities.csv");
    static final long SLOT = 3 * 3600;
    static final long DAY = 24 * 3600;

    static class City {
        int id;
        String name, country;
        double lat, lon;
        double[] temps;
        int[] conditions;

        int slot(long t) {
            return (int) Math.floorMod(Math.floorDiv(t, SLOT), (long) temps.length);
        }
    }

    private final List<City> cities = new ArrayList<>();
    private final HttpServer server;

    private OwmServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(",");
            if (f.length < 6 || line.startsWith("#") || f[0].equals("id")) continue;
            City c = new City();
            c.id = Integer.parseInt(f[0].trim());
            c.name = f[1].trim();
            c.country = f[2].trim();
            c.lat = Double.parseDouble(f[3].trim());
            c.lon = Double.parseDouble(f[4].trim());
            String[] readings = f[5].trim().split("\\s+");
            c.temps = new double[readings.length];
            c.conditions = new int[readings.length];
            for (int i = 0; i < readings.length; i++) {
                String[] r = readings[i].split(":");
                c.temps[i] = Double.parseDouble(r[0]);
                c.conditions[i] = Integer.parseInt(r[1]);
            }
            cities.add(c);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static OwmServer start(int port, Path dataFile) throws IOException {
        return new OwmServer(port, dataFile);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OwmServer s = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        System.out.println("OpenWeatherMap stand-in at " + s.baseUrl() + " with " + s.cities.size() + " cities");
    }

    /**
     * The real API needs an appid key, answering 401 without a valid one, and takes units and
     * lang; here every parameter but id, lat, lon, q and cnt is ignored, so temperatures are
     * always kelvin and texts English.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        long now = System.currentTimeMillis() / 1000;
        int status = 200;
        String body;
        try {
            if (path.endsWith("/find")) {
                body = find(q, now);
            } else {
                City city = city(q);
                if (city == null) {
                    status = q.containsKey("id") ? 404 : 400;
                    body = status == 404 ? error(404, "city not found") : error(400, "Nothing to geocode");
                } else if (path.endsWith("/weather")) {
                    body = weather(city, now);
                } else if (path.endsWith("/forecast/daily")) {
                    body = daily(city, now, Math.min(16, count(q, 7)));
                } else if (path.endsWith("/forecast")) {
                    body = forecast(city, now, count(q, 40));
                } else {
                    status = 404;
                    body = error(404, "Internal error");
                }
            }
        } catch (NumberFormatException e) {
            status = 400;
            body = error(400, "wrong parameter: " + e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static int count(Map<String, String> q, int def) {
        return q.containsKey("cnt") ? Math.max(0, Integer.parseInt(q.get("cnt"))) : def;
    }

    /** The city of "id", or the one nearest to "lat"/"lon" (great-circle distance); null if neither. */
    private City city(Map<String, String> q) {
        if (q.containsKey("id")) {
            int id = Integer.parseInt(q.get("id").trim());
            for (City c : cities) if (c.id == id) return c;
            return null;
        }
        if (!q.containsKey("lat") || !q.containsKey("lon")) return null;
        double lat = Math.toRadians(Double.parseDouble(q.get("lat")));
        double lon = Math.toRadians(Double.parseDouble(q.get("lon")));
        City best = null;
        double bestAngle = Double.MAX_VALUE;
        for (City c : cities) {
            double cl = Math.toRadians(c.lat);
            double cos = Math.sin(lat) * Math.sin(cl) + Math.cos(lat) * Math.cos(cl) * Math.cos(Math.toRadians(c.lon) - lon);
            double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = c;
            }
        }
        return best;
    }

    private String find(Map<String, String> q, long now) {
        String phrase = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int cnt = count(q, 10);
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (City c : cities) {
            if (c.name.toLowerCase(Locale.ROOT).contains(phrase) && n < cnt) {
                list.append(n++ == 0 ? "" : ",").append(weather(c, now));
            }
        }
        return "{\"message\":\"like\",\"cod\":\"200\",\"count\":" + n
                + ",\"list\":[" + list + "]}";
    }

    private String weather(City c, long now) {
        int i = c.slot(now);
        // Real current-weather answers also carry temp_min, temp_max, pressure, humidity, wind,
        // clouds, visibility, and sunrise and sunset under sys; here main has only temp.
        return "{\"coord\":" + coord(c) + ",\"weather\":[" + condition(c.conditions[i], c, now) + "],\"main\":{\"temp\":"
                + num(c.temps[i]) + "},\"dt\":" + now + ",\"sys\":{\"country\":" + str(c.country) + "},\"id\":" + c.id
                + ",\"name\":" + str(c.name) + ",\"cod\":200}";
    }

    private String forecast(City c, long now, int cnt) {
        StringBuilder list = new StringBuilder();
        long first = Math.floorDiv(now, SLOT) * SLOT + SLOT;
        for (int k = 0; k < cnt; k++) {
            long t = first + k * SLOT;
            int i = c.slot(t);
            list.append(k == 0 ? "" : ",").append("{\"dt\":").append(t).append(",\"main\":{\"temp\":")
                    .append(num(c.temps[i])).append("},\"weather\":[").append(condition(c.conditions[i], c, t)).append("]}");
        }
        return "{\"cod\":\"200\",\"city\":" + cityJson(c) + ",\"cnt\":" + cnt + ",\"list\":[" + list + "]}";
    }

    private String daily(City c, long now, int cnt) {
        StringBuilder list = new StringBuilder();
        long today = Math.floorDiv(now, DAY) * DAY;
        for (int d = 0; d < cnt; d++) {
            long dayStart = today + d * DAY;
            double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
            int warmest = 0;
            for (long t = dayStart; t < dayStart + DAY; t += SLOT) {
                int i = c.slot(t);
                if (c.temps[i] > max) {
                    max = c.temps[i];
                    warmest = i;
                }
                min = Math.min(min, c.temps[i]);
            }
            long noon = dayStart + DAY / 2;
            // The real daily entry's temp also has morn and eve, and the entry carries pressure,
            // humidity, speed and clouds; none are written here.
            list.append(d == 0 ? "" : ",").append("{\"dt\":").append(noon).append(",\"temp\":{\"day\":").append(num(max))
                    .append(",\"night\":").append(num(min)).append(",\"min\":").append(num(min)).append(",\"max\":")
                    .append(num(max)).append("},\"weather\":[").append(condition(c.conditions[warmest], c, noon)).append("]}");
        }
        return "{\"cod\":\"200\",\"city\":" + cityJson(c) + ",\"cnt\":" + cnt + ",\"list\":[" + list + "]}";
    }

    /** OWM's weather entry of a condition id: group name and icon; "n" icons at local night (by longitude). */
    private static String condition(int id, City c, long t) {
        String main, icon;
        // In the real table, 511 (freezing rain) has main Rain with icon 13, and 7xx ids have
        // their own mains such as Smoke, Haze or Fog; here 511 is Snow, every 7xx is Mist, and
        // description is the lowercased main.
        if (id >= 200 && id < 300) { main = "Thunderstorm"; icon = "11"; }
        else if (id >= 300 && id < 400) { main = "Drizzle"; icon = "09"; }
        else if (id == 511 || (id >= 600 && id < 700)) { main = "Snow"; icon = "13"; }
        else if (id >= 500 && id < 600) { main = "Rain"; icon = id >= 520 ? "09" : "10"; }
        else if (id >= 700 && id < 800) { main = "Mist"; icon = "50"; }
        else if (id == 800) { main = "Clear"; icon = "01"; }
        else { main = "Clouds"; icon = id == 801 ? "02" : id == 802 ? "03" : "04"; }
        // The real API picks the d or n icon from the city's sunrise and sunset; here day is 06:00
        // to 18:00 local solar time, UTC plus lon/15 hours, so lon 30 at 17:00 UTC gives 19:00 and
        // an n icon.
        double localHour = Math.floorMod(t, DAY) / 3600.0 + c.lon / 15;
        localHour = ((localHour % 24) + 24) % 24;
        icon += localHour >= 6 && localHour < 18 ? "d" : "n";
        return "{\"id\":" + id + ",\"main\":" + str(main) + ",\"description\":" + str(main.toLowerCase(Locale.ROOT))
                + ",\"icon\":" + str(icon) + "}";
    }

    private static String cityJson(City c) {
        return "{\"id\":" + c.id + ",\"name\":" + str(c.name) + ",\"country\":" + str(c.country) + ",\"coord\":" + coord(c) + "}";
    }

    private static String coord(City c) {
        return String.format(Locale.ROOT, "{\"lon\":%.4f,\"lat\":%.4f}", c.lon, c.lat);
    }

    private static String num(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String error(int cod, String message) {
        return "{\"cod\":\"" + cod + "\",\"message\":" + str(message) + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
