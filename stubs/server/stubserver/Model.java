// Stands in for the app's server, which cannot be had here: the replacement's state (accounts,
// classes, contacts, messages, forum, favorites) and the seed file it starts from.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state of the server replacement, in memory. Seed fields are filled by gson from the seed
 * file; the rest is built while the server runs. Guarded by the server's lock (the Model itself).
 */
public class Model {

	/** An account. role 1 teacher, 2 parent, 3 public account (cannot log in). */
	public static class User {
		public long id;
		public String phone = "";
		public String password = "";
		public byte role;
		public String name = "";
		public byte sex;
		public String birthday = "";
		public String signature = "";
		public String province = "023";
		public String avatar = "";
		public String homepageBg = "";
		public int exp;
		public int level = 1;
		public String subject = ""; // teacher: subject taught, shown as honor
		public long childId; // parent: the pupil
		public String childName = "";
		public byte childSex;
		public String childBirthday = "";
		// privacy: bSearchPhoneCheck (may be found by phone), bAddFriendCheck (friend requests need
		// my consent), bTeacherPhoneShow (my phone is shown in contact syncs)
		public boolean searchable = true;
		public boolean addFriendCheck = true;
		public boolean phoneShow = false;
		public boolean silent;
		public int relation;
		public long expire;
		public String lastDevice = "";
		public long lastLogin;
		/** contacts changed since the last sync the user asked for (LoginResult.bSynSign) */
		public boolean syncPending = true;
		final transient Map<Long, Rel> rels = new HashMap<>();
		/** contact ids removed from my list, sent as delContactIds */
		final transient Set<Long> removed = new HashSet<>();
		final transient List<Session> sessions = new ArrayList<>();
		final transient List<Favorite> favorites = new ArrayList<>();
		final transient List<long[]> topicNotices = new ArrayList<>(); // forumId, topicId
		final transient List<Comment> replyNotices = new ArrayList<>(); // new comments for me
	}

	/** My side of a relation to another user: friend state, alias, verify text. */
	static class Rel {
		byte state = -1; // -1 none, 0 incoming request, 1 friend, 2 request sent
		String verify = "";
		String alias = "";
	}

	public static class ClassInfo {
		public long id;
		public String name = "";
		public String school = "";
		public long head;
		public long[] teachers = {};
		public long[] parents = {};
		public long forumId;
		public String forumName = "";
	}

	public static class Group {
		public long id;
		public String name;
		public long owner;
		public final List<Long> members = new ArrayList<>();
	}

	/** A sent message, stored once; one Copy per receiver. */
	public static class Message {
		public long id;
		public long sender;
		public byte receiverType; // 0 persons, 1 class, 2 group
		public int contentType;
		public int length;
		public byte[] content;
		public int msgtype; // 1 reply requested, 2 none
		public long date;
		public final List<Copy> copies = new ArrayList<>();

		/** The content as text (a URL for pictures and audio). */
		public String text() {
			return content == null ? "" : new String(content, StandardCharsets.UTF_8);
		}
	}

	public static class Copy {
		public long id; // terminate id
		public Message msg;
		public long receiver;
		public boolean delivered;
		public boolean received;
		public String reply; // quick reply text, null none
	}

	/** One of a user's sessions; its index is its position in the user's list of that type. */
	static class Session {
		byte type;
		String key;
		long[] ids;
		boolean deleted;
		final List<Object> items = new ArrayList<>(); // Message (mine) or Copy (received)
	}

	static class Forum {
		long id;
		long classId;
		String name;
		String background = "";
	}

	public static class Topic {
		public long id;
		public long forumId;
		public long author;
		byte type;
		public String content;
		String[] thumbs;
		public String[] images;
		public long time;
		public boolean deleted;
		public final List<Comment> comments = new ArrayList<>();
	}

	public static class Comment {
		public long id;
		Topic topic;
		public long author;
		public Comment replyTo; // null: on the topic
		public String content;
		long time;
		public boolean deleted;
	}

	static class Favorite {
		long id;
		String name;
		final List<FavoriteItem> items = new ArrayList<>();
	}

	static class FavoriteItem {
		long messageId;
		byte identity;
		long sender;
		String avatar;
		String alias;
		byte type;
		int length;
		long date;
		byte[] content;
	}

	/** Feedback and review requests as stored: kind "feedback", "teach_info" or "child_info". */
	public record Note(long userId, String kind, String phone, int type, String content) {
	}

	public static class Release {
		public int version;
		public String versionName = "";
		public String text = "";
		public boolean forced;
	}

	public static class Product {
		public int id;
		public int price;
		public int duration;
		public byte unit;
		public byte provider;
	}

