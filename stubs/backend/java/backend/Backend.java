package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's HTTP backend (the .ashx services, which cannot be had here). It listens on
 * loopback; the app reaches it through the JVM's http.proxyHost / http.proxyPort settings. Each
 * POST names its service by path and its action by the "action" field (form or multipart) and is
 * answered with the envelope the screens parse: {"Status", "ErrMsg", "ResultJson"}; a path with no
 * actions is not found (404). GET serves the
 * files under resources/files (web pages, pictures, the update package) and the uploaded pictures. The data lives in a
 * {@link Store} loaded from the seed files, and each area of the app registers its actions here.
 */
public class Backend {

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** What an action does with a request: its result goes into ResultJson. */
	public interface Action {
		Object run(Request request) throws Failure;
	}

	public final Store store = new Store();

	private final Map<String, Action> actions = new HashMap<String, Action>();

	private final Set<String> services = new HashSet<String>();

	private HttpServer server;

	/** Starts on loopback; port 0 takes a free port. */
	public static Backend start(int port) throws IOException {
		Backend backend = new Backend();
		new SystemActions().register(backend);
		new AccountActions().register(backend);
		new ProfileActions().register(backend);
		new CardActions().register(backend);
		new HomeActions().register(backend);
		new HotelActions().register(backend);
		new ContentActions().register(backend);
		backend.store.reset();
		backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend.server.createContext("/", backend::handle);
		backend.server.start();
		System.out.println("[backend] listening on 127.0.0.1:" + backend.port());
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an action of a service path, e.g. on("/User/index.ashx", "login", ...). */
	public void on(String path, String action, Action run) {
		actions.put(key(path, action), run);
		services.add(path.toLowerCase(Locale.ROOT));
	}

	private static String key(String path, String action) {
		return path.toLowerCase(Locale.ROOT) + "|" + String.valueOf(action).toLowerCase(Locale.ROOT);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				serveFile(exchange, path);
				return;
			}
			Request request = Request.read(path, exchange.getRequestHeaders().getFirst("Content-Type"),
					readAll(exchange.getRequestBody()));
			if (!services.contains(path.toLowerCase(Locale.ROOT))) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject envelope = new JsonObject();
			Action action = actions.get(key(path, request.param("action")));
			synchronized (store) {
				try {
					if (action == null) {
						throw new Failure("0", "未知的请求: " + path + " " + request.param("action"));
					}
					JsonElement result = GSON.toJsonTree(action.run(request));
					envelope.addProperty("Status", "1");
					envelope.addProperty("ErrMsg", "");
					envelope.add("ResultJson", result);
				} catch (Failure f) {
					envelope.addProperty("Status", f.status);
					envelope.addProperty("ErrMsg", f.getMessage());
					envelope.add("ResultJson", f.result == null ? JsonNull.INSTANCE : GSON.toJsonTree(f.result));
				}
			}
			System.out.println("[backend] " + path + " " + request.param("action") + " -> " + envelope.get("Status").getAsString());
			send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		JsonObject upload;
		synchronized (store) {
			upload = store.find("uploads", "Path", path);
		}
		if (upload != null) {
			send(exchange, 200, "image/jpeg", java.util.Base64.getDecoder().decode(upload.get("Bytes").getAsString()));
			return;
		}
		path = path.endsWith("/") ? path + "index.html" : path;
		InputStream in = path.contains("..") ? null : Backend.class.getResourceAsStream("/files" + path);
		if (in == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(exchange, 200, type, readAll(in));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		for (int n; (n = in.read(bytes)) != -1;) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		return buffer.toByteArray();
	}

	/** Starts the backend alone: java backend.Backend [port] */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}
}
