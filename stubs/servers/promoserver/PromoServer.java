/*
 * Stand-in for the app maker's promo and invite server (promo.example / invites.example, path
 * /inzynierka/), which can't be had. A plain local HTTP server (com.sun.net.httpserver):
 *   selfpromo/interstitiallockers.php  {"img":"u1::u2::..","url":"pkg1::pkg2::.."}; the images are
 *                                      small PNGs it makes and serves itself (selfpromo/img/N.png)
 *   ads/notification.php?id=&user=     {"on","title","text","text_2","icon","url"} from its fields
 *   selfpromo/insertinvites.php        POST form (packageName, recipientID, senderID, referral):
 *                                      records the invite
 *   selfpromo/invites.php?packagename=&senderid=  count of recorded invites of that sender
 * Run: java stubs/servers/promoserver/PromoServer.java PORT, then point the app at http://localhost:PORT/
 * (system property promo.base.url). Tests call start(0), baseUrl() and stop().
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PromoServer {

	private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA, Color.CYAN };

	/** Promoted lockers: the packages of the interstitial list, one image each. */
	public volatile List<String> lockers = List.of("com.example.locker.one", "com.example.locker.two",
			"com.example.locker.three", "com.example.locker.four", "com.example.locker.five");
	/** What ads/notification.php answers. */
	public volatile int notificationOn = 1;
	public volatile String notificationTitle = "New lock screen";
	public volatile String notificationText = "Try our new lock screen";
	public volatile String notificationText2 = "Free on the store";
	public volatile String notificationIcon = "ad3";
	public volatile String notificationUrl = "com.example.locker.one";
	/** Recorded invites, each the form fields of one insertinvites.php call. */
	public final List<Map<String, String>> invites = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer server;

	private PromoServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		handle("/selfpromo/interstitiallockers.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/selfpromo/img/";
				List<String> images = new ArrayList<String>();
				for (int i = 0; i < lockers.size(); i++) {
					images.add(base + i + ".png");
				}
				send(ex, "application/json", "{\"img\":\"" + String.join("::", images) + "\",\"url\":\""
						+ String.join("::", lockers) + "\"}");
			}
		});
		handle("/selfpromo/img/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replace(".png", "");
				// Not image/png: a JVM's URLConnection.getContent() would hand the app an image producer
				// where Android hands it the InputStream LockerLoadTask reads.
				send(ex, "application/octet-stream", 200, png(COLORS[Integer.parseInt(name) % COLORS.length]));
			}
		});
		handle("/ads/notification.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				send(ex, "application/json", "{\"on\":" + notificationOn + ",\"title\":" + quote(notificationTitle)
						+ ",\"text\":" + quote(notificationText) + ",\"text_2\":" + quote(notificationText2)
						+ ",\"icon\":" + quote(notificationIcon) + ",\"url\":" + quote(notificationUrl) + "}");
			}
		});
		handle("/selfpromo/insertinvites.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				invites.add(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				send(ex, "text/plain", "1");
			}
		});
		handle("/selfpromo/invites.php", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
				int count = 0;
				synchronized (invites) {
					for (Map<String, String> invite : invites) {
						if (eq(invite.get("packageName"), query.get("packagename"))
								&& eq(invite.get("senderID"), query.get("senderid"))) {
							count++;
						}
					}
				}
				send(ex, "text/plain", count + "\n");
			}
		});
		server.start();
	}

	/** Starts a server on port (0: any free port). */
	public static PromoServer start(int port) throws IOException {
		return new PromoServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL the app's PromoUrls setting takes. */
	public String baseUrl() {
		return "http://localhost:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(String path, final HttpHandler handler) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try (InputStream in = ex.getRequestBody()) {
					handler.handle(ex);
				} catch (RuntimeException e) {
					send(ex, "text/plain", 400, e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, type + "; charset=utf-8", 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Parses a query string or urlencoded form into a map (null or empty gives an empty map). */
	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		PromoServer server = start(Integer.parseInt(args[0]));
		System.out.println("Promo stand-in at " + server.baseUrl());
	}
}