	public static class Settings {
		public String httpBase; // default http://localhost:<http port>
		public Map<String, Release> releases = new HashMap<>(); // by role "1" / "2"
		public String growthUrl = "/growth";
		public String trainingUrl = "/training.html";
		/** recommended apps (appPin, appDisplayName, appDescription, appDownloadUrl, appIconUrl) */
		public List<Map<String, String>> apps = new ArrayList<>();
	}

	// seed (gson)
	public Settings settings = new Settings();
	public List<User> users = new ArrayList<>();
	public List<ClassInfo> classes = new ArrayList<>();
	public List<Product> products = new ArrayList<>();

	// built at run time
	final transient Map<Long, User> byId = new HashMap<>();
	final transient Map<Long, Group> groups = new LinkedHashMap<>();
	final transient Map<Long, Copy> copies = new HashMap<>();
	final transient Map<Long, Message> messages = new HashMap<>();
	final transient Map<Long, Forum> forums = new LinkedHashMap<>();
	final transient Map<Long, Topic> topics = new LinkedHashMap<>();
	final transient Map<Long, Comment> comments = new HashMap<>();
	final transient Map<String, String> codes = new HashMap<>(); // phone -> verification code
	final transient Map<String, Long> tickets = new HashMap<>(); // sign-in ticket -> user id
	final transient List<Note> notes = new ArrayList<>();
	transient boolean billingPaid;
	private transient long lastId = 100000;

	static Model load(Path seed) throws IOException {
		Model m;
		try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			m = new Gson().fromJson(r, Model.class);
		}
		for (User u : m.users) {
			m.byId.put(u.id, u);
			m.lastId = Math.max(m.lastId, u.id);
			if (u.role == 2 && u.childId == 0)
				u.childId = u.id + 500000;
		}
		for (ClassInfo c : m.classes) {
			m.lastId = Math.max(m.lastId, Math.max(c.id, c.forumId));
		}
		for (ClassInfo c : m.classes) {
			Forum f = new Forum();
			f.id = c.forumId != 0 ? c.forumId : m.nextId();
			f.classId = c.id;
			f.name = c.forumName.isEmpty() ? c.name : c.forumName;
			m.forums.put(f.id, f);
		}
		return m;
	}

	long nextId() {
		return ++lastId;
	}

	User user(long id) {
		return byId.get(id);
	}

	User userByPhone(String phone) {
		for (User u : users)
			if (u.role != 3 && u.phone.equals(phone))
				return u;
		return null;
	}

	Rel rel(User owner, long target) {
		return owner.rels.computeIfAbsent(target, k -> new Rel());
	}

	static boolean has(long[] ids, long id) {
		for (long x : ids)
			if (x == id)
				return true;
		return false;
	}

	List<ClassInfo> classesOf(long uid) {
		List<ClassInfo> l = new ArrayList<>();
		for (ClassInfo c : classes)
			if (has(c.teachers, uid) || has(c.parents, uid))
				l.add(c);
		return l;
	}

	List<ClassInfo> classesTaught(long uid) {
		List<ClassInfo> l = new ArrayList<>();
		for (ClassInfo c : classes)
			if (has(c.teachers, uid))
				l.add(c);
		return l;
	}

	ClassInfo classById(long id) {
		for (ClassInfo c : classes)
			if (c.id == id)
				return c;
		return null;
	}

	/** Everyone in the class: teachers, then parents. */
	List<Long> members(ClassInfo c) {
		List<Long> l = new ArrayList<>();
		for (long t : c.teachers)
			l.add(t);
		for (long p : c.parents)
			if (!l.contains(p))
				l.add(p);
		return l;
	}

	/** Contacts a user has without asking: class contacts, members of my groups. */
	Set<Long> presetContacts(User u) {
		Set<Long> s = new HashSet<>();
		for (ClassInfo c : classesOf(u.id)) {
			for (long t : c.teachers)
				s.add(t);
			if (u.role == 1)
				for (long p : c.parents)
					s.add(p);
		}
		if (u.role == 1)
			for (Group g : groups.values())
				if (g.members.contains(u.id))
					s.addAll(g.members);
		s.remove(u.id);
		return s;
	}

	/** My contacts: public accounts, class contacts, and users with a friend relation to me. */
	List<User> contacts(User u) {
		Set<Long> preset = presetContacts(u);
		List<User> l = new ArrayList<>();
		for (User v : users) {
			if (v.id == u.id)
				continue;
			Rel r = u.rels.get(v.id);
			if (v.role == 3 || preset.contains(v.id) || (r != null && r.state >= 0))
				l.add(v);
		}
		return l;
	}

	List<Forum> forumsOf(long uid) {
		List<Forum> l = new ArrayList<>();
		for (Forum f : forums.values())
			if (classesOf(uid).contains(classById(f.classId)))
				l.add(f);
		return l;
	}
}
