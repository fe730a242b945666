package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web data API and community server, which can't be had here: a small JDK
 * HttpServer on 127.0.0.1 that computes its answers from the data set in stubs/server/data.
 * Each area registers its routes (a method and a path prefix) in its own *Routes class.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer
 * -Dexec.classpathScope=test [-Dport=PORT] (port 8089 by default, as api_base_url says; -Dexec.args would
 * also replace the build's aapt command line).
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8089;
	public static final Path DATA = Paths.get("stubs", "server", "data");

	/** One request: its method, path segments after the prefix, query parameters and body. */
	public static class Request {
		public String method;
		public List<String> path = new ArrayList<>();
		public Map<String, String> query = new LinkedHashMap<>();
		public String body;

		public String param(String name) {
			return query.get(name);
		}
	}

	/** Answers a request with a JSON text, or with bytes sent raw (a tile or a file); null gives 404. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	private final Map<String, Route> mRoutes = new LinkedHashMap<>();
	private HttpServer mServer;

	public StubServer() {
		// Each area's routes, one line each.
		DataRoutes.register(this);
		RoutingRoutes.register(this);
		TileRoutes.register(this);
		CommunityRoutes.register(this);
		MediaRoutes.register(this);
	}

	/** Registers a route for a method ("GET", "POST", ...) and a path prefix such as "region/tree". */
	public void route(String method, String prefix, Route route) {
		mRoutes.put(method + " " + prefix, route);
	}

	public static String readData(String name) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
	}

	/** Starts on the given port of 127.0.0.1; 0 takes a free one. */
	public StubServer start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		return this;
	}

	/** The base URL the app's api_base_url setting takes to reach this server. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.body = read(exchange.getRequestBody());
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				request.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");

		Object answer = null;
		int status = 404;
		try {
			for (Map.Entry<String, Route> entry : mRoutes.entrySet()) {
				String[] key = entry.getKey().split(" ", 2);
				if (key[0].equals(request.method) && (path.equals(key[1]) || path.startsWith(key[1] + "/"))) {
					for (String segment : path.substring(key[1].length()).split("/"))
						if (!segment.isEmpty())
							request.path.add(decode(segment));
					answer = entry.getValue().answer(request);
					status = answer == null ? 404 : 200;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = "{\"status\":\"error\",\"message\":\"" + e.getMessage() + "\"}";
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", !(answer instanceof byte[]) ? "application/json; charset=utf-8"
				: path.endsWith(".png") ? "image/png" : "application/octet-stream");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", DEFAULT_PORT);
		StubServer server = new StubServer().start(port);
		System.out.println("stub server on " + server.getBaseUrl());
	}
}
