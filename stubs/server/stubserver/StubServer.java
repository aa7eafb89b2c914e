// Stands in for the app's server, which cannot be had here: a small working replacement that
// speaks the app's TCP protocol (XXTEA frames, com.obnolio.protocol packets) and serves its HTTP
// URLs, from its own state seeded by stubs/server/seed.json. Plain JVM, no Android classes.
package stubserver;

import com.obnolio.protocol.Commands;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameDecoder;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameEncoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement. {@link #start} binds the TCP port (the app's frames) and the HTTP port
 * (files, pages, the ad and sign-in stand-ins) on the loopback interface. One thread per
 * connection; requests are handled one at a time under the model's lock.
 */
public class StubServer {
	/** The frame key, the same literal as the app's XxteaFrameEncoder / XxteaFrameDecoder. */
	static final byte[] KEY = "KEY_PLACEHOLDER_".getBytes();
	/** Commands accepted before login. */
	private static final Set<Short> OPEN = Set.of(Commands.HEARTBEAT, Commands.LOGIN_PHONE, Commands.LOGIN,
			Commands.LOGIN_TOKEN, Commands.UPGRADE_INFO, Commands.UPGRADE_CHECK, Commands.PASSWORD_RESET);

	/** A refused request: the reply carries this code and text. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	interface Handler {
		byte[] run(Conn c, DataInputStream in) throws IOException;
	}

	final Model m;
	final Accounts accounts;
	final Messages messages;
	final Map<Short, Handler> handlers = new HashMap<>();
	final Map<Long, Conn> online = new HashMap<>();
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	private final List<Runnable> after = new ArrayList<>();
	private ServerSocket tcp;
	private Web web;
	String httpBase;

	private StubServer(Model m) {
		this.m = m;
		accounts = new Accounts(this);
		messages = new Messages(this);
		new Forums(this);
	}

	/**
	 * Starts the server: TCP on tcpPort, HTTP on httpPort (0 picks a free port), seed from the
	 * given file (null: stubs/server/seed.json).
	 */
	public static StubServer start(int tcpPort, int httpPort, String seedFile) throws IOException {
		Path seed = Paths.get(seedFile != null ? seedFile : "stubs/server/seed.json");
		StubServer s = new StubServer(Model.load(seed));
		s.web = new Web(s, httpPort);
		s.httpBase = s.m.settings.httpBase != null ? s.m.settings.httpBase : "http://localhost:" + s.web.port();
		s.tcp = new ServerSocket();
		s.tcp.setReuseAddress(true);
		s.tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcpPort));
		Thread t = new Thread(s::accept, "stub-server-accept");
		t.setDaemon(true);
		t.start();
		log("listening: tcp " + s.tcpPort() + ", http " + s.httpBase + ", seed " + seed);
		return s;
	}

	/** Closes the ports and every connection at once. */
	public void stop() {
		try {
			tcp.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Conn c : conns)
			c.close();
		web.stop();
	}

	private void accept() {
		while (!tcp.isClosed()) {
			try {
				Socket sock = tcp.accept();
				sock.setTcpNoDelay(true);
				Conn c = new Conn(sock);
				conns.add(c);
				Thread t = new Thread(c, "stub-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!tcp.isClosed())
					log("accept failed: " + e);
			}
		}
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	/** One client connection; userId is 0 until a login succeeds on it. */
	final class Conn implements Runnable {
		final Socket sock;
		final DataOutputStream out;
		long userId;
		String resetPhone; // forgot-password code checked for this phone (0x1247 op 2)
		boolean selfVerified; // code for my own phone checked (0x1229 op 6)
		String newPhone; // phone change asked for (0x1229 op 2)

		Conn(Socket sock) throws IOException {
			this.sock = sock;
			this.out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		}

		/** Writes one packet as a frame: int length, pad byte, XXTEA ciphertext. */
		synchronized void send(byte[] packet) {
			try {
				byte[] frame = XxteaFrameEncoder.encrypt(packet, KEY);
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				sock.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(sock.getInputStream());
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					received(this, XxteaFrameDecoder.decrypt(frame, KEY));
				}
			} catch (IOException | RuntimeException e) {
				// the client went away
			} finally {
				close();
				conns.remove(this);
				synchronized (m) {
					online.remove(userId, this);
				}
			}
		}
	}

	private void received(Conn c, byte[] packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		short cmd = in.readShort();
		in.readDouble(); // pv
		synchronized (m) {
			byte[] reply;
			Handler h = handlers.get(cmd);
			if (h == null) {
				log("unknown command 0x" + Integer.toHexString(cmd & 0xFFFF));
				reply = Out.error(cmd, 3, "不支持的请求");
			} else if (c.userId == 0 && !OPEN.contains(cmd)) {
				reply = Out.error(cmd, 2, "请先登录");
			} else {
				try {
					reply = h.run(c, in);
				} catch (Fail f) {
					reply = Out.error(cmd, f.code, f.getMessage());
				} catch (IOException | UncheckedIOException e) {
					reply = Out.error(cmd, 3, "请求格式错误");
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = Out.error(cmd, 9, "服务器内部错误");
				}
			}
			c.send(reply);
			for (Runnable r : after)
				r.run();
			after.clear();
		}
	}

	/** Runs after the reply to the current request has been written (pushes that must follow it). */
	void later(Runnable r) {
		after.add(r);
	}

	/** Pushes a packet to the user's logged-in connection; false when the user is offline. */
	boolean push(long userId, byte[] packet) {
		Conn c = online.get(userId);
		if (c == null)
			return false;
		c.send(packet);
		return true;
	}

	/**
	 * A login succeeded on c: bind it, kick an older connection of the same user. The kicked
	 * client closes that connection itself (else it would see a dropped line and log in again).
	 */
	void bind(Conn c, Model.User u) {
		Conn old = online.put(u.id, c);
		c.userId = u.id;
		if (old != null && old != c) {
			old.send(new Out(Commands.PUSH_KICK_OUT).bytes());
			old.userId = 0;
		}
	}

	/**
	 * A public account's article (form: title, description, account = its id, default the first
	 * public account): its page goes in the file store, and a rich-text message (content type 32,
	 * "news" template 1) to every user, pushed or kept for their next login. Gives the page's URL.
	 */
	String publish(Map<String, String> form) {
		String title = form.getOrDefault("title", ""), text = form.getOrDefault("description", "");
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
		String url = store("html", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		Map<String, Object> article = Map.of("title", title, "description", text, "picUrl", "", "url", url);
		String news = new com.google.gson.Gson().toJson(
				Map.of("msgType", "news", "template", 1, "articleCount", 1, "articles", List.of(article)));
		synchronized (m) {
			for (Model.User u : m.users)
				if (u.role == 3 && (form.get("account") == null || form.get("account").equals("" + u.id))) {
					messages.broadcast(u, 32, news.getBytes(java.nio.charset.StandardCharsets.UTF_8));
					break;
				}
		}
		return url;
	}

	String url(String path) {
		return path.startsWith("/") ? httpBase + path : path;
	}

	/** Stores bytes in the HTTP file store and gives their URL (unique last path segment). */
	String store(String suffix, byte[] data) {
		String ext = suffix == null ? "" : suffix.replaceAll("[^A-Za-z0-9]", "");
		return web.put(m.nextId() + "." + (ext.isEmpty() ? "bin" : ext), data);
	}

	// ---- for tests in the same JVM ----

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public String httpBase() {
		return httpBase;
	}

	/** The last verification code made for a phone (0x1229, 0x1247), or null. */
	public String lastCode(String phone) {
		synchronized (m) {
			return m.codes.get(phone);
		}
	}

	/** The account with this phone, as stored (password, profile, privacy, relation, ...). */
	public Model.User user(String phone) {
		synchronized (m) {
			return m.userByPhone(phone);
		}
	}

	/** Messages sent to the user with this phone, oldest first, whether delivered or not. */
	public List<Model.Message> received(String phone) {
		synchronized (m) {
			long id = m.userByPhone(phone).id;
			List<Model.Message> l = new ArrayList<>();
			for (Model.Message msg : m.messages.values())
				for (Model.Copy cp : msg.copies)
					if (cp.receiver == id)
						l.add(msg);
			l.sort((a, b) -> Long.compare(a.id, b.id));
			return l;
		}
	}

	/**
	 * The user's conversations kept at the server (not deleted), as "type:key count" (key: the
	 * sorted ids of the other persons, or the class or group id; count: the messages kept in it).
	 */
	public List<String> sessions(String phone) {
		synchronized (m) {
			List<String> l = new ArrayList<>();
			for (Model.Session x : m.userByPhone(phone).sessions)
				if (!x.deleted)
					l.add(x.type + ":" + x.key + " " + x.items.size());
			return l;
		}
	}

	/** The user's favorite folders as "name: text, text" (the kept messages' contents as text). */
	public List<String> favorites(String phone) {
		synchronized (m) {
			List<String> l = new ArrayList<>();
			for (Model.Favorite f : m.userByPhone(phone).favorites) {
				List<String> items = new ArrayList<>();
				for (Model.FavoriteItem it : f.items)
					items.add(new String(it.content, java.nio.charset.StandardCharsets.UTF_8));
				l.add(f.name + ": " + String.join(", ", items));
			}
			return l;
		}
	}

	/** Feedback, teaching-info and child-info requests stored, in arrival order. */
	public List<Model.Note> notes() {
		synchronized (m) {
			return new ArrayList<>(m.notes);
		}
	}

	/**
	 * The relation of the user with this phone to another user, as "state/verify text/alias"
	 * (state 0 asked by the other, 1 friends, 2 asked by me), or null when there is none.
	 */
	public String relation(String phone, String other) {
		synchronized (m) {
			Model.Rel r = m.userByPhone(phone).rels.get(m.userByPhone(other).id);
			return r == null || r.state < 0 && r.alias.isEmpty() ? null : r.state + "/" + r.verify + "/" + r.alias;
		}
	}

	/** The groups the user with this phone is in. */
	public List<Model.Group> groups(String phone) {
		synchronized (m) {
			long id = m.userByPhone(phone).id;
			List<Model.Group> l = new ArrayList<>();
			for (Model.Group g : m.groups.values())
				if (g.members.contains(id))
					l.add(g);
			return l;
		}
	}

	/** Forum topics as stored (deleted ones too), oldest first, with their comments. */
	public List<Model.Topic> topics() {
		synchronized (m) {
			return new ArrayList<>(m.topics.values());
		}
	}

	/** Topics the user with this phone has in the forums, deleted ones not counted. */
	public int topicCount(String phone) {
		synchronized (m) {
			long id = m.userByPhone(phone).id;
			return (int) m.topics.values().stream().filter(t -> t.author == id && !t.deleted).count();
		}
	}

	public boolean isOnline(String phone) {
		synchronized (m) {
			return online.containsKey(m.userByPhone(phone).id);
		}
	}

	/** How many times the ad stand-in was asked. */
	public int adRequests() {
		return web.adRequests.get();
	}

	/** Makes this the latest release for the role ("1" teacher, "2" parent). */
	public void setRelease(String role, int version, String versionName, String text) {
		Model.Release r = new Model.Release();
		r.version = version;
		r.versionName = versionName;
		r.text = text;
		synchronized (m) {
			m.settings.releases.put(role, r);
		}
	}

	/** Billing answers unpaid unless a test switches it here. */
	public void setBillingPaid(boolean paid) {
		synchronized (m) {
			m.billingPaid = paid;
		}
	}

	/**
	 * Runs the server until killed. Arguments [tcpPort [httpPort [seedFile]]], or the system
	 * properties stub.tcpPort, stub.httpPort, stub.seed; defaults 18650, 18651, stubs/server/seed.json.
	 */
	public static void main(String[] args) throws Exception {
		int tcp = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.tcpPort", "18650"));
		int http = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stub.httpPort", "18651"));
		start(tcp, http, args.length > 2 ? args[2] : System.getProperty("stub.seed"));
		Thread.currentThread().join();
	}
}
