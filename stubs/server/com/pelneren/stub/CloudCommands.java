package com.pelneren.stub;

import static com.pelneren.stub.AccountCommands.esc;
import static com.pelneren.stub.StubServer.head;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The cloud space commands of /cloud/: every account's space (folders and files, kept in memory),
 * its photo album, shares between accounts and the backups of contacts, messages, ringtone and
 * wallpaper. The caller is the account named by the Authorization header (Store.authorized); an
 * unknown caller gets code -1. Answers follow the app's parsers in com.pelneren.smartcity.xml:
 * a root element with a code attribute (0 success, negative an error) and a message, then the
 * entries (content with a file or dir marker, space, thumbnail, shareFile, backup). Long lists
 * come in pages of PAGE entries, each naming the url of the next one. Files, thumbnails and
 * backups are downloaded by a key of their own (/cloud/file, /cloud/thumbnail), without the
 * header, the way the app's downloads come; ranges ("Range: bytes=N-") resume them.
 */
public class CloudCommands implements StubServer.Commands {
	static final String BASE = "http://portal.example:8080/cloud/";
	/** Each account's space: 1000 MB. */
	static final int TOTAL_SPACE = 1000 * 1024 * 1024;
	static final int PAGE = 20;
	static final int THUMBNAIL_SIZE = 120;
	static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif" };
	/** The backup types by their wire names (the app's Space.DATA_TYPE_NAME_*). */
	static final String[] BACKUP_TYPES = { "maillist", "sms", "ring", "wallpaper" };

	/** A folder or file; the account's roots are the "space" and the "photo" folder. */
	static class Entry {
		String id;
		String name;
		String type;
		boolean dir;
		String owner;
		Entry parent;
		final List<Entry> children = new ArrayList<Entry>();
		byte[] data;
		String key;
		long created;
		long modified;
	}

	/** A file shared by its owner with another account; state notread, readed, cancel, notice. */
	static class Share {
		Entry file;
		String owner;
		String to;
		String type;
		String state = "notread";
		long time;
	}

	/** One stored backup of an account (the last one of its type covers the one before). */
	static class Backup {
		String type;
		String os;
		byte[] data;
		String key;
		long time;
	}

	/** A file or backup coming in parts: the bytes so far. */
	static class Upload {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	final Store store = Store.get();
	final Map<String, Entry> roots = new HashMap<String, Entry>();
	final Map<String, Entry> entries = new HashMap<String, Entry>();
	final Map<String, Object> byKey = new HashMap<String, Object>();
	final List<Share> shares = new ArrayList<Share>();
	final Map<String, Map<String, Backup>> backups = new HashMap<String, Map<String, Backup>>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	int nextId = 1;

	@Override
	public void register(StubServer server) {
		server.route("/cloud/getUsedSpace", signedIn("spaceState", this::getUsedSpace));
		server.route("/cloud/getRootDir", signedIn("homeDir", this::getRootDir));
		server.route("/cloud/getContentList", signedIn("contentList", this::getContentList));
		server.route("/cloud/fileSizeJudge", signedIn("spaceJudgeResult", this::fileSizeJudge));
		server.route("/cloud/fileUpload", signedIn("uploadFileResult", this::fileUpload));
		server.route("/cloud/dirCreate", signedIn("createDirResult", this::dirCreate));
		server.route("/cloud/contentDelete", signedIn("deleteContentResult", this::contentDelete));
		server.route("/cloud/nameUpdate", signedIn("renameContentResult", this::nameUpdate));
		server.route("/cloud/getDirThumbnailList", signedIn("thumbnailList", this::getDirThumbnailList));
		server.route("/cloud/shareFile", signedIn("shareFileResult", this::shareFile));
		server.route("/cloud/getShareUserList", signedIn("shareUserList", this::getShareUserList));
		server.route("/cloud/getShareList", signedIn("shareFileList", this::getShareList));
		server.route("/cloud/shareUpdate", signedIn("shareUpdateResult", this::shareUpdate));
		server.route("/cloud/BackupUserInfo", signedIn("uploadBackupResult", this::backupUserInfo));
		server.route("/cloud/getUserBackup", signedIn("backupStateList", this::getUserBackup));
		server.route("/cloud/file", this::file);
		server.route("/cloud/thumbnail", this::thumbnail);
	}

