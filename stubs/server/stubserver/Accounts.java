// Stands in for the app's server, which cannot be had here: accounts, login, profile, privacy,
// verification codes, contacts and their syncs, groups, upgrade info, feedback, and the billing
// stand-in (always unpaid unless a test switches it).
package stubserver;

import static com.obnolio.protocol.Commands.*;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import stubserver.Model.ClassInfo;
import stubserver.Model.Group;
import stubserver.Model.Rel;
import stubserver.Model.User;
import stubserver.StubServer.Conn;
import stubserver.StubServer.Fail;

/** Handlers of the 0x12xx commands and billing. */
final class Accounts {
	private final StubServer s;
	private final Model m;
	private final Random random = new Random();
	private final Set<Long> touched = new LinkedHashSet<>();

	Accounts(StubServer s) {
		this.s = s;
		this.m = s.m;
		s.handlers.put(HEARTBEAT, (c, in) -> new Out(HEARTBEAT).bytes());
		s.handlers.put(LOGIN_PHONE, this::loginPhone);
		s.handlers.put(LOGIN, this::login);
		s.handlers.put(LOGIN_TOKEN, this::loginToken);
		s.handlers.put(UPGRADE_INFO, (c, in) -> upgrade(UPGRADE_INFO, in));
		s.handlers.put(UPGRADE_CHECK, (c, in) -> upgrade(UPGRADE_CHECK, in));
		s.handlers.put(PASSWORD_RESET, this::passwordReset);
		s.handlers.put(ACCOUNT, this::account);
		s.handlers.put(USER_PROFILE, this::profile);
		s.handlers.put(PROFILE_UPDATE, this::profileUpdate);
		s.handlers.put(PRIVACY, this::privacy);
		s.handlers.put(RELATION, this::relation);
		s.handlers.put(USER_SEARCH, this::search);
		s.handlers.put(FRIEND_VERIFY, this::friendRequest);
		s.handlers.put(FRIEND_ACCEPT, this::friendAccept);
		s.handlers.put(CONTACT_DELETE, this::contactDelete);
		s.handlers.put(CONTACT_ALIAS, this::alias);
		s.handlers.put(CONTACT_SYNC, (c, in) -> syncRequest(c, in, CONTACT_SYNC));
		s.handlers.put(CLASS_GROUP_SYNC, (c, in) -> syncRequest(c, in, CLASS_GROUP_SYNC));
		s.handlers.put(GROUP_CREATE, this::groupCreate);
		s.handlers.put(GROUP_DELETE, this::groupDelete);
		s.handlers.put(GROUP_RENAME, this::groupRename);
		s.handlers.put(FEEDBACK, (c, in) -> note(c, FEEDBACK, "feedback", in.readUTF(), in.readByte(), in.readUTF()));
		s.handlers.put(TEACH_INFO_CHANGE, (c, in) -> note(c, TEACH_INFO_CHANGE, "teach_info", in.readUTF(), in.readByte(), ""));
		s.handlers.put(CHILD_INFO_CHANGE, (c, in) -> note(c, CHILD_INFO_CHANGE, "child_info", in.readUTF(), in.readByte(), ""));
		s.handlers.put(PRODUCT_LIST, this::products);
		s.handlers.put(CARD_RECHARGE, this::recharge);
	}

	static String pinyin(String s) {
		return s == null || s.isEmpty() ? "" : PinyinHelper.convertToPinyinString(s, "", PinyinFormat.WITHOUT_TONE);
	}

	private User me(Conn c) {
		return m.user(c.userId);
	}

	// ---- login ----

	/** phones whose login refused a wrong password: the sign-in stand-in asks them for a code */
	final Set<String> needCode = new HashSet<>();

	private User check(User u, String password, int version) {
		if (u != null && u.role != 3 && !u.password.equals(password))
			needCode.add(u.phone);
		if (u == null || u.role == 3 || !u.password.equals(password))
			throw new Fail(1, "手机号码或密码错误");
		if (u.role != version >> 24)
			throw new Fail(4, u.role == 1 ? "这是教师账号，请使用教师版登录" : "这是家长账号，请使用家长版登录");
		return u;
	}

