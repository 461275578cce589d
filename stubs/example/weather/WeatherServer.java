/*
 * Stand-in of the app's weather web service, run on this machine: the weather proxy (api.php)
 * and the IP-location service (/me) that the app calls through network/UrlBuilder.
 * <p>
 * api.php takes a param of URL-safe Base64 (no padding) of the UTF-8 request text and answers
 * the same way: type 1 gives the key for /me, types 2 and 5 a forecast, type 4 geocoding results.
 * Nothing is canned: forecasts come from a simple physical model of the place and time, places
 * from a small table of its own.
 */
package example.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WeatherServer {

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";

    /** A place of the table. */
    private static final class Place {
        final String city, country, code;
        final double lat, lng;

        Place(String city, String country, String code, double lat, double lng) {
            this.city = city;
            this.country = country;
            this.code = code;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final Place[] PLACES = {
            new Place("Hanoi", "Vietnam", "VN", 21.0285, 105.8542), new Place("Ho Chi Minh City", "Vietnam", "VN", 10.8231, 106.6297),
            new Place("Paris", "France", "FR", 48.8566, 2.3522), new Place("London", "United Kingdom", "GB", 51.5074, -0.1278),
            new Place("New York", "United States", "US", 40.7128, -74.006), new Place("Tokyo", "Japan", "JP", 35.6762, 139.6503),
            new Place("Sydney", "Australia", "AU", -33.8688, 151.2093), new Place("S\u00e3o Paulo", "Brazil", "BR", -23.5505, -46.6333),
            new Place("Berlin", "Germany", "DE", 52.52, 13.405), new Place("Madrid", "Spain", "ES", 40.4168, -3.7038),
            new Place("Bangkok", "Thailand", "TH", 13.7563, 100.5018), new Place("Seoul", "South Korea", "KR", 37.5665, 126.978),
            new Place("Moscow", "Russia", "RU", 55.7558, 37.6173), new Place("Mexico City", "Mexico", "MX", 19.4326, -99.1332),
            new Place("Istanbul", "Turkey", "TR", 41.0082, 28.9784), new Place("Jakarta", "Indonesia", "ID", -6.2088, 106.8456),
            new Place("Kuala Lumpur", "Malaysia", "MY", 3.139, 101.6869), new Place("Lisbon", "Portugal", "PT", 38.7223, -9.1393),
            new Place("Stockholm", "Sweden", "SE", 59.3293, 18.0686), new Place("Beijing", "China", "CN", 39.9042, 116.4074),
    };

    /** The key for /me, answered to type 1 requests. */
    private final String key = String.format("%016x", new SecureRandom().nextLong());
    private final HttpServer server;

    private WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of the loopback address. */
    public static WeatherServer start() throws IOException {
        return new WeatherServer();
    }

    /** The base URL, e.g. "http://127.0.0.1:41234", without a trailing slash. */
    public String url() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        try {
            if (path.equals("/api.php")) {
                try {
                    send(exchange, 200, TEXT, encode(answer(field(query, "param"))));
                } catch (RuntimeException | UnsupportedEncodingException e) {
                    send(exchange, 400, TEXT, "bad param: " + e.getMessage());
                }
            } else if (path.equals("/me")) {
                if (key.equals(field(query, "auth"))) {
                    String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                    // The place comes from a hash of the caller's address string, unlike an
                    // IP-location service, which looks the address up. On loopback every call gets
                    // the same city.
                    Place p = PLACES[Math.floorMod(ip.hashCode(), PLACES.length)];
                    send(exchange, 200, JSON, new Json().open(null, '{').put("ip", ip).put("city", p.city)
                            .put("country", p.country).put("country_code", p.code)
                            .coord("latitude", p.lat).coord("longitude", p.lng).close('}').toString());
                } else {
                    send(exchange, 401, JSON, "{\"error\":\"invalid key\"}");
                }
            } else {
                send(exchange, 404, TEXT, "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes the param and answers the request it wraps, by its type. */
    private String answer(String param) throws UnsupportedEncodingException {
        if (param == null) {
            throw new IllegalArgumentException("no param");
        }
        String text = new String(Base64.getUrlDecoder().decode(URLDecoder.decode(param, "UTF-8").trim()),
                StandardCharsets.UTF_8);
        int at = text.indexOf("&request=");
        if (at < 0) {
            throw new IllegalArgumentException("no request");
        }
        String type = String.valueOf(field(text.substring(0, at), "type"));
        String request = text.substring(at + "&request=".length());
        if (type.equals("1")) {
            return key;
        } else if (type.equals("2") || type.equals("5")) {
            return forecast(request, type.equals("5"));
        } else if (type.equals("4")) {
            return geocode(request);
        }
        throw new IllegalArgumentException("unknown type " + type);
    }

    /** The value of name in a text of name=value pairs joined by '&', or null. */
    private static String field(String text, String name) {
        for (String pair : text.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** Parses "lat,lng" or "lat,lng,time": count numbers, the coordinates in range. */
    private static double[] numbers(String text, int count) {
        String[] parts = text.split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i]);
        }
        if (parts.length != count || !(Math.abs(values[0]) <= 90 && Math.abs(values[1]) <= 180)) {
            throw new IllegalArgumentException("bad values: " + text);
        }
        return values;
    }

    /** A forecast for ".../lat,lng" (now) or, in the time machine form, ".../lat,lng,unixSeconds". */
    private static String forecast(String request, boolean timeMachine) {
        double[] values = numbers(request.substring(request.lastIndexOf('/') + 1), timeMachine ? 3 : 2);
        double lat = values[0], lng = values[1];
        long now = timeMachine ? (long) values[2] : System.currentTimeMillis() / 1000;
        // The offset is whole hours, longitude / 15 rounded, with a matching Etc/GMT name. A
        // forecast service gives the place's own zone, so New Delhi at 77.2°E gets 5 here, not
        // 5.5.
        int offset = (int) Math.round(lng / 15);
        long today = Math.floorDiv(now + offset * 3600L, 86400);
        long firstHour = timeMachine ? today * 86400 - offset * 3600L : now - Math.floorMod(now, 3600L);
        List<Point> hours = new ArrayList<>();
        for (int i = 0; i < (timeMachine ? 24 : 48); i++) {
            hours.add(new Point(lat, lng, offset, firstHour + i * 3600L));
        }
        List<Point> dayHours = new ArrayList<>();
        for (int i = 0; i < (timeMachine ? 24 : 8 * 24); i++) {
            dayHours.add(new Point(lat, lng, offset, today * 86400 - offset * 3600L + i * 3600L));
        }
        Json json = new Json().open(null, '{').coord("latitude", lat).coord("longitude", lng)
                .put("timezone", offset == 0 ? "UTC" : (offset > 0 ? "Etc/GMT-" : "Etc/GMT+") + Math.abs(offset))
                .put("offset", offset);
        new Point(lat, lng, offset, now).write(json.open("currently", '{')).close('}');
        Point worst = worst(hours);
        json.open("hourly", '{').put("summary", worst.summary).put("icon", worst.icon).open("data", '[');
        for (Point p : hours) {
            p.write(json.open(null, '{')).close('}');
        }
        worst = worst(dayHours);
        json.close(']').close('}').open("daily", '{').put("summary", worst.summary)
                .put("icon", worst.icon.replace("-night", "-day")).open("data", '[');
        for (int i = 0; i < dayHours.size() / 24; i++) {
            writeDay(json, lat, lng, today + i, dayHours.subList(i * 24, i * 24 + 24));
        }
        return json.close(']').close('}').close('}').toString();
    }

    /** A day's entry: min/max over its hours, means of the rest, the icon of its worst weather. */
    private static void writeDay(Json json, double lat, double lng, long day, List<Point> hours) {
        long[] sun = sunTimes(lat, lng, day);
        Point worst = worst(hours);
        json.open(null, '{').put("time", hours.get(0).time).put("summary", worst.summary)
                .put("icon", worst.icon.replace("-night", "-day"))
                .put("sunriseTime", sun[0]).put("sunsetTime", sun[1])
                .put("temperatureMin", hours.stream().mapToDouble(p -> p.temperature).min().getAsDouble())
                .put("temperatureMax", hours.stream().mapToDouble(p -> p.temperature).max().getAsDouble())
                .put("apparentTemperatureMax", hours.stream().mapToDouble(p -> p.apparent).max().getAsDouble())
                .put("dewPoint", hours.stream().mapToDouble(p -> p.dewPoint).average().getAsDouble())
                .put("humidity", hours.stream().mapToDouble(p -> p.humidity).average().getAsDouble())
                .put("pressure", hours.stream().mapToDouble(p -> p.pressure).average().getAsDouble())
                .put("windSpeed", hours.stream().mapToDouble(p -> p.windSpeed).average().getAsDouble())
                .put("windBearing", hours.get(12).windBearing)
                .put("cloudCover", hours.stream().mapToDouble(p -> p.cloudCover).average().getAsDouble())
                .put("precipIntensity", hours.stream().mapToDouble(p -> p.precip).average().getAsDouble())
                .close('}');
    }

    /** The first point of the worst weather. */
    private static Point worst(List<Point> points) {
        return Collections.max(points, Comparator.comparingInt(p -> p.rank));
    }

    /** Sunrise and sunset (unix seconds) of a local day, from the solar declination and hour angle. */
    private static long[] sunTimes(double lat, double lng, long day) {
        double declination = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + LocalDate.ofEpochDay(day).getDayOfYear()) / 365));
        double phi = Math.toRadians(lat);
        double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / Math.max(1e-9, Math.cos(phi) * Math.cos(declination));
        // Clamped: 12 hours either side of noon in polar day, none in polar night.
        long half = Math.round(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15 * 3600);
        // Solar noon is taken as 12:00 UTC minus longitude / 15 hours with no equation-of-time
        // term. Sunrise and sunset can therefore differ by up to about a quarter hour from the
        // times a forecast service gives.
        long noon = day * 86400 + Math.round((12 - lng / 15) * 3600);
        return new long[]{noon - half, noon + half};
    }

    /** A deterministic value in [0, 1) for a place cell, local day, hour (24 for the whole day) and kind. */
    private static double noise(long cell, long day, int hour, int kind) {
        long h = cell * 0x9E3779B97F4A7C15L + day * 0xC2B2AE3D27D4EB4FL + hour * 0x165667B19E3779F9L + kind;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return ((h ^ (h >>> 31)) >>> 11) / (double) (1L << 53);
    }

    /** The weather at one place and time, in US units. */
    private static final class Point {
        /** Summaries and icons, from the best weather to the worst. */
        static final String[] SUMMARIES = {"Clear", "Partly Cloudy", "Mostly Cloudy", "Overcast", "Light Rain", "Rain", "Snow"};
        static final String[] ICONS = {"clear", "partly-cloudy", "cloudy", "cloudy", "rain", "rain", "snow"};

        final long time;
        final double temperature, apparent, dewPoint, humidity, pressure, windSpeed, cloudCover, precip;
        final int windBearing, rank;
        final String summary, icon;

        Point(double lat, double lng, int offset, long time) {
            this.time = time;
            long day = Math.floorDiv(time + offset * 3600L, 86400);
            int hour = (int) (Math.floorMod(time + offset * 3600L, 86400L) / 3600);
            long cell = Math.round(lat * 10) * 4001 + Math.round(lng * 10);
            cloudCover = Math.max(0, Math.min(1, 1.2 * (0.65 * noise(cell, day, 24, 1) + 0.35 * noise(cell, day, hour, 1)) - 0.1));
            double wind = 0.6 * noise(cell, day, 24, 2) + 0.4 * noise(cell, day, hour, 2);
            windSpeed = 1 + 18 * wind * wind;
            windBearing = (int) Math.floorMod(Math.round(360 * noise(cell, day, 24, 3) + 60 * noise(cell, day, hour, 3) - 30), 360L);
            precip = cloudCover > 0.85 ? (cloudCover - 0.85) * 0.6 : 0;
            // Celsius: mean falls with |latitude|, seasons opposite by hemisphere, peak at 15h solar time.
            double solarHour = Math.floorMod(time, 86400L) / 3600.0 + lng / 15;
            double celsius = 28 - 0.007 * lat * lat
                    + 0.2 * lat * Math.cos(2 * Math.PI * (LocalDate.ofEpochDay(day).getDayOfYear() - 200) / 365)
                    + 5 * (1 - 0.5 * cloudCover) * Math.cos(2 * Math.PI * (solarHour - 15) / 24)
                    + 4 * (noise(cell, day, 24, 4) - 0.5);
            humidity = Math.min(0.97, 0.45 + 0.45 * cloudCover + (precip > 0 ? 0.1 : 0));
            double gamma = Math.log(humidity) + 17.62 * celsius / (243.12 + celsius); // Magnus formula
            dewPoint = 243.12 * gamma / (17.62 - gamma) * 9 / 5 + 32;
            temperature = celsius * 9 / 5 + 32;
            pressure = 1013 + 12 * (0.5 - cloudCover) + 4 * (noise(cell, day, hour, 5) - 0.5);
            double v = Math.pow(windSpeed, 0.16); // wind chill when cold
            apparent = temperature <= 50 && windSpeed > 3
                    ? 35.74 + 0.6215 * temperature - 35.75 * v + 0.4275 * temperature * v : temperature;
            long[] sun = sunTimes(lat, lng, day);
            boolean night = time < sun[0] || time >= sun[1];
            rank = precip > 0 ? (celsius < 0 ? 6 : precip < 0.04 ? 4 : 5)
                    : cloudCover >= 0.75 ? 3 : cloudCover >= 0.55 ? 2 : cloudCover >= 0.2 ? 1 : 0;
            summary = SUMMARIES[rank];
            icon = ICONS[rank] + (rank > 1 ? "" : night ? "-night" : "-day");
        }

        Json write(Json json) {
            return json.put("time", time).put("summary", summary).put("icon", icon)
                    .put("temperature", temperature).put("apparentTemperature", apparent)
                    .put("dewPoint", dewPoint).put("humidity", humidity).put("pressure", pressure)
                    .put("windSpeed", windSpeed).put("windBearing", windBearing)
                    .put("cloudCover", cloudCover).put("precipIntensity", precip);
        }
    }

    /** Geocoding results for "...json?latlng=lat,lng&..." (nearest place) or "...json?address=text&...". */
    private static String geocode(String request) throws UnsupportedEncodingException {
        String query = request.substring(request.indexOf('?') + 1);
        String latlng = field(query, "latlng"), address = field(query, "address");
        List<Place> found = new ArrayList<>();
        if (latlng != null) {
            double[] values = numbers(latlng, 2);
            double lat = values[0], lng = values[1];
            found.add(Collections.min(Arrays.asList(PLACES), Comparator.comparingDouble(p -> distance(lat, lng, p))));
        } else if (address != null) {
            String text = fold(URLDecoder.decode(address, "UTF-8"));
            Arrays.stream(PLACES).filter(p -> !text.isEmpty()
                    && (fold(p.city).contains(text) || fold(p.city + ", " + p.country).contains(text))).forEach(found::add);
        } else {
            throw new IllegalArgumentException("no latlng or address");
        }
        Json json = new Json().open(null, '{').open("results", '[');
        for (Place p : found) {
            json.open(null, '{').put("formatted_address", p.city + ", " + p.country)
                    .open("geometry", '{').open("location", '{').coord("lat", p.lat).coord("lng", p.lng)
                    .close('}').close('}').open("address_components", '[')
                    .open(null, '{').put("long_name", p.city).put("short_name", p.city)
                    .open("types", '[').put(null, "locality").put(null, "political").close(']').close('}')
                    .open(null, '{').put("long_name", p.city).put("short_name", p.city)
                    .open("types", '[').put(null, "administrative_area_level_1").put(null, "political").close(']').close('}')
                    .open(null, '{').put("long_name", p.country).put("short_name", p.code)
                    .open("types", '[').put(null, "country").put(null, "political").close(']').close('}')
                    .close(']').open("types", '[').put(null, "locality").put(null, "political").close(']')
                    .close('}');
        }
        return json.close(']').put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").close('}').toString();
    }

    /** Central angle between a point and a place (great-circle distance on the unit sphere). */
    private static double distance(double lat, double lng, Place p) {
        double a = Math.pow(Math.sin(Math.toRadians(p.lat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(Math.toRadians(p.lng - lng) / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    /** Lower case without accents, for matching. */
    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** A small JSON writer: objects and arrays are opened and closed, members added in order. */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder();
        private boolean first = true;

        Json open(String name, char bracket) {
            raw(name, String.valueOf(bracket));
            first = true;
            return this;
        }

        Json close(char bracket) {
            sb.append(bracket);
            first = false;
            return this;
        }

        Json put(String name, String value) {
            return raw(name, quote(value));
        }

        Json put(String name, long value) {
            return raw(name, Long.toString(value));
        }

        /** A number rounded to 2 decimals. */
        Json put(String name, double value) {
            return raw(name, String.format(Locale.US, "%.2f", value));
        }

        /** A coordinate, as given. */
        Json coord(String name, double value) {
            return raw(name, Double.toString(value));
        }

        private Json raw(String name, String text) {
            sb.append(first ? "" : ",").append(name == null ? "" : quote(name) + ":").append(text);
            first = false;
            return this;
        }

        private static String quote(String text) {
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
