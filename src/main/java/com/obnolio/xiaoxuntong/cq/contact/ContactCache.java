/*
 * Keeps the signed-in user's contacts, classes and groups in memory in one process-wide instance,
 * mirrored in per-user rows of an SQLCipher database. loadFromDatabase rebuilds every list from
 * contact_table and its side tables. The saveContacts overloads write a ContactSync or
 * ClassGroupSync into the database only. updateParentContacts and updateTeacherContacts write each
 * entry and then patch the matching in-memory object through the private update helpers. The
 * removeStale and deleteUnnecessary methods compare a sync's id arrays with the lists and delete
 * rows, list entries and chat topics that are no longer sent. Every statement is scoped by the
 * session user id, and the static database handle is set only by loadFromDatabase,
 * resetPendingFriendState and clearPendingContacts, so one of them must run before any save or
 * update.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.obnolio.protocol.ClassGroupSync;
import com.obnolio.protocol.ContactSync;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.NewContactNoticeDao;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Singleton reached through getInstance. The lists hold shared ContactInfo objects: one contact
 * can be in friends or pendingContacts, in teachers or parents, and in any number of class or
 * group member lists at the same time.
 */
public class ContactCache {
	/**
	 * Built lazily by getInstance and set back to null by clearAll, so the next getInstance builds
	 * a fresh instance and reloads from the database.
	 */
	static ContactCache _this;
	/**
	 * Set through setCurrentContact; nothing in this class reads it.
	 */
	ContactInfo currentContact;
	/**
	 * Set through setCurrentGroup and returned as is by getCurrentGroup.
	 */
	ContactGroup currentGroup;
	private ContactGroup lastGroup;
	private ContactInfo lastContact;
	/**
	 * Vectors are filled by loadFromDatabase and patched by the update paths; the getters hand out
	 * these same live objects, so callers see later changes and can change them too.
	 */
	Vector<ContactGroup> groups = new Vector<ContactGroup>();
	Vector<ClassGroup> classes = new Vector<ClassGroup>();
	/**
	 * Contacts whose friend state is neither 0 nor 2. Pub accounts are kept apart in pubAccounts.
	 */
	Vector<ContactInfo> friends = new Vector<ContactInfo>();
	Vector<ContactInfo> pubAccounts = new Vector<ContactInfo>();
	/**
	 * Teacher and parent objects are added here only when their preset value is non-zero (the
	 * online flag); the same object also sits in friends or pendingContacts.
	 */
	Vector<TeacherContact> teachers = new Vector<TeacherContact>();
	Vector<ChildContact> parents = new Vector<ChildContact>();
	/**
	 * Contacts with friend state 0 or 2. Those with state 0 also raise newCount while loading and
	 * in applyFriendState.
	 */
	Vector<ContactInfo> pendingContacts = new Vector<ContactInfo>();
	/**
	 * Number of pending contacts whose stored friend state is 0. Raised by incrementNewCount;
	 * resetPendingFriendState, clearPendingContacts and clearAll set it back to 0.
	 */
	int newCount;
	/**
	 * Static and shared by all instances. The save, update and prune methods use it as they find
	 * it and do not fetch it themselves.
	 */
	private static SQLiteDatabase database;
	/**
	 * Used only by downloadAvatar; it stays null until setContext is called.
	 */
	private Context context;
	
	/**
	 * Loads straight away; with no database the lists stay empty and only a debug line is logged,
	 * so the instance is still usable.
	 */
	protected ContactCache() {
		if (!loadFromDatabase()) {
			Log.debug("peng", "load contact fail");
		}
	}	

