/*
 * Stand-in for the course info server and the sponsor image host, which can't be had here.
 * Start: java stubs/CourseInfoServer.java PORT DIR   (listens on 127.0.0.1; PORT 0 picks a free one)
 *
 * GET /course/?id=ID&pins=y&  answers the day's pin positions from DIR/pins_ID.json, and 404 for a
 *                             course it has no file for.
 * GET /NAME                   serves the file DIR/NAME (the sponsor images), 404 if it is missing.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CourseInfoServer {
	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.equals("/course/")) {
				String query = exchange.getRequestURI().getQuery();
				String id = param(query, "id");
				name = id != null && "y".equals(param(query, "pins")) ? "pins_" + id + ".json" : "";
			}
			answer(exchange, name.isEmpty() ? null : dir.resolve(name));
		});
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
	}

	private static String param(String query, String key) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith(key + "="))
				return pair.substring(key.length() + 1);
		}
		return null;
	}

	private static void answer(HttpExchange exchange, Path file) throws IOException {
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "image/png");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