	/** 0x1201 UserInfo: phone, password, version; answers the profile. */
	private byte[] loginPhone(Conn c, DataInputStream in) throws IOException {
		User u = check(m.userByPhone(in.readUTF()), in.readUTF(), in.readInt());
		// a parent's birthday in the app is the child's (UserInfoChildScreen)
		Out o = new Out(LOGIN_PHONE).l(u.id).u(u.name).i(u.exp).i(u.level).b(u.sex).u(u.signature).u(u.avatar)
				.u(u.role == 2 ? u.childBirthday : u.birthday).b(u.role);
		if (u.role == 2)
			o.u(u.childName).b(u.childSex);
		roleInfo(o, u);
		o.i(u.favorites.size());
		for (Model.Favorite f : u.favorites)
			o.l(f.id).u(f.name);
		return o.u(u.province).bytes();
	}

	/** Role 2: int n, class infos; role 1: int n, n x (school, lead class, teach class, subject). */
	private void roleInfo(Out o, User u) {
		if (u.role == 2) {
			List<ClassInfo> cl = m.classesOf(u.id);
			o.i(cl.size());
			for (ClassInfo c : cl)
				o.u(c.school + " " + c.name);
		} else if (u.role == 1) {
			List<ClassInfo> cl = m.classesTaught(u.id);
			o.i(cl.size());
			for (ClassInfo c : cl)
				o.u(c.school).u(c.head == u.id ? c.name : "").u(c.name).u(u.subject);
		}
	}

	/** 0x1203 LoginResult: userId, password, version, device id; binds the connection. */
	private byte[] login(Conn c, DataInputStream in) throws IOException {
		User u = check(m.user(in.readLong()), in.readUTF(), in.readInt());
		String device = in.readUTF();
		boolean same = u.lastDevice.isEmpty() || u.lastDevice.equals(device);
		byte[] reply = new Out(LOGIN).l(u.id).i(u.exp).i(u.level).z(u.syncPending).b(0).u(u.lastDevice).l(u.lastLogin)
				.z(same).i(u.relation).z(u.syncPending).bytes();
		u.lastDevice = device;
		u.lastLogin = System.currentTimeMillis();
		s.bind(c, u);
		StubServer.log("login " + u.phone + " (user " + u.id + ")");
		return reply;
	}

	/** 0x1205 TokenRequest: userId and a ticket from the HTTP sign-in stand-in. */
	private byte[] loginToken(Conn c, DataInputStream in) throws IOException {
		long id = in.readLong();
		Long owner = m.tickets.remove(in.readUTF());
		if (owner == null || owner != id)
			throw new Fail(1, "登录凭证无效");
		s.bind(c, m.user(id));
		return new Out(LOGIN_TOKEN).bytes();
	}

	/** A ticket for the sign-in stand-in (Web), or null for an unknown user or wrong password. */
	String ticket(String phone, String password) {
		User u = m.userByPhone(phone);
		if (u == null || (password != null && !u.password.equals(password)))
			return null;
		String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		m.tickets.put(t, u.id);
		return t;
	}

	/** 0x1249 UpgradeInfo (with growth and training URLs) and 0x1251 UpgradeResponse. */
	private byte[] upgrade(short cmd, DataInputStream in) throws IOException {
		int version = in.readInt();
		Model.Release r = m.settings.releases.get(String.valueOf(version >> 24));
		boolean newer = r != null && r.version > version;
		Out o = new Out(cmd).z(newer);
		if (newer) {
			if (cmd == UPGRADE_INFO)
				o.b(r.forced ? 1 : 0);
			o.u(r.versionName).u(r.text).u(s.httpBase + "/upgrade/" + (version >> 24) + "-" + r.versionName + ".apk");
		}
		if (cmd == UPGRADE_INFO)
			o.u(s.url(m.settings.growthUrl)).u(s.url(m.settings.trainingUrl));
		return o.bytes();
	}

	// ---- verification codes, password, phone ----

	void code(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		m.codes.put(phone, code);
		StubServer.log("verification code for " + phone + ": " + code);
	}

	boolean codeOk(String phone, String code) {
		return phone != null && code.equals(m.codes.get(phone));
	}

	private static String newPassword(String pwd, String confirm) {
		if (pwd.isEmpty() || !pwd.equals(confirm))
			throw new Fail(3, "两次输入的密码不一致");
		return pwd;
	}

