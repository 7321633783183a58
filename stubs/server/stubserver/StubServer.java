/*
 * The stand-in server: one small HTTP server on 127.0.0.1 port 80 that answers, by the Host
 * header, every server the app names (see stubs/hosts and the README). Each answer is computed
 * from the request and the data files in stubs/data; what the servers receive is appended to
 * files in target/stub-server, where a test or a try reads it.
 *   mjoy.91.com     the offer wall: POST /index.php/server2 in the SDK's binary frame; icons,
 *                   screenshots and APK files under /img and /apk
 *   oc.umeng.com(.co)   online settings          alog.umeng.com(.co)   usage logs
 *   oapi.56.com     the signed video address API, the online video page and its zip files
 *   piwik.v-56.com  the activation ping          stats.example   offer-wall activity statistics
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer implements HttpHandler {
	public static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));
	public static final File RECORDS = new File(System.getProperty("stub.records", "target/stub-server"));
	/** Answer every request with 503 while set: the servers are "down". */
	public static volatile boolean down = false;
	private static HttpServer server;

	/** Starts the server once in this JVM; a server already listening on the port is used. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		RECORDS.mkdirs();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new StubServer());
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:80");
	}

	/** The records one server has stored, oldest first. */
	public static List<JSONObject> records(String kind) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		File file = new File(RECORDS, kind + ".jsonl");
		if (file.exists()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.length() > 0) {
					list.add(new JSONObject(line));
				}
			}
		}
		return list;
	}

	static synchronized void record(String kind, JSONObject entry) throws Exception {
		FileWriter writer = new FileWriter(new File(RECORDS, kind + ".jsonl"), StandardCharsets.UTF_8, true);
		writer.write(entry.toString() + "\n");
		writer.close();
	}

	static JSONObject data(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				send(ex, 503, "text/plain", "down".getBytes());
				return;
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			if (host.equals("mjoy.91.com")) {
				offerWall(ex, path, body);
			} else if (host.startsWith("oc.umeng.")) {
				JSONObject reply = new JSONObject().put("config", data("config.json"));
				send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (host.startsWith("alog.umeng.")) {
				record("alog", new JSONObject(new String(body, StandardCharsets.UTF_8)));
				send(ex, 200, "application/json", "{\"success\":\"ok\"}".getBytes());
			} else if (host.equals("oapi.56.com")) {
				videoSite(ex, path);
			} else if (host.equals("piwik.v-56.com")) {
				Map<String, String> query = query(ex.getRequestURI().getRawQuery());
				record("activation", new JSONObject(query.get("client_info")));
				send(ex, 200, "image/gif", "GIF89a".getBytes());
			} else if (host.equals("stats.example") && path.equals("/activity")) {
				Object message = new Unpacker(body).next();
				record("stats", new JSONObject().put("message", JSONObject.wrap(message)));
				send(ex, 200, "text/plain", "ok".getBytes());
			} else {
				send(ex, 404, "text/plain", "unknown".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	// ---------------------------------------------------------------- the offer wall

	private void offerWall(HttpExchange ex, String path, byte[] body) throws Exception {
		if (path.equals("/index.php/server2")) {
			byte[] reply = frame(body);
			send(ex, 200, "application/octet-stream", reply);
		} else if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", png(path));
		} else if (path.startsWith("/apk/")) {
			apk(ex, path);
		} else {
			send(ex, 404, "text/plain", "unknown".getBytes());
		}
	}

	/**
	 * Request: short version, byte method, short act, int body length, key bytes, 23 reserved
	 * bytes, body. Reply: byte compression, short error code, int status, int result code, 21
	 * reserved bytes, body (gzip when compression is 1).
	 */
	static byte[] frame(byte[] request) throws Exception {
		int status;
		JSONObject answer = new JSONObject();
		JSONObject json = null;
		int act = -1;
		if (request.length >= 9) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
			in.readShort();
			in.readByte();
			act = in.readShort();
			int length = in.readInt();
			if (length > 0 && length <= request.length - 9 - 23) {
				try {
					json = new JSONObject(new String(request, request.length - length, length, StandardCharsets.UTF_8));
				} catch (Exception e) {
					json = null;
				}
			}
		}
		JSONObject offers = data("offers.json");
		if (json == null) {
			status = 2; // the body cannot be read
		} else if (act == 2001) {
			int type = json.optInt("type");
			JSONArray all = list(offers, type);
			int start = json.optInt("start"), size = json.optInt("size", 10);
			JSONArray page = new JSONArray();
			for (int i = start; i < Math.min(all.length(), start + size); i++) {
				page.put(all.get(i));
			}
			answer.put("count", all.length()).put("list_type", type).put("dianjin_offer_wall_logo", offers.getString("logo")).put("list", page);
			status = 0;
		} else if (act == 2021) {
			JSONObject app = find(offers, json.optInt("app_id"));
			status = app == null ? 3 : 0;
			if (app != null) {
				answer = app;
			}
		} else if (act == 2003 || act == 2004) {
			JSONObject app = find(offers, json.optInt("app_id"));
			status = app == null ? 3 : 0;
			record(act == 2003 ? "install" : "shop", new JSONObject().put("app_id", json.optInt("app_id")).put("status", status));
		} else if (act == 2000) {
			status = json.has("body") ? 0 : 2;
			if (status == 0) {
				answer.put("sessionid", Long.toHexString(new Random().nextLong())).put("token", "t").put("is_show_shop", 1);
			}
		} else {
			status = 1;
		}
		byte[] text = answer.toString().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(zipped);
		gz.write(text);
		gz.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.writeByte(1);
		data.writeShort(status == 0 ? 0 : 1);
		data.writeInt(status);
		data.writeInt(act);
		data.write(new byte[21]);
		data.write(zipped.toByteArray());
		return out.toByteArray();
	}

	/** The list of a type (1 apps, 2 games, 0 both) with each app as the SDK reads it. */
	static JSONArray list(JSONObject offers, int type) throws Exception {
		JSONArray list = new JSONArray();
		for (String group : new String[] { "apps", "games" }) {
			if (type == 0 || (type == 1) == group.equals("apps")) {
				JSONArray items = offers.getJSONArray(group);
				for (int i = 0; i < items.length(); i++) {
					list.put(app(items.getJSONObject(i)));
				}
			}
		}
		return list;
	}

	static JSONObject find(JSONObject offers, int id) throws Exception {
		JSONArray all = list(offers, 0);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("app_id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject app(JSONObject source) throws Exception {
		JSONObject app = new JSONObject(source.toString());
		int id = app.getInt("app_id");
		app.put("app_package", "http://mjoy.91.com/apk/" + id + ".apk");
		app.put("app_icon", "http://mjoy.91.com/img/icon" + id + ".png");
		JSONArray shots = new JSONArray();
		for (int i = 0; i < source.optInt("screenshots"); i++) {
			shots.put("http://mjoy.91.com/img/shot" + id + "_" + i + ".png");
		}
		app.put("app_screenshot", shots);
		return app;
	}

	/** A 64x64 PNG whose colour comes from the name. */
	static byte[] png(String name) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An APK's bytes: as many as its app_size, the same each time; Range gives 206. */
	private void apk(HttpExchange ex, String path) throws Exception {
		int id = Integer.parseInt(path.replaceAll("\\D", ""));
		JSONObject app = find(data("offers.json"), id);
		if (app == null) {
			send(ex, 404, "text/plain", "no such apk".getBytes());
			return;
		}
		byte[] file = new byte[app.getInt("app_size")];
		new Random(id).nextBytes(file);
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			// Only the first position of Range is read, and the reply always runs to the last
			// byte, whereas in HTTP bytes=0-99 asks for the first 100 bytes alone.
			from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		}
		if (from >= file.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			ex.sendResponseHeaders(416, -1);
			ex.close();
			return;
		}
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
		}
		// Sent at a phone's pace, 8 KB every 20 ms, so a download can be paused on its way.
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
		try {
			for (int at = from; at < file.length; at += 8192) {
				ex.getResponseBody().write(file, at, Math.min(8192, file.length - at));
				ex.getResponseBody().flush();
				Thread.sleep(20);
			}
		} catch (IOException e) {
			// the app stopped reading: a pause
		}
		ex.close();
	}

	// ---------------------------------------------------------------- the video site

	private void videoSite(HttpExchange ex, String path) throws Exception {
		JSONObject site = data("videos.json");
		JSONArray videos = site.getJSONArray("videos");
		if (path.equals("/video/mobile.json")) {
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			JSONObject reply;
			JSONObject video = null;
			for (int i = 0; i < videos.length(); i++) {
				if (videos.getJSONObject(i).getString("vid").equals(query.get("vid"))) {
					video = videos.getJSONObject(i);
				}
			}
			if (!signed(site, ex.getRequestURI().getRawQuery())) {
				reply = new JSONObject().put("err", "bad sign").put("errno", "100002");
			} else if (video == null) {
				reply = new JSONObject().put("err", "no such video").put("errno", "100404");
			} else {
				reply = new JSONObject().put("info", new JSONObject().put("vid", video.getString("vid"))
						.put("title", video.getString("title"))
						.put("url", "http://oapi.56.com/bbx/play/" + video.getString("file") + ".mp4"));
			}
			send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/bbx/videos.html")) {
			StringBuilder html = new StringBuilder("<html><body><h1>All videos</h1><ul>");
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				String file = video.getString("file");
				html.append("<li>").append(video.getString("title"))
						.append(" <button onclick=\"bbx.play('").append(video.getString("vid")).append("','").append(file).append("')\">Play</button>")
						.append(" <button onclick=\"bbx.download('http://oapi.56.com/bbx/zip/").append(file).append(".zip','").append(file).append("')\">Download</button></li>");
			}
			html.append("</ul><script>function checkState(name){}</script></body></html>");
			send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/bbx/zip/")) {
			String name = path.substring("/bbx/zip/".length()).replace(".zip", "");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(name + ".mp4"));
			byte[] movie = new byte[64 * 1024];
			new Random(name.hashCode()).nextBytes(movie);
			zip.write(movie);
			zip.putNextEntry(new ZipEntry(name + ".png"));
			zip.write(png(name));
			zip.close();
			send(ex, 200, "application/zip", out.toByteArray());
		} else if (path.startsWith("/bbx/play/")) {
			send(ex, 200, "video/mp4", new byte[1024]);
		} else if (path.equals("/service/log.json")) {
			record("videolog", new JSONObject(query(ex.getRequestURI().getRawQuery())));
			send(ex, 200, "application/json", "{}".getBytes());
		} else {
			send(ex, 404, "text/plain", "unknown".getBytes());
		}
	}

	/**
	 * sign = md5(md5(the sorted pairs but appkey, sign and ts, joined by "&") + "#key#secret#ts"),
	 * with a key and secret from the data.
	 */
	static boolean signed(JSONObject site, String rawQuery) throws Exception {
		List<String> pairs = new ArrayList<String>();
		Map<String, String> query = query(rawQuery);
		for (String pair : rawQuery.split("&")) {
			String name = pair.substring(0, pair.indexOf('='));
			if (!name.equals("appkey") && !name.equals("sign") && !name.equals("ts")) {
				pairs.add(pair);
			}
		}
		Collections.sort(pairs);
		String joined = String.join("&", pairs);
		JSONArray apps = site.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (app.getString("appkey").equals(query.get("appkey"))) {
				String sign = md5(md5(joined) + "#" + app.getString("appkey") + "#" + app.getString("secret") + "#" + query.get("ts"));
				return sign.equals(query.get("sign"));
			}
		}
		return false;
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 255));
		}
		return hex.toString();
	}

	static Map<String, String> query(String rawQuery) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Reads MessagePack values into lists, maps, strings, numbers, booleans and null. */
	static final class Unpacker {
		private final DataInputStream in;

		Unpacker(byte[] data) {
			in = new DataInputStream(new ByteArrayInputStream(data));
		}

		Object next() throws IOException {
			// The nil, boolean, integer, float, string, array and map formats of MessagePack are
			// read. The bin and ext formats (0xc4 to 0xc9, 0xd4 to 0xd8) fall to the default and
			// throw, though MessagePack defines them.
			int b = in.readUnsignedByte();
			if (b <= 0x7f) return (long) b;
			if (b >= 0xe0) return (long) (byte) b;
			if ((b & 0xe0) == 0xa0) return string(b & 0x1f);
			if ((b & 0xf0) == 0x90) return array(b & 0x0f);
			if ((b & 0xf0) == 0x80) return map(b & 0x0f);
			switch (b) {
			case 0xc0: return JSONObject.NULL;
			case 0xc2: return false;
			case 0xc3: return true;
			case 0xca: return (double) in.readFloat();
			case 0xcb: return in.readDouble();
			case 0xcc: return (long) in.readUnsignedByte();
			case 0xcd: return (long) in.readUnsignedShort();
			case 0xce: return in.readInt() & 0xffffffffL;
			// uint 64 is read as a signed long, so a value above Long.MAX_VALUE comes out
			// negative, unlike MessagePack, where this format is unsigned.
			case 0xcf: return in.readLong();
			case 0xd0: return (long) in.readByte();
			case 0xd1: return (long) in.readShort();
			case 0xd2: return (long) in.readInt();
			case 0xd3: return in.readLong();
			case 0xd9: return string(in.readUnsignedByte());
			case 0xda: return string(in.readUnsignedShort());
			case 0xdb: return string(in.readInt());
			case 0xdc: return array(in.readUnsignedShort());
			case 0xdd: return array(in.readInt());
			case 0xde: return map(in.readUnsignedShort());
			case 0xdf: return map(in.readInt());
			default: throw new IOException("unknown MessagePack type 0x" + Integer.toHexString(b));
			}
		}

		private String string(int length) throws IOException {
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		}

		private List<Object> array(int size) throws IOException {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < size; i++) {
				list.add(next());
			}
			return list;
		}

		private Map<String, Object> map(int size) throws IOException {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int i = 0; i < size; i++) {
				// Keys become strings through String.valueOf, whereas MessagePack allows keys of
				// any type; when keys print alike, only the last value is kept.
				map.put(String.valueOf(next()), next());
			}
			return map;
		}
	}
}
