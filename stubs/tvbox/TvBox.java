// Stand-in (plain) for the TV box (a device this machine lacks): HTTP on a loopback port, serving
// the box's files from a data folder (stubs/tvbox/box: x.xml, status.xml, the root with
// <epg operatorid=...>, epg/<id>.xml, version.xml, logos, HLS playlists and segments) and
// answering /getkey. A channel with a hls/<id>.key file is AES-128: the key file goes out masked
// with this box's random mask, and /getkey hands the mask out as a key card (type 9) unmasked
// with the caller's key, SHA-1 of "user@password" (16 zero bytes without a user). USER_AUTH
// channels (status.xml mediatype 2) need an account from accounts.properties whose player ID is
// bound: -51 for an unknown account, -54 for an unbound player; a binding request (type 2) binds
// it when its proof matches the password (-57 when not). Start: java tvbox.TvBox [port [folder]].
package tvbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TvBox {
	private final File folder;
	private final HttpServer server;
	private final byte[] mask = new byte[16];
	private final Properties accounts = new Properties();
	private final Set<String> bound = new HashSet<String>();

	public TvBox(int port, File folder) throws IOException {
		this.folder = folder;
		new SecureRandom().nextBytes(mask);
		try (FileInputStream in = new FileInputStream(new File(folder, "accounts.properties"))) {
			accounts.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		TvBox box = new TvBox(port, new File(args.length > 1 ? args[1] : "stubs/tvbox/box")).start();
		System.out.println("TV box stand-in on 127.0.0.1:" + box.getPort());
	}

	public TvBox start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		if ("/getkey".equals(path)) {
			body = getKey(ex.getRequestBody().readAllBytes());
		} else {
			File file = new File(folder, "/".equals(path) ? "root.xml" : path.substring(1));
			if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
				body = Files.readAllBytes(file.toPath());
				if (path.endsWith(".key")) {
					body = xor(body, mask);
				}
			}
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	// Request: kind byte (1 key, 2 binding), int time, then type/length/value fields up to type 1
	private byte[] getKey(byte[] request) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(request));
		int kind = in.readByte();
		in.readInt();
		String sid = null, user = null, token = null;
		byte[] suite = null;
		for (int type = in.readByte(); type != 1; type = in.readByte()) {
			byte[] value = new byte[in.readShort()];
			in.readFully(value);
			if (type == 2) {
				sid = String.valueOf(new DataInputStream(new java.io.ByteArrayInputStream(value)).readInt());
			} else if (type == 4) {
				user = new String(value);
			} else if (type == 5) {
				token = new String(value);
			} else if (type == 12) {
				suite = value;
			}
		}
		String password = user == null ? null : accounts.getProperty(user);
		if (kind == 2) {
			if (password == null) {
				return frame(-51, null);
			}
			if (!Arrays.equals(Arrays.copyOfRange(suite, 4, 12), bindProof(user, password, suite, token))) {
				return frame(-57, null);
			}
			bound.add(user + "|" + token);
			return frame(0, null);
		}
		String status = attributes("status", "channel=\"" + sid + "\"");
		if (status == null) {
			return frame(-56, null);
		}
		if ("2".equals(attribute(status, "mediatype"))) {
			if (password == null) {
				return frame(-51, null);
			}
			if (!bound.contains(user + "|" + token)) {
				return frame(-54, null);
			}
		}
		if (!new File(folder, "hls/" + sid + ".key").isFile()) {
			return frame(0, null);
		}
		byte[] userKey = password == null ? new byte[16] : Arrays.copyOf(sha1(user + "@" + password), 16);
		return frame(0, xor(mask, userKey));
	}

	private byte[] bindProof(String user, String password, byte[] suite, String token) throws IOException {
		ByteArrayOutputStream proof = new ByteArrayOutputStream();
		proof.write(sha1(user + "@" + password), 0, 16);
		proof.write(suite, 0, 4);
		proof.write(attribute(attributes("devinfo", ""), "devid").getBytes());
		proof.write(token.getBytes());
		return Arrays.copyOf(sha1(proof.toByteArray()), 8);
	}

	// Answer: result code byte, int time, then one key card packet (type 9) when there is a card
	private static byte[] frame(int code, byte[] card) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(code);
		out.writeInt((int) (System.currentTimeMillis() / 1000));
		if (card != null) {
			out.writeByte(9);
			out.writeShort(card.length);
			out.write(card);
		}
		return bytes.toByteArray();
	}

	// The attributes of the first <tag ...> in status.xml or version.xml that contains the given text
	private String attributes(String tag, String containing) throws IOException {
		String file = "devinfo".equals(tag) ? "version.xml" : "status.xml";
		Matcher m = Pattern.compile("<" + tag + "\\s([^>]*)>").matcher(new String(Files.readAllBytes(new File(folder, file).toPath()), "UTF-8"));
		while (m.find()) {
			if (m.group(1).contains(containing)) {
				return m.group(1);
			}
		}
		return null;
	}

	private static String attribute(String attributes, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] xor(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}

	private static byte[] sha1(String text) {
		return sha1(text.getBytes());
	}

	private static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA1").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
