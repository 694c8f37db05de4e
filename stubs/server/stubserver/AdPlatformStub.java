/*
 * Stand-in for the ad platform that the SDK calls (mgr.adplatform.example, appwall.example).
 * reg gives a device a uuid (the same device, as its reg names it, gets the same uuid again);
 * req serves the ads of data/ads.tsv in turn; shw, evt, wallevt and init record the report;
 * s/get, s/add, s/sub keep each device's score; param/set and param/get keep each device's
 * values; /appwall/list.do serves data/wall.html; /img/ serves plain pictures and /apk/ plain
 * files to download.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AdPlatformStub {

	/** A report that the SDK sent: shw, evt, wallevt or init. */
	public static class Report {
		public final String kind;
		/** The action of evt and wallevt, else 0. */
		public final int action;
		public final String uuid;
		/** What follows the signature: rsd and time for shw and evt; pid, time, aid, appid, wid for wallevt. */
		public final String detail;

		Report(String kind, int action, String uuid, String detail) {
			this.kind = kind;
			this.action = action;
			this.uuid = uuid;
			this.detail = detail;
		}

		public String toString() {
			return kind + " " + action + " " + detail;
		}
	}

	private static class Device {
		final String appId;
		long score = 0;
		final Map<String, String> params = new HashMap<String, String>();

		Device(String appId) {
			this.appId = appId;
		}
	}

	private static final String VERSION = "0315";
	private static final int SIGNATURE = 32;
	private static final int MILLIS = 13;
	private static final Map<String, Device> devices = new HashMap<String, Device>();
	/** The uuid of each registered device, by what its reg sent but the time and signature. */
	private static final Map<String, String> registered = new HashMap<String, String>();
	private static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
	private static final List<String[]> ads = new ArrayList<String[]>();
	private static String[] columns = null;
	private static int nextAd = 0;
	private static int served = 0;

	/** The reports recorded so far, oldest first. */
	public static List<Report> reports() {
		synchronized (reports) {
			return new ArrayList<Report>(reports);
		}
	}

	/** Makes the ad with this id the next one that req serves; the others follow it in turn. */
	public static synchronized void serveNext(String id) throws IOException {
		loadAds();
		for (int i = 0; i < ads.size(); i++) {
			if (ads.get(i)[0].equals(id)) {
				nextAd = i;
				return;
			}
		}
		throw new IllegalArgumentException("no ad " + id);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/adif/m/v2/".length());
		Map<String, String> params = StubServers.query(exchange);
		Map<String, String> answer;
		synchronized (AdPlatformStub.class) {
			answer = call.equals("reg") ? register(params) : answer(call, params);
		}
		StubServers.answerJson(exchange, answer);
	}

	private static Map<String, String> register(Map<String, String> params) {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		String appId = params.get("p");
		if (appId == null || appId.isEmpty()) {
			answer.put("c", "1");
			return answer;
		}
		Map<String, String> device = new TreeMap<String, String>(params);
		device.remove("m");
		device.remove("e");
		String uuid = registered.get(device.toString());
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			registered.put(device.toString(), uuid);
			devices.put(uuid, new Device(appId));
		}
		answer.put("c", "0");
		answer.put("uuid", uuid);
		return answer;
	}

	private static Map<String, String> answer(String call, Map<String, String> params)
			throws IOException {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("c", "1");
		String q = params.getOrDefault("q", "");
		if (call.equals("init")) {
			if (devices.containsKey(params.get("u"))) {
				reports.add(new Report("init", 0, params.get("u"), params.toString()));
				answer.put("c", "0");
			}
			return answer;
		}
		if (!q.startsWith(VERSION)) {
			return answer;
		}
		int action = 0;
		int at = VERSION.length();
		if (call.equals("evt") || call.equals("wallevt")) {
			action = q.charAt(at) - '0';
			at++;
		}
		if (q.length() < at + 32 + SIGNATURE) {
			return answer;
		}
		String uuid = q.substring(at, at + 32);
		Device device = devices.get(uuid);
		if (device == null) {
			return answer;
		}
		String rest = q.substring(at + 32 + SIGNATURE);
		if (call.equals("shw") || call.equals("evt") || call.equals("wallevt")) {
			reports.add(new Report(call, action, uuid, rest));
			answer.put("c", "0");
		} else if (call.equals("req")) {
			String[] ad = nextAd();
			answer.put("c", "0");
			answer.put("rsd", String.format("%s.%05d", ad[0], ++served));
			for (int i = 1; i < columns.length; i++) {
				if (!ad[i].equals("-")) {
					answer.put(columns[i], ad[i]);
				}
			}
			answer.put("id", ad[0]);
		} else if (call.startsWith("s/")) {
			// rest: time, appid, then the points for add and sub
			String points = rest.substring(Math.min(rest.length(), MILLIS + device.appId.length()));
			if (call.equals("s/add")) {
				device.score += Long.parseLong(points);
			} else if (call.equals("s/sub")) {
				device.score -= Long.parseLong(points);
			}
			answer.put("c", "0");
			answer.put("score", String.valueOf(device.score));
		} else if (call.equals("param/set")) {
			device.params.put(params.get("key"), params.get("value"));
			answer.put("c", "0");
		} else if (call.equals("param/get") && device.params.containsKey(params.get("key"))) {
			answer.put("c", "0");
			answer.put("value", device.params.get(params.get("key")));
		}
		return answer;
	}

	private static String[] nextAd() throws IOException {
		loadAds();
		String[] ad = ads.get(nextAd);
		nextAd = (nextAd + 1) % ads.size();
		return ad;
	}

	private static void loadAds() throws IOException {
		if (!ads.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/server/data/ads.tsv"))) {
			if (line.startsWith("#id")) {
				columns = line.substring(1).split("\t");
			} else if (!line.startsWith("#") && !line.isEmpty()) {
				ads.add(line.split("\t"));
			}
		}
	}

	static void wallPage(HttpExchange exchange) throws IOException {
		StubServers.answer(exchange, 200, "text/html; charset=utf-8",
				Files.readAllBytes(Paths.get("stubs/server/data/wall.html")));
	}

	/** /img/NAME_WxH.png: a plain picture of that size, in a colour from its name. */
	static void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/img/".length());
		String[] size = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')).split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(size[0]),
				Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		Color colour = new Color(name.hashCode() & 0xffffff);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		StubServers.answer(exchange, 200, "image/png", png.toByteArray());
	}

	/** /apk/NAME.apk: 20 kB of bytes to download. */
	static void apk(HttpExchange exchange) throws IOException {
		byte[] body = new byte[20 * 1024];
		byte[] name = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < body.length; i++) {
			body[i] = name[i % name.length];
		}
		StubServers.answer(exchange, 200, "application/vnd.android.package-archive", body);
	}

}