	// ---------------------------------------------------------------- space

	/** spaceState: the whole space (all) and the use of each kind of data. */
	synchronized StubServer.Response getUsedSpace(StubServer.Request request, String user) {
		StringBuilder xml = open("spaceState", 0, "ok");
		space(xml, "all", used(user));
		Map<String, Backup> stored = backups(user);
		for (String type : BACKUP_TYPES) {
			Backup backup = stored.get(type);
			space(xml, type, backup == null ? 0 : backup.data.length);
		}
		space(xml, "photo", size(root(user, "photo")));
		space(xml, "space", size(root(user, "space")));
		return close(xml, "spaceState");
	}

	/** homeDir: the account's root folders. */
	synchronized StubServer.Response getRootDir(StubServer.Request request, String user) {
		StringBuilder xml = open("homeDir", 0, "ok");
		content(xml, root(user, "space"));
		content(xml, root(user, "photo"));
		return close(xml, "homeDir");
	}

	/** contentList: one page of a folder (dir_id), folders first, then files, by name. */
	synchronized StubServer.Response getContentList(StubServer.Request request, String user) {
		Entry dir = owned(user, request.param("dir_id"));
		if (dir == null || !dir.dir) {
			return result("contentList", -601, "No such folder.");
		}
		String getType = request.param("get_type");
		List<Entry> list = new ArrayList<Entry>();
		for (Entry child : sorted(dir.children)) {
			if ("file".equals(getType) && child.dir || "dir".equals(getType) && !child.dir) {
				continue;
			}
			list.add(child);
		}
		int offset = offset(request);
		StringBuilder xml = open("contentList", 0, "ok");
		xml.append("<count>").append(list.size()).append("</count>");
		if (offset + PAGE < list.size()) {
			next(xml, "getContentList?dir_id=" + enc(dir.id) + "&get_type=" + enc(getType == null ? "all" : getType)
					+ "&offset=" + (offset + PAGE));
		}
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			content(xml, list.get(i));
		}
		return close(xml, "contentList");
	}

	/** spaceJudgeResult: whether a file of the given size (body spaceJudge/size) still fits. */
	synchronized StubServer.Response fileSizeJudge(StubServer.Request request, String user) throws Exception {
		Element root = parse(request.body);
		long size = Long.parseLong(text(root, "size", "0"));
		int used = used(user);
		if (size > TOTAL_SPACE - used) {
			return result("spaceJudgeResult", -701, "Not enough space left.");
		}
		StringBuilder xml = open("spaceJudgeResult", 0, "ok");
		space(xml, "all", used);
		return close(xml, "spaceJudgeResult");
	}

	/**
	 * uploadFileResult: one part of a file (multipart: file_description's uploadFile XML and the
	 * bytes as file_content). The first part is refused when the folder has the name (-803) or the
	 * space is short (-701); a part out of order gets -802. The last part stores the file.
	 */
	synchronized StubServer.Response fileUpload(StubServer.Request request, String user) throws Exception {
		Map<String, byte[]> parts = multipart(request);
		Element root = parse(parts.get("file_description"));
		byte[] bytes = parts.get("file_content");
		Entry dir = owned(user, text(root, "dir", null));
		String name = text(root, "name", "");
		int size = Integer.parseInt(text(root, "size", "0"));
		int number = Integer.parseInt(text(root, "number", "1"));
		int total = Integer.parseInt(text(root, "total", "1"));
		int offset = Integer.parseInt(text(root, "offset", "0"));
		if (dir == null || !dir.dir) {
			return result("uploadFileResult", -801, "No such folder.");
		}
		if (name.isEmpty() || bytes == null) {
			return result("uploadFileResult", -804, "No file.");
		}
		String uploadKey = user + "/" + dir.id + "/" + name;
		Upload upload = uploads.get(uploadKey);
		if (offset == 0) {
			if (child(dir, name) != null) {
				return result("uploadFileResult", -803, "A file of this name is there already.");
			}
			if (size > TOTAL_SPACE - used(user)) {
				return result("uploadFileResult", -701, "Not enough space left.");
			}
			upload = new Upload();
			uploads.put(uploadKey, upload);
		} else if (upload == null || upload.data.size() != offset) {
			return result("uploadFileResult", -802, "Part out of order.");
		}
		upload.data.write(bytes);
		if (number < total) {
			return result("uploadFileResult", 0, "Part " + number + " of " + total + " received.");
		}
		uploads.remove(uploadKey);
		Entry file = add(user, dir, name, false, dir.type);
		file.data = upload.data.toByteArray();
		StringBuilder xml = open("uploadFileResult", 0, "ok");
		content(xml, file);
		return close(xml, "uploadFileResult");
	}

