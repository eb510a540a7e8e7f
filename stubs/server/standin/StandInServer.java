/*
 * Stand-in for the servers the app calls and that can't be had here: its backend (kpop.example,
 * music-app.example) and the video site (www.youtube.com). An HTTP server on 127.0.0.1 port 80
 * that answers from ../standin.json and from the request; ../hosts points those names at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	private final JSONObject data;

	private StandInServer(JSONObject data) {
		this.data = data;
	}

	private static boolean started;

	/** Starts the server once per JVM (a port already taken means another test class started it). */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin.json")), StandardCharsets.UTF_8));
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.createContext("/", new StandInServer(data));
			server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			server.start();
		} catch (BindException alreadyRunning) {
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.endsWith(".png")) {
				send(exchange, 200, "image/png", png(path));
			} else if (path.equals("/get_video_info")) {
				JSONObject song = song(query.get("video_id"));
				String body = song != null && song.getBoolean("info")
						? "status=ok&url_encoded_fmt_stream_map=" + enc("url=" + enc(streamUrl(song) + "&itag=43") + "&quality=medium&type=video/webm;+codecs&itag=43,"
								+ "url=" + enc(streamUrl(song)) + (song.optBoolean("bare") ? "" : "&quality=medium&fallback_host=tc.v1.cache") + "&type=video/mp4;+codecs=avc1&itag=18")
						: "status=fail&errorcode=150&reason=" + enc("This video is not available here.");
				send(exchange, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/watch")) {
				JSONObject song = song(query.get("v"));
				String page = "<html><head><title>" + query.get("v") + "</title></head><body><script>var yt = yt || {};\n";
				if (song != null && song.getBoolean("watch")) {
					JSONObject args = new JSONObject().put("video_id", song.getString("id")).put("url_encoded_fmt_stream_map",
							"url=" + enc(streamUrl(song)) + "&quality=medium" + (song.optBoolean("bare") ? "" : "&fallback_host=tc.v1.cache") + "&type=" + enc("video/mp4; codecs=\"avc1\"") + "&itag=18");
					page += "yt.playerConfig = " + new JSONObject().put("args", args) + ";\n";
				}
				page += "yt.setConfig({\"VIDEO_ID\": \"" + query.get("v") + "\"});\n" + (song != null && !song.getBoolean("watch") ? "yt.playerConfig = null;\n" : "") + "</script></body></html>";
				send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/videoplayback") && song(query.get("id")) != null && song(query.get("id")).optBoolean("stream", true)) {
				// Unlike the real video site, which sends an actual video, this answers with the
				// ID's characters repeated under a video/mp4 type, so nothing can decode it as a
				// video. A song marked "stream": false, or an unknown ID, gets the 404 below
				// instead.
				send(exchange, 200, "video/mp4", stream(query.get("id")));
			} else if (path.equals("/kpop/kpopall.php") || path.equals("/kpop/kpopsch.php")) {
				String keyword = query.containsKey("keyword") ? query.get("keyword").toLowerCase() : "";
				JSONArray results = new JSONArray();
				JSONArray songs = data.getJSONArray("songs");
				for (int i = 0; i < songs.length(); i++) {
					JSONObject song = songs.getJSONObject(i);
					if ((song.getString("song") + "\n" + song.getString("artist")).toLowerCase().contains(keyword)) {
						results.put(new JSONObject().put("id_str", "" + (i + 1)).put("source", song.getString("id"))
								.put("text", song.getString("song")).put("from_user", song.getString("artist"))
								.put("created_at", song.getString("time"))
								.put("profile_image_url", "http://kpop.example/thumb/" + song.getString("id") + ".png"));
					}
				}
				sendResults(exchange, results);
			} else if (path.equals("/kpop/kpopsns.php")) {
				JSONArray results = new JSONArray();
				JSONArray posts = data.getJSONArray("sns");
				for (int i = 0; i < posts.length(); i++) {
					JSONObject post = posts.getJSONObject(i);
					JSONArray links = post.getJSONArray("links");
					results.put(new JSONObject().put("text", post.getString("text")).put("from_user", post.getString("from_user"))
							.put("created_at", post.getString("created_at"))
							.put("profile_image_url", "http://kpop.example/thumb/" + post.getString("from_user") + ".png")
							.put("source", "http://kpop.example/sns/" + (i + 1))
							.put("source1", links.getString(0)).put("source2", links.getString(1)).put("source3", links.getString(2)));
				}
				sendResults(exchange, results);
			} else if (path.equals("/kpop/kpopbglist.php") || path.equals("/kpop/kpopbg.php")) {
				JSONObject wallpapers = data.getJSONObject("wallpapers");
				JSONArray results = new JSONArray();
				for (Iterator<String> names = wallpapers.keys(); names.hasNext();) {
					String name = names.next();
					if (path.endsWith("bglist.php")) {
						results.put(new JSONObject().put("text", name));
					} else if (name.equals(query.get("mname"))) {
						for (int n = 1; n <= wallpapers.getInt(name); n++) {
							results.put(new JSONObject().put("text", "http://music-app.example/bg/" + name + "_" + n + ".png"));
						}
					}
				}
				sendResults(exchange, results);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject song(String id) throws Exception {
		JSONArray songs = data.getJSONArray("songs");
		for (int i = 0; i < songs.length(); i++) {
			if (songs.getJSONObject(i).getString("id").equals(id)) {
				return songs.getJSONObject(i);
			}
		}
		return null;
	}

	private static String streamUrl(JSONObject song) throws Exception {
		return "http://www.youtube.com/videoplayback?id=" + song.getString("id");
	}

	/** The ID's bytes over and over, a few tens of kilobytes long. */
	static byte[] stream(String id) {
		byte[] bytes = new byte[20000 + Math.floorMod(id.hashCode(), 30000)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) id.charAt(i % id.length());
		}
		return bytes;
	}

	/** A small picture of one solid colour made from its name. */
	private static byte[] png(String name) throws IOException {
		// Any path ending in .png, on any of the hosts, gets a generated 24 by 36 picture of one
		// solid colour rather than a real thumbnail or wallpaper. The same name always gives the
		// same colour, because the hue comes from the name's hash.
		BufferedImage image = new BufferedImage(24, 36, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.6f, 0.9f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void sendResults(HttpExchange exchange, JSONArray results) throws Exception {
		send(exchange, 200, "application/json; charset=utf-8", new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
