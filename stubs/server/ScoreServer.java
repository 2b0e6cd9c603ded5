/*
 * Stand-in for the game's score server (scores.example), which can't be had here. It keeps the
 * uploaded scores in memory with the time each came, and answers the world (10), month (11, the
 * last 30 days) and week (12, the last 7 days) lists, best first. It listens on 127.0.0.1 on a
 * free port; the app's URLs stay as they are, and start() points the JVM's HTTP proxy settings
 * at it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreServer {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String RETRIEVE = "/score/retrieve/";

	private final HttpServer http;
	private final List<JSONObject> scores = new ArrayList<>();

	private ScoreServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/score/upload", this::upload);
		http.createContext(RETRIEVE, this::retrieve);
		http.start();
	}

	/**
	 * Starts a server on a free port and sends the JVM's plain HTTP through it.
	 */
	public static ScoreServer start() throws IOException {
		ScoreServer server = new ScoreServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	/**
	 * Stops listening; the proxy settings still point at the closed port, as at a server that is
	 * down.
	 */
	public void stop() {
		http.stop(0);
	}

	/**
	 * POST with the form field d: URL-encoded JSON of s (score), n (name), y (Yahtzees) and d.
	 */
	private void upload(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 400;
		for (String field : body.split("&")) {
			if (field.startsWith("d=")) {
				try {
					JSONObject score = new JSONObject(URLDecoder.decode(field.substring(2), StandardCharsets.UTF_8));
					JSONObject kept = new JSONObject();
					kept.put("s", score.getInt("s"));
					kept.put("n", score.getString("n"));
					kept.put("y", score.getInt("y"));
					kept.put("t", System.currentTimeMillis());
					synchronized (scores) {
						scores.add(kept);
					}
					status = 200;
				} catch (JSONException e) {
					status = 400;
				}
			}
		}
		reply(exchange, status, status == 200 ? "OK" : "Bad request");
	}

	/**
	 * GET /score/retrieve/N: a JSON array of {r, s, n, y}, best first, r the rank from 1.
	 */
	private void retrieve(HttpExchange exchange) throws IOException {
		String list = exchange.getRequestURI().getPath().substring(RETRIEVE.length());
		long now = System.currentTimeMillis();
		long since;
		if (list.equals("10")) {
			since = Long.MIN_VALUE;
		} else if (list.equals("11")) {
			since = now - 30 * DAY;
		} else if (list.equals("12")) {
			since = now - 7 * DAY;
		} else {
			reply(exchange, 404, "Not found");
			return;
		}
		List<JSONObject> listed = new ArrayList<>();
		synchronized (scores) {
			for (JSONObject score : scores) {
				if (score.optLong("t") >= since) {
					listed.add(score);
				}
			}
		}
		listed.sort((a, b) -> Integer.compare(b.optInt("s"), a.optInt("s")));
		JSONArray answer = new JSONArray();
		try {
			for (int i = 0; i < listed.size(); i++) {
				JSONObject score = listed.get(i);
				answer.put(new JSONObject().put("r", i + 1).put("s", score.getInt("s"))
						.put("n", score.getString("n")).put("y", score.getInt("y")));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply(exchange, 200, answer.toString());
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