	/** createDirResult: a new folder (dir_name) in a folder (parent_dir_id). */
	synchronized StubServer.Response dirCreate(StubServer.Request request, String user) {
		String name = request.param("dir_name");
		Entry parent = owned(user, request.param("parent_dir_id"));
		if (name == null || name.trim().isEmpty()) {
			return result("createDirResult", -901, "The folder needs a name.");
		}
		if (parent == null || !parent.dir) {
			return result("createDirResult", -903, "No such folder.");
		}
		if (child(parent, name) != null) {
			return result("createDirResult", -902, "A folder of this name is there already.");
		}
		StringBuilder xml = open("createDirResult", 0, "ok");
		content(xml, add(user, parent, name, true, parent.type));
		return close(xml, "createDirResult");
	}

	/** deleteContentResult: deletes a file or a folder with all it holds (content_id). */
	synchronized StubServer.Response contentDelete(StubServer.Request request, String user) {
		Entry entry = owned(user, request.param("content_id"));
		if (entry == null) {
			return result("deleteContentResult", -1001, "No such file or folder.");
		}
		if (entry.parent == null) {
			return result("deleteContentResult", -1002, "A root folder stays.");
		}
		entry.parent.children.remove(entry);
		remove(entry);
		return result("deleteContentResult", 0, "Deleted.");
	}

	/** renameContentResult: a new name (content_name) for a file or folder (content_id). */
	synchronized StubServer.Response nameUpdate(StubServer.Request request, String user) {
		String name = request.param("content_name");
		Entry entry = owned(user, request.param("content_id"));
		if (name == null || name.trim().isEmpty()) {
			return result("renameContentResult", -1101, "The name is empty.");
		}
		if (entry == null || entry.parent == null) {
			return result("renameContentResult", -1102, "No such file or folder.");
		}
		Entry same = child(entry.parent, name);
		if (same != null && same != entry) {
			return result("renameContentResult", -1103, "This name is taken.");
		}
		entry.name = name;
		entry.modified = System.currentTimeMillis();
		StringBuilder xml = open("renameContentResult", 0, "ok");
		content(xml, entry);
		return close(xml, "renameContentResult");
	}

	/** thumbnailList: one page of the thumbnails of a folder's pictures (dir_id). */
	synchronized StubServer.Response getDirThumbnailList(StubServer.Request request, String user) {
		Entry dir = owned(user, request.param("dir_id"));
		if (dir == null || !dir.dir) {
			return result("thumbnailList", -1201, "No such folder.");
		}
		List<Entry> pictures = new ArrayList<Entry>();
		for (Entry child : sorted(dir.children)) {
			if (!child.dir && isImage(child.name)) {
				pictures.add(child);
			}
		}
		int offset = offset(request);
		StringBuilder xml = open("thumbnailList", 0, "ok");
		if (offset + PAGE < pictures.size()) {
			next(xml, "getDirThumbnailList?dir_id=" + enc(dir.id) + "&offset=" + (offset + PAGE));
		}
		for (int i = offset; i < pictures.size() && i < offset + PAGE; i++) {
			Entry picture = pictures.get(i);
			xml.append("<thumbnail><id>").append(esc(picture.id)).append("</id><content><file/><id>t")
					.append(esc(picture.id)).append("</id><name>").append(esc(picture.name))
					.append("</name><url>").append(esc(BASE + "thumbnail?key=" + picture.key))
					.append("</url></content></thumbnail>");
		}
		return close(xml, "thumbnailList");
	}

