/*
 * Stand-in for the route website that the app talks to, which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers the app's calls (checklogin.php, android.php, loadRoute.php,
 * apps/trainingen.php, trainingaction.php) from the data file it is given (stubs/server/routes.txt).
 * Changes live in memory while it runs.
 *
 * Run: java stubs/server/routeserver/RouteServer.java PORT stubs/server/routes.txt
 */
package routeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class RouteServer {

	static class User {
		int id;
		String login, password;
	}

	static class Route {
		int id, owner, type, seconds, timesShown;
		String title, date, description;
		List<double[]> points = new ArrayList<>();
	}

	static class Training {
		int id, user, route, seconds, type;
		String date, title;
		double distance;
	}

	final List<User> users = new ArrayList<>();
	final Map<Integer, String> types = new LinkedHashMap<>();
	final List<Route> routes = new ArrayList<>();
	final List<int[]> favourites = new ArrayList<>();
	final List<Training> trainings = new ArrayList<>();
	private int nextTrainingId = 1;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		RouteServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Route server stand-in on " + server.url());
	}

	/** Starts the server on 127.0.0.1 at port (0 picks a free one) with the data of dataFile. */
	public static RouteServer start(int port, Path dataFile) throws IOException {
		RouteServer server = new RouteServer();
		server.load(dataFile);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	/** The address the app's Globals.getUrl starts with, for the route.server.url setting. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	void load(Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user": {
				User u = new User();
				u.id = Integer.parseInt(f[1]);
				u.login = f[2];
				u.password = f[3];
				users.add(u);
				break;
			}
			case "type":
				types.put(Integer.parseInt(f[1]), f[2]);
				break;
			case "route": {
				Route r = new Route();
				r.id = Integer.parseInt(f[1]);
				r.owner = Integer.parseInt(f[2]);
				r.title = f[3];
				r.date = f[4];
				r.type = Integer.parseInt(f[5]);
				r.seconds = Integer.parseInt(f[6]);
				r.description = f[7];
				r.timesShown = Integer.parseInt(f[8]);
				for (String point : f[9].trim().split("\\s+")) {
					String[] latLng = point.split(",");
					r.points.add(new double[] { Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]) });
				}
				routes.add(r);
				break;
			}
			case "favo":
				favourites.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
				break;
			case "training": {
				Training t = new Training();
				t.id = Integer.parseInt(f[1]);
				t.user = Integer.parseInt(f[2]);
				t.route = Integer.parseInt(f[3]);
				t.date = f[4];
				t.title = f[5];
				t.distance = Double.parseDouble(f[6]);
				t.seconds = Integer.parseInt(f[7]);
				t.type = Integer.parseInt(f[8]);
				trainings.add(t);
				nextTrainingId = Math.max(nextTrainingId, t.id + 1);
				break;
			}
			default:
				throw new IOException("Unknown record: " + line);
			}
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, List<String>> params = new HashMap<>();
		parseParams(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod()))
			parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

		String path = exchange.getRequestURI().getPath();
		User user = findUser(last(params, "login"), last(params, "passw"));
		boolean guest = last(params, "login").isEmpty();
		String reply;
		boolean zip = "1".equals(last(params, "zip"));
		if (path.endsWith("/checklogin.php")) {
			reply = user != null ? "<result><userId>" + user.id + "</userId></result>"
					: error("result", "Onbekende login of verkeerd wachtwoord");
		} else if (path.endsWith("/android.php")) {
			reply = routeList(user, guest, last(params, "type"));
		} else if (path.endsWith("/loadRoute.php")) {
			reply = user == null && !guest ? "{\"error\":\"Login gefaald\"}" : loadRoute(last(params, "id"));
		} else if (path.endsWith("/apps/trainingen.php")) {
			reply = user == null ? error("trainingen", "Login gefaald") : trainingList(user);
		} else if (path.endsWith("/trainingaction.php")) {
			reply = user == null ? error("result", "Login gefaald") : trainingAction(user, params);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}

		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		if (zip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(body);
			}
			body = zipped.toByteArray();
		}
		exchange.getResponseHeaders().set("Content-Type",
				(reply.startsWith("<") ? "text/xml" : "application/json") + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseParams(String text, Map<String, List<String>> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	/** The last value of a parameter that is given more than once, or "" when it is missing. */
	private static String last(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? "" : values.get(values.size() - 1);
	}

	/** The user whose password's MD5 hex digest is passw. */
	User findUser(String login, String passw) {
		for (User u : users)
			if (u.login.equals(login) && md5Hex(u.password).equals(passw))
				return u;
		return null;
	}

	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String routeList(User user, boolean guest, String type) {
		List<Route> list = new ArrayList<>();
		if (type.equals("top") && (user != null || guest)) {
			list.addAll(routes);
			list.sort(Comparator.comparingInt((Route r) -> r.timesShown).reversed());
		} else if (type.equals("own") && user != null) {
			for (Route r : routes)
				if (r.owner == user.id)
					list.add(r);
		} else if (type.equals("favos") && user != null) {
			for (int[] favo : favourites)
				if (favo[0] == user.id)
					list.add(route(favo[1]));
		} else {
			return error("routes", user == null ? "Login gefaald" : "Onbekende lijst: " + type);
		}
		StringBuilder xml = new StringBuilder("<routes>");
		for (Route r : list) {
			xml.append("<route>").append(element("id", r.id)).append(element("title", r.title))
					.append(element("datum", r.date))
					.append(element("afstand", String.format(Locale.US, "%.2f", distanceKm(r.points))))
					.append(element("keren_opgevraagd", r.timesShown))
					.append(element("gebruikers_naam", userName(r.owner)))
					.append(element("transport_type", types.get(r.type)))
					.append(element("transport_type_id", r.type)).append(element("tijd", r.seconds))
					.append(element("beschrijving", r.description)).append("</route>");
		}
		return xml.append("</routes>").toString();
	}

	private String loadRoute(String id) {
		Route r = null;
		try {
			r = route(Integer.parseInt(id));
		} catch (NumberFormatException e) {
		}
		if (r == null)
			return "{\"routes\":[]}";
		r.timesShown++;
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		StringBuilder points = new StringBuilder();
		for (double[] p : r.points) {
			minLat = Math.min(minLat, p[0]);
			maxLat = Math.max(maxLat, p[0]);
			minLng = Math.min(minLng, p[1]);
			maxLng = Math.max(maxLng, p[1]);
			if (points.length() > 0)
				points.append(',');
			points.append(String.format(Locale.US, "{\"point\":{\"lat\":%s,\"lng\":%s}}", p[0], p[1]));
		}
		return String.format(Locale.US,
				"{\"routes\":[{\"route\":{\"center_lat\":%s,\"center_lng\":%s,\"distance\":%.3f,\"points\":[%s]}}]}",
				(minLat + maxLat) / 2, (minLng + maxLng) / 2, distanceKm(r.points), points);
	}

	private String trainingList(User user) {
		StringBuilder xml = new StringBuilder("<trainingen>");
		for (Map.Entry<Integer, String> type : types.entrySet()) {
			xml.append("<transport>").append(element("type", type.getValue())).append(element("typeId", type.getKey()))
					.append(element("group_period", "day")).append("<groups>");
			List<Training> list = new ArrayList<>();
			for (Training t : trainings)
				if (t.user == user.id && t.type == type.getKey())
					list.add(t);
			list.sort(Comparator.comparing((Training t) -> t.date).thenComparingInt(t -> t.id).reversed());
			for (Training t : list)
				xml.append("<group>").append(element("name", t.date)).append(element("titel", t.title))
						.append(element("distance", t.distance)).append(element("tijd", t.seconds))
						.append(element("route_id", t.route)).append(element("training_id", t.id)).append("</group>");
			xml.append("</groups></transport>");
		}
		return xml.append("</trainingen>").toString();
	}

	private String trainingAction(User user, Map<String, List<String>> params) {
		String action = last(params, "action");
		if (action.equals("delete")) {
			Training t = ownTraining(user, last(params, "id"));
			if (t == null)
				return error("result", "Training niet gevonden");
			trainings.remove(t);
			return "<result><ok/><training_id>" + t.id + "</training_id></result>";
		}
		Training t;
		if (action.equals("save")) {
			t = new Training();
		} else if (action.equals("update")) {
			t = ownTraining(user, last(params, "update_id"));
			if (t == null)
				return error("result", "Training niet gevonden");
		} else {
			return error("result", "Onbekende actie: " + action);
		}

		String title = last(params, "titel").trim();
		if (title.isEmpty())
			return error("result", "Geen titel opgegeven");
		double distance;
		String date;
		int seconds, type, route;
		try {
			distance = Double.parseDouble(last(params, "afstand"));
		} catch (NumberFormatException e) {
			return error("result", "Afstand is geen getal");
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
			format.setLenient(false);
			Date parsed = format.parse(last(params, "datum_Year") + "-" + last(params, "datum_Month") + "-"
					+ last(params, "datum_Day"));
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
		} catch (ParseException e) {
			return error("result", "Ongeldige datum");
		}
		try {
			seconds = Integer.parseInt(last(params, "tijd_Hour")) * 3600
					+ Integer.parseInt(last(params, "tijd_Minute")) * 60 + Integer.parseInt(last(params, "tijd_Second"));
			type = Integer.parseInt(last(params, "transport_id"));
			route = Integer.parseInt(last(params, "route_id"));
		} catch (NumberFormatException e) {
			return error("result", "Ongeldige tijd, vervoerstype of route");
		}
		if (!types.containsKey(type))
			return error("result", "Onbekend vervoerstype");

		if (action.equals("save")) {
			t.id = nextTrainingId++;
			t.user = user.id;
			trainings.add(t);
		}
		t.title = title;
		t.distance = distance;
		t.date = date;
		t.seconds = seconds;
		t.type = type;
		t.route = route;
		return "<result><ok/><training_id>" + t.id + "</training_id></result>";
	}

	private Training ownTraining(User user, String id) {
		for (Training t : trainings)
			if (String.valueOf(t.id).equals(id) && t.user == user.id)
				return t;
		return null;
	}

	private Route route(int id) {
		for (Route r : routes)
			if (r.id == id)
				return r;
		return null;
	}

	private String userName(int id) {
		for (User u : users)
			if (u.id == id)
				return u.login;
		return "";
	}

	/** The length of the line through the points, in km. */
	static double distanceKm(List<double[]> points) {
		double km = 0;
		for (int i = 1; i < points.size(); i++) {
			double lat1 = Math.toRadians(points.get(i - 1)[0]), lat2 = Math.toRadians(points.get(i)[0]);
			double dLat = lat2 - lat1, dLng = Math.toRadians(points.get(i)[1] - points.get(i - 1)[1]);
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			km += 2 * 6371.0 * Math.asin(Math.sqrt(a));
		}
		return km;
	}

	private static String error(String root, String reason) {
		return "<" + root + ">" + element("error", reason) + "</" + root + ">";
	}

	private static String element(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