	/** 0x1247 PasswordChange (before login): 1 code for a phone, 2 check it, 3 set the password. */
	private byte[] passwordReset(Conn c, DataInputStream in) throws IOException {
		byte op = in.readByte();
		String phone = in.readUTF();
		User u = m.userByPhone(phone);
		if (u == null)
			throw new Fail(1, "该手机号码未注册");
		if (op == 1) {
			code(phone);
		} else if (op == 2) {
			if (!codeOk(phone, in.readUTF()))
				throw new Fail(5, "验证码错误");
			c.resetPhone = phone;
		} else if (op == 3) {
			if (!phone.equals(c.resetPhone))
				throw new Fail(4, "请先验证手机号码");
			u.password = newPassword(in.readUTF(), in.readUTF());
			c.resetPhone = null;
			m.codes.remove(phone);
		} else {
			throw new Fail(3, "未知操作");
		}
		return new Out(PASSWORD_RESET).b(op).bytes();
	}

	/** 0x1229 AccountOperation: check password, change phone (with code), change/reset password. */
	private byte[] account(Conn c, DataInputStream in) throws IOException {
		User u = me(c);
		byte op = in.readByte();
		Out o = new Out(ACCOUNT).b(op);
		switch (op) {
		case 1:
			if (!u.password.equals(in.readUTF()))
				throw new Fail(1, "密码错误");
			break;
		case 2: {
			String phone = in.readUTF();
			if (!phone.matches("1\\d{10}"))
				throw new Fail(3, "手机号码格式不正确");
			if (m.userByPhone(phone) != null)
				throw new Fail(3, "该手机号码已被使用");
			c.newPhone = phone;
			code(phone);
			break;
		}
		case 3:
			// refused by its code: the app's phone-change screen (34) judges the reply by errorCode
			if (c.newPhone == null || !codeOk(c.newPhone, in.readUTF()))
				throw new Fail(5, "验证码错误");
			m.codes.remove(c.newPhone);
			u.phone = c.newPhone;
			c.newPhone = null;
			touchContactsOf(u);
			o.z(true);
			break;
		case 4:
			if (!u.password.equals(in.readUTF()))
				throw new Fail(1, "原密码错误");
			u.password = newPassword(in.readUTF(), in.readUTF());
			break;
		case 5: {
			String phone = in.readUTF();
			if (!phone.isEmpty() && !phone.equals(u.phone))
				throw new Fail(3, "手机号码与账号不符");
			code(u.phone);
			break;
		}
		case 6:
			if (!codeOk(u.phone, in.readUTF()))
				throw new Fail(5, "验证码错误");
			c.selfVerified = true;
			break;
		case 7:
			if (!c.selfVerified)
				throw new Fail(4, "请先验证手机号码");
			u.password = newPassword(in.readUTF(), in.readUTF());
			c.selfVerified = false;
			m.codes.remove(u.phone);
			break;
		default:
			throw new Fail(3, "未知操作");
		}
		return o.bytes();
	}

	// ---- profile ----

	/** 0x1237 UserProfile of any user, with that user's privacy flags; a parent's name is the child's (MyselfScreen). */
	private byte[] profile(Conn c, DataInputStream in) throws IOException {
		User u = m.user(in.readLong());
		if (u == null)
			throw new Fail(3, "用户不存在");
		Out o = new Out(USER_PROFILE).l(u.id).u(u.role == 2 ? u.childName : u.name).u(u.avatar).u(u.homepageBg).z(u.addFriendCheck).z(u.searchable)
				.z(u.phoneShow).b(u.role);
		roleInfo(o, u);
		return o.bytes();
	}

	/** 0x1261 ProfileUpdateRequest: 1 avatar, 2 name, 3 birthday (a parent's: the child's), 4 sex, 5 signature. */
	private byte[] profileUpdate(Conn c, DataInputStream in) throws IOException {
		User u = me(c);
		byte type = in.readByte();
		Out o = new Out(PROFILE_UPDATE).b(type);
		switch (type) {
		case 1: {
			String suffix = in.readUTF();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			if (data.length == 0)
				throw new Fail(3, "头像为空");
			u.avatar = s.store(suffix, data);
			o.u(u.avatar);
			break;
		}
		case 2:
			u.name = in.readUTF();
			break;
		case 3:
			if (u.role == 2)
				u.childBirthday = in.readUTF();
			else
				u.birthday = in.readUTF();
			break;
		case 4:
			// a parent's sex in the app is the child's (UserInfoChildScreen), as the birthday
			if (u.role == 2)
				u.childSex = in.readByte();
			else
				u.sex = in.readByte();
			break;
		case 5:
			u.signature = in.readUTF();
			break;
		default:
			throw new Fail(3, "未知操作");
		}
		touchContactsOf(u);
		return o.bytes();
	}

