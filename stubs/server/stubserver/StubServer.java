/*
 * Stands in for the app's own servers (garden.example: advice; app.example and app.service.example:
 * community photos, likes, media, uploads, users) and for the OpenWeatherMap daily forecast
 * (api.openweathermap.org), written from the app's callers. stubs/hosts maps those names to the
 * loopback address; HTTP listens on port 80, HTTPS on 443 with the build's self-signed keystore.
 * Advice, cities and weather conditions come from the files in stubs/server-data; users, photos
 * and the scheme of each forecast request are kept in memory while the JVM runs. A request it cannot serve gets 404 (unknown route or
 * item) or 400 (bad or missing parameter).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/**
	 * Each Robolectric sandbox loads this class again; the state lives in the system properties (as
	 * JDK types only) so that every copy shares one server, one user table and one photo list.
	 */
	@SuppressWarnings("unchecked")
	private static final Map<String, Object> ST = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("stubserver.state", k -> new HashMap<String, Object>());
	private static final Map<Integer, Map<String, String>> USERS = shared("users", new LinkedHashMap<>());
	private static final List<Map<String, Object>> PHOTOS = shared("photos", new ArrayList<>());
	private static final List<String> FORECAST_SCHEMES = shared("forecast schemes", new ArrayList<>());
	private static List<Map<String, String>> advice, cities, conditions;

	private StubServer() {
	}

	/** Starts both servers once per JVM, on daemon threads; later calls return at once. */
	public static synchronized void start() {
		synchronized (ST) {
			if (ST.containsKey("started")) return;
			try {
				Path data = Path.of("stubs", "server-data");
				advice = csv(data.resolve("advice.csv"));
				cities = csv(data.resolve("cities.csv"));
				conditions = csv(data.resolve("conditions.csv"));
				// Listens where the hosts file points the app's hosts (a loopback address).
				InetAddress lo = InetAddress.getByName("app.example");
				HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
				char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks")), pw), pw);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				ThreadFactory daemons = r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				};
				for (HttpServer s : List.of(http, https)) {
					s.createContext("/", StubServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(daemons));
				}
				// The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
				Thread starter = daemons.newThread(() -> { http.start(); https.start(); });
				starter.start();
				starter.join();
				ST.put("started", Boolean.TRUE);
			}
			catch (IOException | GeneralSecurityException | InterruptedException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
	}

	/** Users by id: the fields create_user received, user_reg_id replaced by update_reg_loc. */
	public static Map<Integer, Map<String, String>> users() {
		return USERS;
	}

	/** Uploaded photos in upload order: their photo_* fields, photo_likes, and the file bytes as "file". */
	public static List<Map<String, Object>> photos() {
		return PHOTOS;
	}

	/** The scheme (http or https) of each forecast request, in arrival order. */
	public static List<String> forecastSchemes() {
		return FORECAST_SCHEMES;
	}

	@SuppressWarnings("unchecked")
	private static <T> T shared(String key, T empty) {
		synchronized (ST) {
			return (T) ST.computeIfAbsent(key, k -> empty);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object r;
		try {
			synchronized (ST) {
				r = route(ex);
			}
		}
		catch (NoSuchElementException e) {
			code = 404;
			r = obj("error", String.valueOf(e.getMessage()));
		}
		catch (RuntimeException e) {
			code = 400;
			r = obj("error", e.toString());
		}
		byte[] out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
		if (!(r instanceof byte[])) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Object route(HttpExchange ex) throws IOException {
		String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceAll("/+$", "");
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String kv : raw.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		switch (m + " " + path) {
		case "GET /api/rest/get_advice_for_date": {
			LocalDate date = day(req(q, "date"));
			String lang = q.getOrDefault("user_language_iso", "");
			return advice.stream().filter(a -> day(a.get("date")).equals(date) && a.get("language").equalsIgnoreCase(lang))
					.findFirst().map(a -> obj("advice_text", a.get("text"))).orElse(obj());
		}
		case "GET /LuneEtJardin/rest/get_photos_by_coordinates": {
			String country = req(q, "user_country_iso");
			List<StringBuilder> list = new ArrayList<>();
			PHOTOS.stream().filter(p -> country.equalsIgnoreCase((String) p.get("photo_country_iso")))
					.sorted(Comparator.comparing((Map<String, Object> p) -> (Long) p.get("photo_date"))
							.thenComparing(p -> (Integer) p.get("photo_id")).reversed())
					.limit(Integer.parseInt(req(q, "photo_quantity"))).forEach(p -> {
						List<Object> kv = new ArrayList<>();
						p.forEach((k, v) -> { if (k.startsWith("photo_")) { kv.add(k); kv.add(v); } });
						list.add(obj(kv.toArray()));
					});
			return obj("photosList", arr(list));
		}
		case "PUT /LuneEtJardin/rest/like_photo": {
			Map<String, Object> p = photo(Integer.parseInt(req(json(body), "photo_id")));
			p.put("photo_likes", (Integer) p.get("photo_likes") + 1);
			return obj("photo_id", p.get("photo_id"), "photo_likes", p.get("photo_likes"));
		}
		case "POST /LuneEtJardin/rest/send_photo":
			return upload(body, ex.getRequestHeaders().getFirst("Content-Type"));
		case "POST /LuneEtJardin/rest/create_user": {
			Map<String, String> user = json(body);
			req(user, "user_reg_id");
			int id = USERS.size() + 1;
			USERS.put(id, user);
			return obj("user_id", id);
		}
		case "PUT /LuneEtJardin/rest/update_reg_loc": {
			Map<String, String> f = json(body);
			int id = Integer.parseInt(req(f, "user_id"));
			Map<String, String> user = USERS.get(id);
			if (user == null) throw new NoSuchElementException("no user " + id);
			user.put("user_reg_id", req(f, "user_reg_id"));
			return obj("user_id", id);
		}
		case "GET /data/2.5/forecast/daily":
			FORECAST_SCHEMES.add(ex instanceof HttpsExchange ? "https" : "http");
			return forecast(q);
		default:
			if (m.equals("GET") && path.startsWith("/LuneEtJardin/rest/media/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Map<String, Object> p = PHOTOS.stream().filter(x -> name.equals(x.get("photo_filename"))).findFirst()
						.orElseThrow(() -> new NoSuchElementException("no media " + name));
				String type = URLConnection.guessContentTypeFromName(name);
				ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
				return p.get("file");
			}
			throw new NoSuchElementException("no route " + m + " " + path);
		}
	}

	/** send_photo: a multipart body with the file part photo_fileStream and photo_* text fields. */
	private static StringBuilder upload(byte[] body, String contentType) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!b.find()) throw new IllegalArgumentException("not a multipart body");
		Map<String, Object> p = new LinkedHashMap<>();
		String file = null;
		byte[] bytes = null;
		// ISO-8859-1 keeps every byte as one char, so the file comes back unchanged.
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) continue;
			byte[] content = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (n.group(1).equals("photo_fileStream") && f.find()) {
				file = f.group(1);
				bytes = content;
			}
			else if (n.group(1).startsWith("photo_")) p.put(n.group(1), new String(content, UTF_8));
		}
		if (bytes == null) throw new IllegalArgumentException("no photo_fileStream");
		p.computeIfPresent("photo_latitude", (k, v) -> Double.valueOf((String) v));
		p.computeIfPresent("photo_longitude", (k, v) -> Double.valueOf((String) v));
		int id = PHOTOS.size() + 1;
		p.put("photo_id", id);
		p.put("photo_likes", 0);
		p.put("photo_date", System.currentTimeMillis());
		p.put("photo_filename", id + "-" + file.replaceAll("[^\\w.-]", "_"));
		p.put("file", bytes);
		PHOTOS.add(p);
		return obj("photo_id", id);
	}

	/** The nearest city's next cnt days from today (noon UTC) in the asked units; the file is metric. */
	private static StringBuilder forecast(Map<String, String> q) {
		double lat = Double.parseDouble(req(q, "lat")), lon = Double.parseDouble(req(q, "lon"));
		String units = q.getOrDefault("units", "standard"), lang = q.getOrDefault("lang", "en");
		if (!units.matches("standard|metric|imperial")) throw new IllegalArgumentException("units " + units);
		Map<String, String> city = cities.stream().min(Comparator.comparingDouble(c -> dist(lat, lon, num(c, "lat"), num(c, "lon")))).orElseThrow();
		long noon = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
		List<StringBuilder> list = new ArrayList<>();
		cities.stream().filter(c -> c.get("city").equals(city.get("city"))).limit(Integer.parseInt(q.getOrDefault("cnt", "7"))).forEach(d -> {
			Map<String, String> w = conditions.stream().filter(c -> c.get("id").equals(d.get("weather_id"))).findFirst()
					.orElseThrow(() -> new NoSuchElementException("no condition " + d.get("weather_id")));
			list.add(obj("dt", noon + list.size() * 86400L,
					"temp", obj("day", temp(num(d, "day"), units), "min", temp(num(d, "min"), units), "max", temp(num(d, "max"), units)),
					"pressure", num(d, "pressure"), "humidity", Integer.valueOf(d.get("humidity")),
					"weather", arr(List.of(obj("id", Integer.valueOf(w.get("id")), "main", w.get("main"),
							"description", w.getOrDefault(lang, w.get("en")), "icon", w.get("icon")))),
					"speed", round(num(d, "speed") * (units.equals("imperial") ? 2.236936 : 1)), "deg", Integer.valueOf(d.get("deg")),
					"clouds", Integer.valueOf(d.get("clouds")), "rain", num(d, "rain")));
		});
		return obj("cod", "200", "city", obj("name", city.get("city"), "coord", obj("lat", num(city, "lat"), "lon", num(city, "lon")),
				"country", city.get("country")), "cnt", list.size(), "list", arr(list));
	}

	private static double temp(double celsius, String units) {
		return round(units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15);
	}

	private static double round(double x) {
		return Math.round(x * 100) / 100.0;
	}

	/** Haversine term: grows with the great-circle distance, enough to pick the nearest city. */
	private static double dist(double la1, double lo1, double la2, double lo2) {
		return Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
	}

	private static double num(Map<String, String> row, String key) {
		return Double.parseDouble(row.get(key));
	}

	private static LocalDate day(String ymd) {
		String[] p = ymd.trim().split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	private static Map<String, Object> photo(int id) {
		return PHOTOS.stream().filter(p -> p.get("photo_id").equals(id)).findFirst().orElseThrow(() -> new NoSuchElementException("no photo " + id));
	}

	private static <V> V req(Map<String, V> map, String key) {
		V v = map.get(key);
		if (v == null) throw new IllegalArgumentException("missing " + key);
		return v;
	}

	/** A file of lines "a;b;c" under a header line of column names; blank and '#' lines are skipped. */
	private static List<Map<String, String>> csv(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, UTF_8).stream().filter(l -> !l.isBlank() && !l.startsWith("#")).toList();
		String[] head = lines.get(0).split(";");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split(";", head.length);
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < head.length; i++) row.put(head[i].trim(), i < v.length ? v[i].trim() : "");
			rows.add(row);
		}
		return rows;
	}

	/** The members of a flat JSON object, each value as its text (strings unescaped). */
	private static Map<String, String> json(byte[] body) {
		String s = new String(body, UTF_8).trim(), str = "\"((?:[^\"\\\\]|\\\\.)*)\"";
		if (!s.startsWith("{")) throw new IllegalArgumentException("not a JSON object");
		Map<String, String> m = new LinkedHashMap<>();
		Matcher e = Pattern.compile(str + "\\s*:\\s*(?:" + str + "|([^,}\\s]+))").matcher(s);
		while (e.find()) m.put(unescape(e.group(1)), e.group(2) != null ? unescape(e.group(2)) : e.group(3).equals("null") ? null : e.group(3));
		return m;
	}

	private static String unescape(String s) {
		return Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(r.group(1).length() == 5
				? String.valueOf((char) Integer.parseInt(r.group(1).substring(1), 16))
				: switch (r.group(1)) { case "n" -> "\n"; case "t" -> "\t"; case "r" -> "\r"; case "b" -> "\b"; case "f" -> "\f"; default -> r.group(1); }));
	}

	/** A JSON object of key, value pairs: numbers as they are, StringBuilders as nested JSON, the rest as strings. */
	private static StringBuilder obj(Object... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) j.add(quote(kv[i]) + ":" + (kv[i + 1] instanceof Number || kv[i + 1] instanceof StringBuilder ? kv[i + 1] : quote(kv[i + 1])));
		return new StringBuilder(j.toString());
	}

	private static StringBuilder arr(List<StringBuilder> items) {
		StringJoiner j = new StringJoiner(",", "[", "]");
		items.forEach(j::add);
		return new StringBuilder(j.toString());
	}

	private static String quote(Object o) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
