package cn.zj.pubinfo.security.mt;

import android.util.Base64;

import cn.zj.pubinfo.lang.util.Dates;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 签名报文。
 * <p>
 * 报文体为对象的各个非静态字段组成的XML：&lt;类名&gt;&lt;字段名&gt;值&lt;/字段名&gt;...&lt;/类名&gt;（值为null的字段不写），
 * 用加密算法（如DES/ECB/PKCS5Padding，密钥为密钥串UTF-8字节的前8个字节，不足补0）加密后Base64编码。
 * 签名值为 说明符 + 时间戳 + 报文体 + 密钥串 的摘要（签名算法SHA1或MD5，小写十六进制）。
 * 打包格式：&lt;message&gt;&lt;identity/&gt;&lt;algorithm/&gt;&lt;encrypt/&gt;&lt;timestamp/&gt;&lt;data/&gt;&lt;signature/&gt;&lt;/message&gt;。
 */
public class SignatureMessage implements ISignatureMessage {

	/** 签名信息：说明符（站点编码）、签名算法和签名值。 */
	private Signature signature;

	/** 报文体加密算法，如DES。 */
	private String encrypt;

	/** 时间戳。 */
	private String timestamp;

	/** 加密并Base64编码的报文体。 */
	private String data;

	/**
	 * Only for from(), which fills every field from the parsed XML.
	 */
	private SignatureMessage() {
	}

	/**
	 * 构造签名报文，报文体用密钥加密。
	 * 
	 * @param message
	 *            报文对象。
	 * @param encrypt
	 *            加密算法，如DES。
	 * @param key
	 *            密钥串。
	 * @param identity
	 *            签名说明符，如站点编码。
	 */
	public SignatureMessage(Object message, String encrypt, String key, String identity)
			throws Exception {
		this.signature = new Signature(identity);
		this.encrypt = encrypt;
		// The timestamp is fixed here and is part of the signed text, so sign() and isTimeout()
		// both use this value.
		this.timestamp = Dates.formatDate(new Date());
		byte[] body = toXml(message).getBytes("UTF-8");
		// NO_WRAP keeps the Base64 text on one line inside the data element.
		this.data = Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(body),
				Base64.NO_WRAP);
	}

	/**
	 * 解析打包的报文。
	 */
	public static ISignatureMessage from(String packed) throws Exception {
		Element root = parse(packed);
		SignatureMessage sm = new SignatureMessage();
		// from() only parses; checking the signature and the age are the separate steps verify()
		// and isTimeout().
		sm.signature = new Signature(text(root, "identity"), text(root, "algorithm"));
		sm.signature.setValue(text(root, "signature"));
		sm.encrypt = text(root, "encrypt");
		sm.timestamp = text(root, "timestamp");
		sm.data = text(root, "data");
		return sm;
	}

	public void sign(String key) throws Exception {
		// Signs identity, timestamp and data as they stand now, so any change to them needs a new
		// sign().
		signature.setValue(digest(key));
	}

	public void verify(String key) throws Exception {
		// Exact string compare: the digest is lowercase hex, so a signature in uppercase does not
		// match.
		if (!digest(key).equals(signature.getValue())) {
			throw new Exception("e.sync.signature");
		}
	}

	public boolean isTimeout(long timeout_ms) {
		try {
			Date date = Dates.parseDate(this.timestamp);
			// A timestamp that does not parse counts as timed out; one in the future gives a
			// negative age and never times out.
			return ((new Date()).getTime() - date.getTime()) > timeout_ms;
		} catch (Exception exception) {
			return true;
		}
	}

	public String packMessage() throws Exception {
		// A null value is written as an empty element, and it reads back as "" rather than null.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>"
				+ element("identity", signature.getIdentity())
				+ element("algorithm", signature.getAlgorithm())
				+ element("encrypt", encrypt) + element("timestamp", timestamp)
				+ element("data", data) + element("signature", signature.getValue())
				+ "</message>";
	}

	public Object unpackMessage(Class<?> type, String key) throws Exception {
		// Needs the same key and encrypt as the sender; with another key the padding check usually
		// fails and doFinal throws.
		byte[] body = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
		Element root = parse(new String(body, "UTF-8"));
		// type needs a no-argument constructor that newInstance can reach.
		Object object = type.newInstance();
		// Superclass fields are filled too; fields missing from the body keep what the constructor
		// gave them.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String value = text(root, field.getName());
				if (value == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Class<?> t = field.getType();
				// Only int, long, boolean and their boxed forms are converted; any other field
				// gets the raw String, and set() throws if the field cannot hold one.
				if (t == int.class || t == Integer.class) {
					// valueOf throws NumberFormatException on non-numeric text; Boolean.valueOf
					// gives false for anything but "true" in any case.
					field.set(object, Integer.valueOf(value));
				} else if (t == long.class || t == Long.class) {
					field.set(object, Long.valueOf(value));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(object, Boolean.valueOf(value));
				} else {
					field.set(object, value);
				}
			}
		}
		return object;
	}

	/** 签名值：说明符 + 时间戳 + 报文体 + 密钥串 的摘要。 */
	private String digest(String key) throws Exception {
		// Joined with no separators, in this order; the other side must build the same text with
		// the same key.
		String text = signature.getIdentity() + timestamp + data + key;
		byte[] hash = MessageDigest.getInstance(signature.getAlgorithm()).digest(
				text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private Cipher cipher(int mode, String key) throws Exception {
		// Zero-filled 8-byte key: key "abc" gives a, b, c and five zeros, and only the first 8
		// UTF-8 bytes of a longer key count.
		byte[] raw = new byte[8];
		byte[] bytes = key.getBytes("UTF-8");
		System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
		// encrypt "DES" gives the transformation "DES/ECB/PKCS5Padding"; the same name is the key
		// algorithm below.
		Cipher cipher = Cipher.getInstance(encrypt + "/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, encrypt));
		return cipher;
	}

	private static String toXml(Object message) throws Exception {
		// The root is named after the simple class name; unpackMessage ignores the root's name and
		// reads only its children.
		StringBuilder sb = new StringBuilder("<" + message.getClass().getSimpleName() + ">");
		for (Class<?> c = message.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(message);
				if (value != null) {
					// Each value is written by String.valueOf, so an object field goes in as its
					// toString().
					sb.append(element(field.getName(), String.valueOf(value)));
				}
			}
		}
		return sb.append("</" + message.getClass().getSimpleName() + ">").toString();
	}

	private static String element(String name, String value) {
		// & is escaped first so the & of the entities added after it is not escaped again.
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static Element parse(String xml) throws Exception {
		// Parsed from UTF-8 bytes, matching the encoding that packMessage declares.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	/** 子元素的文本，无此元素时返回null。 */
	private static String text(Element parent, String name) {
		// Only direct children are searched and the first match wins; an empty element gives "".
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
