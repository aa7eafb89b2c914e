// Stands in for the app's server, which cannot be had here: chat messages (to persons, classes and
// groups), delivery pushes and receipts, offline messages, sessions and history, quick replies,
// flowers, silent mode, and favorites.
package stubserver;

import static com.obnolio.protocol.Commands.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Model.ClassInfo;
import stubserver.Model.Copy;
import stubserver.Model.Favorite;
import stubserver.Model.FavoriteItem;
import stubserver.Model.Group;
import stubserver.Model.Message;
import stubserver.Model.Session;
import stubserver.Model.User;
import stubserver.StubServer.Conn;
import stubserver.StubServer.Fail;

/** Handlers of the 0x21xx commands and of FavoriteOperation 0x1227. */
final class Messages {
	private final StubServer s;
	private final Model m;

	Messages(StubServer s) {
		this.s = s;
		this.m = s.m;
		s.handlers.put(MESSAGE_SEND, this::send);
		s.handlers.put(SESSION_LIST, this::sessions);
		s.handlers.put(MESSAGE_LIST, this::offline);
		s.handlers.put(MESSAGE_ACK, this::ack);
		s.handlers.put(FLOWER_COUNT, this::flowerCount);
		s.handlers.put(FLOWER_RECORDS, this::flowerRecords);
		s.handlers.put(MESSAGE_HISTORY, this::history);
		s.handlers.put(QUICK_REPLY, this::quickReply);
		s.handlers.put(MESSAGE_STATUS, this::status);
		s.handlers.put(MESSAGE_DELETE, this::delete);
		s.handlers.put(SILENT_GET, (c, in) -> new Out(SILENT_GET).z(m.user(c.userId).silent).bytes());
		s.handlers.put(SILENT_SET, (c, in) -> {
			m.user(c.userId).silent = in.readBoolean();
			return new Out(SILENT_SET).bytes();
		});
		s.handlers.put(FAVORITE, this::favorite);
	}

