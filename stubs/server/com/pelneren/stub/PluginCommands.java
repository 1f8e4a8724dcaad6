package com.pelneren.stub;

import static com.pelneren.stub.AccountCommands.esc;
import static com.pelneren.stub.StubServer.head;
import static com.pelneren.stub.StubServer.squeeze;
import static com.pelneren.stub.StubServer.toInt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The plugin commands of /icity/icityService and the plugins themselves. The server holds plugin
 * categories and plugins: web plugins (type URL, pages on this server that the app shows in its
 * web view) and app plugins (type APP, a package file the app downloads and installs). Some
 * plugins are fixed in a city (on every desktop there), some recommended to everyone; the
 * plugins each account added are kept in the Store (userPlugins).
 * Answers follow the app's parsers: PluginListParser (plugins next count / plugin type id
 * version fixed auth cid / name icon size url highlight) for GetPluginConfig (the fixed plugins
 * of the user's city), GetPluginList (id=recommend or a category id) and GetPluginSearchList
 * (q=words); PluginCategoryParser (categories/category id type count / name icon highlight) for
 * GetPluginCategory; UpdatePluginConfigParser (update timestamp status action / op / plugin) for
 * UpdateUserPluginConfig; KeyWordsParser for GetKeyWordInitial type=Plugin (answered by
 * RssCommands from {@link RssCommands#KEYWORD_SOURCES}).
 * Files, all on portal.example:8080: icons /plugin/icon/ID.png and /plugin/icon/category-ID.png,
 * web plugin pages /plugin/web/ID.html, app packages /plugin/apk/ID.apk (a small APK packed by
 * aapt, served from a Range header's offset, at the pace of a slow mobile link).
 */
public class PluginCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";
	static final String HOST = "http://portal.example:8080";
	static final String RECOMMEND = "recommend";
	/** Plugins in one page of a list; the rest come from the page's next address. */
	static final int PAGE = 20;
	/** Bytes a second of the package downloads (a slow mobile link). */
	static final int LINK_SPEED = 8 * 1024;
	/** The framework's resources that aapt links a package against. */
	static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
	/** The app plugins' packages, by plugin id, packed once a run. */
	static final Map<String, byte[]> PACKAGES = new HashMap<String, byte[]>();
	/** The query of the web plugins: the app fills in the x values (PluginWebActivty.reformUrl). */
	static final String WEB_QUERY = "?sc_city_code=x&sc_city_name=x&sc_account=x&sc_resource_id=x"
			+ "&sc_longitude=x&sc_latitude=x";

	/** A plugin category. */
	static class Category {
		final String id;
		final String name;
		final boolean highlight;

		Category(String id, String name, boolean highlight) {
			this.id = id;
			this.name = name;
			this.highlight = highlight;
		}
	}

	/** A plugin: web (URL) or app (APP), its category, the cities it is fixed in. */
	static class Plugin {
		final String id;
		final String type;
		final String name;
		/** The word the server suggests for the plugin (GetKeyWordInitial). */
		final String keyword;
		final String category;
		final String version;
		final boolean recommended;
		final boolean highlight;
		final int color;
		final Set<String> fixedIn = new LinkedHashSet<String>();
		/** The page's text (web plugins) or the package's notes (app plugins). */
		final String text;
		/** Whether only a registered user may open it (auth). */
		boolean auth;

		Plugin(String id, String type, String name, String keyword, String category, String version,
				boolean recommended, boolean highlight, int color, String text) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.keyword = keyword;
			this.category = category;
			this.version = version;
			this.recommended = recommended;
			this.highlight = highlight;
			this.color = color;
			this.text = text;
		}

		boolean isApp() {
			return "APP".equals(type);
		}

		String url() {
			return isApp() ? HOST + "/plugin/apk/" + id + ".apk" : HOST + "/plugin/web/" + id + ".html" + WEB_QUERY;
		}

		String icon() {
			return HOST + "/plugin/icon/" + id + ".png";
		}

		/** The package (app plugins), packed when first asked for. */
		byte[] file() {
			return isApp() ? pack(this) : null;
		}

		long size() {
			return isApp() ? file().length : 0;
		}
	}

	final Store store = Store.get();
	final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	public PluginCommands() {
		category(new Category("traffic", "Traffic", false));
		category(new Category("services", "Services", true));
		category(new Category("leisure", "Leisure", false));

		Plugin p = plugin(new Plugin("bus", "URL", "Bus Times", "Bus", "traffic", "1.0", false, false, 0x1976D2,
				"Buses near you and when they come."));
		p.fixedIn.add("330100");
		p.fixedIn.add("330200");
		plugin(new Plugin("taxi", "URL", "Call a Taxi", "Taxi", "traffic", "1.0", true, true, 0xF9A825,
				"Call the taxi desk, book a taxi by text message or find taxis near you."));
		plugin(new Plugin("parking", "APP", "Parking Finder", "Parking", "traffic", "1.2", true, false, 0x00897B,
				"Free parking places of the city, updated every minute."));
		p = plugin(new Plugin("weather", "URL", "City Weather", "Weather", "services", "1.0", false, false, 0x0288D1,
				"Today's weather and the next three days."));
		p.fixedIn.add("330100");
		p.fixedIn.add("330200");
		p.fixedIn.add("330300");
		p = plugin(new Plugin("hospital", "URL", "Hospital Booking", "Hospital", "services", "1.0", true, false, 0xD32F2F,
				"Book a doctor at a city hospital."));
		p.fixedIn.add("330300");
		p.auth = true;
		plugin(new Plugin("library", "URL", "City Library", "Library", "services", "1.0", false, false, 0x5D4037,
				"Search the books of the city library."));
		plugin(new Plugin("chess", "APP", "Chinese Chess", "Chess", "leisure", "2.0", false, false, 0x6D4C41,
				"Play chess against the phone."));
		plugin(new Plugin("cinema", "URL", "Cinema Tickets", "Cinema", "leisure", "1.0", true, false, 0x7B1FA2,
				"Films showing tonight and tickets for them."));

		RssCommands.KEYWORD_SOURCES.put("Plugin", () -> {
			Collection<String> words = new ArrayList<String>();
			for (Plugin plugin : plugins.values()) {
				words.add(plugin.keyword);
			}
			for (Category category : categories.values()) {
				words.add(category.name);
			}
			return words;
		});
	}

	private void category(Category category) {
		categories.put(category.id, category);
	}

	private Plugin plugin(Plugin plugin) {
		plugins.put(plugin.id, plugin);
		return plugin;
	}

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "GetPluginConfig", StubServer.authorized(this::getPluginConfig));
		server.route(SERVICE + "GetPluginCategory", StubServer.authorized(this::getPluginCategory));
		server.route(SERVICE + "GetPluginList", StubServer.authorized(this::getPluginList));
		server.route(SERVICE + "GetPluginSearchList", StubServer.authorized(this::getPluginSearchList));
		server.route(SERVICE + "UpdateUserPluginConfig", StubServer.authorized(this::updateUserPluginConfig));
		for (final Plugin plugin : plugins.values()) {
			server.route("/plugin/icon/" + plugin.id + ".png", request -> RssCommands.png(plugin.color, 64, 64));
			if (plugin.isApp()) {
				server.route("/plugin/apk/" + plugin.id + ".apk", request -> download(plugin, request));
			} else {
				server.route("/plugin/web/" + plugin.id + ".html", request -> page(plugin, request));
			}
		}
		for (final Category category : categories.values()) {
			server.route("/plugin/icon/category-" + category.id + ".png", request -> RssCommands.png(0x546E7A, 48, 48));
		}
	}

	/** The plugins fixed in the user's city. */
	StubServer.Response getPluginConfig(StubServer.Request request, Store.Account account) {
		List<Plugin> list = new ArrayList<Plugin>();
		for (Plugin plugin : plugins.values()) {
			if (plugin.fixedIn.contains(account.city)) {
				list.add(plugin);
			}
		}
		return plugins(list, account.city, "GetPluginConfig", request);
	}

	StubServer.Response getPluginCategory(StubServer.Request request, Store.Account account) {
		StringBuilder xml = head().append("<categories count=\"").append(categories.size()).append("\" next=\"\">");
		for (Category category : categories.values()) {
			int count = 0;
			for (Plugin plugin : plugins.values()) {
				if (category.id.equals(plugin.category)) {
					count++;
				}
			}
			xml.append("<category id=\"").append(esc(category.id)).append("\" type=\"PLUGIN\" count=\"").append(count)
					.append("\"><name>").append(esc(category.name)).append("</name><icon>").append(HOST)
					.append("/plugin/icon/category-").append(esc(category.id)).append(".png</icon><highlight>")
					.append(category.highlight ? 1 : 0).append("</highlight></category>");
		}
		return StubServer.Response.xml(xml.append("</categories>").toString());
	}

	/** id=recommend: the plugins recommended to everyone; else the plugins of the category id. */
	StubServer.Response getPluginList(StubServer.Request request, Store.Account account) {
		String id = request.param("id");
		List<Plugin> list = new ArrayList<Plugin>();
		for (Plugin plugin : plugins.values()) {
			if (RECOMMEND.equals(id) ? plugin.recommended : id != null && id.equals(plugin.category)) {
				list.add(plugin);
			}
		}
		return plugins(list, account.city, "GetPluginList&id=" + id, request);
	}

	/** The plugins whose name or category name holds q, spaces and case not counted. */
	StubServer.Response getPluginSearchList(StubServer.Request request, Store.Account account) {
		String q = squeeze(request.param("q"));
		List<Plugin> list = new ArrayList<Plugin>();
		if (!q.isEmpty()) {
			for (Plugin plugin : plugins.values()) {
				Category category = categories.get(plugin.category);
				if (squeeze(plugin.name).contains(q) || category != null && squeeze(category.name).contains(q)) {
					list.add(plugin);
				}
			}
		}
		return plugins(list, account.city, "GetPluginSearchList&q=" + q, request);
	}

	/**
	 * <update timestamp><op action="ADD|DEL"><plugin type fixed version auth cid id><name/><icon/>
	 * <size/><url/></plugin></op></update>: ADD puts a plugin the server has on the user's
	 * desktop, DEL takes one of the user's plugins off. The plugins fixed in the user's city cannot
	 * be changed.
	 */
	StubServer.Response updateUserPluginConfig(StubServer.Request request, Store.Account account) throws Exception {
		Element root = AccountCommands.parse(request);
		Element op = (Element) root.getElementsByTagName("op").item(0);
		Element element = (Element) root.getElementsByTagName("plugin").item(0);
		String action = op == null ? null : op.getAttribute("action");
		String id = element == null ? null : element.getAttribute("id");
		Plugin plugin = id == null ? null : plugins.get(id);
		int status = 1;
		synchronized (store) {
			Set<String> own = store.userPlugins.get(account.id);
			if (own == null) {
				own = new LinkedHashSet<String>();
				store.userPlugins.put(account.id, own);
			}
			if (plugin == null || plugin.fixedIn.contains(account.city)) {
				status = 1;
			} else if ("ADD".equals(action)) {
				own.add(id);
				status = 0;
			} else if ("DEL".equals(action) && own.remove(id)) {
				status = 0;
			}
		}
		StringBuilder xml = head().append("<update timestamp=\"").append(System.currentTimeMillis())
				.append("\" status=\"").append(status).append("\" action=\"").append(esc(action))
				.append("\"><op action=\"").append(esc(action)).append("\">");
		if (plugin != null) {
			xml.append("<plugin type=\"").append(plugin.type).append("\" fixed=\"")
					.append(plugin.fixedIn.contains(account.city) ? 1 : 0).append("\" version=\"")
					.append(plugin.version).append("\" auth=\"").append(plugin.auth ? 1 : 0).append("\" cid=\"")
					.append(esc(plugin.category))
					.append("\" id=\"").append(esc(plugin.id)).append("\"><title>").append(esc(plugin.name))
					.append("</title><icon>").append(plugin.icon()).append("</icon><url>").append(esc(plugin.url()))
					.append("</url></plugin>");
		}
		return StubServer.Response.xml(xml.append("</op></update>").toString());
	}

	/**
	 * A web plugin's page. It shows the values the app filled in (city, account, position) and
	 * offers a call, a text message and the plugin's near-me page for the position it was given.
	 */
	StubServer.Response page(Plugin plugin, StubServer.Request request) {
		String city = request.param("sc_city_name");
		String lon = request.param("sc_longitude");
		String lat = request.param("sc_latitude");
		boolean located = lon != null && lat != null && !"x".equals(lon) && !"x".equals(lat);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>")
				.append(esc(plugin.name)).append("</title></head><body><h1>").append(esc(plugin.name))
				.append("</h1><p>").append(esc(plugin.text)).append("</p><p>City: ")
				.append(esc(city == null || "x".equals(city) ? "unknown" : city)).append("</p><p>Account: ")
				.append(esc(request.param("sc_account"))).append("</p><ul>")
				.append("<li><a href=\"tel:96").append(digits(plugin.id)).append("\">Call the desk</a></li>")
				.append("<li><a href=\"sms:10659").append(digits(plugin.id)).append("?body=")
				.append(esc(plugin.id.toUpperCase(Locale.ROOT))).append("%20").append(esc(request.param("sc_city_code")))
				.append("\">Book by text message</a></li>");
		if (located) {
			html.append("<li><a href=\"").append(HOST).append("/plugin/web/").append(plugin.id)
					.append(".html?near=1&sc_longitude=").append(esc(lon)).append("&sc_latitude=").append(esc(lat))
					.append("\">Near me (").append(esc(lat)).append(", ").append(esc(lon)).append(")</a></li>");
		} else {
			html.append("<li>Your position is not known.</li>");
		}
		html.append("</ul></body></html>");
		return new StubServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An app plugin's package from the Range header's first byte, after the time the link takes. */
	StubServer.Response download(Plugin plugin, StubServer.Request request) throws InterruptedException {
		byte[] file = plugin.file();
		int from = 0;
		String range = request.header("Range");
		if (range != null && range.startsWith("bytes=")) {
			String first = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
			from = Math.min(Math.max(toInt(first), 0), file.length);
		}
		byte[] part = new byte[file.length - from];
		System.arraycopy(file, from, part, 0, part.length);
		Thread.sleep(part.length * 1000L / LINK_SPEED);
		return new StubServer.Response(from == 0 ? 200 : 206, "application/vnd.android.package-archive", part);
	}

	/**
	 * The plugins of a list, one page of them (page=N, from 0) with the next page's address (the
	 * command and its parameters, and the next page).
	 */
	private StubServer.Response plugins(List<Plugin> list, String city, String command, StubServer.Request request) {
		int page = Math.max(toInt(request.param("page")), 0);
		int from = Math.min(page * PAGE, list.size());
		int to = Math.min(from + PAGE, list.size());
		String next = to < list.size() ? HOST + SERVICE + command + "&page=" + (page + 1) : "";
		StringBuilder xml = head().append("<plugins count=\"").append(list.size()).append("\" next=\"")
				.append(esc(next)).append("\">");
		for (Plugin plugin : list.subList(from, to)) {
			xml.append("<plugin type=\"").append(plugin.type).append("\" id=\"").append(esc(plugin.id))
					.append("\" version=\"").append(plugin.version).append("\" fixed=\"")
					.append(plugin.fixedIn.contains(city) ? 1 : 0).append("\" auth=\"").append(plugin.auth ? 1 : 0).append("\" cid=\"")
					.append(esc(plugin.category)).append("\"><name>").append(esc(plugin.name)).append("</name><icon>")
					.append(plugin.icon()).append("</icon><size>").append(plugin.size()).append("</size><url>")
					.append(esc(plugin.url())).append("</url><highlight>").append(plugin.highlight ? 1 : 0)
					.append("</highlight></plugin>");
		}
		return StubServer.Response.xml(xml.append("</plugins>").toString());
	}

	/**
	 * An app plugin's package: a real (unsigned, resources only) APK that aapt packs, as a
	 * plugin's build does: package org.citytools.ID, the plugin's name as its label, a launcher
	 * activity, an icon and, kept uncompressed, a few pages of notes, so that the package takes a
	 * moment on the slow link. Packed once a run, when first asked for.
	 */
	private static synchronized byte[] pack(Plugin plugin) {
		byte[] apk = PACKAGES.get(plugin.id);
		if (apk != null) {
			return apk;
		}
		try {
			Path dir = Files.createTempDirectory("plugin-" + plugin.id);
			String version = plugin.version.replace(".", "");
			String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
					+ "    package=\"org.citytools." + plugin.id + "\" android:versionCode=\"" + version
					+ "\" android:versionName=\"" + plugin.version + "\">\n"
					+ "    <uses-sdk android:minSdkVersion=\"8\" android:targetSdkVersion=\"8\" />\n"
					+ "    <application android:label=\"" + esc(plugin.name) + "\" android:icon=\"@drawable/icon\">\n"
					+ "        <activity android:name=\".MainActivity\" android:label=\"" + esc(plugin.name) + "\">\n"
					+ "            <intent-filter>\n"
					+ "                <action android:name=\"android.intent.action.MAIN\" />\n"
					+ "                <category android:name=\"android.intent.category.LAUNCHER\" />\n"
					+ "            </intent-filter>\n"
					+ "        </activity>\n"
					+ "    </application>\n"
					+ "</manifest>\n";
			Files.write(dir.resolve("AndroidManifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
			Path drawable = Files.createDirectories(dir.resolve("res/drawable"));
			Files.write(drawable.resolve("icon.png"), RssCommands.png(plugin.color, 48, 48).body);
			Path assets = Files.createDirectories(dir.resolve("assets"));
			StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h1>").append(esc(plugin.name))
					.append("</h1>");
			for (int i = 1; i <= 200; i++) {
				page.append("<p>").append(i).append(". ").append(esc(plugin.text)).append("</p>");
			}
			Files.write(assets.resolve("notes.html"), page.append("</body></html>").toString()
					.getBytes(StandardCharsets.UTF_8));
			Path out = dir.resolve(plugin.id + ".apk");
			Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "html", "-M",
					dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(), "-A",
					assets.toString(), "-I", FRAMEWORK_RES, "-F", out.toString()).redirectErrorStream(true).start();
			byte[] log = StubServer.readAll(aapt.getInputStream());
			if (aapt.waitFor() != 0) {
				throw new IllegalStateException("aapt: " + new String(log, StandardCharsets.UTF_8));
			}
			apk = Files.readAllBytes(out);
			try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
			PACKAGES.put(plugin.id, apk);
			return apk;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String digits(String id) {
		return String.valueOf(Math.abs(id.hashCode()) % 10000);
	}
}
