package com.obnolio.xiaoxuntong.cq.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnolio.protocol.ClassGroupSync;
import com.obnolio.protocol.ContactSync;
import com.obnolio.xiaoxuntong.cq.database.TestDatabase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts from a sync packet, kept sorted by pinyin, in memory and after a reload. */
@RunWith(RobolectricTestRunner.class)
public class ContactCacheTest {
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	@Before
	public void openStore() {
		TestDatabase.open(7);
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	/** One parent entry as ContactSync/ClassGroupSync.readBody reads it: a class contact, friend. */
	private void parent(long id, String name, String pinyin) throws IOException {
		out.writeByte(2);
		out.writeLong(id + 1000);
		out.writeLong(id);
		out.writeUTF("");
		out.writeUTF(name);
		out.writeByte(1);
		out.writeUTF("1980-01-01");
		out.writeInt(3);
		out.writeUTF("sig " + name);
		out.writeUTF("alias " + name);
		out.writeUTF(pinyin);
		out.writeByte(1);
		out.writeByte(1);
		out.writeUTF("");
		out.writeUTF("phone " + name);
		out.writeUTF("");
		out.writeBoolean(true);
		out.writeLong(id + 500);
		out.writeUTF("child " + name);
		out.writeByte(0);
		out.writeUTF("2008-05-01");
		out.writeInt(2);
		out.writeUTF("1-2");
		out.writeUTF("3-4");
	}

	private void parents() throws IOException {
		out.writeInt(3);
		parent(101, "张三", "zhangsan");
		parent(102, "李四", "lisi");
		parent(103, "王五", "wangwu");
	}

	private void group(long id, String name, long... members) throws IOException {
		out.writeLong(id);
		out.writeByte(0);
		out.writeUTF(name);
		out.writeInt(members.length);
		for (long m : members) {
			out.writeLong(m);
		}
	}

	private static String order(List<? extends ContactInfo> contacts) {
		StringBuilder sb = new StringBuilder();
		for (ContactInfo c : contacts) {
			sb.append(c.getId()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void parentSyncFillsCacheSortedByPinyinAndSurvivesReload() throws IOException {
		out.writeShort(0x1211);
		out.writeShort(0);
		out.writeInt(0);
		parents();
		out.writeInt(0);
		out.writeInt(0);
		ContactSync sync = new ContactSync();
		sync.decode(bytes.toByteArray());

		ContactCache cache = ContactCache.getInstance();
		Vector<Long> ids = cache.updateParentContacts(sync, false);
		assertEquals(3, ids.size());

		for (int pass = 0; pass < 2; pass++) {
			assertEquals("102 103 101", order(cache.getFriends()));
			ChildContact li = (ChildContact) cache.findContactById(102);
			assertEquals("李四", li.getPinyin());
			assertEquals("lisi", li.getSignature());
			assertEquals("sig 李四", li.getAddress());
			assertEquals("alias 李四", li.getSchool());
			assertEquals("phone 李四", li.getPhoneNumber());
			assertEquals(1102, li.getUserId());
			assertEquals("[1-2, 3-4]", li.notes.toString());
			assertTrue(li.isOnline());
			// what the app shows after its next start
			cache.clearAll();
			cache = ContactCache.getInstance();
		}
	}

	private ClassGroupSync teacherSync(long[] classMembers, long[] groupMembers) throws IOException {
		bytes.reset();
		out.writeShort(0x1215);
		out.writeShort(0);
		out.writeInt(2);
		group(11, "三年二班", classMembers);
		group(12, "一年级", new long[0]);
		out.writeInt(1);
		group(21, "家委会", groupMembers);
		out.writeInt(0);
		parents();
		out.writeInt(0);
		out.writeInt(0);
		ClassGroupSync sync = new ClassGroupSync();
		sync.decode(bytes.toByteArray());
		return sync;
	}

	@Test
	public void teacherSyncFillsClassesAndGroupsWithSortedMembers() throws IOException {
		ContactCache cache = ContactCache.getInstance();
		cache.updateTeacherContacts(teacherSync(new long[] { 101, 102, 103 }, new long[] { 101, 102 }), false);

		for (int pass = 0; pass < 2; pass++) {
			assertEquals(2, cache.getClasses().size());
			assertEquals("102 103 101", order(cache.findClassById(11).contacts));
			assertTrue(cache.findClassById(12).contacts.isEmpty());
			assertEquals("102 101", order(cache.findGroupById(21).contacts));
			assertEquals("sannianerban", cache.findClassById(11).sortName);
			cache.clearAll();
			cache = ContactCache.getInstance();
		}
	}

	@Test
	public void membersDroppedByALaterSyncStayDroppedAfterReload() throws IOException {
		ContactCache cache = ContactCache.getInstance();
		cache.updateTeacherContacts(teacherSync(new long[] { 101, 102, 103 }, new long[] { 101, 102 }), false);
		ClassGroupSync later = teacherSync(new long[] { 101 }, new long[] { 103 });
		// the prune empties the listed classes and groups for the update that follows
		cache.deleteUnnecessaryTeacherContacts(later);
		cache.updateTeacherContacts(later, false);

		for (int pass = 0; pass < 2; pass++) {
			assertEquals("101", order(cache.findClassById(11).contacts));
			assertEquals("103", order(cache.findGroupById(21).contacts));
			cache.clearAll();
			cache = ContactCache.getInstance();
		}
	}
}