	/** 0x1235 PrivacyChangeProtocol: bAddFriendCheck, bSearchPhoneCheck, bTeacherPhoneShow. */
	private byte[] privacy(Conn c, DataInputStream in) throws IOException {
		User u = me(c);
		u.addFriendCheck = in.readBoolean();
		u.searchable = in.readBoolean();
		u.phoneShow = in.readBoolean();
		touchContactsOf(u);
		return new Out(PRIVACY).bytes();
	}

	/** 0x1263 RelationRequest: type, relation (1..7), returned by later logins. */
	private byte[] relation(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		me(c).relation = in.readInt();
		return new Out(RELATION).bytes();
	}

	private byte[] note(Conn c, short cmd, String kind, String phone, byte type, String content) {
		m.notes.add(new Model.Note(c.userId, kind, phone, type, content));
		StubServer.log(kind + " from user " + c.userId + ": " + phone + " " + type + " " + content);
		return new Out(cmd).bytes();
	}

	// ---- contacts ----

	private boolean isPreset(User me, User v) {
		return v.role == 3 || m.presetContacts(me).contains(v.id);
	}

	/** 0x1207 UserSearch by phone, refused when the user does not allow it. */
	private byte[] search(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		User u = m.userByPhone(in.readUTF().trim());
		if (u == null || !u.searchable || u == me)
			throw new Fail(3, "没有找到该用户");
		return new Out(USER_SEARCH).l(u.id).u(u.avatar).u(u.name).b(u.sex).b(u.role).u(u.signature)
				.z(m.contacts(me).contains(u)).z(u.addFriendCheck).bytes();
	}

	private void befriend(User a, User b) {
		m.rel(a, b.id).state = 1;
		m.rel(b, a.id).state = 1;
		a.removed.remove(b.id);
		b.removed.remove(a.id);
		touch(a);
		touch(b);
	}

	/** 0x1209 FriendVerifyRequest: a pending request when the target checks requests, else friends. */
	private byte[] friendRequest(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		User t = m.user(in.readLong());
		String verify = in.readUTF();
		if (t == null || t == me || t.role == 3)
			throw new Fail(3, "用户不存在");
		Rel mine = m.rel(me, t.id);
		if (isPreset(me, t) || mine.state == 1)
			return new Out(FRIEND_VERIFY).bytes();
		if (mine.state != 0 && t.addFriendCheck) {
			mine.state = 2;
			mine.verify = verify;
			Rel theirs = m.rel(t, me.id);
			theirs.state = 0;
			theirs.verify = verify;
			me.removed.remove(t.id);
			t.removed.remove(me.id);
			touch(t);
			touch(me);
		} else {
			befriend(me, t);
		}
		return new Out(FRIEND_VERIFY).bytes();
	}

	/** 0x1213 ContactIdPacket: accept the pending request of that user. */
	private byte[] friendAccept(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		User t = m.user(in.readLong());
		Rel r = t == null ? null : me.rels.get(t.id);
		if (r == null || r.state != 0)
			throw new Fail(3, "没有该好友请求");
		befriend(me, t);
		return new Out(FRIEND_ACCEPT).bytes();
	}

	/** 0x1239 ContactIdQuery: end the friendship both ways; class contacts cannot be deleted. */
	private byte[] contactDelete(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		long id = in.readLong();
		User t = m.user(id);
		if (t == null)
			throw new Fail(3, "联系人不存在");
		if (isPreset(me, t))
			throw new Fail(4, "班级联系人不能删除");
		me.rels.remove(id);
		t.rels.remove(me.id);
		me.removed.add(id);
		t.removed.add(me.id);
		touch(t);
		return new Out(CONTACT_DELETE).l(id).bytes();
	}

	/** 0x1245 ContactAliasUpdate: my alias for a contact, with its pinyin. */
	private byte[] alias(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		long id = in.readLong();
		String alias = in.readUTF();
		User t = m.user(id);
		if (t == null || !m.contacts(me).contains(t))
			throw new Fail(3, "联系人不存在");
		m.rel(me, id).alias = alias;
		return new Out(CONTACT_ALIAS).u(pinyin(alias)).l(id).u(alias).bytes();
	}

