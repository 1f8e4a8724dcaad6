package com.pelneren.stub;

import static com.pelneren.stub.AccountCommands.esc;
import static com.pelneren.stub.StubServer.head;
import static com.pelneren.stub.StubServer.squeeze;
import static com.pelneren.stub.StubServer.toInt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.w3c.dom.Element;

/**
 * The RSS commands of /icity/icityService and the feeds themselves. The server holds RSS
 * categories and feeds (some fixed in a city, some pushed to everyone), each with its articles,
 * and every account's own feeds (in the Store). Answers follow the app's parsers: RSSListParser
 * (rsses/rss with title, icon, url, highlight) for GetRSSConfig, GetRSSList and
 * GetRSSSearchList, RssCategoryParser (categories/category) for GetRSSCategory, KeyWordsParser
 * (keywords/keyword) for GetKeyWordInitial and UpdateRSSConfigParser (update/op/rss) for
 * UpdateUserRSSConfig. The feeds are real RSS 2.0 documents at /rss/feed/ID.xml (a custom feed,
 * in no category, at /rss/custom/lake-blog.xml); their articles are pages at
 * /rss/article/FEED/N.html and their pictures and icons PNG images under /rss/image/ and
 * /rss/icon/, all on portal.example:8080. The favourites of the app are kept on the phone only.
 */
