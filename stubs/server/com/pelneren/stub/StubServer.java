package com.pelneren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the portal's backend (portal.example:8080, logs.example:80, gateway.example:1708,
 * server.example:1708, locate.example and gps-lookup.example:12380, sso-server.example:8080).
 * It is not the real server: it keeps its data in memory and answers the commands the app sends
 * in the XML form that the app's parsers read. stubs/hosts maps the host names to 127.0.0.1.
 * Each area of commands registers its routes in a {@link Commands} class of its own.
 */
public class StubServer {
	/** One request: its path, query and form parameters, headers and body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			headers = exchange.getRequestHeaders();
			body = readAll(exchange.getRequestBody());
			parseQuery(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseQuery(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				} else if (!pair.isEmpty()) {
					params.put(decode(pair), "");
				}
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
					return e.getValue().get(0);
				}
			}
			return null;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** An answer: status, content type and body. */
	public static class Response {
		public final int status;
		public final String type;
		public final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Response xml(String xml) {
			return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		public static Response status(int status) {
			return new Response(status, "text/plain", new byte[0]);
		}
	}

	public interface Route {
		Response handle(Request request) throws Exception;
	}

	/** A route for signed-in users: it gets the account the request's session belongs to. */
	public interface AccountRoute {
		Response handle(Request request, Store.Account account) throws Exception;
	}

	/** The route, answering 401 to a request without a valid session (Store.authorized). */
	public static Route authorized(AccountRoute route) {
		return request -> {
			Store.Account account = Store.get().authorized(request);
			return account == null ? Response.status(401) : route.handle(request, account);
		};
	}

	/** A group of commands that adds its routes to the server. */
	public interface Commands {
		void register(StubServer server);
	}

	public static final int[] PORTS = { 8080, 80, 1708, 12380 };
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Routes a path, or a path with a cmd parameter ("/icity/icityService?cmd=login"). */
	public void route(String pathAndCmd, Route route) {
		routes.put(pathAndCmd, route);
	}

	public StubServer start() throws IOException {
		for (Commands commands : commands()) {
			commands.register(this);
		}
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", this::dispatch);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** Every group of commands the server answers. */
	static List<Commands> commands() {
		List<Commands> list = new ArrayList<Commands>();
		list.add(new AccountCommands());
		list.add(new SsoCommands());
		list.add(new CloudCommands());
		list.add(new RssCommands());
		list.add(new SettingsCommands());
		list.add(new PluginCommands());
		list.add(new DesktopCommands());
		list.add(new CityCommands());
		return list;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request(exchange);
			Route route = null;
			String cmd = request.param("cmd");
			if (cmd != null) {
				route = routes.get(request.path + "?cmd=" + cmd);
			}
			if (route == null) {
				route = routes.get(request.path);
			}
			response = route == null ? Response.status(404) : route.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500);
		}
		exchange.getResponseHeaders().set("Content-Type", response.type);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		if (response.body.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(response.body);
			os.close();
		}
		exchange.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The XML declaration the answers start with. */
	static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** A new XML answer, its declaration written. */
	static StringBuilder head() {
		return new StringBuilder(XML_HEAD);
	}

	/** The number in s; 0 when s holds none. */
	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** s without spaces and in lower case, for searches that count neither; "" for none. */
	static String squeeze(String s) {
		return s == null ? "" : s.replace(" ", "").toLowerCase(Locale.ROOT);
	}

	public static void main(String[] args) throws Exception {
		new StubServer().start();
		System.out.println("stub server listening on 127.0.0.1 ports 8080, 80, 1708, 12380");
		Thread.currentThread().join();
	}
}