	static byte[] data(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	// ---- sessions: a user's list per type; the index is the position in that list ----

	/** The index of u's session (type, key), made or revived when missing. */
	private int session(User u, byte type, String key, long[] ids) {
		int index = 0;
		for (Session x : u.sessions) {
			if (x.type != type)
				continue;
			if (x.key.equals(key)) {
				x.deleted = false;
				x.ids = ids;
				return index;
			}
			index++;
		}
		Session x = new Session();
		x.type = type;
		x.key = key;
		x.ids = ids;
		u.sessions.add(x);
		return index;
	}

	private Session sessionAt(User u, byte type, int index) {
		for (Session x : u.sessions)
			if (x.type == type && index-- == 0)
				return x.deleted ? null : x;
		return null;
	}

	private int indexOf(User u, Session target) {
		int index = 0;
		for (Session x : u.sessions) {
			if (x == target)
				return index;
			if (x.type == target.type)
				index++;
		}
		return -1;
	}

	/** The receiver's session with the sender of a copy (type 0, the same key as when it sends to the sender). */
	private int receiverSession(Copy cp) {
		long[] sender = { cp.msg.sender };
		return session(m.user(cp.receiver), (byte) 0, Arrays.toString(sender), sender);
	}

	private static int replyFlag(Message msg, boolean replied) {
		return msg.msgtype == 2 ? -1 : replied ? 1 : 0;
	}

	/** ChatMessage as the receiver sees it: terminate id, session with the sender. */
	private Out chat(Out o, Copy cp) {
		Message msg = cp.msg;
		return chat(o, cp.id, msg, 0, receiverSession(cp), replyFlag(msg, cp.reply != null), m.user(cp.receiver).silent);
	}

	/** ChatMessage of my own message: originate id, my session. */
	private Out chat(Out o, Message msg, int type, int index) {
		boolean replied = false;
		for (Copy cp : msg.copies)
			replied |= cp.reply != null;
		return chat(o, msg.id, msg, type, index, replyFlag(msg, replied), false);
	}

	private static Out chat(Out o, long id, Message msg, int type, int index, int reply, boolean silent) {
		o.l(id).l(msg.sender).b(type).l(index).i(msg.contentType);
		if ((msg.contentType & 4) != 0)
			o.i(msg.length);
		return o.l(msg.date).data(msg.content).b(reply).z(silent);
	}

	// ---- sending and delivery ----

	/** 0x2101 MessageEnvelope: store once, one copy per receiver, push to those online. */
	private byte[] send(Conn c, DataInputStream in) throws IOException {
		User me = m.user(c.userId);
		long clientId = in.readLong();
		byte type = in.readByte();
		long[] ids = new long[in.readShort()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = in.readLong();
		Message msg = new Message();
		msg.contentType = in.readInt();
		String suffix = (msg.contentType & 6) != 0 ? in.readUTF() : null;
		msg.length = (msg.contentType & 4) != 0 ? in.readInt() : 0;
		msg.content = data(in);
		msg.msgtype = in.readInt();
		List<Long> receivers = new ArrayList<>();
		String key;
		if (type == 0) {
			for (long id : ids) {
				User r = m.user(id);
				if (r == null || id == me.id)
					throw new Fail(3, "接收人不存在");
				if (!receivers.contains(id))
					receivers.add(id);
			}
			long[] sorted = ids.clone();
			Arrays.sort(sorted);
			key = Arrays.toString(sorted);
		} else if (type == 1 || type == 2) {
			if (ids.length != 1)
				throw new Fail(3, "接收人不存在");
			List<Long> members;
			if (type == 1) {
				ClassInfo cl = m.classById(ids[0]);
				members = cl == null ? null : m.members(cl);
			} else {
				Group g = m.groups.get(ids[0]);
				members = g == null ? null : g.members;
			}
			if (members == null || !members.contains(me.id))
				throw new Fail(4, type == 1 ? "不是该班级的成员" : "不是该群组的成员");
			receivers.addAll(members);
			receivers.remove(me.id);
			key = String.valueOf(ids[0]);
		} else {
			throw new Fail(3, "接收人类型错误");
		}
		if (receivers.isEmpty())
			throw new Fail(3, "没有接收人");
		if (suffix != null)
			msg.content = s.store(suffix, msg.content).getBytes(StandardCharsets.UTF_8);
		msg.id = m.nextId();
		msg.sender = me.id;
		msg.receiverType = type;
		msg.date = System.currentTimeMillis();
		m.messages.put(msg.id, msg);
		long[] sessionIds = receivers.stream().mapToLong(Long::longValue).toArray();
		int index = session(me, type, key, sessionIds);
		sessionAt(me, type, index).items.add(msg);
		Out o = new Out(MESSAGE_SEND).l(clientId).l(msg.id).b(type).l(index).s(receivers.size());
		for (long r : receivers) {
			Copy cp = new Copy();
			cp.id = m.nextId();
			cp.msg = msg;
			cp.receiver = r;
			msg.copies.add(cp);
			m.copies.put(cp.id, cp);
			sessionAt(m.user(r), (byte) 0, receiverSession(cp)).items.add(cp);
			o.l(cp.id).l(r);
			s.later(() -> {
				Out push = new Out(PUSH_MESSAGES).l(r).b(1);
				if (s.push(r, chat(push, cp).bytes()))
					delivered(cp);
			});
		}
		return o.l(msg.date).bytes();
	}

	/** A message from a public account to every user (no reply asked): pushed to those online. */
	void broadcast(User account, int contentType, byte[] content) {
		Message msg = new Message();
		msg.id = m.nextId();
		msg.sender = account.id;
		msg.contentType = contentType;
		msg.content = content;
		msg.msgtype = 2;
		msg.date = System.currentTimeMillis();
		m.messages.put(msg.id, msg);
		for (User u : m.users) {
			if (u.role == 3)
				continue;
			Copy cp = new Copy();
			cp.id = m.nextId();
			cp.msg = msg;
			cp.receiver = u.id;
			msg.copies.add(cp);
			m.copies.put(cp.id, cp);
			sessionAt(u, (byte) 0, receiverSession(cp)).items.add(cp);
			if (s.push(u.id, chat(new Out(PUSH_MESSAGES).l(u.id).b(1), cp).bytes()))
				delivered(cp);
		}
	}

	/** The copy reached the receiver's device: SendReceipt to the sender. */
	private void delivered(Copy cp) {
		cp.delivered = true;
		s.push(cp.msg.sender, new Out(PUSH_SEND_RECEIPT).l(cp.id).l(System.currentTimeMillis()).bytes());
	}

	/** 0x2103 SessionList: person, class, group sessions; a deleted one is listed empty. */
	private byte[] sessions(Conn c, DataInputStream in) {
		User me = m.user(c.userId);
		Out o = new Out(SESSION_LIST);
		for (byte type = 0; type < 3; type++) {
			List<Session> l = new ArrayList<>();
			for (Session x : me.sessions)
				if (x.type == type)
					l.add(x);
			o.i(l.size());
			for (Session x : l) {
				o.i(x.deleted ? 0 : x.ids.length);
				if (!x.deleted)
					for (long id : x.ids)
						o.l(id);
			}
		}
		return o.bytes();
	}

	/** 0x2107 MessageList: the oldest undelivered messages for me, now delivered. */
	private byte[] offline(Conn c, DataInputStream in) throws IOException {
		int count = in.readByte();
		List<Copy> waiting = new ArrayList<>();
		for (Copy cp : m.copies.values())
			if (cp.receiver == c.userId && !cp.delivered)
				waiting.add(cp);
		waiting.sort((a, b) -> Long.compare(a.id, b.id));
		List<Copy> page = waiting.subList(0, Math.min(waiting.size(), count > 0 ? count : 10));
		Out o = new Out(MESSAGE_LIST).i(waiting.size() - page.size()).b(page.size());
		for (Copy cp : page) {
			chat(o, cp);
			Copy d = cp;
			s.later(() -> delivered(d));
		}
		return o.bytes();
	}

	private Copy myCopy(Conn c, long id) {
		Copy cp = m.copies.get(id);
		if (cp == null || cp.receiver != c.userId)
			throw new Fail(3, "消息不存在");
		return cp;
	}

	/** 0x2109 TerminateRequest: the receiver stored it; ReceiveReceipt to the sender. */
	private byte[] ack(Conn c, DataInputStream in) throws IOException {
		Copy cp = myCopy(c, in.readLong());
		cp.delivered = true;
		if (!cp.received) {
			cp.received = true;
			s.later(() -> s.push(cp.msg.sender,
					new Out(PUSH_RECEIVE_RECEIPT).l(cp.id).l(System.currentTimeMillis()).bytes()));
		}
		return new Out(MESSAGE_ACK).bytes();
	}

	private List<Copy> flowers(long userId) {
		List<Copy> l = new ArrayList<>();
		for (Copy cp : m.copies.values())
			if (cp.receiver == userId && cp.msg.contentType == 8)
				l.add(cp);
		l.sort((a, b) -> Long.compare(b.id, a.id));
		return l;
	}

	/** 0x210B MessageCount: flowers received by that user. */
	private byte[] flowerCount(Conn c, DataInputStream in) throws IOException {
		return new Out(FLOWER_COUNT).i(flowers(in.readLong()).size()).bytes();
	}

	/**
	 * 0x210D RecordPage: that user's flowers, newest first; position 0 starts the list, a later
	 * position is the last record the app holds, so the page starts after it.
	 */
	private byte[] flowerRecords(Conn c, DataInputStream in) throws IOException {
		int position = in.readInt();
		position = position > 0 ? position + 1 : 0;
		int length = in.readByte();
		List<Copy> l = flowers(in.readLong());
		List<Copy> page = l.subList(Math.min(position, l.size()), Math.min(l.size(), position + Math.max(length, 0)));
		Out o = new Out(FLOWER_RECORDS).b(page.size());
		for (Copy cp : page)
			o.u(m.user(cp.msg.sender).name + ": " + cp.msg.text()).l(cp.msg.date);
		return o.bytes();
	}

	/** 0x2114 MessageHistoryRequest: up to length messages of my session before (or after) date. */
	private byte[] history(Conn c, DataInputStream in) throws IOException {
		User me = m.user(c.userId);
		byte type = in.readByte();
		int index = in.readInt();
		long date = in.readLong();
		boolean ascending = in.readBoolean();
		int length = Math.max(0, (int) in.readByte());
		Session x = sessionAt(me, type, index);
		List<Object> items = new ArrayList<>();
		if (x != null)
			for (Object it : x.items) {
				long d = it instanceof Message msg ? msg.date : ((Copy) it).msg.date;
				if (date == 0 || (ascending ? d > date : d < date))
					items.add(it);
			}
		items.sort((a, b) -> Long.compare(id(a), id(b)) * (ascending ? 1 : -1));
		items = items.subList(0, Math.min(length, items.size()));
		Out o = new Out(MESSAGE_HISTORY).b(type).i(index).b(items.size());
		for (Object it : items) {
			if (it instanceof Message msg)
				chat(o, msg, type, index);
			else
				chat(o, (Copy) it);
		}
		return o.bytes();
	}

	private static long id(Object item) {
		return item instanceof Message msg ? msg.id : ((Copy) item).msg.id;
	}

	/** 0x2116 MessageContent: my quick reply to a received message; pushed to its sender. */
	private byte[] quickReply(Conn c, DataInputStream in) throws IOException {
		Copy cp = myCopy(c, in.readLong());
		byte flag = in.readByte();
		// the app writes the text length as the flag byte (a 256-char text gives 0)
		cp.reply = flag != 0 || in.available() > 0 ? in.readUTF() : "";
		Out push = new Out(PUSH_REPLY).l(cp.id);
		if (cp.reply.isEmpty())
			push.b(0);
		else
			push.b(1).u(cp.reply);
		s.later(() -> s.push(cp.msg.sender, push.bytes()));
		return new Out(QUICK_REPLY).l(cp.id).bytes();
	}

	/** 0x2119 MessageStatusResponse: per-receiver state of my message. */
	private byte[] status(Conn c, DataInputStream in) throws IOException {
		Message msg = m.messages.get(in.readLong());
		if (msg == null || msg.sender != c.userId)
			throw new Fail(3, "消息不存在");
		Out o = new Out(MESSAGE_STATUS).l(msg.id).i(msg.copies.size());
		for (Copy cp : msg.copies) {
			o.l(cp.id).l(cp.receiver).z(cp.received).b(replyFlag(msg, cp.reply != null));
			if (cp.reply != null && !cp.reply.isEmpty())
				o.b(1).u(cp.reply);
			else
				o.b(0);
		}
		return o.bytes();
	}

	/** 0x211B MessageResults: delete my messages, received messages and sessions (for me only). */
	private byte[] delete(Conn c, DataInputStream in) throws IOException {
		User me = m.user(c.userId);
		Out o = new Out(MESSAGE_DELETE);
		for (int part = 0; part < 2; part++) {
			int n = in.readInt();
			o.i(n);
			for (int i = 0; i < n; i++) {
				long id = in.readLong();
				Object item = part == 0 ? m.messages.get(id) : m.copies.get(id);
				boolean removed = false;
				if (item != null)
					for (Session x : me.sessions)
						removed |= x.items.remove(item);
				o.l(id).b(removed ? 0 : 3);
			}
		}
		int n = in.readInt();
		o.i(n);
		for (int i = 0; i < n; i++) {
			byte type = in.readByte();
			long index = in.readLong();
			Session x = sessionAt(me, type, (int) index);
			if (x != null) {
				x.deleted = true;
				x.items.clear();
			}
			o.b(type).l(index).b(x != null ? 0 : 3);
		}
		return o.bytes();
	}

	// ---- favorites ----

	private Favorite folder(User u, long id) {
		for (Favorite f : u.favorites)
			if (f.id == id)
				return f;
		throw new Fail(3, "收藏夹不存在");
	}

	private static Out ids(Out o, long[] ids) {
		o.i(ids.length);
		for (long id : ids)
			o.l(id);
		return o;
	}

	private static long[] readIds(DataInputStream in) throws IOException {
		long[] ids = new long[in.readInt()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = in.readLong();
		return ids;
	}

	/** 0x1227 FavoriteOperation: 1 summary, 2 details, 3 add, 4 rename, 5 delete folder, 6 keep a
	 * message, 7 remove messages, 8 move messages. */
	private byte[] favorite(Conn c, DataInputStream in) throws IOException {
		User me = m.user(c.userId);
		byte op = in.readByte();
		Out o = new Out(FAVORITE).b(op);
		switch (op) {
		case 1:
			o.i(me.favorites.size());
			for (Favorite f : me.favorites) {
				o.l(f.id).i(f.items.size());
				for (FavoriteItem it : f.items)
					o.l(it.messageId);
			}
			break;
		case 2: {
			long[] wanted = readIds(in);
			List<Favorite> l = new ArrayList<>();
			for (Favorite f : me.favorites)
				if (wanted.length == 0 || Model.has(wanted, f.id))
					l.add(f);
			o.i(l.size());
			for (Favorite f : l) {
				o.l(f.id).u(f.name).b(0).i(f.items.size());
				for (FavoriteItem it : f.items)
					o.l(it.messageId).b(it.identity).l(it.sender).u(it.avatar).u(it.alias).b(it.type).i(it.length)
							.l(it.date).data(it.content);
			}
			break;
		}
		case 3: {
			Favorite f = new Favorite();
			f.id = m.nextId();
			f.name = in.readUTF();
			me.favorites.add(f);
			o.l(f.id);
			break;
		}
		case 4: {
			Favorite f = folder(me, in.readLong());
			f.name = in.readUTF();
			o.l(f.id);
			break;
		}
		case 5: {
			Favorite f = folder(me, in.readLong());
			me.favorites.remove(f);
			o.l(f.id);
			break;
		}
		case 6: {
			Favorite f = folder(me, in.readLong());
			long id = in.readLong();
			byte kind = in.readByte();
			Message msg = kind == 0 ? m.messages.get(id) : null;
			if (kind != 0)
				msg = myCopy(c, id).msg;
			else if (msg == null || msg.sender != me.id)
				throw new Fail(3, "消息不存在");
			if (f.items.stream().noneMatch(it -> it.messageId == id)) {
				User sender = m.user(msg.sender);
				FavoriteItem it = new FavoriteItem();
				it.messageId = id;
				it.identity = kind; // the app reads it as its own flag: 0 mine, 1 received
				it.sender = sender.id;
				it.avatar = sender.avatar;
				it.alias = sender.name;
				it.type = (byte) msg.contentType;
				it.length = msg.length;
				it.date = msg.date;
				it.content = msg.content;
				f.items.add(it);
			}
			o.l(f.id).l(id);
			break;
		}
		case 7: {
			Favorite f = folder(me, in.readLong());
			long[] ids = readIds(in);
			f.items.removeIf(it -> Model.has(ids, it.messageId));
			ids(o.l(f.id), ids);
			break;
		}
		case 8: {
			Favorite src = folder(me, in.readLong());
			Favorite dest = folder(me, in.readLong());
			long[] ids = readIds(in);
			for (FavoriteItem it : new ArrayList<>(src.items))
				if (Model.has(ids, it.messageId) && src != dest) {
					src.items.remove(it);
					dest.items.add(it);
				}
			ids(o.l(src.id).l(dest.id), ids);
			break;
		}
		default:
			throw new Fail(3, "未知操作");
		}
		return o.bytes();
	}
}