	/** 0x1211 ContactSync / 0x1215 ClassGroupSync requests: synType and bPush; always the full list. */
	private byte[] syncRequest(Conn c, DataInputStream in, short cmd) throws IOException {
		in.readByte();
		in.readBoolean();
		User u = me(c);
		u.syncPending = false;
		return sync(u, cmd);
	}

	/** The contact list of u as ContactSync (parents) or ClassGroupSync (teachers) body. */
	byte[] sync(User u, short cmd) {
		Out o = new Out(cmd);
		if (cmd == CLASS_GROUP_SYNC || cmd == PUSH_CLASS_GROUP_SYNC) {
			List<ClassInfo> cl = m.classesTaught(u.id);
			o.i(cl.size());
			for (ClassInfo c : cl)
				ids(o.l(c.id).b(1).u(c.name), m.members(c), u.id);
			List<Group> gl = new ArrayList<>();
			for (Group g : m.groups.values())
				if (g.members.contains(u.id))
					gl.add(g);
			o.i(gl.size());
			for (Group g : gl)
				ids(o.l(g.id).b(2).u(g.name), g.members, u.id);
		}
		List<User> contacts = m.contacts(u);
		for (int role = 1; role <= 3; role++) {
			List<User> l = new ArrayList<>();
			for (User v : contacts)
				if (v.role == role)
					l.add(v);
			o.i(l.size());
			for (User v : l)
				entry(o, u, v);
		}
		List<Long> gone = new ArrayList<>();
		for (long id : u.removed)
			if (!contacts.contains(m.user(id)))
				gone.add(id);
		o.i(gone.size());
		for (long id : gone)
			o.l(id);
		return o.bytes();
	}

	private static void ids(Out o, List<Long> ids, long except) {
		o.i(ids.contains(except) ? ids.size() - 1 : ids.size());
		for (long id : ids)
			if (id != except)
				o.l(id);
	}

	/**
	 * One contact entry, each slot filled with what the client reads there (ContactCache
	 * updateTeacher/updateParent/updatePubAccount): the name slot is the real name, the signature
	 * slot the shown name (my alias, else the name), the alias slot the phone, the aliasPY slot
	 * the shown name's pinyin (sort key, letter index) and the phone slot the signature text.
	 */
	private void entry(Out o, User me, User v) {
		if (v.role == 3) {
			o.b(3).l(v.id).l(v.id).u(v.avatar).u(v.name).u(pinyin(v.name)).u(v.name).z(true).b(1);
			return;
		}
		boolean preset = isPreset(me, v);
		Rel r = me.rels.get(v.id);
		String shown = r == null || r.alias.isEmpty() ? v.name : r.alias;
		o.b(v.role).l(v.id).l(v.id).u(v.avatar).u(v.name).b(v.sex).u(v.birthday).i(v.level).u(shown)
				.u(v.phoneShow ? v.phone : "").u(pinyin(shown)).b(preset || r == null ? 1 : r.state).b(preset ? 1 : 0)
				.u(r == null ? "" : r.verify).u(v.signature);
		if (v.role == 1) {
			List<ClassInfo> cl = m.classesTaught(v.id);
			o.z(true).u(v.subject).i(cl.size());
			for (ClassInfo c : cl)
				o.u(c.school + " " + c.name);
		} else {
			List<ClassInfo> cl = m.classesOf(v.id);
			o.u("").z(true).l(v.childId).u(v.childName).b(v.childSex).u(v.childBirthday).i(cl.size());
			for (ClassInfo c : cl)
				o.u(c.school + " " + c.name);
		}
	}

	/** The user's contacts changed: push the sync after this reply, or flag it for the next login. */
	void touch(User u) {
		if (u.role == 3)
			return;
		if (touched.isEmpty())
			s.later(() -> {
				for (long id : touched) {
					User v = m.user(id);
					if (!s.push(id, sync(v, v.role == 1 ? PUSH_CLASS_GROUP_SYNC : PUSH_CONTACT_SYNC)))
						v.syncPending = true;
				}
				touched.clear();
			});
		touched.add(u.id);
	}