public class RssCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";
	static final String HOST = "http://portal.example:8080";
	static final String RECOMMEND = "recommend";
	/** Pushed feeds in one page of GetRSSList; the rest come from the page's next address. */
	static final int PAGE = 2;

	/**
	 * Keyword sources of other areas by the type the app asks for (GetKeyWordInitial's type,
	 * e.g. "Plugin"); this class answers type RSS from its own feeds.
	 */
	public static final Map<String, Supplier<Collection<String>>> KEYWORD_SOURCES =
			new ConcurrentHashMap<String, Supplier<Collection<String>>>();

	/** An RSS category. */
	static class Category {
		final String id;
		final String title;

		Category(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	/** An article of a feed. */
	static class Article {
		final String title;
		final String text;
		final String date;

		Article(String title, String text, String date) {
			this.title = title;
			this.text = text;
			this.date = date;
		}
	}

	/** A feed: its category (null for the custom one), the cities it is fixed in and its articles. */
	static class Feed {
		final String id;
		final String title;
		final String category;
		final boolean pushed;
		final boolean highlight;
		final Set<String> fixedIn = new LinkedHashSet<String>();
		final List<Article> articles = new ArrayList<Article>();
		final int color;
		String path;

		Feed(String id, String title, String category, boolean pushed, boolean highlight, int color) {
			this.id = id;
			this.title = title;
			this.category = category;
			this.pushed = pushed;
			this.highlight = highlight;
			this.color = color;
			this.path = "/rss/feed/" + id + ".xml";
		}

		String url() {
			return HOST + path;
		}

		String icon() {
			return HOST + "/rss/icon/" + id + ".png";
		}

		String articleUrl(int n) {
			return HOST + "/rss/article/" + id + "/" + n + ".html";
		}

		String imageUrl(int n) {
			return HOST + "/rss/image/" + id + "-" + n + ".png";
		}
	}

	final Store store = Store.get();
	final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	final Map<String, Feed> feeds = new LinkedHashMap<String, Feed>();

	public RssCommands() {
		categories.put("news", new Category("news", "News"));
		categories.put("tech", new Category("tech", "Technology"));
		categories.put("life", new Category("life", "Life"));

		Feed feed = feed(new Feed("hz-daily", "Hangzhou Daily", "news", false, false, 0xC62828));
		feed.fixedIn.add("330100");
		article(feed, "West Lake opens a new walk", "The city opened a walk of four kilometres along the lake.");
		article(feed, "Metro line 3 runs at night", "Trains now run until midnight on weekends.");
		article(feed, "Tea harvest starts early", "The warm spring brought the first tea a week early.");

		feed = feed(new Feed("zj-weather", "Zhejiang Weather", "life", false, false, 0x1565C0));
		feed.fixedIn.add("330100");
		feed.fixedIn.add("330200");
		feed.fixedIn.add("330300");
		article(feed, "Rain for the weekend", "Showers come on Saturday and last until Monday.");
		article(feed, "Typhoon season outlook", "Two or three typhoons may reach the coast this year.");

		feed = feed(new Feed("nb-evening", "Ningbo Evening", "news", false, false, 0x6A1B9A));
		feed.fixedIn.add("330200");
		article(feed, "Port handles a record month", "More containers passed the port than ever before.");

		feed = feed(new Feed("tech-weekly", "Tech Weekly", "tech", true, true, 0x2E7D32));
		article(feed, "Phones get bigger batteries", "This year's phones last a day and a half.");
		article(feed, "A guide to home networks", "How to place a router so that every room gets a signal.");
		article(feed, "Open maps for cyclists", "Volunteers mapped every cycle lane of the province.");

		feed = feed(new Feed("open-notes", "Open Source Notes", "tech", false, false, 0x00838F));
		article(feed, "Release notes of the month", "Ten projects shipped new versions this month.");

		feed = feed(new Feed("food-travel", "Food and Travel", "life", true, false, 0xEF6C00));
		article(feed, "Five noodle shops by the river", "Where the locals eat their breakfast.");
		article(feed, "A weekend in the tea hills", "Trails, guest houses and the best views.");

		feed = feed(new Feed("city-sports", "City Sports", "life", true, false, 0xAD1457));
		article(feed, "Marathon around the lake", "Ten thousand runners start on Sunday morning.");

		feed = feed(new Feed("lake-blog", "Lake Blog", null, false, false, 0x558B2F));
		feed.path = "/rss/custom/lake-blog.xml";
		article(feed, "Morning on the lake", "Mist, boats and the first light over the hills.");
		article(feed, "Autumn colours", "The best week to see the maples is near.");
	}

	private Feed feed(Feed feed) {
		feeds.put(feed.id, feed);
		return feed;
	}

	private void article(Feed feed, String title, String text) {
		int n = feed.articles.size() + 1;
		feed.articles.add(new Article(title, text, "Mon, 0" + n + " Sep 2024 08:00:00 +0800"));
	}

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "GetRSSConfig", StubServer.authorized(this::getRSSConfig));
		server.route(SERVICE + "GetRSSCategory", StubServer.authorized(this::getRSSCategory));
		server.route(SERVICE + "GetRSSList", StubServer.authorized(this::getRSSList));
		server.route(SERVICE + "GetRSSSearchList", StubServer.authorized(this::getRSSSearchList));
		server.route(SERVICE + "GetKeyWordInitial", StubServer.authorized(this::getKeyWordInitial));
		server.route(SERVICE + "UpdateUserRSSConfig", StubServer.authorized(this::updateUserRSSConfig));
		for (final Feed feed : feeds.values()) {
			server.route(feed.path, request -> feedXml(feed));
			server.route("/rss/icon/" + feed.id + ".png", request -> png(feed.color, 64, 64));
			for (int i = 1; i <= feed.articles.size(); i++) {
				final int n = i;
				server.route("/rss/article/" + feed.id + "/" + n + ".html", request -> articlePage(feed, n));
				server.route("/rss/image/" + feed.id + "-" + n + ".png",
						request -> png(feed.color + 0x202020 * n & 0xFFFFFF, 160, 120));
			}
		}
		for (Category category : categories.values()) {
			server.route("/rss/icon/category-" + category.id + ".png",
					request -> png(0x455A64, 48, 48));
		}
	}

	/** The feeds fixed in the user's city. */
	StubServer.Response getRSSConfig(StubServer.Request request, Store.Account account) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feeds.values()) {
			if (feed.fixedIn.contains(account.city)) {
				list.add(feed);
			}
		}
		return rsses(list, account.city, "");
	}

	StubServer.Response getRSSCategory(StubServer.Request request, Store.Account account) {
		StringBuilder xml = head().append("<categories count=\"").append(categories.size())
				.append("\" next=\"\">");
		for (Category category : categories.values()) {
			int count = 0;
			for (Feed feed : feeds.values()) {
				if (category.id.equals(feed.category)) {
					count++;
				}
			}
			xml.append("<category id=\"").append(esc(category.id)).append("\" type=\"RSS\" count=\"")
					.append(count).append("\"><title>").append(esc(category.title)).append("</title><icon>")
					.append(HOST).append("/rss/icon/category-").append(esc(category.id))
					.append(".png</icon></category>");
		}
		return StubServer.Response.xml(xml.append("</categories>").toString());
	}

	/**
	 * id=recommend: the feeds pushed to everyone, a page of them (page=N, from 0) with the next
	 * page's address; else the feeds of the category id.
	 */
	StubServer.Response getRSSList(StubServer.Request request, Store.Account account) {
		String id = request.param("id");
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : feeds.values()) {
			if (RECOMMEND.equals(id) ? feed.pushed : id != null && id.equals(feed.category)) {
				list.add(feed);
			}
		}
		if (!RECOMMEND.equals(id)) {
			return rsses(list, account.city, "");
		}
		int page = Math.max(toInt(request.param("page")), 0);
		int from = Math.min(page * PAGE, list.size());
		int to = Math.min(from + PAGE, list.size());
		String next = to < list.size() ? HOST + SERVICE + "GetRSSList&id=" + RECOMMEND + "&page=" + (page + 1) : "";
		return rsses(list.subList(from, to), account.city, next);
	}

	/**
	 * The feeds (of a category) whose title or category title holds q, spaces and case not
	 * counted.
	 */
	StubServer.Response getRSSSearchList(StubServer.Request request, Store.Account account) {
		String q = squeeze(request.param("q"));
		List<Feed> list = new ArrayList<Feed>();
		if (!q.isEmpty()) {
			for (Feed feed : feeds.values()) {
				if (feed.category != null && (squeeze(feed.title).contains(q)
						|| squeeze(categories.get(feed.category).title).contains(q))) {
					list.add(feed);
				}
			}
		}
		return rsses(list, account.city, "");
	}

	/** Initital=the typed text, type=RSS or another area's type. */
	StubServer.Response getKeyWordInitial(StubServer.Request request, Store.Account account) {
		String prefix = request.param("Initital") == null ? "" : request.param("Initital").trim()
				.toLowerCase(Locale.ROOT);
		String type = request.param("type");
		Collection<String> words = new ArrayList<String>();
		if ("RSS".equalsIgnoreCase(type)) {
			for (Feed feed : feeds.values()) {
				if (feed.category != null) {
					words.add(feed.title);
				}
			}
			for (Category category : categories.values()) {
				words.add(category.title);
			}
		} else if (type != null && KEYWORD_SOURCES.containsKey(type)) {
			words = KEYWORD_SOURCES.get(type).get();
		}
		StringBuilder xml = head().append("<keywords>");
		if (!prefix.isEmpty()) {
			for (String word : words) {
				if (startsAWord(word.toLowerCase(Locale.ROOT), prefix)) {
					xml.append("<keyword>").append(esc(word)).append("</keyword>");
				}
			}
		}
		return StubServer.Response.xml(xml.append("</keywords>").toString());
	}

	/**
	 * <update timestamp><op action="ADD|MOD|DEL"><rss type fixed id><title/><icon/><url/></rss>
	 * </op></update>: ADD subscribes a feed the server has, MOD keeps a custom feed the user found
	 * at an address, DEL drops one of the user's feeds. A fixed feed cannot be changed.
	 */
	StubServer.Response updateUserRSSConfig(StubServer.Request request, Store.Account account) throws Exception {
		Element root = AccountCommands.parse(request);
		Element op = (Element) root.getElementsByTagName("op").item(0);
		Element rss = (Element) root.getElementsByTagName("rss").item(0);
		String action = op == null ? null : op.getAttribute("action");
		String id = rss == null ? null : rss.getAttribute("id");
		String title = AccountCommands.text(root, "title");
		String icon = AccountCommands.text(root, "icon");
		String url = AccountCommands.text(root, "url");
		int type = rss == null ? 0 : toInt(rss.getAttribute("type"));
		int status = 1;
		synchronized (store) {
			Map<String, String> own = store.rssSubscriptions.get(account.id);
			if (own == null) {
				own = new LinkedHashMap<String, String>();
				store.rssSubscriptions.put(account.id, own);
			}
			Feed feed = id == null ? null : feeds.get(id);
			boolean fixed = feed != null && feed.fixedIn.contains(account.city);
			if (id == null || id.isEmpty() || fixed) {
				status = 1;
			} else if ("ADD".equals(action) && feed != null) {
				own.put(id, feed.url());
				status = 0;
			} else if ("MOD".equals(action) && url != null && !url.isEmpty()) {
				own.put(id, url);
				status = 0;
			} else if ("DEL".equals(action) && own.remove(id) != null) {
				status = 0;
			}
		}
		StringBuilder xml = head().append("<update timestamp=\"").append(System.currentTimeMillis())
				.append("\" status=\"").append(status).append("\" action=\"").append(esc(action))
				.append("\"><op action=\"").append(esc(action)).append("\"><rss id=\"").append(esc(id))
				.append("\" type=\"").append(type).append("\" fixed=\"0\"><title>").append(esc(title))
				.append("</title><icon>").append(esc(icon)).append("</icon><url>").append(esc(url))
				.append("</url></rss></op></update>");
		return StubServer.Response.xml(xml.toString());
	}

	StubServer.Response feedXml(Feed feed) {
		StringBuilder xml = head().append("<rss version=\"2.0\"><channel><title>").append(esc(feed.title))
				.append("</title><link>").append(HOST).append("/rss/</link><description>")
				.append(esc(feed.title)).append(" from the stub server</description><image><url>")
				.append(feed.icon()).append("</url><title>").append(esc(feed.title)).append("</title><link>")
				.append(HOST).append("/rss/</link></image>");
		for (int i = 0; i < feed.articles.size(); i++) {
			Article article = feed.articles.get(i);
			int n = i + 1;
			String description = "<p>" + esc(article.text) + "</p><img src=\"" + feed.imageUrl(n) + "\"/>";
			xml.append("<item><title>").append(esc(article.title)).append("</title><link>")
					.append(feed.articleUrl(n)).append("</link><description><![CDATA[").append(description)
					.append("]]></description><pubDate>").append(article.date).append("</pubDate></item>");
		}
		xml.append("</channel></rss>");
		return new StubServer.Response(200, "application/rss+xml; charset=utf-8",
				xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	StubServer.Response articlePage(Feed feed, int n) {
		Article article = feed.articles.get(n - 1);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(article.title)
				+ "</title></head><body><h1>" + esc(article.title) + "</h1><p>" + esc(feed.title) + ", "
				+ article.date + "</p><p>" + esc(article.text) + "</p><img src=\"" + feed.imageUrl(n)
				+ "\"/></body></html>";
		return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private StubServer.Response rsses(List<Feed> list, String city, String next) {
		StringBuilder xml = head().append("<rsses count=\"").append(list.size()).append("\" next=\"")
				.append(esc(next)).append("\">");
		for (Feed feed : list) {
			xml.append("<rss id=\"").append(esc(feed.id)).append("\" fixed=\"")
					.append(feed.fixedIn.contains(city) ? 1 : 0).append("\" type=\"0\"><title>")
					.append(esc(feed.title)).append("</title><icon>").append(feed.icon()).append("</icon><url>")
					.append(feed.url()).append("</url><highlight>").append(feed.highlight ? 1 : 0)
					.append("</highlight></rss>");
		}
		return StubServer.Response.xml(xml.append("</rsses>").toString());
	}

	private static boolean startsAWord(String text, String prefix) {
		for (String word : text.split(" ")) {
			if (word.startsWith(prefix)) {
				return true;
			}
		}
		return text.startsWith(prefix);
	}

	/** A PNG image of one colour (RGB). */
	static StubServer.Response png(int rgb, int width, int height) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16 & 0xFF);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, width);
		putInt(ihdr, 4, height);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // RGB
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return new StubServer.Response(200, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] head = new byte[8];
		putInt(head, 0, data.length);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(name, 0, head, 4, 4);
		out.write(head, 0, 8);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		byte[] tail = new byte[4];
		putInt(tail, 0, (int) crc.getValue());
		out.write(tail, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