	// ---------------------------------------------------------------- sharing

	/**
	 * shareFileResult: shares a file (file_id) with the account named username. -1301: no such
	 * account; -1302: not a file of the caller; -1303: the caller's own account.
	 */
	synchronized StubServer.Response shareFile(StubServer.Request request, String user) {
		Entry file = owned(user, request.param("file_id"));
		String to = request.param("username");
		if (file == null || file.dir) {
			return result("shareFileResult", -1302, "No such file.");
		}
		if (to == null || store.account(to) == null) {
			return result("shareFileResult", -1301, "This user is not registered.");
		}
		if (to.equals(user)) {
			return result("shareFileResult", -1303, "A file is not shared with oneself.");
		}
		Share share = share(file, to);
		if (share == null) {
			share = new Share();
			share.file = file;
			share.owner = user;
			share.to = to;
			shares.add(share);
		}
		share.type = request.param("share_type");
		share.state = "notread";
		share.time = System.currentTimeMillis();
		StringBuilder xml = open("shareFileResult", 0, "ok");
		shareFile(xml, share, share.to);
		return close(xml, "shareFileResult");
	}

	/** shareUserList: one page of the accounts a file of the caller (file_id) is shared with. */
	synchronized StubServer.Response getShareUserList(StubServer.Request request, String user) {
		Entry file = owned(user, request.param("file_id"));
		if (file == null) {
			return result("shareUserList", -1401, "No such file.");
		}
		List<Share> list = new ArrayList<Share>();
		for (Share share : shares) {
			if (share.file == file && isActive(share)) {
				list.add(share);
			}
		}
		int offset = offset(request);
		StringBuilder xml = open("shareUserList", 0, "ok");
		if (offset + PAGE < list.size()) {
			next(xml, "getShareUserList?file_id=" + enc(file.id) + "&offset=" + (offset + PAGE));
		}
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			shareFile(xml, list.get(i), list.get(i).to);
		}
		return close(xml, "shareUserList");
	}

	/**
	 * shareFileList: one page of the files shared with the caller, newest first, with their state
	 * (a share its owner cancelled, or whose file is gone, reads "cancel" until the caller
	 * dismisses it with "notice").
	 */
	synchronized StubServer.Response getShareList(StubServer.Request request, String user) {
		List<Share> list = new ArrayList<Share>();
		for (int i = shares.size() - 1; i >= 0; i--) {
			Share share = shares.get(i);
			if (share.to.equals(user) && !"notice".equals(share.state)) {
				list.add(share);
			}
		}
		int offset = offset(request);
		StringBuilder xml = open("shareFileList", 0, "ok");
		if (offset + PAGE < list.size()) {
			next(xml, "getShareList?content_type=all&offset=" + (offset + PAGE));
		}
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			shareFile(xml, list.get(i), list.get(i).owner);
		}
		return close(xml, "shareFileList");
	}

	/**
	 * shareUpdateResult: a new state (share_state) of the share of file_id with username. The
	 * owner cancels a share ("cancel"); the account it was shared with marks it read ("readed")
	 * or dismisses it ("notice").
	 */
	synchronized StubServer.Response shareUpdate(StubServer.Request request, String user) {
		Entry file = entries.get(request.param("file_id"));
		String to = request.param("username");
		String state = request.param("share_state");
		Share share = null;
		for (Share candidate : shares) {
			if (candidate.file.id.equals(request.param("file_id")) && candidate.to.equals(to)) {
				share = candidate;
			}
		}
		boolean byOwner = share != null && share.owner.equals(user) && "cancel".equals(state);
		boolean byReceiver = share != null && to.equals(user)
				&& ("readed".equals(state) || "notice".equals(state));
		if (!byOwner && !byReceiver) {
			return result("shareUpdateResult", -1601, "No such share.");
		}
		if (byReceiver && "readed".equals(state) && !isActive(share)) {
			return result("shareUpdateResult", -1602, "The share was cancelled.");
		}
		share.state = state;
		if (file == null && "notice".equals(state)) {
			shares.remove(share);
		}
		return result("shareUpdateResult", 0, "ok");
	}

	// ---------------------------------------------------------------- backup

	/**
	 * uploadBackupResult: one part of a backup (multipart: file_description's uploadBackup XML
	 * and the bytes as file_content). The last part stores it in place of the one before.
	 */
	synchronized StubServer.Response backupUserInfo(StubServer.Request request, String user) throws Exception {
		Map<String, byte[]> parts = multipart(request);
		Element root = parse(parts.get("file_description"));
		byte[] bytes = parts.get("file_content");
		String type = text(root, "type", "");
		int size = Integer.parseInt(text(root, "size", "0"));
		int number = Integer.parseInt(text(root, "number", "1"));
		int total = Integer.parseInt(text(root, "total", "1"));
		int offset = Integer.parseInt(text(root, "offset", "0"));
		if (indexOf(BACKUP_TYPES, type) < 0 || bytes == null) {
			return result("uploadBackupResult", -301, "No such kind of backup.");
		}
		String uploadKey = user + "/backup/" + type;
		Upload upload = uploads.get(uploadKey);
		if (offset == 0) {
			Backup old = backups(user).get(type);
			if (size > TOTAL_SPACE - used(user) + (old == null ? 0 : old.data.length)) {
				return result("uploadBackupResult", -701, "Not enough space left.");
			}
			upload = new Upload();
			uploads.put(uploadKey, upload);
		} else if (upload == null || upload.data.size() != offset) {
			return result("uploadBackupResult", -302, "Part out of order.");
		}
		upload.data.write(bytes);
		if (number < total) {
			return result("uploadBackupResult", 0, "Part " + number + " of " + total + " received.");
		}
		uploads.remove(uploadKey);
		Backup backup = new Backup();
		backup.type = type;
		backup.os = text(root, "os", "android");
		backup.data = upload.data.toByteArray();
		backup.key = newKey(backup);
		backup.time = System.currentTimeMillis();
		Backup old = backups(user).put(type, backup);
		if (old != null) {
			byKey.remove(old.key);
		}
		StringBuilder xml = open("uploadBackupResult", 0, "ok");
		backup(xml, backup);
		return close(xml, "uploadBackupResult");
	}

	/** backupStateList: the caller's stored backups. */
	synchronized StubServer.Response getUserBackup(StubServer.Request request, String user) {
		StringBuilder xml = open("backupStateList", 0, "ok");
		for (Backup backup : backups(user).values()) {
			backup(xml, backup);
		}
		return close(xml, "backupStateList");
	}

	// ---------------------------------------------------------------- downloads

	/** The bytes of a file or backup by its key; "Range: bytes=N-" gives the rest from N. */
	synchronized StubServer.Response file(StubServer.Request request) {
		Object item = byKey.get(request.param("key"));
		byte[] data = item instanceof Entry ? ((Entry) item).data
				: item instanceof Backup ? ((Backup) item).data : null;
		if (data == null) {
			return StubServer.Response.status(404);
		}
		String range = request.header("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from > 0) {
				byte[] rest = new byte[Math.max(0, data.length - from)];
				System.arraycopy(data, Math.min(from, data.length), rest, 0, rest.length);
				return new StubServer.Response(206, "application/octet-stream", rest);
			}
		}
		return new StubServer.Response(200, "application/octet-stream", data);
	}

	/** A picture scaled down to THUMBNAIL_SIZE pixels at most, as JPEG. */
	synchronized StubServer.Response thumbnail(StubServer.Request request) throws Exception {
		Object item = byKey.get(request.param("key"));
		if (!(item instanceof Entry) || ((Entry) item).data == null) {
			return StubServer.Response.status(404);
		}
		byte[] data = ((Entry) item).data;
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return new StubServer.Response(200, "application/octet-stream", data);
		}
		double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, "jpg", out);
		return new StubServer.Response(200, "image/jpeg", out.toByteArray());
	}

	// ---------------------------------------------------------------- data

	String user(StubServer.Request request) {
		Store.Account account = store.authorized(request);
		return account == null ? null : account.id;
	}

	/** The account's root folder of this type ("space" or "photo"), made on first use. */
	Entry root(String user, String type) {
		Entry root = roots.get(user + "/" + type);
		if (root == null) {
			root = add(user, null, type, true, type);
			roots.put(user + "/" + type, root);
		}
		return root;
	}

	Entry add(String user, Entry parent, String name, boolean dir, String type) {
		Entry entry = new Entry();
		entry.id = String.valueOf(nextId++);
		entry.name = name;
		entry.dir = dir;
		entry.type = type;
		entry.owner = user;
		entry.parent = parent;
		entry.created = entry.modified = System.currentTimeMillis();
		if (!dir) {
			entry.key = newKey(entry);
		}
		if (parent != null) {
			parent.children.add(entry);
		}
		entries.put(entry.id, entry);
		return entry;
	}

	/** Forgets an entry and all it holds; its shares read "cancel" from now on. */
	void remove(Entry entry) {
		for (Entry child : new ArrayList<Entry>(entry.children)) {
			remove(child);
		}
		entries.remove(entry.id);
		if (entry.key != null) {
			byKey.remove(entry.key);
		}
		for (Share share : shares) {
			if (share.file == entry && isActive(share)) {
				share.state = "cancel";
			}
		}
	}

	Entry owned(String user, String id) {
		Entry entry = id == null ? null : entries.get(id);
		return entry != null && entry.owner.equals(user) ? entry : null;
	}

	static Entry child(Entry dir, String name) {
		for (Entry child : dir.children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	static List<Entry> sorted(List<Entry> entries) {
		List<Entry> list = new ArrayList<Entry>(entries);
		list.sort((a, b) -> a.dir != b.dir ? (a.dir ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
		return list;
	}

	/** The bytes the files under a folder take. */
	static int size(Entry entry) {
		int size = entry.data == null ? 0 : entry.data.length;
		for (Entry child : entry.children) {
			size += size(child);
		}
		return size;
	}

	/** The bytes the account's files, photos and backups take. */
	int used(String user) {
		int used = size(root(user, "space")) + size(root(user, "photo"));
		for (Backup backup : backups(user).values()) {
			used += backup.data.length;
		}
		return used;
	}

	Map<String, Backup> backups(String user) {
		Map<String, Backup> map = backups.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, Backup>();
			backups.put(user, map);
		}
		return map;
	}

	Share share(Entry file, String to) {
		for (Share share : shares) {
			if (share.file == file && share.to.equals(to)) {
				return share;
			}
		}
		return null;
	}

	static boolean isActive(Share share) {
		return "notread".equals(share.state) || "readed".equals(share.state);
	}

	/** Whether a file has a share that is not cancelled. */
	boolean isShared(Entry file) {
		for (Share share : shares) {
			if (share.file == file && isActive(share)) {
				return true;
			}
		}
		return false;
	}

	String newKey(Object item) {
		String key = UUID.randomUUID().toString().replace("-", "");
		byKey.put(key, item);
		return key;
	}

	static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	static int offset(StubServer.Request request) {
		try {
			return Math.max(0, Integer.parseInt(request.param("offset")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- XML

	static StringBuilder open(String root, int code, String message) {
		StringBuilder xml = head();
		xml.append('<').append(root).append(" code=\"").append(code).append("\"><message>")
				.append(esc(message)).append("</message>");
		return xml;
	}

	static StubServer.Response close(StringBuilder xml, String root) {
		return StubServer.Response.xml(xml.append("</").append(root).append('>').toString());
	}

	static StubServer.Response result(String root, int code, String message) {
		return close(open(root, code, message), root);
	}

	/** A command of a signed-in caller: it gets the caller's account id. */
	interface CallerRoute {
		StubServer.Response handle(StubServer.Request request, String user) throws Exception;
	}

	/** The route; a request without a valid session gets code -1 under the answer's root element. */
	StubServer.Route signedIn(String root, CallerRoute route) {
		return request -> {
			String user = user(request);
			return user == null ? unauthorized(root) : route.handle(request, user);
		};
	}

	static StubServer.Response unauthorized(String root) {
		return result(root, -1, "Please log in.");
	}

	static void next(StringBuilder xml, String command) {
		xml.append("<next>").append(esc(BASE + command)).append("</next>");
	}

	static void space(StringBuilder xml, String type, int used) {
		xml.append("<space><type>").append(type).append("</type><size>").append(TOTAL_SPACE)
				.append("</size><used>").append(used).append("</used></space>");
	}

	void content(StringBuilder xml, Entry entry) {
		xml.append("<content>").append(entry.dir ? "<dir/>" : "<file/>");
		xml.append("<id>").append(esc(entry.id)).append("</id>");
		xml.append("<name>").append(esc(entry.name)).append("</name>");
		xml.append("<size>").append(entry.dir ? size(entry) : entry.data == null ? 0 : entry.data.length)
				.append("</size>");
		if (!entry.dir) {
			xml.append("<url>").append(esc(fileUrl(entry.key, entry.name))).append("</url>");
		}
		xml.append("<type>").append(esc(entry.type)).append("</type>");
		xml.append("<share>").append(!entry.dir && isShared(entry) ? 1 : 0).append("</share>");
		xml.append("<created>").append(time(entry.created)).append("</created>");
		xml.append("<modified>").append(time(entry.modified)).append("</modified>");
		xml.append("</content>");
	}

	static void shareFile(StringBuilder xml, Share share, String user) {
		xml.append("<shareFile><id>").append(esc(share.file.id)).append("</id><name>")
				.append(esc(share.file.name)).append("</name><size>")
				.append(share.file.data == null ? 0 : share.file.data.length).append("</size><url>")
				.append(esc(fileUrl(share.file.key, share.file.name))).append("</url><user>")
				.append(esc(user)).append("</user><time>").append(time(share.time))
				.append("</time><state>").append(share.state).append("</state><type>")
				.append(esc(share.type == null ? "" : share.type)).append("</type></shareFile>");
	}

	static void backup(StringBuilder xml, Backup backup) {
		xml.append("<backup><type>").append(backup.type).append("</type><url>")
				.append(esc(BASE + "file?key=" + backup.key)).append("</url><time>")
				.append(time(backup.time)).append("</time><size>").append(backup.data.length)
				.append("</size><os>").append(esc(backup.os)).append("</os></backup>");
	}

	/** A file's download url; it names the file, so a new name gives a new url. */
	static String fileUrl(String key, String name) {
		return BASE + "file?key=" + key + "&name=" + enc(name);
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static Element parse(byte[] xml) throws Exception {
		if (xml == null) {
			throw new IllegalArgumentException("no XML");
		}
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml));
		return document.getDocumentElement();
	}

	static String text(Element root, String name, String otherwise) {
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() == 0 ? otherwise : list.item(0).getTextContent().trim();
	}

	/** The parts of a multipart/form-data body by their names. */
	static Map<String, byte[]> multipart(StubServer.Request request) {
		return multipart(request, "name");
	}

	/**
	 * The parts of a multipart/form-data body, in their order, by the value of a header field
	 * ("name", or "filename" for the uploaded files).
	 */
	static Map<String, byte[]> multipart(StubServer.Request request, String field) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = request.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = request.body;
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int end = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1))
					.getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (headerEnd < 0 || end < 0 || headerEnd > end) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf(" " + field + "=\"");
			if (nameAt >= 0) {
				nameAt += field.length() + 3;
				String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
				byte[] content = new byte[end - headerEnd - 4];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			start = end + 2;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
