package com.pelneren.stub;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the SSO sign-in server (sso-server.example:8080, POST /sso/jrservice.pi?method=...)
 * that the cn.zj.pubinfo.sso client library (SSO) asks for a ticket. It is not the real service:
 * it keeps its sites (site code and shared key) and issued CGTs in memory, and signs in the accounts
 * of {@link Store}, giving the CTs as Store's sign-in tickets (the portal's login takes them). It reads
 * the signed message the way cn.zj.pubinfo.security.mt.SignatureMessage packs it
 * (&lt;message&gt; with identity = site code, algorithm, encrypt, timestamp, data, signature; data is
 * the request's fields as XML, DES/ECB/PKCS5 with the first 8 key bytes, Base64; signature is the
 * SHA1/MD5 hex of identity + timestamp + data + key), checks the signature with the site's key
 * and answers, signed and encrypted the same way under the same site code:
 * <ul>
 * <li>auth (loginName, password = md5(md5(password) + timestamp), timestamp): AccountAuthResponse
 * with a new CGT, or {errorCode:"e.auth.account",...}</li>
 * <li>getCT (cgt, siteCode, siteIp): CtResponse with a new CT, or {errorCode:"e.cgt",...}</li>
 * <li>authCT (ct): CtAuthResponse with the login name and a new PGT, or {errorCode:"e.ct",...}</li>
 * </ul>
 * An unknown site, a wrong signature or an unreadable message get e.sync.signature.identity,
 * e.sync.signature and e.sync.package.
 */
public class SsoCommands implements StubServer.Commands {
	/** Sites the server knows, site code to shared key: those the app's callers name. */
	public static final Map<String, String> SITES = new ConcurrentHashMap<String, String>();
	/** Issued CGTs (ticket-granting tickets) to their account ids. */
	public static final Map<String, String> CGTS = new ConcurrentHashMap<String, String>();
	private final Store store = Store.get();

	static {
		SITES.put("icity-client", "120518"); // LoginningExecuter
		SITES.put("SITE_ID_PLACEHOLDER", "SECRET_PLACEHOLDER"); // SSO_PELNERENActivity
		SITES.put("test-site", "YOUR_DEFAULT_KEY"); // SSO.DEFAULT_SITE_CODE, SSO.DEFAULT_KEY
	}

	@Override
	public void register(StubServer server) {
		server.route("/sso/jrservice.pi", this::handle);
	}

	StubServer.Response handle(StubServer.Request request) throws Exception {
		String identity;
		String key;
		Element body;
		try {
			Element message = parse(request.bodyText());
			identity = text(message, "identity");
			key = SITES.get(identity);
			if (key == null) {
				return error("e.sync.signature.identity", "Unknown site");
			}
			String data = text(message, "data");
			String signed = digest(text(message, "algorithm"), identity + text(message, "timestamp") + data + key);
			if (!signed.equals(text(message, "signature"))) {
				return error("e.sync.signature", "Wrong signature");
			}
			body = parse(new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(data)),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			return error("e.sync.package", "Unreadable message");
		}
		String method = request.param("method");
		Map<String, String> answer = new LinkedHashMap<String, String>();
		if ("auth".equals(method)) {
			String login = text(body, "loginName");
			Store.Account account = store.account(login);
			String password = account == null ? null : account.password;
			if (password == null || !md5(md5(password) + text(body, "timestamp")).equals(text(body, "password"))) {
				return error("e.auth.account", "Wrong login name or password");
			}
			String cgt = "CGT-" + UUID.randomUUID().toString().replace("-", "");
			CGTS.put(cgt, login);
			answer.put("ssoLoginName", login);
			answer.put("siteLoginName", login);
			answer.put("cgt", cgt);
			return pack("AccountAuthResponse", answer, identity, key);
		} else if ("getCT".equals(method)) {
			String cgt = text(body, "cgt");
			String login = cgt == null ? null : CGTS.get(cgt);
			if (login == null) {
				return error("e.cgt", "Unknown CGT");
			}
			answer.put("ct", store.newTicket(login));
			answer.put("timestamp", now());
			return pack("CtResponse", answer, identity, key);
		} else if ("authCT".equals(method)) {
			String ct = text(body, "ct");
			String login;
			synchronized (store) {
				login = ct == null ? null : store.tickets.get(ct);
			}
			if (login == null) {
				return error("e.ct", "Unknown CT");
			}
			answer.put("loginName", login);
			answer.put("pgt", "PGT-" + UUID.randomUUID().toString().replace("-", ""));
			answer.put("timestamp", now());
			return pack("CtAuthResponse", answer, identity, key);
		}
		return StubServer.Response.status(404);
	}

	static StubServer.Response error(String code, String message) {
		String text = "{errorCode:\"" + code + "\",errorMessage:\"" + message + "\"}";
		return new StubServer.Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static StubServer.Response pack(String type, Map<String, String> fields, String identity, String key)
			throws Exception {
		StringBuilder body = new StringBuilder("<" + type + ">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			body.append(element(e.getKey(), e.getValue()));
		}
		body.append("</" + type + ">");
		String timestamp = now();
		String data = Base64.getEncoder().encodeToString(
				des(Cipher.ENCRYPT_MODE, key, body.toString().getBytes(StandardCharsets.UTF_8)));
		String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>" + element("identity", identity)
				+ element("algorithm", "SHA1") + element("encrypt", "DES") + element("timestamp", timestamp)
				+ element("data", data) + element("signature", digest("SHA1", identity + timestamp + data + key))
				+ "</message>";
		return StubServer.Response.xml(message);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static byte[] des(int mode, String key, byte[] input) throws Exception {
		byte[] raw = new byte[8];
		byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "DES"));
		return cipher.doFinal(input);
	}

	static String md5(String text) throws Exception {
		return digest("MD5", text);
	}

	static String digest(String algorithm, String text) throws Exception {
		byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	static String text(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