	/** u's own fields changed: everyone who has u as a contact gets a sync. */
	void touchContactsOf(User u) {
		for (User v : m.users)
			if (v != u && v.role != 3 && m.contacts(v).contains(u))
				touch(v);
	}

	// ---- groups ----

	private Group group(long id, User me) {
		Group g = m.groups.get(id);
		if (g == null || !g.members.contains(me.id))
			throw new Fail(3, "群组不存在");
		return g;
	}

	private void touchMembers(Group g) {
		for (long id : g.members)
			touch(m.user(id));
	}

	/** 0x1225 GroupCreate: name and member contact ids; the creator owns it. */
	private byte[] groupCreate(Conn c, DataInputStream in) throws IOException {
		Group g = new Group();
		g.name = in.readUTF();
		g.owner = c.userId;
		g.members.add(c.userId);
		for (int n = in.readInt(); n > 0; n--) {
			long id = in.readLong();
			if (m.user(id) == null)
				throw new Fail(3, "联系人不存在");
			if (!g.members.contains(id))
				g.members.add(id);
		}
		if (g.name.trim().isEmpty())
			throw new Fail(3, "群组名称不能为空");
		g.id = m.nextId();
		m.groups.put(g.id, g);
		touchMembers(g);
		return new Out(GROUP_CREATE).l(g.id).bytes();
	}

	/** 0x1241 GroupIdRequest: the owner deletes the group, a member leaves it. */
	private byte[] groupDelete(Conn c, DataInputStream in) throws IOException {
		User me = me(c);
		Group g = group(in.readLong(), me);
		touchMembers(g);
		if (g.owner == me.id)
			m.groups.remove(g.id);
		else
			g.members.remove(me.id);
		return new Out(GROUP_DELETE).l(g.id).bytes();
	}

	/** 0x1255 GroupUpdateRequest: rename. */
	private byte[] groupRename(Conn c, DataInputStream in) throws IOException {
		Group g = group(in.readLong(), me(c));
		String name = in.readUTF();
		if (name.trim().isEmpty())
			throw new Fail(3, "群组名称不能为空");
		g.name = name;
		touchMembers(g);
		return new Out(GROUP_RENAME).bytes();
	}

	// ---- billing stand-in ----

	/**
	 * 0x3103 ProductList: the configured catalogue for channel 2 or 3, each with the expiry it would
	 * give (from now or the current expiry, plus its duration; unit 1 year, 2 month, 3 week, 5 day).
	 */
	private byte[] products(Conn c, DataInputStream in) throws IOException {
		byte channel = in.readByte();
		Out o = new Out(PRODUCT_LIST).b(channel);
		if (channel == 2 || channel == 3) {
			o.b(m.products.size());
			for (Model.Product p : m.products) {
				Calendar expire = Calendar.getInstance();
				expire.setTimeInMillis(Math.max(System.currentTimeMillis(), me(c).expire));
				expire.add(p.unit == 1 ? Calendar.YEAR : p.unit == 2 ? Calendar.MONTH
						: p.unit == 3 ? Calendar.WEEK_OF_YEAR : Calendar.DATE, p.duration);
				o.i(p.id).i(p.price).i(p.duration).b(p.unit).l(expire.getTimeInMillis());
				if (channel == 3)
					o.b(p.provider);
			}
		}
		return o.bytes();
	}

	/** 0x3105 CardRecharge: refused (unpaid) unless a test called setBillingPaid(true). */
	private byte[] recharge(Conn c, DataInputStream in) throws IOException {
		byte channel = in.readByte();
		if (channel != 2 && channel != 3)
			throw new Fail(3, "不支持的充值方式");
		long order = m.nextId();
		if (!m.billingPaid) {
			if (channel == 2)
				throw new Fail(4, "充值失败: 卡号或密码无效");
			return new Out(CARD_RECHARGE).l(order).b(3).s(402).u("支付未完成: 充值卡无效").bytes();
		}
		User u = me(c);
		u.expire = Math.max(System.currentTimeMillis(), u.expire) + 365L * 24 * 3600 * 1000;
		if (channel == 2)
			return new Out(CARD_RECHARGE).l(order).b(2).l(u.expire).bytes();
		long expire = u.expire;
		s.later(() -> s.push(u.id, new Out(PUSH_EXPIRY).l(expire).bytes()));
		return new Out(CARD_RECHARGE).l(order).b(3).s(200).l(expire).bytes();
	}
}
