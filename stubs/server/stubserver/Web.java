// Stands in for the app's web servers, which cannot be had here: the file store for every URL the
// server replacement hands out, the upgrade package, the recommended-apps list and its packages, the
// growth, training and help pages, and two plain stand-ins: the ad endpoint (always "no ad") and the
// sign-in verify-code endpoint; and the school's admin site as far as public accounts need it
// (POST /article).
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The HTTP side, on the loopback interface. Every body has Content-Length; GETs honour Range. */
final class Web {
	/** hex 0123456789abcdef0123456789abcdef, the growth page's key and IV */
	private static final byte[] GROWTH_KEY = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd,
			(byte) 0xef, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef };
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	private final StubServer s;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server-http");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final AtomicInteger adRequests = new AtomicInteger();

	Web(StubServer s, int port) throws IOException {
		this.s = s;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	int port() {
		return http.getAddress().getPort();
	}

	void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Stores a file under a unique name and gives its URL. */
	String put(String name, byte[] data) {
		files.put(name, data);
		return s.httpBase + "/files/" + name;
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (x.getRequestMethod().equals("POST")) {
				String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (path.equals("/ad")) {
					// ad service stand-in: never an ad
					adRequests.incrementAndGet();
					send(x, 200, "application/json", "{\"isOpen\":\"0\"}".getBytes(StandardCharsets.UTF_8));
				}
				else if (path.equals("/verifycode"))
					send(x, 200, "application/json", verifyCode(form(body)));
				else if (path.equals("/article"))
					// the school's admin site stand-in: a public account sends an article to everyone
					send(x, 200, "text/plain", s.publish(form(body)).getBytes(StandardCharsets.UTF_8));
				else
					send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file = null;
			String type = "text/html; charset=utf-8";
			if (path.startsWith("/files/")) {
				file = files.get(path.substring(7));
				type = contentType(path);
			} else if (path.equals("/platform/rapp.json")) {
				file = appList();
				type = "application/json; charset=utf-8";
			} else if ((path.startsWith("/upgrade/") || path.startsWith("/apps/")) && path.endsWith(".apk")) {
				// any bytes stand for the package: the same ones for the same name
				file = new byte[256 * 1024];
				new Random(path.hashCode()).nextBytes(file);
				type = "application/vnd.android.package-archive";
			} else {
				String page = page(path);
				file = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
			}
			if (file == null)
				send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				sendRange(x, type, file);
		} finally {
			x.close();
		}
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
		case "webp":
		case "gif":
			return "image/" + ext;
		case "amr":
			return "audio/amr";
		case "html":
			return "text/html; charset=utf-8";
		default:
			return "application/octet-stream";
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	/** 200 with the whole body, or 206 with Content-Range for "Range: bytes=n-[m]". */
	private static void sendRange(HttpExchange x, String type, byte[] body) throws IOException {
		String range = x.getRequestHeaders().getFirst("Range");
		Matcher r = range == null ? null : RANGE.matcher(range.trim());
		if (r == null || !r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) {
			x.getResponseHeaders().set("Accept-Ranges", "bytes");
			send(x, 200, type, body);
			return;
		}
		int len = body.length;
		int from, to;
		if (r.group(1).isEmpty()) { // suffix: the last n bytes
			from = Math.max(0, len - Integer.parseInt(r.group(2)));
			to = len - 1;
		} else {
			from = Integer.parseInt(r.group(1));
			to = r.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(r.group(2)));
		}
		if (from >= len || from > to) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(x, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] part = new byte[to - from + 1];
		System.arraycopy(body, from, part, 0, part.length);
		x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		send(x, 206, type, part);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	/**
	 * Sign-in verify-code stand-in (cq/login/VerifyCodeTask): form "phone" (or "mobile") and
	 * optionally "password". The password itself is judged by the login (0x1201), so a wrong one
	 * passes here; after the login refused a wrong password the phone must give a code (isCode
	 * "1") until it sends the right one; "send" makes that code (StubServer.lastCode). A right
	 * password gets a ticket that TokenRequest 0x1205 accepts once.
	 */
	private byte[] verifyCode(Map<String, String> f) {
		String phone = f.containsKey("phone") ? f.get("phone") : f.getOrDefault("mobile", "");
		String code = f.getOrDefault("code", "");
		String json;
		synchronized (s.m) {
			if (f.containsKey("send")) {
				if (s.m.userByPhone(phone) != null)
					s.accounts.code(phone);
				json = reply(s.m.userByPhone(phone) == null ? "用户不存在" : "", "", "0");
			} else if (s.accounts.needCode.contains(phone) && !s.accounts.codeOk(phone, code)) {
				json = reply(code.isEmpty() ? "" : "验证码错误", "", "1");
			} else {
				String ticket = s.accounts.ticket(phone, f.get("password"));
				if (ticket != null && s.accounts.needCode.remove(phone))
					s.m.codes.remove(phone);
				json = reply("", ticket == null ? "" : ticket, "0");
			}
		}
		return json.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The growth page's sid (GrowthScreen): URL-safe Base64 of the AES/CBC/PKCS5 JSON of the
	 * user, key and IV the app's own; gives the name of the user its "uid" names.
	 */
	private String growthUser(String sid) {
		try {
			SecretKeySpec key = new SecretKeySpec(GROWTH_KEY, "AES");
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(GROWTH_KEY));
			String json = new String(c.doFinal(Base64.getUrlDecoder().decode(sid.replaceAll("\\s", ""))),
					StandardCharsets.UTF_8);
			Matcher uid = Pattern.compile("\"uid\":\"(\\d+)\"").matcher(json);
			synchronized (s.m) {
				Model.User u = uid.find() ? s.m.user(Long.parseLong(uid.group(1))) : null;
				return u == null ? "未登录" : u.name + "的成长档案";
			}
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "未登录";
		}
	}

	/** The recommended apps of the seed, their relative URLs made absolute. */
	private byte[] appList() {
		List<Map<String, String>> apps = new ArrayList<>();
		for (Map<String, String> app : s.m.settings.apps) {
			Map<String, String> a = new HashMap<>(app);
			a.replaceAll((k, v) -> k.endsWith("Url") ? s.url(v) : v);
			apps.add(a);
		}
		return new Gson().toJson(Map.of("data", apps)).getBytes(StandardCharsets.UTF_8);
	}

	private static String reply(String error, String ticket, String isCode) {
		return "{\"error_code\":\"" + (error.isEmpty() ? 0 : 1) + "\",\"error_msg\":\"" + error + "\",\"flag\":\""
				+ (ticket.isEmpty() ? 0 : 1) + "\",\"ticket\":\"" + ticket + "\",\"isCode\":\"" + isCode + "\"}";
	}

	private String page(String path) {
		String body;
		if (path.equals("/t_help.html") || path.equals("/p_help.html")) {
			boolean teacher = path.startsWith("/t");
			body = "<h1>" + (teacher ? "教师" : "家长") + "使用帮助</h1><p>登录：输入手机号码和密码。</p>"
					+ "<p>消息：在会话列表中选择联系人、班级或群组发送文字、图片和语音。</p>"
					+ "<p>论坛：每个班级有一个论坛，可以发布话题和评论。</p>";
		} else if (path.equals("/growth") || path.startsWith("/growth/")) {
			// the sid ends the path, and the album link keeps it
			String sid = path.contains("/sid/") ? path.substring(path.indexOf("/sid/") + 5) : "";
			body = "<h1>" + (path.startsWith("/growth/album") ? "班级相册" : "成长档案") + "</h1><p>记录孩子在校的成长点滴。</p><p>"
					+ growthUser(sid) + "</p><p><a href=\"" + s.httpBase + "/growth/album/sid/" + sid + "\">班级相册</a></p>";
		} else if (path.equals("/training.html")) {
			body = "<h1>教师培训</h1><ul><li><a href=\"" + s.httpBase + "/training/1.html\">第一课：家校沟通</a></li>"
					+ "<li><a href=\"" + s.httpBase + "/training/2.html\">第二课：班级管理</a></li></ul>";
		} else if (path.matches("/training/\\d+\\.html")) {
			body = "<h1>培训课程 " + path.replaceAll("\\D", "") + "</h1><p>课程内容。</p>";
		} else {
			return null;
		}
		// each page is titled by its heading
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + body.substring(4, body.indexOf("</h1>"))
				+ "</title></head><body>" + body + "</body></html>";
	}
}