	/**
	 * Patches or creates the in-memory pub account for entry i of a ContactSync, after the caller
	 * has written its rows. Columns and fields line up as in loadFromDatabase: pinyin holds the
	 * name, signature the pinyin name, address the signature, school the name again, name the
	 * local avatar file path and avatarPath the avatar URL.
	 */
	private void updatePubAccount(ContactSync pro, int i, String avaPath,
			boolean isNeedRefreshAvatar) {
		// findContactById searches friends, pubAccounts and pendingContacts, so an existing object
		// is updated wherever it is.
		ContactInfo contactInfo = getInstance().findContactById(pro.pubAccountIDs[i]);
		
		if (contactInfo == null) {
			contactInfo = new TypedContact();
			// A new object goes into pubAccounts only; applyFriendState is not called for pub
			// accounts.
			pubAccounts.add(contactInfo);
		}
		contactInfo.contactId = pro.pubAccountIDs[i];
		contactInfo.userId = pro.pubAccountContactIDs[i];
		contactInfo.pinyin = pro.pubAccountNames[i];
		contactInfo.signature = pro.pubAccountNamesPY[i];
		// Fixed values: sourceType 1, flags 0, status 0 and empty remark, phone and birthday.
		contactInfo.sourceType = (byte) 1;
		contactInfo.remark = "";
		contactInfo.status = 0;
		contactInfo.address = pro.pubAccountSignatures[i];
		contactInfo.school = pro.pubAccountNames[i];
		contactInfo.phoneNumber = "";
		contactInfo.name = avaPath;
		// A null URL is stored as an empty string, which is also what the database columns hold
		// for it.
		contactInfo.avatarPath = pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i];
		contactInfo.flags = (byte) 0;
		contactInfo.birthday = "";
		// online is set to true whatever pubAccountPreset holds, while loadFromDatabase derives it
		// from contact_preset.
		contactInfo.online = true;
		// The caller sets isNeedRefreshAvatar when the row is new or when the stored avatar file
		// path differs from avaPath, that is when the URL changed.
		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.pubAccountAvatarURLs[i], avaPath, contactInfo);
		}
	}

	/**
	 * Patches or creates the in-memory TeacherContact for teacher entry i of a ContactSync, files
	 * it through applyFriendState, then reloads its honour, class list and head-teacher flag from
	 * teacher_info_table. The caller writes that row first, so the reload reads the values just
	 * synced.
	 */
	private void updateTeacher(ContactSync pro, int i, String avaPath,
			boolean isRecommendTeacher, boolean isNeedRefreshAvatar) {
		// The lookup searches only friends, pubAccounts and pendingContacts.
		ContactInfo ti = getInstance().findContactById(pro.teacherIDs[i]);
		// Preset 0 gives online false; any other value gives true.
		boolean online = (pro.teacherPreset[i] == 0) ? false
				: true;
		byte newFriendState = pro.teacherFriendState[i];
		// Only a contact not yet in memory can be promoted, so an existing contact keeps the
		// server's friend state.
		if (ti == null) {
			ti = new TeacherContact();
			if (online)
				teachers.add((TeacherContact) ti);
			// Example: a teacher new to memory with friend state 1, preset 0 and
			// isRecommendTeacher true gets newFriendState 3. applyFriendState then opens a
			// greeting conversation and stores state 1 in the database.
			if (pro.teacherFriendState[i] == 1
					&& pro.teacherPreset[i] == 0 && isRecommendTeacher) {
				newFriendState = 3;
			}
		}
		// Same field mapping as loadFromDatabase: pinyin ← name, signature ← pinyin alias,
		// sourceType ← sex, remark ← birthday, status ← level, address ← signature, school ←
		// alias, name ← avatar file path, avatarPath ← URL, birthday ← verify text.
		ti.contactId = pro.teacherIDs[i];
		ti.userId = pro.teacherContactIDs[i];
		ti.pinyin = pro.teacherNames[i];
		ti.signature = pro.teacherAliasesPY[i];
		ti.sourceType = pro.teacherSexs[i];
		ti.remark = pro.teacherBirthdays[i];
		ti.status = pro.teacherLevels[i];
		ti.address = pro.teacherSignatures[i];
		ti.school = pro.teacherAliases[i];
		ti.name = avaPath;
		ti.avatarPath = pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i];
		// flags keeps the server value even when newFriendState was raised to 3. applyFriendState
		// reads flags to decide whether newCount grows, so this assignment must come before that
		// call.
		ti.flags = pro.teacherFriendState[i];
		ti.birthday = pro.teacherVerifyText[i];
		ti.online = online;
		ti.phoneNumber = pro.teacherPhones[i];

		// newFriendState decides which list the object joins.
		applyFriendState(ti, newFriendState);

		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.teacherAvatarURLs[i], avaPath, ti);
		}
		// The query runs on the static handle, so loadFromDatabase must have set it.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		Cursor tt = database
		.rawQuery(
				"select * from teacher_info_table where userId=?  and contact_id=? ",
				new String[] { userId + "", ti.contactId + "" });
		
		// A teacher with no info row keeps the subjects it already had, because the list is
		// cleared only when at least one row exists.
		if (tt != null) {
			if (tt.getCount() > 0) {
				((TeacherContact)ti).subjects.clear();
			}
			// With no rows, moveToFirst leaves the cursor past the end and the loop below does not
			// run.
			tt.moveToFirst();
			while (!tt.isAfterLast()) {
				((TeacherContact)ti).subject = tt.getString(tt.getColumnIndex("teacher_honor"));
				String tempInfo = tt.getString(tt
						.getColumnIndex("teacher_class_info"));
				// class infos are stored joined by "||"
				while (tempInfo.contains("||")) {
					String classInfo = tempInfo.substring(0, tempInfo
							.indexOf("||"));
					((TeacherContact)ti).subjects.add(classInfo);
					tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
				}
				((TeacherContact)ti).subjects.add(tempInfo);
				((TeacherContact)ti).isHeadTeacher = (tt.getInt(tt
						.getColumnIndex("teacher_info_visible")) == 0) ? false
						: true;
				// Advance first; the loop ends when isAfterLast becomes true.
				tt.moveToNext();
			}
			// Closed here on the normal path; teacher_info_table is read again on each call.
			tt.close();
		}
	}

	/**
	 * Finds or creates class entry i of a ClassGroupSync in memory, renames it and appends the
	 * listed members that are already loaded as contacts. Members are never removed here;
	 * removeStaleData and deleteUnnecessaryTeacherContacts do that.
	 */
	private void updateClass(ClassGroupSync pro, int i) {
		// Matched by groupId in classes only, so a group with the same id is not affected.
		ClassGroup groupInfo = findClassById(pro.classIDs[i]);
		
        if (groupInfo == null) {
	        // A new class gets its pinyin from CqUtils.toPinyin. An existing one gets a new
	        // groupName below but keeps its old pinyin in memory.
	        groupInfo = new ClassGroup(pro.classIDs[i], pro.classNames[i],
                		CqUtils.toPinyin(pro.classNames[i]));        	
        	classes.add(groupInfo);
        }
        groupInfo.groupName = pro.classNames[i];
        if (pro.classUserIDs[i] != null) {
        	// Member ids that are not loaded are skipped. updateTeacherContacts handles contacts
        	// before classes so that members added in the same sync are found here.
        	for(int t = 0; t < pro.classUserIDs[i].length; t++) {
        		ContactInfo ti = findContactById(pro.classUserIDs[i][t]);
        		// contains keeps duplicates out. Example: ids [5, 5, 9] where 9 is unknown add
        		// contact 5 once.
        		if (!groupInfo.contacts.contains(ti) && ti != null)
        			groupInfo.contacts.add(ti);
        	}
        }
	}

	/**
	 * Same as the ContactSync overload, reading the pub account arrays of a ClassGroupSync.
	 */
	private void updatePubAccount(ClassGroupSync pro, int i, String avaPath,
			boolean isNeedRefreshAvatar) {
		// Found in any of friends, pubAccounts or pendingContacts; only a new object is added to
		// pubAccounts.
		ContactInfo ti = getInstance().findContactById(pro.pubAccountIDs[i]);
		
		if (ti == null) {
			ti = new TypedContact();
			pubAccounts.add(ti);
		}
		// Same column-to-field mapping as loadFromDatabase, so a later reload gives the same
		// values.
		ti.contactId = pro.pubAccountIDs[i];
		ti.userId = pro.pubAccountContactIDs[i];
		ti.pinyin = pro.pubAccountNames[i];
		ti.signature = pro.pubAccountNamesPY[i];
		ti.sourceType = (byte) 1;
		ti.remark = "";
		ti.status = 0;
		ti.address = pro.pubAccountSignatures[i];
		ti.school = pro.pubAccountNames[i];
		ti.phoneNumber = "";
		ti.name = avaPath;
		ti.avatarPath = pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i];
		ti.flags = (byte) 0;
		ti.birthday = "";
		// online is true here whatever pubAccountPreset holds.
		ti.online = true;
		// Only when the row was new or the avatar file path changed.
		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.pubAccountAvatarURLs[i], avaPath, ti);
		}
	}

	/**
	 * Same as the ContactSync overload of updateTeacher, reading the teacher arrays of a
	 * ClassGroupSync.
	 */
	private void updateTeacher(ClassGroupSync pro, int i, String avaPath,
			boolean isRecommendTeacher, boolean isNeedRefreshAvatar) {
		ContactInfo ti = getInstance().findContactById(pro.teacherIDs[i]);
		// Preset 0 means offline, and an offline teacher is not added to the teachers list.
		boolean online = (pro.teacherPreset[i] == 0) ? false
				: true;
		byte newFriendState = pro.teacherFriendState[i];
		// Raising state 1 to 3 happens only for a teacher new to memory with preset 0 on a
		// recommended sync.
		if (ti == null) {
			ti = new TeacherContact();
			if (online)
				teachers.add((TeacherContact) ti);
			// Example: state 1, preset 0 and isRecommendTeacher true give 3; state 1 with preset 2
			// stays 1.
			if (pro.teacherFriendState[i] == 1
					&& pro.teacherPreset[i] == 0 && isRecommendTeacher) {
				newFriendState = 3;
			}
		}
		// Field mapping matches loadFromDatabase so memory and a later reload agree.
		ti.contactId = pro.teacherIDs[i];
		ti.userId = pro.teacherContactIDs[i];
		ti.pinyin = pro.teacherNames[i];
		ti.signature = pro.teacherAliasesPY[i];
		ti.sourceType = pro.teacherSexs[i];
		ti.remark = pro.teacherBirthdays[i];
		ti.status = pro.teacherLevels[i];
		ti.address = pro.teacherSignatures[i];
		ti.school = pro.teacherAliases[i];
		ti.name = avaPath;
		ti.avatarPath = pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i];
		// The server state is kept in flags even when newFriendState is 3.
		ti.flags = pro.teacherFriendState[i];
		ti.birthday = pro.teacherVerifyText[i];
		ti.online = online;
		ti.phoneNumber = pro.teacherPhones[i];

		// Must follow the flags assignment; applyFriendState reads flags to decide whether
		// newCount grows.
		applyFriendState(ti, newFriendState);

		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.teacherAvatarURLs[i], avaPath, ti);
		}
		
		// Reads the teacher_info_table row that updateTeacherContacts wrote just before this call.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		Cursor tt = database
		.rawQuery(
				"select * from teacher_info_table where userId=?  and contact_id=? ",
				new String[] { userId + "", ti.contactId + "" });
		// Subjects are cleared only when rows exist; a teacher without info rows keeps its old
		// list.
		if (tt != null) {
			// Several rows append into one subjects list; subject and isHeadTeacher keep the last
			// row's values.
			if (tt.getCount() > 0) {
				((TeacherContact)ti).subjects.clear();
			}
			tt.moveToFirst();
			// An empty result leaves the cursor past the end, so the loop body does not run.
			while (!tt.isAfterLast()) {
				((TeacherContact)ti).subject = tt.getString(tt.getColumnIndex("teacher_honor"));
				String tempInfo = tt.getString(tt
						.getColumnIndex("teacher_class_info"));
				// Splits on "||", the separator the save paths use when they join the class infos.
				while (tempInfo.contains("||")) {
					String classInfo = tempInfo.substring(0, tempInfo
							.indexOf("||"));
					((TeacherContact)ti).subjects.add(classInfo);
					tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
				}
				((TeacherContact)ti).subjects.add(tempInfo);
				((TeacherContact)ti).isHeadTeacher = (tt.getInt(tt
						.getColumnIndex("teacher_info_visible")) == 0) ? false
						: true;
				tt.moveToNext();
			}
			// Closed after the loop; nothing is kept from the cursor.
			tt.close();
		}
	}

	/**
	 * Files a contact by friend state: 0 and 2 go to pendingContacts, any other value goes to
	 * friends, and 3 also opens a greeting conversation. Example: 1 adds it to friends and drops
	 * it from pending; 0 adds it to pending and raises newCount when its flags are 0.
	 */
	private void applyFriendState(ContactInfo contact, int friendState) {
		// Used only by the database update in the state 3 branch.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// The else branch handles 0 and 2.
		if (friendState != 0 && friendState != 2) {
			// A contact that is already a friend is not added again, and its pending entry, if
			// any, is left as it is.
			if (!friends.contains(contact)) {
				friends.add(contact);
				// Only states 1 and 3 remove the pending entry. Example: a new friend with state 4
				// joins friends but stays in pendingContacts if it was there.
				if ((friendState == 1 || friendState == 3) && pendingContacts.contains(contact)) {
					pendingContacts.remove(contact);
				}
			}
			// Runs on each call with state 3. The update helpers pass 3 only for a contact new to
			// memory, so a second sync of the same contact does not send a second greeting.
			if (friendState == 3) {
				// the request was accepted: open a conversation with a greeting
				ChatTopic topic = new ChatTopic(contact.getId(), (short) 100);
				// The topic content comes from getAddress, the same getter getContactName returns.
				topic.setContent(contact.getAddress());
				topic.createdDate = new Date(System.currentTimeMillis());
				topic.lastTime = new Date(System.currentTimeMillis());
				// insertTopic returns the id that the message and the open call below need, so it
				// must run before them.
				topic.topicId = MessageManager.insertTopic(database, topic);
				MessageItem item = new MessageItem();
				// Send and topic times all use the current clock.
				item.sendDate = new Date(System.currentTimeMillis());
				item.senderId = contact.getId();
				item.topicId = topic.topicId;
				// The message is filed as sent by the contact and has type 1.
				item.msgType = 1;
				// Fixed greeting text stored into the database as a normal message.
				item.text = "\u4f60\u597d\uff0c\u6211\u901a\u8fc7\u4e86\u4f60\u7684\u597d\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u5f00\u59cb\u5bf9\u8bdd\u5566\u3002";
				MessageManager.insertMessage(database, item);
				// Opens the topic with its first message.
				MessageManager.getInstance().openTopicMessage(topic, item, true);
				ContentValues cv = new ContentValues();
				cv.put("contact_friend_state", 1);
				String[] db = new String[] { contact.getId() + "", userId + "" };
				// The stored friend state becomes 1, so a reload puts the contact in friends
				// without the greeting step; the in-memory flags keep the server value.
				database.update("contact_table", cv, "contact_id =?  and userId=? ", db);
			}
		} else if (!pendingContacts.contains(contact)) {
			pendingContacts.add(contact);
			// flags, not the friendState argument, decides: a state 2 contact goes to pending
			// without counting as new.
			if (contact.flags == 0) {
				incrementNewCount();
			}
		}
	}

	/**
	 * Hands the avatar to CqUtils.startDownload only when external storage is mounted; otherwise
	 * nothing happens and the old file stays.
	 */
	private void downloadAvatar(String url, String avaPath, ContactInfo contact) {
		// context may still be null if setContext was never called.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			CqUtils.startDownload(url, avaPath, contact, context, true);
		}
	}

	/**
	 * Static and uses the handle passed in, not the cached one. Deletes all of the session user's
	 * rows from the eight contact tables but leaves the in-memory lists alone; clearAll empties
	 * those.
	 */
	public static void clearUserData(SQLiteDatabase database) {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// A null database makes the call a no-op.
		if (database != null) {
			Log.notice("dcc", "clear user data");
			// One argument array serves every statement because each one filters on userId only.
			String[] sql = new String[] { userId + "" };
			// Rows of other user ids in the same tables are kept.
			database.execSQL("delete from contact_table where userId=? ", sql);
			database.execSQL("delete from parent_info_table where userId=? ", sql);
			database.execSQL("delete from teacher_info_table where userId=? ", sql);
			database.execSQL("delete from pubaccount_info_table where userId=? ", sql);
			database.execSQL("delete from class_table where userId=? ", sql);
			database.execSQL("delete from group_table where userId=? ", sql);
			database.execSQL("delete from class_member_table where userId=? ", sql);
			database.execSQL("delete from group_member_table where userId=? ", sql);
		}
	}

	/**
	 * Patches or creates the in-memory ChildContact for parent entry i of a ContactSync, then
	 * reloads the child details from parent_info_table. Parent rows carry the child's avatar, so
	 * name and avatarPath are blanked.
	 */
	private void updateParent(ContactSync pro, int i, String avaPath,
			boolean isRecommendTeacher, boolean isNeedRefreshAvatar) {
		// Looked up in friends, pubAccounts and pendingContacts.
		ContactInfo pi = getInstance().findContactById(pro.parentIDs[i]);
		boolean online = (pro.parentPreset[i] == 0) ? false
				: true;
		byte newFriendState = pro.parentFriendState[i];
		// Raising state 1 to 3 applies only to a parent new to memory.
		if (pi == null) {
			pi = new ChildContact();
			if (online)
				parents.add((ChildContact) pi);
			if (pro.parentFriendState[i] == 1
					&& pro.parentPreset[i] == 0 && isRecommendTeacher) {
				newFriendState = 3;
			}
		}
		// Same mapping as loadFromDatabase, except that address comes from childSignatures,
		// matching the contact_signature column written by the save paths.
		pi.contactId = pro.parentIDs[i];
		pi.userId = pro.parentContactIDs[i];
		pi.pinyin = pro.parentNames[i];
		pi.signature = pro.parentAliasesPY[i];
		pi.sourceType = pro.parentSexs[i];
		pi.remark = pro.parentBirthdays[i];
		pi.status = pro.parentLevels[i];
		// childSignatures feeds contact_signature for parents.
		pi.address = pro.childSignatures[i];
		pi.school = pro.parentAliases[i];
		pi.phoneNumber = pro.parentPhones[i];
		// Empty, matching the empty contact_avatar that the save paths store for parent rows.
		pi.name = "";
		pi.avatarPath = "";
		pi.flags = pro.parentFriendState[i];
		pi.birthday = pro.parentVerifyText[i];
		pi.online = online;

		// Must follow the flags assignment because applyFriendState reads flags for the
		// new-contact count.
		applyFriendState(pi, newFriendState);

		// Uses childAvatarURLs, and avaPath is the file name the caller derived from that URL.
		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.childAvatarURLs[i], avaPath, pi);
		}
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// The caller writes the parent_info_table row before this call.
		Cursor pt = database
		.rawQuery(
				"select * from parent_info_table where userId=?  and contact_id=? ",
				new String[] { userId + "", pi.contactId + "" });
		if (pt != null) {
			// Notes are cleared only when rows exist; a parent without rows keeps its old notes.
			if (pt.getCount() > 0) {
				((ChildContact)pi).notes.clear();
			}
			pt.moveToFirst();
			// Each row overwrites every child field, so with several rows the last one wins.
			while (!pt.isAfterLast()) {
				ChildContact tc = (ChildContact)pi;
				String tempInfo = pt.getString(pt.getColumnIndex("child_class_info"));
				// Cleared again for each row, so only the last row's class info ends up in notes.
				tc.notes.clear();
				while (tempInfo.contains("||")) {
					String classInfo = tempInfo.substring(0, tempInfo.indexOf("||"));
					tc.notes.add(classInfo);
					tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
				}
				tc.notes.add(tempInfo);
				// Mapping: classId ← child_id, avatarUrl ← child_avatar (the local file path),
				// childPhotoPath ← child_avatar_url, classInfo ← child_name, remark2 ←
				// child_birthday.
				tc.classId = pt.getLong(pt.getColumnIndex("child_id"));
				tc.avatarUrl = pt.getString(pt.getColumnIndex("child_avatar"));
				tc.childPhotoPath = pt.getString(pt.getColumnIndex("child_avatar_url"));
				tc.classInfo = pt.getString(pt.getColumnIndex("child_name"));
				tc.childSex = (byte)pt.getInt(pt.getColumnIndex("child_sex"));
				tc.remark2 = pt.getString(pt.getColumnIndex("child_birthday"));
				// Any non-zero child_info_visible gives true.
				tc.isGuardian = (pt.getInt(pt.getColumnIndex("child_info_visible")) == 0) ? false : true;
				pt.moveToNext();
			}
			// Closed after the rows are read.
			pt.close();
		}
	}

	/**
	 * Finds or creates group entry i of a ClassGroupSync in memory, renames it and appends the
	 * listed members that are loaded, without removing any.
	 */
	private void updateGroup(ClassGroupSync pro, int i) {
		// Looks only in groups; classes are separate.
		ContactGroup groupInfo = findGroupById(pro.groupIDs[i]);
		
        if (groupInfo == null) {
	        // New groups get type byte 1, the same as loadFromDatabase uses, and a pinyin from
	        // CqUtils.toPinyin; an existing group keeps its old pinyin.
	        groupInfo = new ContactGroup(pro.groupIDs[i], pro.groupNames[i], (byte) 1,
                		CqUtils.toPinyin(pro.groupNames[i]));        	
        	groups.add(groupInfo);
        }
        // The name always comes from the sync.
        groupInfo.groupName = pro.groupNames[i];
        // A null member array leaves membership unchanged; unknown or already listed ids are
        // skipped.
        if (pro.groupUserIDs[i] != null) {
        	for(int t = 0; t < pro.groupUserIDs[i].length; t++) {
        		ContactInfo ti = findContactById(pro.groupUserIDs[i][t]);
        		if (!groupInfo.contacts.contains(ti) && ti != null)
        			groupInfo.contacts.add(ti);
        	}
        }
	}

	/**
	 * Same as the ContactSync overload of updateParent, reading the parent and child arrays of a
	 * ClassGroupSync.
	 */
	private void updateParent(ClassGroupSync pro, int i, String avaPath,
			boolean isRecommendTeacher, boolean isNeedRefreshAvatar) {
		// Searches friends, pubAccounts and pendingContacts.
		ContactInfo pi = getInstance().findContactById(pro.parentIDs[i]);
		boolean online = (pro.parentPreset[i] == 0) ? false
				: true;
		byte newFriendState = pro.parentFriendState[i];
		// A contact not yet in memory is created, and only then can state 1 become 3.
		if (pi == null) {
			pi = new ChildContact();
			if (online)
				parents.add((ChildContact) pi);
			if (pro.parentFriendState[i] == 1
					&& pro.parentPreset[i] == 0 && isRecommendTeacher) {
				newFriendState = 3;
			}
		}
		// Same mapping as loadFromDatabase for contact_table rows of type 2.
		pi.contactId = pro.parentIDs[i];
		pi.userId = pro.parentContactIDs[i];
		pi.pinyin = pro.parentNames[i];
		pi.signature = pro.parentAliasesPY[i];
		pi.sourceType = pro.parentSexs[i];
		pi.remark = pro.parentBirthdays[i];
		pi.status = pro.parentLevels[i];
		// childSignatures, not a parent field, fills address.
		pi.address = pro.childSignatures[i];
		pi.school = pro.parentAliases[i];
		pi.phoneNumber = pro.parentPhones[i];
		// Blank, matching the empty contact_avatar stored for parents.
		pi.name = "";
		pi.avatarPath = "";
		pi.flags = pro.parentFriendState[i];
		pi.birthday = pro.parentVerifyText[i];
		pi.online = online;

		// Must come after flags is set.
		applyFriendState(pi, newFriendState);

		// The child avatar is downloaded for the parent object.
		if (isNeedRefreshAvatar) {
			downloadAvatar(pro.childAvatarURLs[i], avaPath, pi);
		}
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Reads the parent_info_table row written just before this call.
		Cursor pt = database
		.rawQuery(
				"select * from parent_info_table where userId=?  and contact_id=? ",
				new String[] { userId + "", pi.contactId + "" });
		// An absent row leaves notes and child fields as they were.
		if (pt != null) {
			if (pt.getCount() > 0) {
				((ChildContact)pi).notes.clear();
			}
			pt.moveToFirst();
			// Every row overwrites the child fields; the last row wins.
			while (!pt.isAfterLast()) {
				ChildContact tc = (ChildContact)pi;
				String tempInfo = pt.getString(pt.getColumnIndex("child_class_info"));
				// Cleared for each row, so notes hold only the last row's split class info.
				tc.notes.clear();
				while (tempInfo.contains("||")) {
					String classInfo = tempInfo.substring(0, tempInfo.indexOf("||"));
					tc.notes.add(classInfo);
					tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
				}
				tc.notes.add(tempInfo);
				// Same column-to-field mapping as in loadFromDatabase.
				tc.classId = pt.getLong(pt.getColumnIndex("child_id"));
				tc.avatarUrl = pt.getString(pt.getColumnIndex("child_avatar"));
				tc.childPhotoPath = pt.getString(pt.getColumnIndex("child_avatar_url"));
				tc.classInfo = pt.getString(pt.getColumnIndex("child_name"));
				tc.childSex = (byte)pt.getInt(pt.getColumnIndex("child_sex"));
				tc.remark2 = pt.getString(pt.getColumnIndex("child_birthday"));
				tc.isGuardian = (pt.getInt(pt.getColumnIndex("child_info_visible")) == 0) ? false : true;
				pt.moveToNext();
			}
			pt.close();
		}
	}

	/**
	 * The first call builds the instance, which loads from the database and so needs a signed-in
	 * session from UserDirectoryManager.
	 */
	public static ContactCache getInstance() {
		// Creation is not synchronized.
		if (_this == null)
			_this = new ContactCache();
		return _this;
	}

	/**
	 * Linear search of groups; returns the first match by groupId or null.
	 */
	public ContactGroup findGroupById(long id) {
		for (ContactGroup g : groups) {
			if(g.groupId == id)
				return g;
		}
		return null;
	}

	
	/**
	 * Type 0 looks in classes and type 1 in groups; any other value gives null. The same numbers
	 * are used as chat topic types when classes and groups are deleted.
	 */
	public ContactGroup getGroup(long id, short type) {
		if (type == 0)
			return findClassById(id);
		if (type == 1)
			return findGroupById(id);
		return null;
	}

	/**
	 * Case-insensitive name match; returns the first group found, or null.
	 */
	public ContactGroup findGroupByName(String name) {
		for (ContactGroup g : groups) {
			if (g.groupName.equalsIgnoreCase(name)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Vector<TeacherContact> getTeachers() {
		return teachers;
	}

	/**
	 * Writes a ContactSync to the database in one transaction and leaves the in-memory lists as
	 * they are, apart from what removeStaleContacts changes. Returns every pub account id, every
	 * teacher and parent id at or above zero, and every delContactIds value, found or not.
	 */
	public Vector<Long> saveContacts(ContactSync pro, boolean isRecommendTeacher) {
		// Every row read or written below is keyed by this id together with the contact id.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// A first save is assumed when no friends are in memory, which also turns off the 1-to-3
		// promotion below.
		boolean firstSave = false;
		
		// Pruning needs a friends list to compare with, so it is skipped on a first save.
		if(getFriends().size() == 0){
			firstSave = true;
		}else if(isRecommendTeacher){
			removeStaleContacts(pro);
		}
		
		// Collects ids in the order handled: pub accounts, teachers, parents, deletions.
		Vector<Long> objList = new Vector<Long>();
		String[] db = null;
		Object[] args = null;
		// All inserts, updates and deletes below commit together at setTransactionSuccessful and
		// endTransaction.
		database.beginTransaction();

		// 判断是否修改了公众账号
		if (pro.pubAccountIDs != null) {
			// Pub accounts are never skipped, unlike negative teacher and parent ids.
			int pubAccounts_size = pro.pubAccountIDs.length;
			Log.log("公众账号个数:" + pubAccounts_size);
			
			// 检查接收到的公众账户
			for (int i = 0; i < pubAccounts_size; i++) {
				// Added before the database work, so the id is returned whether the row was
				// inserted or updated.
				objList.add(pro.pubAccountIDs[i]);
				
				// Stays empty for a null or empty URL.
				String avaPath = "";
				
				if (pro.pubAccountAvatarURLs[i] != null
						&& !pro.pubAccountAvatarURLs[i].equalsIgnoreCase("")) {
					// The local file path is derived from the URL by CqUtils.getTempFileName, so a
					// new URL gives a new path and that drives the re-download check below.
					avaPath = CqUtils.getTempFileName(pro.pubAccountAvatarURLs[i]);
				}

				// Reused for the select and both updates: contact id first, then user id.
				db = new String[] { pro.pubAccountIDs[i] + "",
						userId + "" };
				// Looks for an existing row of this user with this contact id.
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// No row yet: insert into contact_table and pubaccount_info_table.
				if (cursor.getCount() == 0) {
					// The avatar download is asked for only when CqUtils reports the SD card
					// mounted.
					if (CqUtils.isSdCardMounted()) {
						CqUtils.startDefaultDownload(pro.pubAccountAvatarURLs[i], avaPath);
					}
					// Seventeen values in column order. The name fills both contact_name and
					// contact_aliass, friend state is an empty string, contact_type 4 marks a pub
					// account, and the last value is the user id.
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountContactIDs[i],
							pro.pubAccountNames[i],
							pro.pubAccountNamesPY[i],
							"",
							pro.pubAccountNames[i],
							"",
							pro.pubAccountPreset[i],
							"",
							"",
							"",
							pro.pubAccountSignatures[i],
							"",
							avaPath, pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i], 
							4, 
							userId };
					// loadFromDatabase builds a TypedContact for type 4 and puts it in
					// pubAccounts.
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// The visibility flag is kept in its own table keyed by contact id and user
					// id.
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountVisibles[i],
							userId };		
					database.execSQL("insert into pubaccount_info_table"
							+ "(contact_id,pubaccount_info_visible,"
							+ "userId)values "
							+ "(?,?,?)", args);
				} else {
					// Only the first matching row is read.
					cursor.moveToFirst();
					// A stored path that differs from the new one means the URL changed, so the
					// avatar is fetched again.
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						if (CqUtils.isSdCardMounted()) {
							CqUtils.startDefaultDownload(pro.pubAccountAvatarURLs[i], avaPath);
						}
					}
					// Friend state and the other person fields are not rewritten for pub accounts.
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.pubAccountContactIDs[i]);
					cv.put("contact_name",pro.pubAccountNames[i]);
			        cv.put("contact_signature",pro.pubAccountSignatures[i]);
			        // The update derives the pinyin name with CqUtils.toPinyin, while the insert
			        // stores pubAccountNamesPY.
			        cv.put("contact_pinyin_name",CqUtils.toPinyin(pro.pubAccountNames[i]));
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i]);
					cv.put("contact_type", 4);
					// Preset is rewritten too; loadFromDatabase turns it into the online flag.
					cv.put("contact_preset", pro.pubAccountPreset[i]);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);					
					
					// Keeps the visibility row in line with the sync.
					ContentValues ub = new ContentValues();
					ub.put("pubaccount_info_visible", pro.pubAccountVisibles[i]);
					database.update("pubaccount_info_table", ub,
							"contact_id =?  and userId=? ", db);
					
				}
				// Closed for each entry before the next query.
				cursor.close();
			}
		}

		// 判断是否修改了老师信息
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				// A negative id marks an entry removeStaleContacts found unchanged.
				if(pro.teacherIDs[i] < 0) continue;
				// Only entries that are processed are returned.
				objList.add(pro.teacherIDs[i]);
				String avaPath = "";
				// Null or empty URLs leave avaPath empty.
				if (pro.teacherAvatarURLs[i] != null
						&& !pro.teacherAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.teacherAvatarURLs[i]);
				}

				// Keys for the select and the updates of this teacher.
				db = new String[] { pro.teacherIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// A new teacher gets a contact_table row and a teacher_info_table row.
				if (cursor.getCount() == 0) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.teacherAvatarURLs[i], avaPath);
					}
					
					// Stored friend state; by default the server's value.
					byte friendState = pro.teacherFriendState[i];
					// Example: preset 0, state 1 and not a first save give a stored state of 3.
					// Unlike updateParentContacts, isRecommendTeacher is not checked here.
					if (pro.teacherPreset[i] == 0 && !firstSave) {
						if(pro.teacherFriendState[i] == 1){
							friendState = 3;
						}
					}
					
					// Preset 0 with state 0 records a new-contact notice through
					// NewContactNoticeDao.
					if (pro.teacherPreset[i] == 0 && 
							pro.teacherFriendState[i] == 0) {
						NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.teacherIDs[i]);
					}
					
					// contact_type 1 marks a teacher, and loadFromDatabase builds a TeacherContact
					// for it.
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherContactIDs[i], pro.teacherNames[i],
							pro.teacherAliasesPY[i],
							pro.teacherSexs[i], pro.teacherAliases[i],
							(int) friendState,
							pro.teacherPreset[i],
							pro.teacherVerifyText[i],
							pro.teacherLevels[i],
							pro.teacherPhones[i], pro.teacherSignatures[i],
							pro.teacherBirthdays[i], avaPath, pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i], 
							1, userId };
					// Column order matches the args array one to one; changing one means changing
					// both.
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// Joins the class infos with "||". Example: ["A", "B", "C"] gives "A||B||C"; a
					// null array gives "". The load paths split it again.
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						// The first element starts the string, and later ones are appended with
						// the separator.
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							// The length check above only skips the loop for single-element
							// arrays; the loop bound alone would do the same.
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					// teacher_info_table row: honour, joined class info, visibility flag, user id.
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherHonorInfos[i],
							classinfoStr,
							pro.teacherVisibles[i],
							userId };		
					database.execSQL("insert into teacher_info_table"
							+ "(contact_id,teacher_honor,teacher_class_info,teacher_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?)", args);
				} else {
					// Existing teacher: every column is rewritten from the sync.
					cursor.moveToFirst();
					// The re-download needs both a changed avatar path and mounted external
					// storage.
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)
							&&Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.teacherAvatarURLs[i],
								avaPath);
					}
					// Same column set as the insert except contact_id and userId, which stay in
					// the WHERE clause.
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.teacherContactIDs[i]);
					cv.put("contact_name", pro.teacherNames[i]);
					cv.put("contact_pinyin_name", pro.teacherAliasesPY[i]);
					cv.put("contact_sex", pro.teacherSexs[i]);
					cv.put("contact_aliass", pro.teacherAliases[i]);
					// The server's state is stored as sent; the 1-to-3 promotion applies only on
					// insert.
					cv.put("contact_friend_state", pro.teacherFriendState[i]);					
					cv.put("contact_preset", pro.teacherPreset[i]);
					cv.put("contact_verify", pro.teacherVerifyText[i]);
					cv.put("contact_level", pro.teacherLevels[i]);
					cv.put("contact_phone_number", pro.teacherPhones[i]);
					cv.put("contact_signature", pro.teacherSignatures[i]);
					cv.put("contact_student_birthday", pro.teacherBirthdays[i]);
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i]);
					cv.put("contact_type", 1);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					// Joined the same way as on insert.
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					// The visibility, honour and class info of the teacher_info_table row are
					// replaced.
					ContentValues tv = new ContentValues();
					tv.put("teacher_honor", pro.teacherHonorInfos[i]);
					tv.put("teacher_class_info", classinfoStr);
					tv.put("teacher_info_visible", pro.teacherVisibles[i]);
					database.update("teacher_info_table", tv,
							"contact_id =?  and userId=? ", db);
					
				}
				// Each entry's cursor is closed before the next query.
				cursor.close();
			}
		}

		// A parent counts as present only when both its parent_info_table row and its
		// contact_table row exist for this user, because the select joins the two tables.
		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				// -1 marks an entry removeStaleContacts found unchanged.
				if(pro.parentIDs[i] < 0) continue;
				
				objList.add(pro.parentIDs[i]);
				String avaPath = "";
				// Parents take their avatar path from the child's avatar URL.
				if (pro.childAvatarURLs[i] != null && !pro.childAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.childAvatarURLs[i]);
				}

				db = new String[] { pro.parentIDs[i] + "",
						userId + "" };
				// The join means a contact row without a parent_info row is handled by the insert
				// branch.
				Cursor cursor = database.rawQuery(
								"select * from parent_info_table a , contact_table b where a.contact_id = b.contact_id and a.contact_id = ? and a.userId=? and a.userId=b.userId", db);

				// New parent: contact row plus parent_info row.
				if (cursor.getCount() == 0) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.childAvatarURLs[i], avaPath);
					}
					
					// Promotion works as for teachers: preset 0, state 1 and not a first save give
					// 3.
					byte friendState = pro.parentFriendState[i];
					
					if (pro.parentPreset[i] == 0 && !firstSave) {
						if(pro.parentFriendState[i] == 1) {
							friendState = 3;
						}
					}
					
					// Preset 0 with state 0 records a notice for this parent id.
					if (pro.parentPreset[i] == 0 && pro.parentFriendState[i] == 0) {
						NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.parentIDs[i]);
					}
					
					// contact_avatar and contact_avatar_url are stored empty and contact_type is
					// 2; the child's avatar goes into parent_info_table.
					args = new Object[] { pro.parentIDs[i], pro.parentContactIDs[i],
							pro.parentNames[i],
							pro.parentAliasesPY[i],
							pro.parentSexs[i], pro.parentAliases[i],
							(int) friendState,
							pro.parentPreset[i],
							pro.parentVerifyText[i],
							pro.parentLevels[i],
							pro.parentPhones[i], pro.childSignatures[i],
							pro.parentBirthdays[i], "", "", 
							2, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
									"contact_server_id," +
									"contact_name," +
									"contact_pinyin_name," +
									"contact_sex," +
									"contact_aliass," +
									"contact_friend_state," +
									"contact_preset," +
									"contact_verify," +
									"contact_level," +
									"contact_phone_number," +
									"contact_signature," +
									"contact_student_birthday," +
									"contact_avatar," +
									"contact_avatar_url," +
									"contact_type," +
									"userId" + ")values " +
									"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// Child class infos are joined with "||" the same way as teacher class infos.
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// Null child name, URL and birthday are stored as empty strings.
					args = new Object[] { pro.parentIDs[i],
							pro.childIDs[i],
							avaPath, pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i], 
							pro.childNames[i] == null ? "" : pro.childNames[i], pro.childSexs[i],
							pro.childBirthdays[i] == null ? "" : pro.childBirthdays[i],
							classinfoStr,
							pro.childVisibles[i],
							userId };		
					// Ten columns, matching the ten values above.
					database.execSQL("insert into parent_info_table"
							+ "(contact_id,child_id,child_avatar,child_avatar_url,child_name,child_sex,child_birthday,child_class_info,child_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?,?,?,?,?,?)", args);
				} else {
					// The row comes from the join, so the parent_info columns can be read.
					cursor.moveToFirst();
					// The child avatar is fetched again only when its stored path changed and
					// external storage is mounted.
					if (!cursor.getString(cursor.getColumnIndex("child_avatar"))
							.equalsIgnoreCase(avaPath)
							&&Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.childAvatarURLs[i],
								avaPath);
					}
					// Rewrites the parent's contact row from the sync.
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.parentContactIDs[i]);
					cv.put("contact_name", pro.parentNames[i]);
					cv.put("contact_pinyin_name", pro.parentAliasesPY[i]);
					cv.put("contact_sex", pro.parentSexs[i]);
					cv.put("contact_aliass", pro.parentAliases[i]);
					cv.put("contact_friend_state", pro.parentFriendState[i]);					
					cv.put("contact_preset", pro.parentPreset[i]);
					cv.put("contact_verify", pro.parentVerifyText[i]);
					cv.put("contact_level", pro.parentLevels[i]);
					cv.put("contact_phone_number", pro.parentPhones[i]);
					cv.put("contact_signature", pro.childSignatures[i]);
					cv.put("contact_student_birthday", pro.parentBirthdays[i]);
					// contact_avatar is reset to empty, and contact_avatar_url is left as stored.
					cv.put("contact_avatar", "");
					cv.put("contact_type", 2);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					// Joined class info for the update.
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// Child fields of the parent_info row, with nulls turned into empty strings.
					ContentValues pv = new ContentValues();
			        pv.put("child_id",pro.childIDs[i]);
			        pv.put("child_avatar",avaPath);
			        pv.put("child_avatar_url", pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i]);
			        pv.put("child_name",pro.childNames[i] == null ? "" : pro.childNames[i]);
			        pv.put("child_sex",pro.childSexs[i]);
			        pv.put("child_birthday",pro.childBirthdays[i] == null ? "" : pro.childBirthdays[i]);
					pv.put("child_class_info", classinfoStr);
					pv.put("child_info_visible", pro.childVisibles[i]);
					database.update("parent_info_table", pv,
							"contact_id =?  and userId=? ", db);					
				}
				// Closed for each entry.
				cursor.close();
			}
		}

		// delContactIds hold server ids. Each is resolved to the local contact_id of its first
		// contact_table row, then the contact, teacher and parent rows and the type 100 topic are
		// removed. Memory is not touched in this overload.
		if (pro.delContactIds != null) {
			for (int i = 0; i < pro.delContactIds.length; i++) {
				// Added even when no row matches.
				objList.add(pro.delContactIds[i]);
				db = new String[] { pro.delContactIds[i] + "",
						userId + "" };
				// contact_server_id, not contact_id, is matched here.
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_server_id = ? and userId=? ", db);
				// With no matching row nothing is deleted for this id.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Local id used by the deletes and the topic lookup.
					long objUserId = cursor.getLong(cursor
							.getColumnIndex("contact_id"));

					// Rebuilt with the local id in place of the server id.
					db = new String[] { objUserId + "",
							userId + "" };
					// Class and group member rows are not removed in this overload.
					database.execSQL("delete from contact_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", db);
									
					// The topic found for the contact with type 100 is handed to removeTopic.
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(objUserId, (short) 100);
					MessageManager.getInstance().removeTopic(topic);
				}
				cursor.close();
			}
		}
		// Marks the transaction successful, so endTransaction commits every write above.
		database.setTransactionSuccessful();
		database.endTransaction();

		// Teacher and parent ids that were skipped as unchanged are not in the list.
		return objList;
	}

	/**
	 * Database-only save of a ClassGroupSync in one transaction: classes and their member rows,
	 * groups and their member rows, then pub accounts, teachers, parents and deletions. Class and
	 * group ids are not added to the returned list.
	 */
	public Vector<Long> saveContacts(ClassGroupSync pro, boolean isRecommendTeacher) {
		
		// On a first save removeStaleData is skipped and no state is raised to 3.
		boolean firstSave = false;		
		
		// An empty friends list means nothing has been loaded to compare with.
		if(getFriends().size() == 0){
			firstSave = true;
		}else if(isRecommendTeacher){
			// Prunes classes, groups and contacts, and marks unchanged teachers and parents with
			// -1 before the transaction starts.
			removeStaleData(pro);
		}
		
		// Read after pruning; every query below is scoped by it.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		Vector<Long> objList = new Vector<Long>();
		String[] db = null;
		Object[] args = null;
		// Everything from here to setTransactionSuccessful commits as one unit.
		database.beginTransaction();
		// 检查接收到的班级列表
		if (pro.classIDs != null) {
			// Each class is inserted or renamed; classes missing from the sync are not deleted
			// here.
			for (int i = 0; i < pro.classIDs.length; i++) {
				db = new String[] { pro.classIDs[i] + "", 
						userId + "" };
				// Existence check for this class id and user.
				Cursor cursor = database.rawQuery(
						"select * from class_table where class_id = ? and userId=? ", db);
				// A new class gets its pinyin from CqUtils.toPinyin.
				if (cursor.getCount() == 0) {
					args = new Object[] { pro.classIDs[i],
							pro.classNames[i],
							CqUtils.toPinyin(pro.classNames[i]), 
							userId };
					database.execSQL("insert into class_table"
							+ "(class_id,class_name,class_pinyin_name,"
							+ "userId)values "
							+ "(?,?,?,?)", args);
				} else {
					// An existing class gets a new name and pinyin.
					ContentValues cv = new ContentValues();
					cv.put("class_name", pro.classNames[i]);
			        cv.put("class_pinyin_name",CqUtils.toPinyin(pro.classNames[i]));
					database.update("class_table", cv, "class_id=? and userId=? ", db);
				}
				cursor.close();
				// A class with no members arrives with a null classUserIDs[i]. Member rows are only
				// added here; pruning is done by removeStaleData.
				for(int j = 0; pro.classUserIDs[i] != null && j < pro.classUserIDs[i].length; j++) {
					db = new String[] { pro.classIDs[i] + "", 
							pro.classUserIDs[i][j] + "",
							userId + "" };
					// Checks one class and member pair.
					cursor = database.rawQuery("select * from class_member_table where class_id = ? and class_member_id = ?  and userId=? ",
							db);
					// Only missing pairs are inserted.
					if (cursor.getCount() == 0) {
						args = new Object[] { pro.classIDs[i], 
								pro.classUserIDs[i][j],
								userId };
						database.execSQL("insert into class_member_table"
								+ "(class_id,class_member_id,"
								+ "userId)values "
								+ "(?,?,?)", args);
					} 
					cursor.close();
				}
			}
		}
		
		// Groups follow the same insert-or-rename and add-missing-members steps as classes.
		if (pro.groupIDs != null) {
			for (int i = 0; i < pro.groupIDs.length; i++) {
				db = new String[] { pro.groupIDs[i] + "",
						userId + "" };
				// Existence check for this group id and user.
				Cursor cursor = database.rawQuery("select * from group_table where group_id = ? and userId=? ",
						db);
				if (cursor.getCount() == 0) {
					args = new Object[] { pro.groupIDs[i],
							pro.groupNames[i],
							CqUtils.toPinyin(pro.groupNames[i]), 
							userId };
					database.execSQL("insert into group_table"
							+ "(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)", args);	
				} else {
					ContentValues cv = new ContentValues();
					cv.put("group_name", pro.groupNames[i]);
			        cv.put("group_pinyin_name",CqUtils.toPinyin(pro.groupNames[i]));
					database.update("group_table", cv, "group_id=? and userId=? ", db);
				}
				cursor.close();				
				// A null member array skips the member rows for this group.
				if(pro.groupUserIDs[i] != null) {
					// Each missing group and member pair is inserted.
					for(int j = 0; j < pro.groupUserIDs[i].length; j++) {
						db = new String[] { pro.groupIDs[i] + "", 
								pro.groupUserIDs[i][j] + "",
								userId + "" };
						cursor = database.rawQuery("select * from group_member_table where group_id = ? and group_member_id = ?  and userId=? ",
								db);
						if (cursor.getCount() == 0) {
							args = new Object[] { pro.groupIDs[i], 
									pro.groupUserIDs[i][j],
									userId };
							database.execSQL("insert into group_member_table"
									+ "(group_id,group_member_id,"
									+ "userId)values "
									+ "(?,?,?)", args);
						} 
						cursor.close();
					}
				}
			}
		}
		
		// 判断是否修改了公众账号
		if (pro.pubAccountIDs != null) {
			// Pub accounts are handled as in the ContactSync overload.
			int pubAccounts_size = pro.pubAccountIDs.length;
			Log.log("公众账号个数:" + pubAccounts_size);
			
			// 检查接收到的公众账户
			for (int i = 0; i < pubAccounts_size; i++) {
				// Every pub account id is returned.
				objList.add(pro.pubAccountIDs[i]);
				
				String avaPath = "";
				
				if (pro.pubAccountAvatarURLs[i] != null
						&& !pro.pubAccountAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.pubAccountAvatarURLs[i]);
				}

				db = new String[] { pro.pubAccountIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// Insert branch for a pub account not yet stored.
				if (cursor.getCount() == 0) {
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					if (CqUtils.isSdCardMounted()) {
						CqUtils.startDefaultDownload(pro.pubAccountAvatarURLs[i], avaPath);
					}
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountContactIDs[i],
							pro.pubAccountNames[i],
							pro.pubAccountNamesPY[i],
							"",
							pro.pubAccountNames[i],
							"",
							pro.pubAccountPreset[i],
							"",
							"",
							"",
							pro.pubAccountSignatures[i],
							"",
							avaPath, pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i], 
							4, 
							userId };
					// Logs only the statement text, not the values.
					Log.log("INSERT_CONTACT_INFO:insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// Visibility row for the new pub account.
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountVisibles[i],
							userId };		
					database.execSQL("insert into pubaccount_info_table"
							+ "(contact_id,pubaccount_info_visible,"
							+ "userId)values "
							+ "(?,?,?)", args);
				} else {
					// Update branch for a stored pub account.
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					Log.log("公众账号名称:" +CqUtils.toPinyin(pro.pubAccountNames[i]));
					cursor.moveToFirst();
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						if (CqUtils.isSdCardMounted()) {
							CqUtils.startDefaultDownload(pro.pubAccountAvatarURLs[i], avaPath);
						}
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.pubAccountContactIDs[i]);
					cv.put("contact_name",pro.pubAccountNames[i]);
			        cv.put("contact_signature",pro.pubAccountSignatures[i]);
			        // The stored pinyin is recomputed from the name.
			        cv.put("contact_pinyin_name",CqUtils.toPinyin(pro.pubAccountNames[i]));
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i]);
					cv.put("contact_type", 4);
					cv.put("contact_preset", pro.pubAccountPreset[i]);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);					
					
					ContentValues ub = new ContentValues();
					ub.put("pubaccount_info_visible", pro.pubAccountVisibles[i]);
					database.update("pubaccount_info_table", ub,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
			}
		}

		int unconfirmedCount = 0;
		// 判断是否修改了老师信息
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				// -1 means removeStaleData found this teacher unchanged.
				if(pro.teacherIDs[i] < 0) continue;
				
				objList.add(pro.teacherIDs[i]);
				String avaPath = "";
				
				// avaPath stays empty when the URL is null or empty.
				if (pro.teacherAvatarURLs[i] != null
						&& !pro.teacherAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.teacherAvatarURLs[i]);
				}

				db = new String[] { pro.teacherIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// New teacher: contact row and teacher_info row.
				if (cursor.getCount() == 0) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.teacherAvatarURLs[i], avaPath);
					}
					
					// Server state, raised to 3 only under the condition below.
					byte friendState = pro.teacherFriendState[i];
					
					// Example: preset 0 on a later save raises state 1 to 3.
					if (pro.teacherPreset[i] == 0 && !firstSave) {
						if(pro.teacherFriendState[i] == 1){
							friendState = 3;
						}else{
							unconfirmedCount++;
						}
					}
					
					// Preset 0 with state 0 records a new-contact notice.
					if (pro.teacherPreset[i] == 0 && 
							pro.teacherFriendState[i] == 0) {
						NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.teacherIDs[i]);
					}
					
					// contact_type 1 marks a teacher.
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherContactIDs[i], pro.teacherNames[i],
							pro.teacherAliasesPY[i],
							pro.teacherSexs[i], pro.teacherAliases[i],
							(int) friendState,
							pro.teacherPreset[i],
							pro.teacherVerifyText[i],
							pro.teacherLevels[i],
							pro.teacherPhones[i], pro.teacherSignatures[i],
							pro.teacherBirthdays[i], avaPath, pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i], 
							1, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// Class infos are joined with "||" for teacher_info_table.
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherHonorInfos[i],
							classinfoStr,
							pro.teacherVisibles[i],
							userId };		
					database.execSQL("insert into teacher_info_table"
							+ "(contact_id,teacher_honor,teacher_class_info,teacher_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?)", args);
				} else {
					// The avatar is fetched again only when its path changed and external storage
					// is mounted.
					cursor.moveToFirst();
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)&&Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.teacherAvatarURLs[i],
								avaPath);
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.teacherContactIDs[i]);
					cv.put("contact_name", pro.teacherNames[i]);
					cv.put("contact_pinyin_name", pro.teacherAliasesPY[i]);
					cv.put("contact_sex", pro.teacherSexs[i]);
					cv.put("contact_aliass", pro.teacherAliases[i]);
					// The existing row takes the server state as sent.
					cv.put("contact_friend_state", pro.teacherFriendState[i]);					
					cv.put("contact_preset", pro.teacherPreset[i]);
					cv.put("contact_verify", pro.teacherVerifyText[i]);
					cv.put("contact_level", pro.teacherLevels[i]);
					cv.put("contact_phone_number", pro.teacherPhones[i]);
					cv.put("contact_signature", pro.teacherSignatures[i]);
					cv.put("contact_student_birthday", pro.teacherBirthdays[i]);
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i]);
					cv.put("contact_type", 1);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					// The same joined string format is used on update.
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					ContentValues tv = new ContentValues();
					tv.put("teacher_honor", pro.teacherHonorInfos[i]);
					tv.put("teacher_class_info", classinfoStr);
					tv.put("teacher_info_visible", pro.teacherVisibles[i]);
					database.update("teacher_info_table", tv,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				// -1 means this parent was found unchanged.
				if(pro.parentIDs[i] < 0) continue;
				
				objList.add(pro.parentIDs[i]);
				String avaPath = "";
				if (pro.childAvatarURLs[i] != null && !pro.childAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.childAvatarURLs[i]);
				}

				db = new String[] { pro.parentIDs[i] + "",
						userId + "" };
				// Joined lookup; both rows must exist for the update branch.
				Cursor cursor = database.rawQuery(
						"select * from parent_info_table a , contact_table b where a.contact_id = b.contact_id and a.contact_id = ? and a.userId=? and a.userId=b.userId", db);

				if (cursor.getCount() == 0) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.childAvatarURLs[i], avaPath);
					}
					
					// Stored state, by default the server's value.
					byte friendState = pro.parentFriendState[i];
					
					// Example: preset 0 and state 1 on a later save store 3.
					if (pro.parentPreset[i] == 0 && !firstSave) {
						if(pro.parentFriendState[i] == 1) {
							friendState = 3;
						}
					}
					
					if (pro.parentPreset[i] == 0 && pro.parentFriendState[i] == 0) {
						NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.parentIDs[i]);
					}
					
					// Parent contact rows carry empty avatar fields and type 2.
					args = new Object[] { pro.parentIDs[i], pro.parentContactIDs[i],
							pro.parentNames[i],
							pro.parentAliasesPY[i],
							pro.parentSexs[i], pro.parentAliases[i],
							(int) friendState,
							pro.parentPreset[i],
							pro.parentVerifyText[i],
							pro.parentLevels[i],
							pro.parentPhones[i], pro.childSignatures[i],
							pro.parentBirthdays[i], "", "", 
							2, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
									"contact_server_id," +
									"contact_name," +
									"contact_pinyin_name," +
									"contact_sex," +
									"contact_aliass," +
									"contact_friend_state," +
									"contact_preset," +
									"contact_verify," +
									"contact_level," +
									"contact_phone_number," +
									"contact_signature," +
									"contact_student_birthday," +
									"contact_avatar," +
									"contact_avatar_url," +
									"contact_type," +
									"userId" + ")values " +
									"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// In this overload the child name and birthday go in as given.
					args = new Object[] { pro.parentIDs[i],
							pro.childIDs[i],
							avaPath, pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i], 
							pro.childNames[i], pro.childSexs[i],
							pro.childBirthdays[i],
							classinfoStr,
							pro.childVisibles[i],
							userId };		
					database.execSQL("insert into parent_info_table"
							+ "(contact_id,child_id,child_avatar,child_avatar_url,child_name,child_sex,child_birthday,child_class_info,child_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?,?,?,?,?,?)", args);
				} else {
					// Update branch; the joined row gives child_avatar.
					cursor.moveToFirst();
					if (!cursor.getString(cursor.getColumnIndex("child_avatar"))
							.equalsIgnoreCase(avaPath)
							&&Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
						CqUtils.startDefaultDownload(pro.childAvatarURLs[i],
								avaPath);
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.parentContactIDs[i]);
					cv.put("contact_name", pro.parentNames[i]);
					cv.put("contact_pinyin_name", pro.parentAliasesPY[i]);
					cv.put("contact_sex", pro.parentSexs[i]);
					cv.put("contact_aliass", pro.parentAliases[i]);
					cv.put("contact_friend_state", pro.parentFriendState[i]);					
					cv.put("contact_preset", pro.parentPreset[i]);
					cv.put("contact_verify", pro.parentVerifyText[i]);
					cv.put("contact_level", pro.parentLevels[i]);
					cv.put("contact_phone_number", pro.parentPhones[i]);
					cv.put("contact_signature", pro.childSignatures[i]);
					cv.put("contact_student_birthday", pro.parentBirthdays[i]);
					// contact_avatar is emptied and contact_avatar_url is left as stored.
					cv.put("contact_avatar", "");
					cv.put("contact_type", 2);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// Child fields of the parent_info row.
					ContentValues pv = new ContentValues();
			        pv.put("child_id",pro.childIDs[i]);
			        pv.put("child_avatar",avaPath);
			        pv.put("child_avatar_url", pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i]);
			        pv.put("child_name",pro.childNames[i]);
			        pv.put("child_sex",pro.childSexs[i]);
			        pv.put("child_birthday",pro.childBirthdays[i]);
					pv.put("child_class_info", classinfoStr);
					pv.put("child_info_visible", pro.childVisibles[i]);
					database.update("parent_info_table", pv,
							"contact_id =?  and userId=? ", db);					
				}
				cursor.close();
			}
		}

		// Same server-id deletion as the ContactSync overload, plus removal of the contact's
		// group_member rows.
		if (pro.delContactIds != null) {
			for (int i = 0; i < pro.delContactIds.length; i++) {
				objList.add(pro.delContactIds[i]);
				db = new String[] { pro.delContactIds[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_server_id = ? and userId=? ", db);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long objUserId = cursor.getLong(cursor
							.getColumnIndex("contact_id"));

					db = new String[] { objUserId + "",
							userId + "" };
					// Group member rows are removed for the contact; class member rows are left.
					database.execSQL("delete from group_member_table where group_member_id=? and userId=? ", db);
					database.execSQL("delete from contact_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", db);
									
					// The contact's type 100 topic is looked up and passed to removeTopic.
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(objUserId, (short) 100);
					MessageManager.getInstance().removeTopic(topic);
				}
				cursor.close();
			}
		}
		// Commits the whole sync.
		database.setTransactionSuccessful();
		database.endTransaction();

		// Class and group ids are not included.
		return objList;
	}
	
	/**
	 * Needed before any avatar download started by downloadAvatar.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Deletes friends that the ContactSync no longer lists as a teacher or parent, and marks
	 * listed entries whose stored fields all match the sync with id -1 so that saveContacts skips
	 * them. Pending contacts and pub accounts are not deleted here.
	 */
	public void removeStaleContacts(ContactSync pro) {
		// Without friends nothing is compared, so no entry is marked.
		if(getFriends().size() == 0) return;
		// A working copy, so that friends can be changed while the copy is walked.
		Vector<ContactInfo> contacts = new Vector<ContactInfo>();
		for(ContactInfo c : friends) {
			contacts.add(c);
		}
		
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				// findContactById also finds pending contacts and pub accounts, but only friends
				// are in the copy.
				ContactInfo contact = findContactById(pro.teacherIDs[i]);
				if (contact == null) {
					continue;
				}
				
				// unchanged entries are marked so that saving skips them
				if(contact.userId == pro.teacherContactIDs[i] &&
	            	contact.pinyin.equalsIgnoreCase(pro.teacherNames[i]) &&
	            	contact.signature.equalsIgnoreCase(pro.teacherAliasesPY[i]) &&
	            	contact.sourceType == pro.teacherSexs[i] &&
	            	contact.school.equalsIgnoreCase(pro.teacherAliases[i]) &&
	            	contact.flags == pro.teacherFriendState[i] &&
	            	contact.birthday.equalsIgnoreCase(pro.teacherVerifyText[i]) &&
	            	contact.phoneNumber.equalsIgnoreCase(pro.teacherPhones[i]) &&
	            	contact.remark.equalsIgnoreCase(pro.teacherBirthdays[i]) &&
	            	contact.avatarPath.equalsIgnoreCase(pro.teacherAvatarURLs[i])) {
					// Example: a teacher whose ten compared fields all match, strings compared
					// case-insensitively, gets -1; a changed phone number keeps the id and the
					// entry is saved again. avatarPath is compared with the URL because that field
					// holds the URL.
					pro.teacherIDs[i] = -1;
				}
				
				// Listed contacts are kept whether marked or not.
				contacts.remove(contact);
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				// Parents are matched and marked in the same way.
				ContactInfo parent = findContactById(pro.parentIDs[i]);
				if (parent == null) {
					continue;
				}
				
				// Compares the same ten fields as for teachers, using the parent arrays and
				// parentAvatarURLs.
				if(parent.userId == pro.parentContactIDs[i] &&
	            	parent.pinyin.equalsIgnoreCase(pro.parentNames[i]) &&
	            	parent.signature.equalsIgnoreCase(pro.parentAliasesPY[i]) &&
	            	parent.sourceType == pro.parentSexs[i] &&
	            	parent.school.equalsIgnoreCase(pro.parentAliases[i]) &&
	            	parent.flags == pro.parentFriendState[i] &&
	            	parent.birthday.equalsIgnoreCase(pro.parentVerifyText[i]) &&
	            	parent.phoneNumber.equalsIgnoreCase(pro.parentPhones[i]) &&
	            	parent.remark.equalsIgnoreCase(pro.parentBirthdays[i]) &&
	            	parent.avatarPath.equalsIgnoreCase(pro.parentAvatarURLs[i])) {
					// Changes the caller's sync object in place.
					pro.parentIDs[i] = -1;
				}
				
				// Remove listed parents from the deletion set.
				contacts.remove(parent);
			}
		}
		
		// What is left in the copy are friends the sync no longer lists.
		if(contacts.size() > 0) {
			for(ContactInfo c : contacts) {
				long userId = UserDirectoryManager.getInstance().getSession().getUserId();
				String[] sql = new String[] { c.contactId + "", userId + "" };
				// Removed from friends and from teachers or parents by type; class and group
				// member lists are left alone.
				friends.remove(c);
				if(c instanceof TeacherContact) {
					teachers.remove(c);
				}
				if(c instanceof ChildContact) {
					parents.remove(c);
				}
				
				// The contact, teacher and parent rows go; any class or group member rows stay.
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", sql);
				
				// Removes the contact's type 100 conversation.
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					// Unread messages of the topic are subtracted from the unread total before the
					// topic is removed.
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
			}
		}
		
		// Drops the working copy.
		contacts.clear();
	}
	
	/**
	 * Prunes for a ClassGroupSync: unlisted classes and groups with their member rows and topics,
	 * unlisted members of listed classes and groups, then friends not listed as teacher or parent.
	 * Like removeStaleContacts it also marks unchanged teachers and parents with -1.
	 */
	public void removeStaleData(ClassGroupSync pro) {
		// Read before the empty check; it is used by every delete below.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// With no friends loaded nothing is pruned or marked.
		if(getFriends().size() == 0) return;
		// Working copy of friends, reduced below to the ones the sync no longer lists.
		Vector<ContactInfo> contacts = new Vector<ContactInfo>();
		for(ContactInfo c : friends) {
			contacts.add(c);
		}
		
		// With a class list present, only classes missing from it are deleted. Example: classes
		// {A, B, C} and a sync listing A and C leave {B} in classes; B is deleted, and classes
		// becomes {A, B, C} minus {B}, which is {A, C}.
		if (pro.classIDs != null) {
			// 检查接收到的班级列表
			Vector<ClassGroup> allClasses = new Vector<ClassGroup>(classes);
			// Each listed class found in memory is taken out of classes, so classes ends up
			// holding the unlisted ones.
			for (int i = 0; i < pro.classIDs.length; i++) {				
				// A listed class that is not in memory is skipped.
				ClassGroup cg= findClassById(pro.classIDs[i]);
				if(cg == null) continue;
				
				// A null member array leaves this class's members untouched.
				if(pro.classUserIDs[i] != null) {
					// Snapshot of all current members, used below to rebuild the list.
					Vector<ContactInfo> members = new Vector<ContactInfo>(cg.contacts);
					// Taking out each listed member leaves cg.contacts holding only the unlisted
					// ones; findContact does the lookup.
					for(int j = 0; j < pro.classUserIDs[i].length; j++) {
						ContactInfo cc = cg.findContact(pro.classUserIDs[i][j]);
						if(cc != null)
							cg.contacts.remove(cc);
					}
					
					// Example: members {x, y, z} and a sync listing x and z leave {y}, whose
					// member row is deleted; the list then becomes {x, y, z} minus {y}, which is
					// {x, z}.
					if(cg.contacts.size() > 0) {
						for(ContactInfo cc : cg.contacts) {
							String[] sql = new String[] { cc.contactId + "", cg.groupId + "", userId + ""};							
							// Removes one member row of this class.
							database.execSQL("delete from class_member_table where class_member_id=? and class_id=?  and userId=? ", sql);
						}
					}
					// The still-listed members go back into the in-memory list.
					members.removeAll(cg.contacts);
					// Replaces the unlisted members with the listed ones kept in the snapshot.
					cg.contacts.clear();
					cg.contacts.addAll(members);
				}
				
				// Takes the listed class out so that only unlisted ones remain in classes.
				classes.remove(cg);				
			}
			
			// Every class still in classes is unlisted and is deleted with its member rows and
			// type 0 topic.
			if(classes.size() > 0) {
				for(ClassGroup cg : classes) {
					String[] sql = new String[] { cg.groupId + "", userId + ""};							
					database.execSQL("delete from class_member_table where class_id=?  and userId=? ", sql);					
					database.execSQL("delete from class_table where class_id=?  and userId=? ", sql);					
					// Class conversations use topic type 0.
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(cg.groupId, (short) 0);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
				}
			}			
			// The listed classes go back into the live list; the dropped ones stay out.
			allClasses.removeAll(classes);
			// Rebuilt from the snapshot without the deleted classes.
			classes.clear();
			classes.addAll(allClasses);
		}else{
			// Same deletion steps as for unlisted classes.
			if(classes.size() > 0) {
				for(ClassGroup cg : classes) {
					String[] sql = new String[] { cg.groupId + "", userId + ""};							
					database.execSQL("delete from class_member_table where class_id=?  and userId=? ", sql);					
					database.execSQL("delete from class_table where class_id=?  and userId=? ", sql);					
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(cg.groupId, (short) 0);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
				}
			}	
		}
		
		// Groups follow the same steps as classes, with topic type 1.
		if (pro.groupIDs != null) {
			// 检查接收到的部门列表
			Vector<ContactGroup> allGroups = new Vector<ContactGroup>(groups);
			// Listed groups are taken out of groups, leaving the unlisted ones.
			for (int i = 0; i < pro.groupIDs.length; i++) {
				ContactGroup cg= findGroupById(pro.groupIDs[i]);
				if(cg == null) continue;
				
				// A null member array leaves this group's members untouched.
				if(pro.groupUserIDs[i] != null) {
					Vector<ContactInfo> members = new Vector<ContactInfo>(cg.contacts);
					for(int j = 0; j < pro.groupUserIDs[i].length; j++) {
						ContactInfo cc = cg.findContact(pro.groupUserIDs[i][j]);
						if(cc != null)
							cg.contacts.remove(cc);
					}
					
					// cg.contacts now holds only the members the sync dropped.
					if(cg.contacts.size() > 0) {
						for(ContactInfo cc : cg.contacts) {
							String[] sql = new String[] { cc.contactId + "", cg.groupId + "", userId + ""};
							database.execSQL("delete from group_member_table where group_member_id=? and group_id=? and userId=? ", sql);
						}
					}
					// The still-listed members go back into the in-memory list.
					members.removeAll(cg.contacts);
					cg.contacts.clear();
					cg.contacts.addAll(members);
				}
				
				// Removes the listed group from groups so that only unlisted ones remain.
				groups.remove(cg);				
			}
			
			// Unlisted groups lose their member rows, their group row and their type 1 topic.
			if(groups.size() > 0) {
				for(ContactGroup cg : groups) {
					String[] sql = new String[] { cg.groupId + "", userId + ""};
					database.execSQL("delete from group_member_table where group_id=? and userId=? ", sql);					
					database.execSQL("delete from group_table where group_id=? and userId=? ", sql);					
					// Group conversations use topic type 1.
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(cg.groupId, (short) 1);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
				}
			}			
			// The listed groups go back into the live list; the dropped ones stay out.
			allGroups.removeAll(groups);
			// Rebuilt from the snapshot without the deleted groups.
			groups.clear();
			groups.addAll(allGroups);
		}else{
			if(groups.size() > 0) {
				for(ContactGroup cg : groups) {
					String[] sql = new String[] { cg.groupId + "", userId + ""};
					database.execSQL("delete from group_member_table where group_id=? and userId=? ", sql);
					database.execSQL("delete from group_table where group_id=? and userId=? ", sql);
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(cg.groupId, (short) 1);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
				}
			}
		}

		// Teacher ids that are listed keep their contacts; unchanged ones are marked with -1.
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				ContactInfo contact = findContactById(pro.teacherIDs[i]);
				if (contact == null) {
					continue;
				}
				
				// The ten compared fields match those in removeStaleContacts; all must be equal.
				if(contact.userId == pro.teacherContactIDs[i] &&
	            	contact.pinyin.equalsIgnoreCase(pro.teacherNames[i]) &&
	            	contact.signature.equalsIgnoreCase(pro.teacherAliasesPY[i]) &&
	            	contact.sourceType == pro.teacherSexs[i] &&
	            	contact.school.equalsIgnoreCase(pro.teacherAliases[i]) &&
	            	contact.flags == pro.teacherFriendState[i] &&
	            	contact.birthday.equalsIgnoreCase(pro.teacherVerifyText[i]) &&
	            	contact.phoneNumber.equalsIgnoreCase(pro.teacherPhones[i]) &&
	            	contact.remark.equalsIgnoreCase(pro.teacherBirthdays[i]) &&
	            	contact.avatarPath.equalsIgnoreCase(pro.teacherAvatarURLs[i])) {
					// saveContacts then skips this entry.
					pro.teacherIDs[i] = -1;
				}
				
				// Listed teachers are removed from the deletion set whether changed or not.
				contacts.remove(contact);
			}
		}

		// Parents are matched and marked the same way.
		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				ContactInfo parent = findContactById(pro.parentIDs[i]);
				if (parent == null) {
					continue;
				}
				
				// Uses the parent arrays and parentAvatarURLs.
				if(parent.userId == pro.parentContactIDs[i] &&
	            	parent.pinyin.equalsIgnoreCase(pro.parentNames[i]) &&
	            	parent.signature.equalsIgnoreCase(pro.parentAliasesPY[i]) &&
	            	parent.sourceType == pro.parentSexs[i] &&
	            	parent.school.equalsIgnoreCase(pro.parentAliases[i]) &&
	            	parent.flags == pro.parentFriendState[i] &&
	            	parent.birthday.equalsIgnoreCase(pro.parentVerifyText[i]) &&
	            	parent.phoneNumber.equalsIgnoreCase(pro.parentPhones[i]) &&
	            	parent.remark.equalsIgnoreCase(pro.parentBirthdays[i]) &&
	            	parent.avatarPath.equalsIgnoreCase(pro.parentAvatarURLs[i])) {
					pro.parentIDs[i] = -1;
				}
				
				contacts.remove(parent);
			}
		}
		
		// Remaining friends are unlisted and are deleted from lists, tables and topics.
		if(contacts.size() > 0) {
			for(ContactInfo c : contacts) {
				String[] sql = new String[] { c.contactId + "", userId + "" };
				friends.remove(c);
				if(c instanceof TeacherContact) {
					teachers.remove(c);
				}
				if(c instanceof ChildContact) {
					parents.remove(c);
				}
				
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", sql);
				
				// Unread messages of the removed conversation are subtracted first.
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
			}
		}
		
		// Drops the working copy.
		contacts.clear();
	}
	
	/**
	 * Only stored; nothing in this class reads it.
	 */
	public void setCurrentContact(ContactInfo ci) {
		currentContact = ci;
	}

	/**
	 * Returned by getCurrentGroup.
	 */
	public void setCurrentGroup(ContactGroup g) {
		currentGroup = g;
	}
	
	/**
	 * Sorts the four contact lists and every group's and class's member list with the same
	 * comparator; the order of the group list itself is left to sortGroups.
	 */
	public void sortContacts(Comparator<ContactInfo> comparator) {
		Collections.sort(friends, comparator);
		Collections.sort(teachers, comparator);
		Collections.sort(parents, comparator);
		Collections.sort(pubAccounts, comparator);
		
		// Member lists are sorted in place in each group.
		for(ContactGroup g: groups) {
			Collections.sort(g.contacts, comparator);
		}
		
		// Class member lists are sorted as well; the classes list keeps its order.
		for(ContactGroup c: classes) {
			Collections.sort(c.contacts, comparator);
		}
	}

	/**
	 * Null until setCurrentGroup is called.
	 */
	public ContactGroup getCurrentGroup() {
		return currentGroup;
	}
	
	/**
	 * Linear search of classes by groupId; null if absent.
	 */
	public ClassGroup findClassById(long id) {
		for (ClassGroup g : classes) {
			if(g.groupId == id)
				return g;
		}
		return null;
	}
	
	/**
	 * Applies a ContactSync to the database and to memory one entry at a time: each row is
	 * inserted or updated, then the matching update helper patches or creates the object. It runs
	 * outside a transaction, removes deleted contacts from the lists, sorts by name at the end and
	 * returns the same kind of id list as saveContacts.
	 */
	public Vector<Long> updateParentContacts(ContactSync pro, boolean isRecommendTeacher) {
		// Debug marker only.
		Log.notice("dcc", "modifyParentContact2Cache");
		// Scopes every query and update below.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Pub account, teacher and parent ids handled, plus every delContactIds value.
		Vector<Long> objList = new Vector<Long>();
		String[] db = null;
		Object[] args = null;

		// 判断是否修改了公众账号
		if (pro.pubAccountIDs != null) {
			int pubAccounts_size = pro.pubAccountIDs.length;
			Log.log("公众账号个数:" + pubAccounts_size);
			
			// 检查接收到的公众账户
			for (int i = 0; i < pubAccounts_size; i++) {
				objList.add(pro.pubAccountIDs[i]);
				// Set when the row is new or the stored avatar path changed, and passed on to the
				// helper to start the download.
				boolean isNeedRefreshAvatar = false;
				
				String avaPath = "";
				
				if (pro.pubAccountAvatarURLs[i] != null
						&& !pro.pubAccountAvatarURLs[i].equalsIgnoreCase("")) {
					// The local file path is derived from the URL.
					avaPath = CqUtils.getTempFileName(pro.pubAccountAvatarURLs[i]);
				}

				db = new String[] { pro.pubAccountIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// New pub account rows: contact_table and pubaccount_info_table.
				if (cursor.getCount() == 0) {
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountContactIDs[i],
							pro.pubAccountNames[i],
							pro.pubAccountNamesPY[i],
							"",
							pro.pubAccountNames[i],
							"",
							pro.pubAccountPreset[i],
							"",
							"",
							"",
							pro.pubAccountSignatures[i],
							"",
							avaPath, pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i], 
							4, 
							userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountVisibles[i],
							userId };		
					database.execSQL("insert into pubaccount_info_table"
							+ "(contact_id,pubaccount_info_visible,"
							+ "userId)values "
							+ "(?,?,?)", args);
					// A new row always fetches its avatar.
					isNeedRefreshAvatar = true;
				} else {
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					Log.log("公众账号名称:" +CqUtils.toPinyin(pro.pubAccountNames[i]));
					cursor.moveToFirst();
					// A different stored path means a new URL.
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						// The download itself is left to updatePubAccount.
						isNeedRefreshAvatar = true; 
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.pubAccountContactIDs[i]);
					cv.put("contact_name",pro.pubAccountNames[i]);
			        cv.put("contact_signature",pro.pubAccountSignatures[i]);
			        cv.put("contact_pinyin_name",CqUtils.toPinyin(pro.pubAccountNames[i]));
					// Stores the new path even before the file is fetched.
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i]);
					cv.put("contact_type", 4);
					cv.put("contact_preset", pro.pubAccountPreset[i]);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);					
					
					ContentValues ub = new ContentValues();
					ub.put("pubaccount_info_visible", pro.pubAccountVisibles[i]);
					database.update("pubaccount_info_table", ub,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
				// Runs after the cursor is closed and the rows are written, so memory follows the
				// database.
				updatePubAccount(pro,i,avaPath,isNeedRefreshAvatar);
			}
		}

		// 判断是否修改了老师信息
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				// -1 marks an entry found unchanged by a prune that ran before.
				if(pro.teacherIDs[i] < 0) continue;
				
				objList.add(pro.teacherIDs[i]);
				// Passed to updateTeacher.
				boolean isNeedRefreshAvatar = false;
				String avaPath = "";
				if (pro.teacherAvatarURLs[i] != null
						&& !pro.teacherAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.teacherAvatarURLs[i]);
				}

				db = new String[] { pro.teacherIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// New teacher rows; a new row always refreshes the avatar.
				if (cursor.getCount() == 0) {
					// Set before the insert so the helper starts the download.
					isNeedRefreshAvatar = true;
					byte friendState = pro.teacherFriendState[i];
					// Debug log of the incoming state.
					Log.log("teacherFriendState:"+pro.teacherFriendState[i]);
					// Here the promotion depends on isRecommendTeacher, not on a first save.
					// Example: preset 0 and state 1 on a recommended sync store 3; any other state
					// with preset 0 records a new-contact notice instead.
					if (pro.teacherPreset[i] == 0 && isRecommendTeacher) {
						if(pro.teacherFriendState[i] == 1){
							friendState = 3;
						}else{
							// Covers states 0, 2 and any value other than 1.
							NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.teacherIDs[i]);
						}
					}
					
					// contact_type 1 marks a teacher.
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherContactIDs[i], pro.teacherNames[i],
							pro.teacherAliasesPY[i],
							pro.teacherSexs[i], pro.teacherAliases[i],
							(int) friendState,
							pro.teacherPreset[i],
							pro.teacherVerifyText[i],
							pro.teacherLevels[i],
							pro.teacherPhones[i], pro.teacherSignatures[i],
							pro.teacherBirthdays[i], avaPath, pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i], 
							1, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					// Joined with "||" for teacher_info_table, as in saveContacts.
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherHonorInfos[i],
							classinfoStr,
							pro.teacherVisibles[i],
							userId };		
					database.execSQL("insert into teacher_info_table"
							+ "(contact_id,teacher_honor,teacher_class_info,teacher_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?)", args);
				} else {
					// Existing teacher: only the avatar path check decides the refresh.
					cursor.moveToFirst();
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						isNeedRefreshAvatar = true; 
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.teacherContactIDs[i]);
					cv.put("contact_name", pro.teacherNames[i]);
					cv.put("contact_pinyin_name", pro.teacherAliasesPY[i]);
					cv.put("contact_sex", pro.teacherSexs[i]);
					cv.put("contact_aliass", pro.teacherAliases[i]);
					// The server state is stored without promotion on update.
					cv.put("contact_friend_state", pro.teacherFriendState[i]);					
					cv.put("contact_preset", pro.teacherPreset[i]);
					cv.put("contact_verify", pro.teacherVerifyText[i]);
					cv.put("contact_level", pro.teacherLevels[i]);
					cv.put("contact_phone_number", pro.teacherPhones[i]);
					cv.put("contact_signature", pro.teacherSignatures[i]);
					cv.put("contact_student_birthday", pro.teacherBirthdays[i]);
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i]);
					cv.put("contact_type", 1);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					ContentValues tv = new ContentValues();
					tv.put("teacher_honor", pro.teacherHonorInfos[i]);
					tv.put("teacher_class_info", classinfoStr);
					tv.put("teacher_info_visible", pro.teacherVisibles[i]);
					database.update("teacher_info_table", tv,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
				// The helper reloads teacher_info_table, so it must run after the row above is
				// written.
				updateTeacher(pro,i,avaPath,isRecommendTeacher,isNeedRefreshAvatar);
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				// -1 marks an entry found unchanged.
				if(pro.parentIDs[i] < 0) continue;
				
				// Passed to updateParent.
				boolean isNeedRefreshAvatar = false;
				objList.add(pro.parentIDs[i]);
				String avaPath = "";
				if (pro.childAvatarURLs[i] != null && !pro.childAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.childAvatarURLs[i]);
				}

				db = new String[] { pro.parentIDs[i] + "",
						userId + "" };
				// Both the parent_info and contact rows must exist for the update branch.
				Cursor cursor = database.rawQuery(
								"select * from parent_info_table a , contact_table b where a.contact_id = b.contact_id and a.contact_id = ? and a.userId=? and a.userId=b.userId", db);

				// New parent: a contact row with empty avatar fields plus a parent_info row.
				if (cursor.getCount() == 0) {
					byte friendState = pro.parentFriendState[i];
					
					// Same promotion and notice rule as for teachers.
					if (pro.parentPreset[i] == 0 && isRecommendTeacher) {
						if(pro.parentFriendState[i] == 1) {
							friendState = 3;
						}else{
							// Parents that are not promoted get a new-contact notice.
							NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.parentIDs[i]);
						}
					}
					
					args = new Object[] { pro.parentIDs[i], pro.parentContactIDs[i],
							pro.parentNames[i],
							pro.parentAliasesPY[i],
							pro.parentSexs[i], pro.parentAliases[i],
							(int) friendState,
							pro.parentPreset[i],
							pro.parentVerifyText[i],
							pro.parentLevels[i],
							pro.parentPhones[i], pro.childSignatures[i],
							pro.parentBirthdays[i], "", "", 
							2, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
									"contact_server_id," +
									"contact_name," +
									"contact_pinyin_name," +
									"contact_sex," +
									"contact_aliass," +
									"contact_friend_state," +
									"contact_preset," +
									"contact_verify," +
									"contact_level," +
									"contact_phone_number," +
									"contact_signature," +
									"contact_student_birthday," +
									"contact_avatar," +
									"contact_avatar_url," +
									"contact_type," +
									"userId" + ")values " +
									"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// Null child name and birthday are stored as empty strings.
					final String childName = (pro.childNames[i] == null ? "" : pro.childNames[i]);
					final String childBirthday = (pro.childBirthdays[i] == null ? "" : pro.childBirthdays[i]);
					
					// Ten values in the parent_info_table column order.
					args = new Object[] { pro.parentIDs[i],
							pro.childIDs[i],
							avaPath, pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i], 
							childName, pro.childSexs[i],
							childBirthday,
							classinfoStr,
							pro.childVisibles[i],
							userId };		
					database.execSQL("insert into parent_info_table"
							+ "(contact_id,child_id,child_avatar,child_avatar_url,child_name,child_sex,child_birthday,child_class_info,child_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?,?,?,?,?,?)", args);
					// A new parent row always fetches the child avatar.
					isNeedRefreshAvatar = true;
				} else {
					cursor.moveToFirst();
					// A changed child avatar path triggers a refresh.
					if (!cursor.getString(cursor.getColumnIndex("child_avatar"))
							.equalsIgnoreCase(avaPath)) {
						isNeedRefreshAvatar = true;
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.parentContactIDs[i]);
					cv.put("contact_name", pro.parentNames[i]);
					cv.put("contact_pinyin_name", pro.parentAliasesPY[i]);
					cv.put("contact_sex", pro.parentSexs[i]);
					cv.put("contact_aliass", pro.parentAliases[i]);
					cv.put("contact_friend_state", pro.parentFriendState[i]);					
					cv.put("contact_preset", pro.parentPreset[i]);
					cv.put("contact_verify", pro.parentVerifyText[i]);
					cv.put("contact_level", pro.parentLevels[i]);
					cv.put("contact_phone_number", pro.parentPhones[i]);
					cv.put("contact_signature", pro.childSignatures[i]);
					cv.put("contact_student_birthday", pro.parentBirthdays[i]);
					// The parent's own contact_avatar stays empty; the child avatar lives in
					// parent_info_table.
					cv.put("contact_avatar", "");
					cv.put("contact_type", 2);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					ContentValues pv = new ContentValues();
			        pv.put("child_id",pro.childIDs[i]);
			        pv.put("child_avatar",avaPath);
			        pv.put("child_avatar_url", pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i]);
			        pv.put("child_name",pro.childNames[i] == null ? "" : pro.childNames[i]);
			        pv.put("child_sex",pro.childSexs[i]);
			        pv.put("child_birthday",pro.childBirthdays[i] == null ? "" : pro.childBirthdays[i]);
					pv.put("child_class_info", classinfoStr);
					pv.put("child_info_visible", pro.childVisibles[i]);
					database.update("parent_info_table", pv,
							"contact_id =?  and userId=? ", db);					
				}
				cursor.close();
				// Reads the parent_info row just written.
				updateParent(pro, i, avaPath, isRecommendTeacher, isNeedRefreshAvatar);
			}
		}

		// Each server id is deleted from the database as in saveContacts, then the object is
		// dropped from the in-memory lists.
		if (pro.delContactIds != null) {
			for (int i = 0; i < pro.delContactIds.length; i++) {
				// Returned whether or not anything matched.
				objList.add(pro.delContactIds[i]);
				db = new String[] { pro.delContactIds[i] + "",
						userId + "" };
				// Matched on contact_server_id.
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_server_id = ? and userId=? ", db);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long objUserId = cursor.getLong(cursor
							.getColumnIndex("contact_id"));

					db = new String[] { objUserId + "",
							userId + "" };
					database.execSQL("delete from contact_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", db);
									
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(objUserId, (short) 100);
					// The contact's type 100 topic is passed to removeTopic.
					MessageManager.getInstance().removeTopic(topic);
				}
				cursor.close();
				// Looks up the object by its userId field, which holds contact_server_id, in
				// friends and pendingContacts only.
				ContactInfo contact = findContactByServerId(pro.delContactIds[i]);
				if(contact!=null){
					// Teacher and parent lists are cleaned by type.
					if(contact instanceof TeacherContact) {
						teachers.remove(contact);
					}
					if(contact instanceof ChildContact) {
						parents.remove(contact);
					}
					// Removed from each list that holds it; class and group member lists are not
					// touched in this overload.
					if(friends.contains(contact)){
						friends.remove(contact);
					}
					// Reached only when the object found in friends or pending also sits in
					// pubAccounts.
					if(pubAccounts.contains(contact)){
						pubAccounts.remove(contact);
					}
					// A pending contact is dropped as well.
					if(pendingContacts.contains(contact)){
						pendingContacts.remove(contact);
					}
					
				}
			}
		}
		
		// New objects were appended, so the lists are sorted by name again.
		sortAll();

		// Same content rule as the saveContacts return value.
		return objList;
	}
	/**
	 * Applies a ClassGroupSync to the database and to memory entry by entry, like
	 * updateParentContacts. Contacts are handled before classes and groups so that updateClass and
	 * updateGroup find new members in memory. Deletions also remove the contact from in-memory
	 * group member lists.
	 */
	public Vector<Long> updateTeacherContacts(ClassGroupSync pro, boolean isRecommendTeacher) {
		// Debug marker only.
		Log.notice("dcc", "modifyTeacherContact2Cache");
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		Vector<Long> objList = new Vector<Long>();
		String[] db = null;
		Object[] args = null;

		// 判断是否修改了公众账号
		if (pro.pubAccountIDs != null) {
			int pubAccounts_size = pro.pubAccountIDs.length;
			Log.log("公众账号个数:" + pubAccounts_size);
			
			// 检查接收到的公众账户
			for (int i = 0; i < pubAccounts_size; i++) {
				// Tells updatePubAccount whether to fetch the avatar.
				boolean isNeedRefreshAvatar = false;
				objList.add(pro.pubAccountIDs[i]);
				String avaPath = "";
				
				if (pro.pubAccountAvatarURLs[i] != null
						&& !pro.pubAccountAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.pubAccountAvatarURLs[i]);
				}

				db = new String[] { pro.pubAccountIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				// New pub account: both rows are inserted and the avatar is refreshed.
				if (cursor.getCount() == 0) {
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountContactIDs[i],
							pro.pubAccountNames[i],
							pro.pubAccountNamesPY[i],
							"",
							pro.pubAccountNames[i],
							"",
							pro.pubAccountPreset[i],
							"",
							"",
							"",
							pro.pubAccountSignatures[i],
							"",
							avaPath, pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i], 
							4, 
							userId };
					// Logs the statement text before running it.
					Log.log("INSERT_CONTACT_INFO:insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					args = new Object[] { pro.pubAccountIDs[i],
							pro.pubAccountVisibles[i],
							userId };		
					database.execSQL("insert into pubaccount_info_table"
							+ "(contact_id,pubaccount_info_visible,"
							+ "userId)values "
							+ "(?,?,?)", args);
					// New rows always refresh the avatar.
					isNeedRefreshAvatar = true;
				} else {
					Log.log("公众账号名称:" + pro.pubAccountNames[i]);
					Log.log("公众账号名称:" +CqUtils.toPinyin(pro.pubAccountNames[i]));
					cursor.moveToFirst();
					// The stored and new avatar paths are compared to detect a changed URL.
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						isNeedRefreshAvatar = true;
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.pubAccountContactIDs[i]);
					cv.put("contact_name",pro.pubAccountNames[i]);
			        cv.put("contact_signature",pro.pubAccountSignatures[i]);
			        cv.put("contact_pinyin_name",CqUtils.toPinyin(pro.pubAccountNames[i]));
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.pubAccountAvatarURLs[i] == null ? "" : pro.pubAccountAvatarURLs[i]);
					cv.put("contact_type", 4);
					cv.put("contact_preset", pro.pubAccountPreset[i]);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);					
					
					ContentValues ub = new ContentValues();
					ub.put("pubaccount_info_visible", pro.pubAccountVisibles[i]);
					database.update("pubaccount_info_table", ub,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
				// Patches memory after the rows are written.
				updatePubAccount(pro,i,avaPath,isNeedRefreshAvatar);
			}
		}

		// 判断是否修改了老师信息
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				// -1 marks an entry found unchanged.
				if(pro.teacherIDs[i] < 0) continue;
				
				boolean isNeedRefreshAvatar = false;
				objList.add(pro.teacherIDs[i]);
				String avaPath = "";
				
				if (pro.teacherAvatarURLs[i] != null
						&& !pro.teacherAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.teacherAvatarURLs[i]);
				}

				db = new String[] { pro.teacherIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_id = ? and userId=? ", db);

				if (cursor.getCount() == 0) {
					// New teacher rows always fetch the avatar.
					isNeedRefreshAvatar = true;
					
					byte friendState = pro.teacherFriendState[i];
					
					// Example: preset 0 and state 1 on a recommended sync store 3; any other state
					// with preset 0 saves a notice.
					if (pro.teacherPreset[i] == 0 && isRecommendTeacher) {
						if(pro.teacherFriendState[i] == 1){
							friendState = 3;
						}else{
							// The notice is keyed by the teacher's contact id.
							NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.teacherIDs[i]);
						}
					}
					
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherContactIDs[i], pro.teacherNames[i],
							pro.teacherAliasesPY[i],
							pro.teacherSexs[i], pro.teacherAliases[i],
							(int) friendState,
							pro.teacherPreset[i],
							pro.teacherVerifyText[i],
							pro.teacherLevels[i],
							pro.teacherPhones[i], pro.teacherSignatures[i],
							pro.teacherBirthdays[i], avaPath, pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i], 
							1, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
							"contact_server_id," +
							"contact_name," +
							"contact_pinyin_name," +
							"contact_sex," +
							"contact_aliass," +
							"contact_friend_state," +
							"contact_preset," +
							"contact_verify," +
							"contact_level," +
							"contact_phone_number," +
							"contact_signature," +
							"contact_student_birthday," +
							"contact_avatar," +
							"contact_avatar_url," +
							"contact_type," +
							"userId" + ")values " +
							"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					args = new Object[] { pro.teacherIDs[i],
							pro.teacherHonorInfos[i],
							classinfoStr,
							pro.teacherVisibles[i],
							userId };		
					database.execSQL("insert into teacher_info_table"
							+ "(contact_id,teacher_honor,teacher_class_info,teacher_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?)", args);
				} else {
					cursor.moveToFirst();
					// Refresh only on a changed avatar path.
					if (!cursor.getString(cursor.getColumnIndex("contact_avatar"))
							.equalsIgnoreCase(avaPath)) {
						isNeedRefreshAvatar = true;
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.teacherContactIDs[i]);
					cv.put("contact_name", pro.teacherNames[i]);
					cv.put("contact_pinyin_name", pro.teacherAliasesPY[i]);
					cv.put("contact_sex", pro.teacherSexs[i]);
					cv.put("contact_aliass", pro.teacherAliases[i]);
					// The server state is stored without promotion.
					cv.put("contact_friend_state", pro.teacherFriendState[i]);					
					cv.put("contact_preset", pro.teacherPreset[i]);
					cv.put("contact_verify", pro.teacherVerifyText[i]);
					cv.put("contact_level", pro.teacherLevels[i]);
					cv.put("contact_phone_number", pro.teacherPhones[i]);
					cv.put("contact_signature", pro.teacherSignatures[i]);
					cv.put("contact_student_birthday", pro.teacherBirthdays[i]);
					cv.put("contact_avatar", avaPath);
					cv.put("contact_avatar_url", pro.teacherAvatarURLs[i] == null ? "" : pro.teacherAvatarURLs[i]);
					cv.put("contact_type", 1);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					String classinfoStr = "";
					if (pro.teacherClassInfos != null && pro.teacherClassInfos[i] != null) {
						classinfoStr = pro.teacherClassInfos[i][0];
						if (pro.teacherClassInfos[i].length > 1) {
							for (int j = 1; j < pro.teacherClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.teacherClassInfos[i][j];
							}
						}
					}
					
					ContentValues tv = new ContentValues();
					tv.put("teacher_honor", pro.teacherHonorInfos[i]);
					tv.put("teacher_class_info", classinfoStr);
					tv.put("teacher_info_visible", pro.teacherVisibles[i]);
					database.update("teacher_info_table", tv,
							"contact_id =?  and userId=? ", db);
					
				}
				cursor.close();
				// Reloads the teacher's info rows into memory.
				updateTeacher(pro,i,avaPath,isRecommendTeacher,isNeedRefreshAvatar);
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				// -1 marks an entry found unchanged.
				if(pro.parentIDs[i] < 0) continue;
				
				boolean isNeedRefreshAvatar = false;
				objList.add(pro.parentIDs[i]);
				String avaPath = "";
				if (pro.childAvatarURLs[i] != null && !pro.childAvatarURLs[i].equalsIgnoreCase("")) {
					avaPath = CqUtils.getTempFileName(pro.childAvatarURLs[i]);
				}

				db = new String[] { pro.parentIDs[i] + "",
						userId + "" };
				// Joined lookup of the parent_info and contact rows.
				Cursor cursor = database.rawQuery(
						"select * from parent_info_table a , contact_table b where a.contact_id = b.contact_id and a.contact_id = ? and a.userId=? and a.userId=b.userId", db);

				if (cursor.getCount() == 0) {
					// New parent rows always fetch the child avatar.
					isNeedRefreshAvatar = true;
					byte friendState = pro.parentFriendState[i];
					
					// Same promotion and notice rule as for teachers.
					if (pro.parentPreset[i] == 0 && isRecommendTeacher) {
						if(pro.parentFriendState[i] == 1){
							friendState = 3;
						}else{
							NewContactNoticeDao.getInstance().saveNoticeIfAbsent(pro.parentIDs[i]);
						}
					}
					
					// Parent contact rows have type 2 and empty avatar columns.
					args = new Object[] { pro.parentIDs[i], pro.parentContactIDs[i],
							pro.parentNames[i],
							pro.parentAliasesPY[i],
							pro.parentSexs[i], pro.parentAliases[i],
							(int) friendState,
							pro.parentPreset[i],
							pro.parentVerifyText[i],
							pro.parentLevels[i],
							pro.parentPhones[i], pro.childSignatures[i],
							pro.parentBirthdays[i], "", "", 
							2, userId };
					database.execSQL("insert into contact_table" + "(contact_id," +
									"contact_server_id," +
									"contact_name," +
									"contact_pinyin_name," +
									"contact_sex," +
									"contact_aliass," +
									"contact_friend_state," +
									"contact_preset," +
									"contact_verify," +
									"contact_level," +
									"contact_phone_number," +
									"contact_signature," +
									"contact_student_birthday," +
									"contact_avatar," +
									"contact_avatar_url," +
									"contact_type," +
									"userId" + ")values " +
									"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					// Child name and birthday go in as given in this overload.
					args = new Object[] { pro.parentIDs[i],
							pro.childIDs[i],
							avaPath, pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i], 
							pro.childNames[i], pro.childSexs[i],
							pro.childBirthdays[i],
							classinfoStr,
							pro.childVisibles[i],
							userId };		
					database.execSQL("insert into parent_info_table"
							+ "(contact_id,child_id,child_avatar,child_avatar_url,child_name,child_sex,child_birthday,child_class_info,child_info_visible,"
							+ "userId)values "
							+ "(?,?,?,?,?,?,?,?,?,?)", args);
				} else {
					cursor.moveToFirst();
					// Refresh when the stored child avatar path differs.
					if (!cursor.getString(cursor.getColumnIndex("child_avatar"))
							.equalsIgnoreCase(avaPath)) {
						isNeedRefreshAvatar = true;
					}
					ContentValues cv = new ContentValues();
					cv.put("contact_server_id", pro.parentContactIDs[i]);
					cv.put("contact_name", pro.parentNames[i]);
					cv.put("contact_pinyin_name", pro.parentAliasesPY[i]);
					cv.put("contact_sex", pro.parentSexs[i]);
					cv.put("contact_aliass", pro.parentAliases[i]);
					cv.put("contact_friend_state", pro.parentFriendState[i]);					
					cv.put("contact_preset", pro.parentPreset[i]);
					cv.put("contact_verify", pro.parentVerifyText[i]);
					cv.put("contact_level", pro.parentLevels[i]);
					cv.put("contact_phone_number", pro.parentPhones[i]);
					cv.put("contact_signature", pro.childSignatures[i]);
					cv.put("contact_student_birthday", pro.parentBirthdays[i]);
					// The parent's contact_avatar stays empty.
					cv.put("contact_avatar", "");
					cv.put("contact_type", 2);
					database.update("contact_table", cv,
							"contact_id =?  and userId=? ", db);
					
					String classinfoStr = "";
					if (pro.childClassInfos != null && pro.childClassInfos[i] != null) {
						classinfoStr = pro.childClassInfos[i][0];
						if (pro.childClassInfos[i].length > 1) {
							for (int j = 1; j < pro.childClassInfos[i].length; j++) {

								classinfoStr = classinfoStr + "||"
										+ pro.childClassInfos[i][j];
							}
						}
					}
					
					ContentValues pv = new ContentValues();
			        pv.put("child_id",pro.childIDs[i]);
			        pv.put("child_avatar",avaPath);
			        pv.put("child_avatar_url", pro.childAvatarURLs[i] == null ? "" : pro.childAvatarURLs[i]);
			        pv.put("child_name",pro.childNames[i]);
			        pv.put("child_sex",pro.childSexs[i]);
			        pv.put("child_birthday",pro.childBirthdays[i]);
					pv.put("child_class_info", classinfoStr);
					pv.put("child_info_visible", pro.childVisibles[i]);
					database.update("parent_info_table", pv,
							"contact_id =?  and userId=? ", db);					
				}
				cursor.close();
				// Reloads the child details just written.
				updateParent(pro, i, avaPath, isRecommendTeacher, isNeedRefreshAvatar);
			}
		}
		
		// Classes come after contacts so their members can be found in memory.
		if (pro.classIDs != null) {
			for (int i = 0; i < pro.classIDs.length; i++) {
				db = new String[] { pro.classIDs[i] + "", 
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from class_table where class_id = ? and userId=? ", db);
				// Insert a new class or rename an existing one.
				if (cursor.getCount() == 0) {
					args = new Object[] { pro.classIDs[i],
							pro.classNames[i],
							CqUtils.toPinyin(pro.classNames[i]), 
							userId };
					database.execSQL("insert into class_table"
							+ "(class_id,class_name,class_pinyin_name,"
							+ "userId)values "
							+ "(?,?,?,?)", args);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("class_name", pro.classNames[i]);
			        cv.put("class_pinyin_name",CqUtils.toPinyin(pro.classNames[i]));
					database.update("class_table", cv, "class_id=? and userId=? ", db);
				}
				cursor.close();
				// Inserts only missing member pairs; a null array skips them.
				for(int j = 0; pro.classUserIDs[i] != null && j < pro.classUserIDs[i].length; j++) {
					db = new String[] { pro.classIDs[i] + "", 
							pro.classUserIDs[i][j] + "",
							userId + "" };
					cursor = database.rawQuery("select * from class_member_table where class_id = ? and class_member_id = ?  and userId=? ",
							db);
					// Each class and member pair is stored at most once by this check.
					if (cursor.getCount() == 0) {
						args = new Object[] { pro.classIDs[i], 
								pro.classUserIDs[i][j],
								userId };
						database.execSQL("insert into class_member_table"
								+ "(class_id,class_member_id,"
								+ "userId)values "
								+ "(?,?,?)", args);
					} 
					cursor.close();
				}
				// Patches the in-memory class after its rows are written.
				updateClass(pro, i);
			}
		}
		
		// Groups follow the same insert, rename and member steps.
		if (pro.groupIDs != null) {
			for (int i = 0; i < pro.groupIDs.length; i++) {
				db = new String[] { pro.groupIDs[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery("select * from group_table where group_id = ? and userId=? ",
						db);
				if (cursor.getCount() == 0) {
					args = new Object[] { pro.groupIDs[i],
							pro.groupNames[i],
							CqUtils.toPinyin(pro.groupNames[i]), 
							userId };
					database.execSQL("insert into group_table"
							+ "(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)", args);	
				} else {
					ContentValues cv = new ContentValues();
					cv.put("group_name", pro.groupNames[i]);
			        cv.put("group_pinyin_name",CqUtils.toPinyin(pro.groupNames[i]));
					database.update("group_table", cv, "group_id=? and userId=? ", db);
				}
				cursor.close();				
				// A null member array skips member rows for this group.
				if(pro.groupUserIDs[i] != null) {
					for(int j = 0; j < pro.groupUserIDs[i].length; j++) {
						db = new String[] { pro.groupIDs[i] + "", 
								pro.groupUserIDs[i][j] + "",
								userId + "" };
						cursor = database.rawQuery("select * from group_member_table where group_id = ? and group_member_id = ?  and userId=? ",
								db);
						if (cursor.getCount() == 0) {
							args = new Object[] { pro.groupIDs[i], 
									pro.groupUserIDs[i][j],
									userId };
							database.execSQL("insert into group_member_table"
									+ "(group_id,group_member_id,"
									+ "userId)values "
									+ "(?,?,?)", args);
						} 
						cursor.close();
					}
				}
				// Patches the in-memory group and adds any loaded members.
				updateGroup(pro, i);
			}
		}
		
		// Database deletions as in saveContacts, then the object is removed from every contact
		// list and from each group's member list.
		if (pro.delContactIds != null) {
			for (int i = 0; i < pro.delContactIds.length; i++) {
				objList.add(pro.delContactIds[i]);
				db = new String[] { pro.delContactIds[i] + "",
						userId + "" };
				Cursor cursor = database.rawQuery(
						"select * from contact_table where contact_server_id = ? and userId=? ", db);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long objUserId = cursor.getLong(cursor
							.getColumnIndex("contact_id"));

					db = new String[] { objUserId + "",
							userId + "" };
					// Only group member rows are removed for the contact; class member rows stay.
					database.execSQL("delete from group_member_table where group_member_id=? and userId=? ", db);
					database.execSQL("delete from contact_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", db);
					database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", db);
									
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(objUserId, (short) 100);
					MessageManager.getInstance().removeTopic(topic);
				}
				cursor.close();
				// Memory lookup by server id in friends and pending only.
				ContactInfo contact = findContactByServerId(pro.delContactIds[i]);
				if(contact!=null){
					if(contact instanceof TeacherContact) {
						teachers.remove(contact);
					}
					if(contact instanceof ChildContact) {
						parents.remove(contact);
					}
					if(friends.contains(contact)){
						friends.remove(contact);
					}
					if(pubAccounts.contains(contact)){
						pubAccounts.remove(contact);
					}
					if(pendingContacts.contains(contact)){
						pendingContacts.remove(contact);
					}
					// Group member lists lose the contact; class member lists keep it.
					for(ContactGroup cg : groups){
						if(cg.contacts.contains(contact)){
							cg.contacts.remove(contact);
						}
					}
				}
			}
		}

		// Re-sorts all contact and member lists by name.
		sortAll();
		return objList;
	}
	/**
	 * Deletes, in one transaction, pub accounts missing from the ContactSync and friends it no
	 * longer lists as teacher or parent. No entry is marked unchanged here, unlike
	 * removeStaleContacts.
	 */
	public void deleteUnnecessaryParentContacts(ContactSync pro) { 
		// Debug marker only.
		Log.notice("XXT","===================delUnnecessaryContact() parent begin");
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Returns before the transaction when no friends are loaded, so unlisted pub accounts stay
		// too.
		if(getFriends().size() == 0) return;
		// Working copy of friends, reduced to those the sync no longer lists.
		Vector<ContactInfo> contacts = new Vector<ContactInfo>();
		for(ContactInfo c : friends) {
			contacts.add(c);
		}
		
		// Both the pub account and the friend deletions commit together.
		database.beginTransaction();
		//delete pub account contact
		if (pubAccounts.size() > 0) {
			// Collected first and removed after the scan, because removing from pubAccounts while
			// walking it with for-each would throw ConcurrentModificationException.
			Vector<ContactInfo> contactInfos = new Vector<ContactInfo>();
			// With a pub account list, only accounts missing from it are deleted.
			if (pro.pubAccountIDs != null) {
				for (ContactInfo c : pubAccounts) {
					int i;
					// i reaching the array length means no match. Example: sync ids [7, 9] and an
					// account with id 8 end with i equal to 2, so it is deleted.
					for (i = 0; i < pro.pubAccountIDs.length; i++) {
						// Logs each comparison.
						Log.notice("XXT","c.getContactID()="+c.getId() + ", pro.pubAccountIDs[" + i + "]=" + pro.pubAccountIDs[i] + ", pro.pubAccountNames[" + i + "]=" + pro.pubAccountNames[i]);
						if (c.getId() == pro.pubAccountIDs[i]) {
							break;
						}
					}
					Log.notice("XXT","#### i="+i+", pro.pubAccountIDs.length="+pro.pubAccountIDs.length);
					// Not found in the sync.
					if (i == pro.pubAccountIDs.length) {
						Log.notice("XXT","OfficalAccount add delete contact "+c.getPinyin());
						contactInfos.add(c);
					}
				}
			} else {
				// No pub account list: every loaded pub account is deleted.
				for (ContactInfo c : pubAccounts) {
					contactInfos.add(c);
				}
			}
			
			// Only the contact_table row and the type 100 topic are removed for each one.
			for(ContactInfo c : contactInfos) {
				String[] sql = new String[] { c.contactId + "", userId + "" };				
				// The pubaccount_info_table row is not deleted here.
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
				 // Safe to remove now, since the scan is over.
				 pubAccounts.remove(c);
			}
			contactInfos.clear();			
		}
			
		// Listed teachers are taken out of the deletion set.
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				ContactInfo contact = findContactById(pro.teacherIDs[i]);
				if (contact == null) {
					continue;
				}
				// Only friends were in the copy, so a pending match changes nothing.
				contacts.remove(contact);
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				ContactInfo parent = findContactById(pro.parentIDs[i]);
				if (parent == null) {
					continue;
				}					
				contacts.remove(parent);
			}
		}
		
		// Whatever remains is a friend the sync no longer lists.
		if(contacts.size() > 0) {
			for(ContactInfo c : contacts) {

				String[] sql = new String[] { c.contactId + "", userId + "" };
				// Dropped from friends and from teachers or parents; member lists are left alone.
				friends.remove(c);
				if(c instanceof TeacherContact) {
					teachers.remove(c);
				}
				if(c instanceof ChildContact) {
					parents.remove(c);
				}
				
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", sql);
				
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
			}
		}
		// Commits all deletions.
		database.setTransactionSuccessful();
		database.endTransaction();
		
		// Drops the working copy.
		contacts.clear();
		Log.notice("XXT","delUnnecessaryContact() parent end");
	}
	/**
	 * Teacher-side counterpart of deleteUnnecessaryParentContacts that also handles classes and
	 * groups. Unlisted classes and groups are deleted with their rows and topics, while listed
	 * ones lose every member row and in-memory member, to be filled again by a later save or
	 * update of the sync.
	 */
	public void deleteUnnecessaryTeacherContacts(ClassGroupSync pro) { 
		Log.notice("XXT","===================delUnnecessaryContact() teacher begin");
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// With no friends loaded nothing is deleted, classes and groups included.
		if(getFriends().size() == 0) return;
		Vector<ContactInfo> contacts = new Vector<ContactInfo>();
		for(ContactInfo c : friends) {
			contacts.add(c);
		}
		
		// Pub accounts, classes, groups and contacts are all deleted in one transaction.
		database.beginTransaction();
		//delete pub account contact 

		if (pubAccounts.size() > 0) {
			// Unlisted pub accounts are collected first and removed after the scan.
			Vector<ContactInfo> contactInfos = new Vector<ContactInfo>();
			// A null list deletes every pub account.
			if (pro.pubAccountIDs != null) {
				for (ContactInfo c : pubAccounts) {
					int i;
					// Linear search; i equal to the length means not listed.
					for (i = 0; i < pro.pubAccountIDs.length; i++) {
						Log.notice("XXT","c.getContactID()="+c.getId() + ", pro.pubAccountIDs[" + i + "]=" + pro.pubAccountIDs[i] + ", pro.pubAccountNames[" + i + "]=" + pro.pubAccountNames[i]);
						if (c.getId() == pro.pubAccountIDs[i]) {
							break;
						}
					}
					Log.notice("XXT","#### i="+i+", pro.pubAccountIDs.length="+pro.pubAccountIDs.length);
					// Not in the sync, so it is deleted.
					if (i == pro.pubAccountIDs.length) {
						Log.notice("XXT","OfficalAccount add delete contact "+c.getPinyin());
						contactInfos.add(c);
					}
				}
			} else {
				// No pub account list in the sync.
				for (ContactInfo c : pubAccounts) {
					contactInfos.add(c);
				}
			}
			
			// Contact row and type 100 topic are removed, then the in-memory entry.
			for(ContactInfo c : contactInfos) {
				String[] sql = new String[] { c.contactId + "", userId + "" };				
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
				 pubAccounts.remove(c);
			}
			contactInfos.clear();			
		}
		
		//Delete Unnecessary Class
		if (classes.size() > 0) {
			// Unlisted classes are collected and removed after the scan.
			Vector<ClassGroup> classGroups = new Vector<ClassGroup>();
			// With a class list, each loaded class is looked up in it.
			if (pro.classIDs != null) {
				for (ClassGroup sc : classes) {
					// Null entries are skipped.
					if (sc != null) {
						long scID = sc.groupId;
						Log.notice("XXT","pro.classIDs.length="+pro.classIDs.length);
						int i;
						// Example: class 12 against ids [10, 12] matches at i equal to 1; class 13
						// ends with i equal to 2 and is deleted.
						for (i = 0; i < pro.classIDs.length; i++) {
							Log.notice("XXT","sc.mGroupID()="+sc.groupId + ", pro.classIDs[" + i + "]=" + pro.classIDs[i] + ", pro.classNames[" + i + "]=" + pro.classNames[i]);
							if (scID == pro.classIDs[i]) {
								// A listed class loses all its member rows and members, to be
								// filled again by the next save.
								if(sc.contacts != null && sc.contacts.size() > 0){			
										for(ContactInfo cc : sc.contacts) {
											String[] sql = new String[] { cc.contactId + "", sc.groupId + "", userId + ""};							
											database.execSQL("delete from class_member_table where class_member_id=? and class_id=?  and userId=? ", sql);
										}
										// The in-memory member list is emptied to match the
										// deleted rows.
										sc.contacts.clear();
								}
								break;
							}
						}
						// Not listed: member rows, class row and type 0 topic are deleted.
						if (i == pro.classIDs.length) { // delete							
							Log.notice("XXT","class add delete class "+sc.groupName);
							String[] sql = new String[] { sc.groupId + "", userId + ""};
							// Member rows go before the class row.
							database.execSQL("delete from class_member_table where class_id=?  and userId=? ", sql);							
							database.execSQL("delete from class_table where class_id=?  and userId=? ", sql);							
							ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(sc.groupId, (short) 0);
							if(null != topic) {
								if(topic.pendingCount > 0) {
									MessageManager.getInstance().decreaseUnread(topic.pendingCount);
								}
								MessageManager.getInstance().removeTopic(topic);
							}
							// Removed from classes after the scan.
							classGroups.add(sc);
						}
					}
				}
			} else {
				// No class list: every class is deleted.
				for (ClassGroup sc : classes) {
					String[] sql = new String[] { sc.groupId + "", userId + ""};
					database.execSQL("delete from class_member_table where class_id=?  and userId=? ", sql);					
					database.execSQL("delete from class_table where class_id=?  and userId=? ", sql);					
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(sc.groupId, (short) 0);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
					classGroups.add(sc);					
				}
			}
			// Removal happens after both scans so the lists are not changed while walked.
			for (ClassGroup sc : classGroups) {
				 classes.remove(sc);
			}
			classGroups.clear();
		}
		
		//Delete Unnecessary group
		if (groups.size() > 0) {
			// Unlisted groups are collected and removed after the scan.
			Vector<ContactGroup> contactGroups = new Vector<ContactGroup>();
			if (pro.groupIDs != null) {
				for (ContactGroup sg : groups) {
					long scID = sg.groupId;
					int i;
					// Example: group 4 against ids [4] matches at i equal to 0; group 5 ends with
					// i equal to 1 and is deleted.
					for (i = 0; i < pro.groupIDs.length; i++) {
						Log.notice("XXT","g.mGroupID()="+sg.groupId + ", pro.groupIDs[" + i + "]=" + pro.groupIDs[i] + ", pro.groupNames[" + i + "]=" + pro.groupNames[i]);
						if (scID == pro.groupIDs[i]) {
							// A listed group loses all member rows.
							if(sg.contacts.size() > 0){	
									for(ContactInfo cc : sg.contacts) {
										String[] sql = new String[] { cc.contactId + "", sg.groupId + "", userId + ""};
										database.execSQL("delete from group_member_table where group_member_id=? and group_id=? and userId=? ", sql);
									}

								}
							// Emptied even when it had no members.
							sg.contacts.clear();
							break;
						}
					}
					// Not listed: member rows, group row and type 1 topic are deleted.
					if (i == pro.groupIDs.length) { // delete
						Log.notice("XXT","group add delete group "+sg.groupName);
						String[] sql = new String[] { sg.groupId + "", userId + ""};
						database.execSQL("delete from group_member_table where group_id=? and userId=? ", sql);						
						database.execSQL("delete from group_table where group_id=? and userId=? ", sql);						
						ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(sg.groupId, (short) 1);
						if(null != topic) {
							if(topic.pendingCount > 0) {
								MessageManager.getInstance().decreaseUnread(topic.pendingCount);
							}
							MessageManager.getInstance().removeTopic(topic);
						}

						// Removed from groups after the scan.
						contactGroups.add(sg);
					}
				}
			} else {
				// No group list: every group is deleted.
				for (ContactGroup sg : groups) {
					String[] sql = new String[] { sg.groupId + "", userId + ""};
					database.execSQL("delete from group_member_table where group_id=? and userId=? ", sql);
					database.execSQL("delete from group_table where group_id=? and userId=? ", sql);
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(sg.groupId, (short) 1);
					if(null != topic) {
						if(topic.pendingCount > 0) {
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
						}
						MessageManager.getInstance().removeTopic(topic);
					}
					contactGroups.add(sg);
				}
			}

			// Removed once the scan is over.
			for (ContactGroup sc : contactGroups) {
				 groups.remove(sc);
			}
			contactGroups.clear();
		}

		// Listed teachers and parents stay; the remaining friends are deleted below.
		if (pro.teacherIDs != null) {
			// 检查接收到的老师列表
			for (int i = 0; i < pro.teacherIDs.length; i++) {
				ContactInfo contact = findContactById(pro.teacherIDs[i]);
				if (contact == null) {
					continue;
				}
				contacts.remove(contact);
			}
		}

		if (pro.parentIDs != null) {
			// 检查接收到的家长列表
			for (int i = 0; i < pro.parentIDs.length; i++) {
				ContactInfo parent = findContactById(pro.parentIDs[i]);
				if (parent == null) {
					continue;
				}					
				contacts.remove(parent);
			}
		}
		
		// Friends the sync no longer lists are removed from the lists, the three contact tables
		// and their topics.
		if(contacts.size() > 0) {
			for(ContactInfo c : contacts) {

				String[] sql = new String[] { c.contactId + "", userId + "" };
				friends.remove(c);
				if(c instanceof TeacherContact) {
					teachers.remove(c);
				}
				if(c instanceof ChildContact) {
					parents.remove(c);
				}
				
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", sql);
				
				ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(c.contactId, (short) 100);
				if(null != topic) {
					if(topic.pendingCount > 0) {
						MessageManager.getInstance().decreaseUnread(topic.pendingCount);
					}
					MessageManager.getInstance().removeTopic(topic);
				}
			}
		}
	
		// Commits everything above together.
		database.setTransactionSuccessful();
		database.endTransaction();
		
		contacts.clear();

		Log.notice("XXT","delUnnecessaryContact() teacher end");
	}	
	
	/**
	 * Returned as is by getLastContact.
	 */
	public void setLastContact(ContactInfo ci) {
		lastContact = ci;
	}
	
	/**
	 * Returned as is by getLastGroup.
	 */
	public void setLastGroup(ContactGroup g) {
		lastGroup = g;
	}
			
	/**
	 * Searches friends, then pubAccounts, then pendingContacts, and returns the first contactId
	 * match or null; teachers and parents are not searched on their own.
	 */
	public ContactInfo findContactById(long id) {
		for (ContactInfo c : friends) {
			if(c.contactId == id)
				return c;
		}
		// Pub accounts come after friends.
		for (ContactInfo c : pubAccounts) {
			if(c.contactId == id)
				return c;
		}
		// Pending contacts are searched last.
		for (ContactInfo c : pendingContacts) {
			if(c.contactId == id)
				return c;
		}
		return null;
	}
	
	/**
	 * Matches the userId field, which holds contact_server_id; only friends and pendingContacts
	 * are searched, so a pub account is not found.
	 */
	public ContactInfo findContactByServerId(long id) {
		for (ContactInfo c : friends) {
			if(c.userId == id)
				return c;
		}
		for (ContactInfo c : pendingContacts) {
			if(c.userId == id)
				return c;
		}
		return null;
	}

	/**
	 * Counts friends only; pending contacts and pub accounts do not stop it from reporting empty.
	 */
	public boolean isEmpty() {
		return ((friends == null) || (friends.size() == 0));
	}
	
	/**
	 * Returns getAddress of the first friend, then the first pub account, with a matching id;
	 * pending contacts fall through to the fixed placeholder.
	 */
	public String getContactName(long contactId) {
		for (ContactInfo c : friends) {
			if(c.getId() == contactId)
				return c.getAddress();
		}
		for (ContactInfo c : pubAccounts) {
			if(c.getId() == contactId)
				return c.getAddress();
		}
		// Fixed fallback text when no friend or pub account matches.
		return "未知联系人";
	}
	
	/**
	 * Not synchronized; it is called while loading and from applyFriendState.
	 */
	public void incrementNewCount() {
		newCount++;
	}
	
	/**
	 * Returns the kind field of the first friend with a matching id, or 2 when no friend matches,
	 * pending contacts included.
	 */
	public byte getFriendState(long contactId) {
		for (ContactInfo c : friends) {
			if(c.getId() == contactId)
				return c.kind;
		}
		// Returned when the id is not among the friends.
		return 2;
	}	
	
	/**
	 * Stores friend state 2 for every pending contact whose flags are 0 and resets newCount.
	 * Example: after this a reload still files them as pending, but they no longer raise newCount;
	 * the in-memory flags keep 0.
	 */
	public void resetPendingFriendState() {
		// Fetches the handle again before writing.
		database = DatabaseHelper.getDatabase();
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		String[] db = null;

		// The lists and in-memory flags are left unchanged.
		for(ContactInfo ci : pendingContacts) {
			// Only contacts still at state 0 are rewritten.
			if(ci.getFlags() == 0) {
				ContentValues cv = new ContentValues();
				// State 2 stays pending but does not count as new.
				cv.put("contact_friend_state", 2);
				db = new String[] { ci.getId() + "", userId + "" };
				database.update("contact_table", cv, "contact_id =?  and userId=? ", db);
			}
		}
		// Reset even when no row was rewritten.
		newCount = 0;
	}
	
	/**
	 * Deletes the rows of pending contacts whose flags are 0 or 2, then empties the pending list
	 * and resets newCount. Teacher and parent lists are not cleaned here.
	 */
	public void clearPendingContacts() {
		// Fetches the handle again before deleting.
		database = DatabaseHelper.getDatabase();
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		String[] sql = null;

		for(ContactInfo ci : pendingContacts) {
			// Contacts with other flags lose only their in-memory pending entry.
			if(ci.getFlags() == 0 ||
					ci.getFlags() == 2) {
				sql = new String[] { ci.contactId + "", userId + "" };				
				
				// Contact, teacher and parent rows are deleted; member rows are kept.
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", sql);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", sql);
			}
		}
		// Emptied whatever the flags were.
		pendingContacts.clear();		
		// No new contacts remain to count.
		newCount = 0;
	}
	
	
	/**
	 * Rebuilds every list from the database for the session user. The order matters: contacts
	 * first, so teacher and parent details and class and group members can be resolved with
	 * findContactById, and classes and groups before their member rows. Returns false, with the
	 * lists untouched, when DatabaseHelper has no database.
	 */
	public boolean loadFromDatabase() {
		boolean success = false;
		// Every query below is filtered by this user id.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Also refreshes the static handle that the other methods use.
		database = DatabaseHelper.getDatabase();
		// Lists are emptied only when a database is available.
		if(database != null ) {
			groups.clear();
			friends.clear();
			classes.clear();
			pubAccounts.clear();
			teachers.clear();
			parents.clear();
			pendingContacts.clear();
			// Used once all lists are filled.
			ContactNameComparator nameComparator=new ContactNameComparator(this);
			// 联系人
			Cursor cursor = database.rawQuery("select * from contact_table where userId=? ",
					new String[] { userId + "" });
			// An empty table leaves the cursor past the end and skips the loop.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Type 1 builds a TeacherContact, 2 a ChildContact and 4 a TypedContact; rows of
				// any other type are skipped.
				byte type = (byte) cursor.getInt(cursor.getColumnIndex("contact_type"));
				long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));								
				// A preset of 0 means offline.
				boolean online = (cursor.getInt(cursor
						.getColumnIndex("contact_preset")) == 0) ? false : true;
				
				// Stays null for unknown types, and then the row is ignored.
				ContactInfo contact = null;
				// Only online teachers and parents join teachers and parents.
				if (type == 1) {
					contact = new TeacherContact();
					if(online)
						teachers.add((TeacherContact)contact);
				}else if (type == 2) {
					contact = new ChildContact();
					if(online)
						parents.add((ChildContact)contact);
				} else if(type == 4) {
					contact = new TypedContact();
				}
				
				// Field mapping: pinyin ← contact_name, signature ← contact_pinyin_name,
				// sourceType ← contact_sex, remark ← contact_student_birthday, status ←
				// contact_level, address ← contact_signature, school ← contact_aliass.
				if(contact != null) {
					contact.contactId = contactId;
					// userId holds the server id, which findContactByServerId matches.
					contact.userId = cursor.getLong(cursor
							.getColumnIndex("contact_server_id"));
					contact.pinyin = cursor.getString(cursor
							.getColumnIndex("contact_name"));
					contact.signature = cursor.getString(cursor
							.getColumnIndex("contact_pinyin_name"));
					contact.sourceType = (byte) cursor.getInt(cursor
							.getColumnIndex("contact_sex"));
					contact.remark = cursor.getString(cursor
							.getColumnIndex("contact_student_birthday"));
					contact.status = cursor.getInt(cursor
							.getColumnIndex("contact_level"));
					contact.address = cursor.getString(cursor
							.getColumnIndex("contact_signature"));
					contact.school = cursor.getString(cursor
							.getColumnIndex("contact_aliass"));
					contact.phoneNumber = cursor.getString(cursor
							.getColumnIndex("contact_phone_number"));
					// name holds the local avatar file path and avatarPath the URL.
					contact.name = cursor.getString(cursor
							.getColumnIndex("contact_avatar"));
					contact.avatarPath = cursor.getString(cursor
							.getColumnIndex("contact_avatar_url"));
					// flags holds the stored friend state.
					contact.flags = (byte) cursor.getInt(cursor
							.getColumnIndex("contact_friend_state"));
					contact.birthday = cursor.getString(cursor
							.getColumnIndex("contact_verify"));
					// Derived from contact_preset above.
					contact.online = online;
					
					// Placement: type 4 goes to pubAccounts; otherwise state 0 or 2 goes to
					// pendingContacts and any other state to friends. Example: a teacher row with
					// state 3 lands in friends.
					if(type == 4) {
						pubAccounts.add(contact);
					}else if((contact.flags == 0) || (contact.flags == 2)) {
						pendingContacts.add(contact);
						// Raises newCount once per new contact.
						if(contact.flags == 0)
							incrementNewCount();
					}else
						friends.add(contact);
				}
				cursor.moveToNext();
			}
			// Contacts are in place before the detail tables are read.
			cursor.close();
			
			//教师信息
			Cursor tt = database
					.rawQuery(
							"select * from teacher_info_table where userId=? ",
							new String[] { userId + "" });
			// Teacher details are attached to loaded contacts.
			tt.moveToFirst();
			while (!tt.isAfterLast()) {
				// Resolved through findContactById, so a row whose contact was not loaded is
				// ignored.
				TeacherContact tc = (TeacherContact)findContactById(tt.getLong(tt.getColumnIndex("contact_id")));
				
				// Skips info rows without a loaded contact.
				if (tc != null) {
					tc.subject = tt.getString(tt.getColumnIndex("teacher_honor"));
					String tempInfo = tt.getString(tt
							.getColumnIndex("teacher_class_info"));
					// Splits the joined class info on "||"; the lists are fresh, so nothing needs
					// clearing.
					while (tempInfo.contains("||")) {
						String classInfo = tempInfo.substring(0, tempInfo
								.indexOf("||"));
						tc.subjects.add(classInfo);
						tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
					}
					// Adds the piece after the last separator, or the whole value when there is
					// none.
					tc.subjects.add(tempInfo);
					// A non-zero flag marks a head teacher.
					tc.isHeadTeacher = (tt.getInt(tt
							.getColumnIndex("teacher_info_visible")) == 0) ? false
							: true;
				}
				tt.moveToNext();
			}
			tt.close();
			
			//家长信息
			Cursor pt = database
					.rawQuery(
							"select * from parent_info_table where userId=? ",
							new String[] { userId + "" });
			pt.moveToFirst();
			while (!pt.isAfterLast()) {
				// Child details go onto loaded parents.
				ChildContact tc = (ChildContact)findContactById(pt.getLong(pt.getColumnIndex("contact_id")));
				// Rows without a loaded parent are skipped.
				if(tc != null) {
					String tempInfo = pt.getString(pt.getColumnIndex("child_class_info"));
					// Same "||" split as for teachers, filling notes.
					while (tempInfo.contains("||")) {
						String classInfo = tempInfo.substring(0, tempInfo.indexOf("||"));
						tc.notes.add(classInfo);
						tempInfo = tempInfo.substring(tempInfo.indexOf("||") + 2);
					}
					// The last piece is added only when it is not null.
					if(tempInfo != null)
						tc.notes.add(tempInfo);
							
					// Same mapping as in updateParent.
					tc.classId = pt.getLong(pt.getColumnIndex("child_id"));
					tc.avatarUrl = pt.getString(pt.getColumnIndex("child_avatar"));
					tc.childPhotoPath = pt.getString(pt.getColumnIndex("child_avatar_url"));
					tc.classInfo = pt.getString(pt.getColumnIndex("child_name"));
					tc.childSex = (byte)pt.getInt(pt.getColumnIndex("child_sex"));
					tc.remark2 = pt.getString(pt.getColumnIndex("child_birthday"));
					tc.isGuardian = (pt.getInt(pt.getColumnIndex("child_info_visible")) == 0) ? false : true;
				}
				pt.moveToNext();
			}
			pt.close();
			
			//班级
			Cursor ctt = database.rawQuery("select * from class_table where userId=? ",
					new String[] { userId + "" });
			// Every stored class becomes a ClassGroup with no members yet.
			ctt.moveToFirst();
			while (!ctt.isAfterLast()) {
				int classId = ctt.getInt(ctt.getColumnIndex("class_id"));
				String className = ctt.getString(ctt.getColumnIndex("class_name"));
				String pinyin = ctt.getString(ctt.getColumnIndex("class_pinyin_name"));
				// Built from the stored id, name and pinyin.
				ClassGroup mSubjectClass = new ClassGroup(classId, className,
						pinyin);
				classes.add(mSubjectClass);
				ctt.moveToNext();
			}
			ctt.close();
			
			//部门
			Cursor tt1 = database.rawQuery("select * from group_table where userId=? ",
					new String[] { userId + "" });
			// Every stored group becomes a ContactGroup of type 1.
			tt1.moveToFirst();
			while (!tt1.isAfterLast()) {
				int gId = tt1.getInt(tt1.getColumnIndex("group_id"));
				String gName = tt1.getString(tt1.getColumnIndex("group_name"));
				String pinyin = tt1.getString(tt1.getColumnIndex("group_pinyin_name"));
				// Members are added from group_member_table below.
				ContactGroup g = new ContactGroup(gId, gName, (byte) 1, pinyin);
				groups.add(g);
				tt1.moveToNext();
			}
			tt1.close();
			
			
			//班级成员
			Cursor gm = database.rawQuery("select * from class_member_table where userId=? ",
			new String[] { userId + "" });
			// Class member rows are resolved to loaded contacts.
			gm.moveToFirst();
			while (!gm.isAfterLast()) {
				int classId = gm.getInt(gm.getColumnIndex("class_id"));
				// Rows whose contact is not loaded are skipped.
				ContactInfo contact = findContactById(gm.getInt(gm.getColumnIndex("class_member_id")));
				if(contact != null) {
					// The class is looked up among the classes loaded above.
					ClassGroup g = findClassById(classId);
					g.contacts.add(contact);				
				}
				gm.moveToNext();
			}
			gm.close();
			
			//部门成员
			Cursor gg = database.rawQuery("select * from group_member_table where userId=? ",
				new String[] { userId + "" });
			gg.moveToFirst();
			// Group member rows are resolved the same way.
			while (!gg.isAfterLast()) {
				int gId = gg.getInt(gg.getColumnIndex("group_id"));
				ContactInfo contact = findContactById(gg.getInt(gg.getColumnIndex("group_member_id")));
				ContactGroup g = findGroupById(gId);
				// Both the group and the contact must be loaded.
				if(g != null && contact != null) {
					g.contacts.add(contact);				
				}
				gg.moveToNext();
			}
			gg.close();
			
			// Sorts the contact lists and member lists by name.
			sortContacts(nameComparator);
			// Orders the group list itself by name.
			sortGroups();
			success = true;
		}
		// True once every table has been read.
		return success;
	}
	
	/**
	 * Sorts by name only the contact lists and the member lists; the group order is left as it is.
	 */
	public void sortAll(){
		sortContacts(new ContactNameComparator(this));
	}
	
	/**
	 * Sorts only groups; classes keep their load order.
	 */
	public void sortGroups() {
		GroupNameComparator groupComparator=	new GroupNameComparator(this);
		Collections.sort(groups, groupComparator);
	}
	
	/**
	 * Returns the live list.
	 */
	public Vector<ContactGroup> getGroups() {
		return groups;
	}
	
	/**
	 * Returns the live list.
	 */
	public Vector<ClassGroup> getClasses() {
		return classes;
	}

	/**
	 * Returns the live list; isEmpty and the save paths check its size.
	 */
	public Vector<ContactInfo> getFriends() {
		return friends;
	}

	/**
	 * Returns the live list.
	 */
	public Vector<ContactInfo> getPendingContacts() {
		return pendingContacts;
	}
	
	/**
	 * Returns the live list.
	 */
	public Vector<ContactInfo> getPubAccounts() {
		return pubAccounts;
	}

	/**
	 * Null until setLastGroup is called.
	 */
	public ContactGroup getLastGroup() {
		return lastGroup;
	}
	
	public ContactInfo getLastContact() {
		return lastContact;
	}
	
	/**
	 * Empties every in-memory list and drops the singleton; database rows and the static database
	 * handle are kept, and the next getInstance reloads from them.
	 */
	public void clearAll() {
		if (groups != null)
			groups.clear();
		if (friends != null)
			friends.clear();	
		if (classes != null)
			classes.clear();
		if (teachers != null)
			teachers.clear();
		if (parents != null)
			parents.clear();
		if (pendingContacts != null)
			pendingContacts.clear();
		if (pubAccounts != null)
			pubAccounts.clear();
		// Pending counts are reset along with the lists.
		newCount = 0;
		// The next getInstance builds and loads a new instance.
		_this = null;
	}
}
