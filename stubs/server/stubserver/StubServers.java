/*
 * Stand-ins for the servers that the app and its ad SDK call: the QQ value service
 * (api.example) and the ad platform (mgr.adplatform.example, appwall.example). stubs/hosts maps
 * those names to 127.0.0.1, where this starts one HTTP server on port 80 that serves them all,
 * so no URL in the code changes (-Dstub.address and a hosts file of the same address run another
 * copy beside it). Used by the tests and by AppLauncher.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServers {

	private static HttpServer server = null;

	/** Starts the stand-ins once per JVM. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 0);
		server.createContext("/QQvalue/qqvalue.php", QqValueStub::handle);
		server.createContext("/adif/m/v2/", AdPlatformStub::handle);
		server.createContext("/appwall/list.do", AdPlatformStub::wallPage);
		server.createContext("/img/", AdPlatformStub::picture);
		server.createContext("/apk/", AdPlatformStub::apk);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static void answer(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Answers a flat JSON object of strings. */
	static void answerJson(HttpExchange exchange, Map<String, String> fields) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(quote(field.getKey())).append(':').append(quote(field.getValue()));
		}
		answer(exchange, 200, "application/json; charset=utf-8",
				json.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\');
			}
			quoted.append(c < ' ' ? ' ' : c);
		}
		return quoted.append('"').toString();
	}

}
