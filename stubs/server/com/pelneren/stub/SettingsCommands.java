package com.pelneren.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The settings and background commands: a city's skin (GetResource) and its package, the
 * server's commands (GetCommand, GetSCCommand with the background push), the status-bar pushes
 * (GetBackground), the service switch (logs.example /i/ssctrl/notice), the recommended app
 * (/icity/spread on port 1708) and its package, the client update switch (/i/upconf) and check
 * (/i/upclient) and the client package, and the logs the app uploads: user logs and statistics
 * to the log collection URLs of logs.example (/i/log/collection/..., /i/log/statistics/...) and
 * to the portal (SubmitLog, SubmitStatistics). The data is Store.get().settings; answers follow
 * the app's parsers (GetSkinParser, GetCommandParser, GetSCCommandParser, GetStatusBarPushParser,
 * CheckServiceParser, AppPushParser, ClientUpdateSwitchParser, ClientParser, ResponseParser).
 */
public class SettingsCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";
	static final String PORTAL = "http://portal.example:8080";
	static final String SERVER = "http://server.example:1708";

	/** A city's skin package. */
	public static class Skin {
		public final String city;
		public final String version;
		public final int splash;
		public final byte[] data;

		public Skin(String city, String version, int splash, byte[] data) {
			this.city = city;
			this.version = version;
			this.splash = splash;
			this.data = data;
		}
	}

	/** A pushed RSS feed or plugin (kind "rss" or "plugin"; type APP or URL for a plugin). */
	public static class Resource {
		public final String kind;
		public final String id;
		public final String name;
		public final String url;
		public final String type;

		public Resource(String kind, String id, String name, String url, String type) {
			this.kind = kind;
			this.id = id;
			this.name = name;
			this.url = url;
			this.type = type;
		}
	}

	/** A status-bar push: a message (resource null) or a pushed feed or plugin. */
	public static class Push {
		public final String id;
		public final String title;
		public final String text;
		public final Resource resource;

		public Push(String id, String title, String text, Resource resource) {
			this.id = id;
			this.title = title;
			this.text = text;
			this.resource = resource;
		}
	}

	/** The background push of a city: a message and the feeds and plugins to show. */
	public static class Background {
		public final String id;
		public final String message;
		public final List<Resource> resources = new ArrayList<Resource>();

		public Background(String id, String message) {
			this.id = id;
			this.message = message;
		}
	}

	/** A notice of the server's commands, shown show times. */
	public static class Notice {
		public final String id;
		public final String text;
		public final int show;

		public Notice(String id, String text, int show) {
			this.id = id;
			this.text = text;
			this.show = show;
		}
	}

	/** A released client: its version, the text of what is new, and its package. */
	public static class Release {
		public final String version;
		public final String updates;
		public final byte[] data;

		public Release(String version, String updates, byte[] data) {
			this.version = version;
			this.updates = updates;
			this.data = data;
		}
	}

	/** An app the server recommends, with its two notification texts and its package. */
	public static class AppPush {
		public final String packageName;
		public final String titleA;
		public final String textA;
		public final String titleB;
		public final String textB;
		public final byte[] data;

		public AppPush(String packageName, String titleA, String textA, String titleB, String textB,
				byte[] data) {
			this.packageName = packageName;
			this.titleA = titleA;
			this.textA = textA;
			this.titleB = titleB;
			this.textB = textB;
			this.data = data;
		}
	}

	/** A log file the app uploaded, with where it went (collection, statistics, SubmitLog...). */
	public static class Log {
		public final String to;
		public final String name;
		public final byte[] data;

		Log(String to, String name, byte[] data) {
			this.to = to;
			this.name = name;
			this.data = data;
		}
	}

	/** The data of these commands, held by the Store (Store.get().settings). */
	public static class State {
		public final Map<String, Skin> skins = new LinkedHashMap<String, Skin>();
		/** The cities whose skin the app asked for, in order. */
		public final List<String> skinRequests = new ArrayList<String>();
		public final List<Push> pushes = new ArrayList<Push>();
		/** Background pushes by city code. */
		public final Map<String, Background> backgrounds = new LinkedHashMap<String, Background>();
		public Notice notice;
		/** What the login answer pushes to a city's users, by city code: the fore notice, the feeds and plugins. */
		public final Map<String, Notice> foreNotices = new LinkedHashMap<String, Notice>();
		public final Map<String, List<Resource>> forePushes = new LinkedHashMap<String, List<Resource>>();
		public final List<String> smsNumbers = new ArrayList<String>();
		public Release release;
		public AppPush appPush;
		public final List<Log> logs = new ArrayList<Log>();
		/** Seconds the app waits between command checks, status-bar push checks. */
		public long commandInterval;
		public long pushInterval;
		/** Seconds between the statistics collections and between the log uploads. */
		public int collectionInterval;
		public int submitInterval;
		public boolean serviceOn;
		public boolean updateOn;

		/**
		 * The data the stub starts with: no skins, pushes, notices or releases (a skin package is
		 * an APK that aapt packs; the tests give one), the switches on, the intervals of a day.
		 */
		public synchronized void reset() {
			skins.clear();
			skinRequests.clear();
			pushes.clear();
			backgrounds.clear();
			notice = null;
			foreNotices.clear();
			forePushes.clear();
			smsNumbers.clear();
			release = null;
			appPush = null;
			logs.clear();
			commandInterval = 24 * 60 * 60;
			pushInterval = 6 * 60 * 60;
			collectionInterval = 6 * 60;
			submitInterval = 24 * 60 * 60;
			serviceOn = true;
			updateOn = true;
		}

		/** The logs that went to this place, by name. */
		public synchronized List<String> logNames(String to) {
			List<String> names = new ArrayList<String>();
			for (Log log : logs) {
				if (log.to.equals(to)) {
					names.add(log.name);
				}
			}
			return names;
		}
	}

	final State state = Store.get().settings;

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "GetResource", this::getResource);
		server.route("/icity/skin", this::skinPackage);
		server.route("/icity/pushicon", this::icon);
		server.route(SERVICE + "GetCommand", this::getCommand);
		server.route(SERVICE + "GetSCCommand", this::getSCCommand);
		server.route(SERVICE + "GetBackground", this::getBackground);
		server.route("/i/ssctrl/notice", this::serviceSwitch);
		server.route("/icity/spread", this::appPush);
		server.route("/icity/spread/package", this::appPackage);
		server.route("/i/upconf", this::updateSwitch);
		server.route("/i/upclient", this::updateCheck);
		server.route("/i/client", this::clientPackage);
		server.route("/i/log/collection/SmartCity/", r -> logs(r, "collection", true));
		server.route("/i/log/statistics/SmartCity/", r -> logs(r, "statistics", true));
		server.route(SERVICE + "SubmitLog", r -> logs(r, "SubmitLog", false));
		server.route(SERVICE + "SubmitStatistics", r -> logs(r, "SubmitStatistics", false));
	}

	/** The skin of the city (parameter city): <resource id version splash><url/></resource>. */
	StubServer.Response getResource(StubServer.Request request) {
		Skin skin;
		synchronized (state) {
			state.skinRequests.add(request.param("city"));
			skin = state.skins.get(request.param("city"));
		}
		StringBuilder xml = head();
		if (skin == null) {
			// no skin for this city
			return StubServer.Response.xml(xml.append("<resources/>").toString());
		}
		xml.append("<resource id=\"").append(esc(skin.city)).append("\" version=\"")
				.append(esc(skin.version)).append("\" splash=\"").append(skin.splash).append("\"><url>")
				.append(PORTAL).append("/icity/skin?city=").append(esc(skin.city)).append("&amp;version=")
				.append(esc(skin.version)).append("</url></resource>");
		return StubServer.Response.xml(xml.toString());
	}

	/** The icon of a pushed feed or plugin (parameter id): a square of a colour of its own. */
	StubServer.Response icon(StubServer.Request request) {
		String id = request.param("id");
		return RssCommands.png(id == null ? 0x808080 : id.hashCode() & 0xffffff, 40, 40);
	}

	/** The package of a skin (parameters city and version). */
	StubServer.Response skinPackage(StubServer.Request request) {
		Skin skin;
		synchronized (state) {
			skin = state.skins.get(request.param("city"));
		}
		if (skin == null || !skin.version.equals(request.param("version"))) {
			return StubServer.Response.status(404);
		}
		return bytes(request, skin.data);
	}

	/**
	 * The commands (GetCommand, the device posted): the interval, the notice, the newest client
	 * and the numbers whose text messages are notices.
	 */
	StubServer.Response getCommand(StubServer.Request request) {
		StringBuilder xml = head().append("<commands>");
		synchronized (state) {
			xml.append("<interval>").append(state.commandInterval).append("</interval>");
			client(xml, null);
			if (state.notice != null) {
				xml.append("<message id=\"").append(esc(state.notice.id)).append("\" show=\"")
						.append(state.notice.show).append("\"><text>").append(esc(state.notice.text))
						.append("</text></message>");
			}
			smsNumbers(xml);
		}
		return StubServer.Response.xml(xml.append("</commands>").toString());
	}

	/**
	 * The city's commands (GetSCCommand, the end device posted with its city and client): the
	 * interval, the city's background push, a client newer than the posted one, the numbers.
	 */
	StubServer.Response getSCCommand(StubServer.Request request) {
		Element device = parse(request.body);
		String city = attribute(device, "city", "id");
		String version = attribute(device, "client", "version");
		StringBuilder xml = head().append("<sccommands>");
		synchronized (state) {
			xml.append("<interval>").append(state.commandInterval).append("</interval>");
			Background background = city == null ? null : state.backgrounds.get(city);
			if (background != null) {
				xml.append("<background id=\"").append(esc(background.id)).append("\">");
				if (background.message != null) {
					xml.append("<message>").append(esc(background.message)).append("</message>");
				}
				xml.append("<rsses>");
				for (Resource r : background.resources) {
					if (r.kind.equals("rss")) {
						resource(xml, r);
					}
				}
				xml.append("</rsses><plugins>");
				for (Resource r : background.resources) {
					if (r.kind.equals("plugin")) {
						resource(xml, r);
					}
				}
				xml.append("</plugins></background>");
			}
			client(xml, version);
			smsNumbers(xml);
		}
		return StubServer.Response.xml(xml.append("</sccommands>").toString());
	}

	/** The status-bar pushes (GetBackground): <push><interval/><item id>...</item></push>. */
	StubServer.Response getBackground(StubServer.Request request) {
		StringBuilder xml = head().append("<push>");
		synchronized (state) {
			xml.append("<interval>").append(state.pushInterval).append("</interval>");
			for (Push push : state.pushes) {
				xml.append("<item id=\"").append(esc(push.id)).append("\"><title>").append(esc(push.title))
						.append("</title><text>").append(esc(push.text)).append("</text>");
				if (push.resource == null) {
					xml.append("<message/>");
				} else {
					resource(xml, push.resource);
				}
				xml.append("</item>");
			}
		}
		return StubServer.Response.xml(xml.append("</push>").toString());
	}

	/** The service switch: on, with where the status-bar pushes are fetched; or off. */
	StubServer.Response serviceSwitch(StubServer.Request request) {
		boolean on;
		synchronized (state) {
			on = state.serviceOn;
		}
		StringBuilder xml = head().append("<notice><switch>").append(on ? 1 : 0).append("</switch>");
		if (on) {
			xml.append("<url>").append(PORTAL).append("/icity/icityService?cmd=GetBackground</url>");
		}
		return StubServer.Response.xml(xml.append("</notice>").toString());
	}

	/**
	 * The recommended app, for a caller named by "Authorization: Basic base64(imsi:user)"; none
	 * for another caller (401) or when there is no app to recommend.
	 */
	StubServer.Response appPush(StubServer.Request request) {
		String header = request.header("Authorization");
		String pair = null;
		if (header != null && header.startsWith("Basic ")) {
			try {
				pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				pair = null;
			}
		}
		if (pair == null || pair.indexOf(':') < 0) {
			return StubServer.Response.status(401);
		}
		AppPush app;
		synchronized (state) {
			app = state.appPush;
		}
		StringBuilder xml = head();
		if (app == null) {
			return StubServer.Response.xml(xml.append("<response/>").toString());
		}
		xml.append("<apppush><package>").append(esc(app.packageName)).append("</package><link>")
				.append(SERVER).append("/icity/spread/package?name=").append(esc(app.packageName))
				.append("</link><titleA>").append(esc(app.titleA)).append("</titleA><textA>")
				.append(esc(app.textA)).append("</textA><titleB>").append(esc(app.titleB))
				.append("</titleB><textB>").append(esc(app.textB)).append("</textB></apppush>");
		return StubServer.Response.xml(xml.toString());
	}

	/** The package of the recommended app (parameter name). */
	StubServer.Response appPackage(StubServer.Request request) {
		AppPush app;
		synchronized (state) {
			app = state.appPush;
		}
		if (app == null || !app.packageName.equals(request.param("name"))) {
			return StubServer.Response.status(404);
		}
		return bytes(request, app.data);
	}

	/** The client update switch: open with where the update check is, or closed. */
	StubServer.Response updateSwitch(StubServer.Request request) {
		boolean on;
		synchronized (state) {
			on = state.updateOn;
		}
		StringBuilder xml = head().append("<upconf><switch>").append(on ? 1 : 0).append("</switch>");
		if (on) {
			xml.append("<url>").append(SERVER).append("/i/upclient</url>");
		}
		return StubServer.Response.xml(xml.append("</upconf>").toString());
	}

	/** The update check: the newest client, or none. */
	StubServer.Response updateCheck(StubServer.Request request) {
		StringBuilder xml = head().append("<update>");
		synchronized (state) {
			client(xml, null);
		}
		return StubServer.Response.xml(xml.append("</update>").toString());
	}

	/** The package of the newest client (parameter version). */
	StubServer.Response clientPackage(StubServer.Request request) {
		Release release;
		synchronized (state) {
			release = state.release;
		}
		if (release == null || !release.version.equals(request.param("version"))) {
			return StubServer.Response.status(404);
		}
		return bytes(request, release.data);
	}

	/**
	 * Uploaded logs (multipart, the files as parts named "file"): kept with where they went. The
	 * log collection answers which files it took and the intervals to go on with; the portal
	 * takes them without an answer.
	 */
	StubServer.Response logs(StubServer.Request request, String to, boolean answer) {
		List<String> names = new ArrayList<String>();
		StringBuilder xml = head().append("<response>");
		synchronized (state) {
			for (Map.Entry<String, byte[]> file : files(request).entrySet()) {
				state.logs.add(new Log(to, file.getKey(), file.getValue()));
				names.add(file.getKey());
				xml.append("<file>").append(esc(file.getKey())).append("</file>");
			}
			xml.append("<interval.collection>").append(state.collectionInterval)
					.append("</interval.collection><interval.submit>").append(state.submitInterval)
					.append("</interval.submit>");
		}
		if (names.isEmpty()) {
			return StubServer.Response.status(400);
		}
		return answer ? StubServer.Response.xml(xml.append("</response>").toString())
				: new StubServer.Response(200, "text/plain", new byte[0]);
	}

	// ---------------------------------------------------------------- helpers

	/** The newest client, when there is one newer than version (any, for null). */
	private void client(StringBuilder xml, String version) {
		Release release = state.release;
		if (release == null || (version != null && !newer(release.version, version))) {
			return;
		}
		xml.append("<client id=\"SmartCity\" version=\"").append(esc(release.version))
				.append("\"><size>").append(release.data.length).append("</size><package>").append(SERVER)
				.append("/i/client?version=").append(esc(release.version)).append("</package><updateMsg>")
				.append(esc(release.updates)).append("</updateMsg></client>");
	}

	private void smsNumbers(StringBuilder xml) {
		if (!state.smsNumbers.isEmpty()) {
			xml.append("<smshook>");
			for (String number : state.smsNumbers) {
				xml.append("<number>").append(esc(number)).append("</number>");
			}
			xml.append("</smshook>");
		}
	}

	static void resource(StringBuilder xml, Resource r) {
		if (r.kind.equals("rss")) {
			xml.append("<rss id=\"").append(esc(r.id)).append("\" type=\"0\"><title>").append(esc(r.name))
					.append("</title><icon>").append(PORTAL).append("/icity/pushicon?id=").append(esc(r.id))
					.append("</icon><url>").append(esc(r.url)).append("</url></rss>");
		} else {
			xml.append("<plugin id=\"").append(esc(r.id)).append("\" type=\"").append(esc(r.type))
					.append("\" version=\"1.0\"><name>").append(esc(r.name)).append("</name><icon>")
					.append(PORTAL).append("/icity/pushicon?id=").append(esc(r.id)).append("</icon><url>")
					.append(esc(r.url)).append("</url></plugin>");
		}
	}

	/** True when version a is newer than b (dotted numbers). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? toInt(x[i]) : 0;
			int n = i < y.length ? toInt(y[i]) : 0;
			if (m != n) {
				return m > n;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The bytes of a package; "Range: bytes=N-" gives the rest from N. */
	private static StubServer.Response bytes(StubServer.Request request, byte[] data) {
		String range = request.header("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			int from = toInt(range.substring(6, range.length() - 1));
			if (from > 0) {
				byte[] rest = new byte[Math.max(0, data.length - from)];
				System.arraycopy(data, Math.min(from, data.length), rest, 0, rest.length);
				return new StubServer.Response(206, "application/octet-stream", rest);
			}
		}
		return new StubServer.Response(200, "application/octet-stream", data);
	}

	/** The files of a multipart/form-data body (the parts with a filename), by file name. */
	static Map<String, byte[]> files(StubServer.Request request) {
		return CloudCommands.multipart(request, "filename");
	}

	/** A zip holding one text entry: a package (of an app, a client) for the stub to hand out. */
	public static byte[] zip(String name, String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The root element of a posted XML document, or null when it is not one. */
	static Element parse(byte[] xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** An attribute of the first element of this name under root, or null. */
	static String attribute(Element root, String name, String attribute) {
		if (root == null) {
			return null;
		}
		NodeList list = root.getElementsByTagName(name);
		if (list.getLength() == 0) {
			return null;
		}
		String value = ((Element) list.item(0)).getAttribute(attribute);
		return value.isEmpty() ? null : value;
	}

	private static StringBuilder head() {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	static String esc(String s) {
		return AccountCommands.esc(s);
	}
}
