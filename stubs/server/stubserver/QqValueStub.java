/*
 * Stand-in for the QQ value service that the app queries:
 * GET /QQvalue/qqvalue.php?m=N answers the number, its count of digits and a value worked out
 * from its digits, under the label keys that the app reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QqValueStub {

	private static final AtomicInteger queries = new AtomicInteger();

	/** How many queries the service has answered. */
	public static int queries() {
		return queries.get();
	}

	static void handle(HttpExchange exchange) throws IOException {
		queries.incrementAndGet();
		String number = StubServers.query(exchange).getOrDefault("m", "");
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("Q Q 号码：", number);
		json.put("号码位数：", number.length() + "位");
		json.put("评估价值：", value(number) + "元");
		StubServers.answerJson(exchange, json);
	}

	/**
	 * Shorter numbers are worth more; each digit equal to the one before it adds 50, and each
	 * 8 adds 20.
	 */
	static long value(String number) {
		long value = number.length() >= 12 ? 10 : 10L << (12 - number.length());
		for (int i = 0; i < number.length(); i++) {
			if (i > 0 && number.charAt(i) == number.charAt(i - 1)) {
				value += 50;
			}
			if (number.charAt(i) == '8') {
				value += 20;
			}
		}
		return value;
	}

}
