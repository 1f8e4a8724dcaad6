package com.pelneren.stub;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's shared state, kept in memory: accounts (id, password, session id, current
 * city), the cities it knows, the SIM cards of the operator (IMSI to phone number), verify codes
 * handed out, tickets of the sign-in service and the text messages it "sent". Every area's
 * commands read and change this one store; areas add their own fields here.
 * All access goes through the store's lock (the server answers on several threads).
 */
public class Store {
	/** An account of the portal. */
	public static class Account {
		public final String id;
		public String password;
		public String email;
		/** Session id given at the last login; null before the first one. */
		public String sid;
		/** Code of the user's current city. */
		public String city;
		public final boolean guest;

		Account(String id, String password, String email, String city, boolean guest) {
			this.id = id;
			this.password = password;
			this.email = email;
			this.city = city;
			this.guest = guest;
		}
	}

	/** A city: id, code, name and the code of the city (province) above it, or null. */
	public static class City {
		public final String id;
		public final String code;
		public final String name;
		public final String parent;

		public City(String id, String code, String name, String parent) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.parent = parent;
		}
	}

	/** A text message the server sent to a phone (verify codes, forgotten passwords). */
	public static class Sms {
		public final String to;
		public final String text;

		Sms(String to, String text) {
			this.to = to;
			this.text = text;
		}
	}

	/** The city new accounts get when they name none (the app's default city too). */
	public static final String DEFAULT_CITY = "330100";
	/** A demo account the store starts with, to log in to from the start. */
	public static final String DEMO_USER = "13800138000";
	public static final String DEMO_PASSWORD = "123456";

	private static final Store INSTANCE = new Store();
	private final SecureRandom random = new SecureRandom();

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, City> cities = new LinkedHashMap<String, City>();
	/** The operator's SIM cards: IMSI to phone number. */
	public final Map<String, String> simCards = new LinkedHashMap<String, String>();
	/** Verify codes handed out, by phone number. */
	public final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	/** Sign-in tickets of the SSO service, ticket to account id. */
	public final Map<String, String> tickets = new LinkedHashMap<String, String>();
	public final List<Sms> sentSms = new ArrayList<Sms>();
	/** The RSS feeds each account added by itself: account id to (feed id to feed address). */
	public final Map<String, Map<String, String>> rssSubscriptions = new LinkedHashMap<String, Map<String, String>>();
	/** The data of the settings and background commands (skins, pushes, updates, logs). */
	public final SettingsCommands.State settings = new SettingsCommands.State();
	/** The plugins each account added to its desktop: account id to plugin ids (UpdateUserPluginConfig). */
	public final Map<String, Set<String>> userPlugins = new LinkedHashMap<String, Set<String>>();

	private Store() {
		reset();
	}

	public static Store get() {
		return INSTANCE;
	}

	/** Forgets everything and holds only the known cities again. */
	public synchronized void reset() {
		accounts.clear();
		cities.clear();
		simCards.clear();
		verifyCodes.clear();
		tickets.clear();
		sentSms.clear();
		rssSubscriptions.clear();
		settings.reset();
		userPlugins.clear();
		addCity(new City("330000", "330000", "Zhejiang", null));
		addCity(new City("330100", "330100", "Hangzhou", "330000"));
		addCity(new City("330200", "330200", "Ningbo", "330000"));
		addCity(new City("330300", "330300", "Wenzhou", "330000"));
		addAccount(DEMO_USER, DEMO_PASSWORD, DEMO_USER + "@189.cn", DEFAULT_CITY);
	}

	public synchronized void addCity(City city) {
		cities.put(city.code, city);
	}

	public synchronized City city(String code) {
		return code == null ? null : cities.get(code);
	}

	public synchronized Account account(String id) {
		return id == null ? null : accounts.get(id);
	}

	public synchronized Account addAccount(String id, String password, String email, String city) {
		Account account = new Account(id, password, email, city == null ? DEFAULT_CITY : city, false);
		accounts.put(id, account);
		return account;
	}

	public synchronized Account addGuest(String id, String password, String city) {
		Account account = new Account(id, password, null, city == null ? DEFAULT_CITY : city, true);
		accounts.put(id, account);
		return account;
	}

	/** The account when id and password match one, else null. */
	public synchronized Account checkPassword(String id, String password) {
		Account account = account(id);
		return account != null && account.password != null && account.password.equals(password)
				? account : null;
	}

	/** A new ticket of the sign-in service for this account. */
	public synchronized String newTicket(String id) {
		String ticket = "CT-" + digits(16);
		tickets.put(ticket, id);
		return ticket;
	}

	/** Uses up a ticket: the account id it was given for, or null when it is unknown. */
	public synchronized String takeTicket(String ticket) {
		return ticket == null ? null : tickets.remove(ticket);
	}

	/** Starts a session for the account: a new session id. */
	public synchronized String newSession(Account account) {
		account.sid = digits(20);
		return account.sid;
	}

	/**
	 * The account named by a request's "Authorization: Basic base64(id:sid)" header (the app's
	 * RequestHelper.getAuthorizationHeader), when the session id is the current one; else null.
	 */
	public synchronized Account authorized(StubServer.Request request) {
		String header = request.header("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return null;
		}
		Account account = account(pair.substring(0, colon));
		String sid = pair.substring(colon + 1);
		return account != null && account.sid != null && account.sid.equals(sid) ? account : null;
	}

	/** A new verify code for the phone number, sent to it by text message. */
	public synchronized String newVerifyCode(String number) {
		String code = digits(6);
		verifyCodes.put(number, code);
		return code;
	}

	public synchronized void sendSms(String to, String text) {
		sentSms.add(new Sms(to, text));
	}

	/** The last text message sent to the number, or null. */
	public synchronized String lastSms(String to) {
		for (int i = sentSms.size() - 1; i >= 0; i--) {
			if (sentSms.get(i).to.equals(to)) {
				return sentSms.get(i).text;
			}
		}
		return null;
	}

	public synchronized String digits(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
