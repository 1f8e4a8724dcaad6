package com.pelneren.stub;

import static com.pelneren.stub.StubServer.head;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The account commands of /icity/icityService: getVerifyCode, register, login, getPassword,
 * changePassword and getUIMInfo (the mobile check). Answers follow the app's parsers:
 * StatusCodeParser (<response><status/><text/></response>), LoginParser (<loginResponse sid>)
 * and CheckMobileParser (<autoReg code>).
 */
public class AccountCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";
	static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	final Store store = Store.get();

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "getVerifyCode", this::getVerifyCode);
		server.route(SERVICE + "register", this::registerAccount);
		server.route(SERVICE + "login", this::login);
		server.route(SERVICE + "getPassword", this::getPassword);
		server.route(SERVICE + "changePassword", this::changePassword);
		server.route(SERVICE + "getUIMInfo", this::getUIMInfo);
	}

	/** Sends a verify code to the phone number u by text message. */
	StubServer.Response getVerifyCode(StubServer.Request request) {
		String number = request.param("u");
		if (number == null || !PHONE.matcher(number).matches()) {
			return status(1, "Not a phone number.");
		}
		if (store.account(number) != null) {
			return status(1, "This number is registered already.");
		}
		String code = store.newVerifyCode(number);
		store.sendSms(number, "Your verify code: " + code);
		return status(0, "The verify code was sent to " + number + ".");
	}

	/** <register><account><user/><password/><email/></account><verify/><device/><city/></register> */
	StubServer.Response registerAccount(StubServer.Request request) throws Exception {
		Element root = parse(request);
		String id = text(root, "user");
		String password = text(root, "password");
		String email = text(root, "email");
		String verify = text(root, "verify");
		String city = text(root, "code");
		if (id == null || id.isEmpty() || password == null || password.isEmpty()) {
			return status(1, "User and password are needed.");
		}
		synchronized (store) {
			if (store.account(id) != null) {
				return status(1, "This number is registered already.");
			}
			String code = store.verifyCodes.get(id);
			if (code == null || !code.equals(verify)) {
				return status(1, "The verify code is wrong.");
			}
			store.verifyCodes.remove(id);
			store.addAccount(id, password, email, store.city(city) != null ? city : null);
		}
		return status(0, "Registered.");
	}

	/**
	 * <loginPost><user/><ticket sso="1"/>...</loginPost>. The ticket is one of the sign-in
	 * service's; a guest (user guest_...) signs in with its guest password as the ticket and is
	 * made on its first login. The answer holds the session id and the user's city.
	 */
	StubServer.Response login(StubServer.Request request) throws Exception {
		Element root = parse(request);
		String id = text(root, "user");
		String ticket = text(root, "ticket");
		Store.Account account;
		synchronized (store) {
			account = null;
			String owner = store.takeTicket(ticket);
			if (owner != null && owner.equals(id)) {
				account = store.account(id);
			} else if (id != null && id.startsWith("guest_")) {
				account = guest(id, ticket);
			}
			if (account == null) {
				return StubServer.Response.status(401);
			}
			store.newSession(account);
		}
		Store.City city = store.city(account.city);
		StringBuilder xml = head();
		xml.append("<loginResponse sid=\"").append(esc(account.sid)).append("\">");
		if (city != null) {
			xml.append("<city id=\"").append(esc(city.id)).append("\"><code>").append(esc(city.code))
					.append("</code><name>").append(esc(city.name)).append("</name></city>");
		}
		push(xml, account.city);
		xml.append("</loginResponse>");
		return StubServer.Response.xml(xml.toString());
	}

	/**
	 * The city's fore notice and pushed plugins and feeds (Store.settings), if it has any:
	 * <push><message id show><text/></message><plugins><plugin/></plugins><rsses><rss/></rsses></push>
	 */
	private void push(StringBuilder xml, String city) {
		SettingsCommands.State state = store.settings;
		synchronized (state) {
			SettingsCommands.Notice notice = state.foreNotices.get(city);
			List<SettingsCommands.Resource> pushes = state.forePushes.get(city);
			if (notice == null && pushes == null) {
				return;
			}
			xml.append("<push>");
			if (notice != null) {
				xml.append("<message id=\"").append(esc(notice.id)).append("\" show=\"").append(notice.show)
						.append("\"><text>").append(esc(notice.text)).append("</text></message>");
			}
			if (pushes != null) {
				StringBuilder plugins = new StringBuilder();
				StringBuilder rsses = new StringBuilder();
				for (SettingsCommands.Resource r : pushes) {
					SettingsCommands.resource(r.kind.equals("rss") ? rsses : plugins, r);
				}
				xml.append("<plugins>").append(plugins).append("</plugins><rsses>").append(rsses).append("</rsses>");
			}
			xml.append("</push>");
		}
	}

	/** A guest account guest_ID[_QQ|_sina] with password guest_ID; ID is a city code. */
	private Store.Account guest(String id, String password) {
		Store.Account account = store.account(id);
		if (account != null) {
			return account.guest && account.password.equals(password) ? account : null;
		}
		String guestId = id.substring("guest_".length()).replaceFirst("_(QQ|sina)$", "");
		if (!("guest_" + guestId).equals(password)) {
			return null;
		}
		return store.addGuest(id, password, store.city(guestId) != null ? guestId : null);
	}

	/** Sends the password of user u to the user's phone. */
	StubServer.Response getPassword(StubServer.Request request) {
		String id = request.param("u");
		Store.Account account = store.account(id);
		if (account == null || account.guest) {
			return status(1, "No user " + id + ".");
		}
		store.sendSms(id, "Your password: " + account.password);
		return status(0, "Your password was sent to " + id + ".");
	}

	/** <chpwd><user/><oldpwd/><newpwd/></chpwd> */
	StubServer.Response changePassword(StubServer.Request request) throws Exception {
		Element root = parse(request);
		String id = text(root, "user");
		String oldPassword = text(root, "oldpwd");
		String newPassword = text(root, "newpwd");
		synchronized (store) {
			Store.Account account = store.checkPassword(id, oldPassword);
			if (account == null || account.guest) {
				return status(1, "The old password is wrong.");
			}
			if (newPassword == null || newPassword.isEmpty()) {
				return status(1, "The new password is empty.");
			}
			account.password = newPassword;
		}
		return status(0, "The password is changed.");
	}

	/**
	 * <autoReg><os/><imsi/></autoReg>: what the operator knows of the SIM. Code 0: its number
	 * has no account yet (a verify code comes along for the register); 1: it has one; 4: not a
	 * SIM of the operator (guest login).
	 */
	StubServer.Response getUIMInfo(StubServer.Request request) throws Exception {
		Element root = parse(request);
		String imsi = text(root, "imsi");
		String number;
		int code;
		String verify = null;
		synchronized (store) {
			number = imsi == null ? null : store.simCards.get(imsi);
			if (number == null) {
				code = 4;
			} else if (store.account(number) != null) {
				code = 1;
			} else {
				code = 0;
				verify = store.newVerifyCode(number);
			}
		}
		Store.City city = store.city(Store.DEFAULT_CITY);
		StringBuilder xml = head();
		xml.append("<autoReg code=\"").append(code).append("\">");
		if (number != null) {
			xml.append("<mobile>").append(esc(number)).append("</mobile>");
		}
		if (verify != null) {
			xml.append("<verify>").append(verify).append("</verify>");
		}
		xml.append("<city id=\"").append(esc(city.id)).append("\"><code>").append(esc(city.code))
				.append("</code><name>").append(esc(city.name)).append("</name></city>");
		xml.append("</autoReg>");
		return StubServer.Response.xml(xml.toString());
	}

	static StubServer.Response status(int status, String text) {
		return StubServer.Response.xml(StubServer.XML_HEAD + "<response><status>"
				+ status + "</status><text>" + esc(text) + "</text></response>");
	}

	static Element parse(StubServer.Request request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body));
		return doc.getDocumentElement();
	}

	/** The text of the first element of this name under root, or null. */
	static String text(Element root, String name) {
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
