/*
 * Opens the app's SQLCipher-encrypted database microschooldb at schema version 172 and defines its
 * schema. openDatabase must run first with a Context: it builds the single helper, loads
 * SQLCipher's native libraries, and caches one open database in a static field. After that,
 * getDatabase returns the cached handle, or null if openDatabase never created the helper. The
 * first open creates all tables through onCreate. An older stored version goes through onUpgrade,
 * which deletes every table and rebuilds them empty, discarding the stored data.
 */
package com.obnolio.xiaoxuntong.cq.database;

import android.content.Context;

import com.obnolio.xiaoxuntong.cq.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Both statics live for the whole process. Nothing in this class resets them, so the first
	 * database opened is reused by every later call.
	 */
	private static DatabaseHelper instance = null;
	private static SQLiteDatabase database = null;

	/**
	 * The null CursorFactory selects SQLCipher's default cursors.
	 */
	protected DatabaseHelper(Context context) {
		// Raising 172 makes existing installs run onUpgrade, which wipes all stored data.
		super(context, "microschooldb", null, 172);
	}

	public static SQLiteDatabase getDatabase() {
		// Returns null until openDatabase has created the helper, so callers such as
		// UserDirectoryManager must open the database first.
		if (instance == null) {
			return null;
		}
		if (database == null) {
			if (instance != null) {
				// The first getReadableDatabase call on a helper is where onCreate or onUpgrade
				// runs, as SQLiteOpenHelper defines.
				database = instance.getReadableDatabase("<DB_PASSWORD>");
			}
		}
		return database;
	}

	public static SQLiteDatabase openDatabase(Context context) {
		// Returns null only when there is no helper yet and no context to build one. Once the
		// helper exists, the context argument is ignored.
		if (instance == null && context == null) {
			return null;
		}
		if (instance == null) {
			instance = new DatabaseHelper(context);
			// SQLCipher's native libraries must be loaded before the first getReadableDatabase
			// below, so this call follows helper creation and precedes the open.
			SQLiteDatabase.loadLibs(context);
		}
		if (database == null) {
			if (instance != null) {
				database = instance.getReadableDatabase("<DB_PASSWORD>");
			}
		}
		return database;
	}

	/**
	 * Uses "drop table if exists" so that tables missing from an older schema do not abort the
	 * upgrade. Dropping message_table and message_state_table also removes their indexes.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists user_info_table");
		db.execSQL("drop table if exists contact_table");
		db.execSQL("drop table if exists group_table");
		db.execSQL("drop table if exists message_table");
		db.execSQL("drop table if exists message_state_table");
		db.execSQL("drop table if exists topic_table");
		db.execSQL("drop table if exists class_table");
		db.execSQL("drop table if exists class_member_table");
		db.execSQL("drop table if exists teacher_info_table");
		db.execSQL("drop table if exists parent_info_table");
		db.execSQL("drop table if exists group_member_table");
		db.execSQL("drop table if exists topic_receiver_table");
		db.execSQL("drop table if exists favorite_table");
		db.execSQL("drop table if exists favorite_msg_table");
		db.execSQL("drop table if exists favorite_detail_table");
		db.execSQL("drop table if exists teach_info_table");
		db.execSQL("drop table if exists general_info_table");
		db.execSQL("drop table if exists privacy_info_table");
		db.execSQL("drop table if exists privacy_info_table");
		db.execSQL("drop table if exists forum_table");
		db.execSQL("drop table if exists forum_speaker_table");
		db.execSQL("drop table if exists forum_topic_table");
		db.execSQL("drop table if exists forum_image_table");
		db.execSQL("drop table if exists forum_comment_table");
		db.execSQL("drop table if exists forum_speaker_info_table");
		db.execSQL("drop table if exists forum_notice_comment_table");
		db.execSQL("drop table if exists pubaccount_info_table");
		db.execSQL("drop table if exists message_sync_session_table");
		db.execSQL("drop table if exists forum_notice_topic_table");
		db.execSQL("drop table if exists recharge_table");
		db.execSQL("drop table if exists new_contact_notice_table");
		db.execSQL("drop table if exists version_info_table");
		db.execSQL("drop table if exists tab_url_info_table");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Many tables carry a userId column so that rows for several accounts share one file.
		// user_info_table has no primary key, and getLatestUserId picks its newest row by the time
		// text.
		db.execSQL("create table if not exists user_info_table(userId integer, userName text, password text,phoneNumber text,sex integer,exp integer,level integer,birthday text,signature text,child_name text,child_sex integer,child_class_info text,avatar text,avatar_url text,tip_flag integer, need_login integer, time text, identity integer, ad_time text )");
		db.execSQL("create table if not exists group_table(group_id integer, group_name text, group_pinyin_name text, userId integer  )");
		db.execSQL("create table if not exists contact_table(contact_id integer, contact_server_id integer, contact_name text, contact_pinyin_name text, contact_sex integer, contact_aliass text, contact_friend_state integer, contact_preset integer, contact_verify text, contact_level integer, contact_phone_number text, contact_signature text, contact_student_birthday text, contact_avatar text, contact_avatar_url text, contact_type integer,userId integer )");
		// message_id integer PRIMARY KEY makes it the rowid alias, so inserting a duplicate
		// message_id fails.
		db.execSQL("create table if not exists message_table(message_id integer PRIMARY KEY, message_originate_id integer, message_sender_id integer, message_topic_id integer, message_content text, message_content_url text, message_content_type integer, message_recive_time text, message_audio_len integer, message_is_mute integer,message_reply_content text, userId integer, message_download_progress integer )");
		db.execSQL("create table if not exists message_state_table(message_id integer, message_terminate_id integer, message_receiver_user_id integer, message_state integer,message_reply_content text,userId integer )");
		db.execSQL("create table if not exists topic_table(topic_id integer PRIMARY KEY, topic_name text, topic_receiver_id integer, topic_receiver_type integer, topic_create_time text, topic_is_top integer,userId integer )");
		db.execSQL("create table if not exists class_table(class_id integer, class_name text, class_pinyin_name text, userId integer )");
		db.execSQL("create table if not exists class_member_table(class_id integer, class_member_id integer, userId integer )");
		db.execSQL("create table if not exists teacher_info_table(contact_id integer, teacher_honor text, teacher_class_info text, teacher_info_visible integer,userId integer )");
		db.execSQL("create table if not exists parent_info_table(contact_id integer, child_id integer, child_avatar text, child_avatar_url text, child_name text, child_sex integer, child_birthday text, child_class_info text, child_info_visible integer,userId integer )");
		db.execSQL("create table if not exists group_member_table(group_id integer, group_member_id integer, userId integer )");
		db.execSQL("create table if not exists topic_receiver_table(topic_id integer, topic_receiver_uid integer,userId integer )");
		db.execSQL("create table if not exists favorite_table ( favorite_id integer, favorite_name text, favorite_prsete integer, favorite_detail_upload_action integer, userId integer )");
		db.execSQL("create table if not exists favorite_msg_table ( favorite_msg_id integer, favorite_msg_user_flag integer, favorite_msg_contact_id integer, favorite_msg_avatar text, favorite_msg_alias text, favorite_msg_content_type integer, favorite_msg_content text, favorite_msg_audio_len integer, favorite_msg_content_url text, favorite_msg_time text,userId integer )");
		db.execSQL("create table if not exists favorite_detail_table ( favorite_id integer, favorite_msg_id integer, favorite_detail_upload_action integer, userId integer )");
		// AUTOINCREMENT makes _id strictly increasing, and an id is never reused after rows are
		// deleted.
		db.execSQL("create table if not exists teach_info_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, userId integer,act_teacher_classes text, act_course_classes text, act_subjects text, act_school text)");
		// Making userId the primary key allows one settings row per user. privacy_info_table and
		// recharge_table follow the same rule.
		db.execSQL("create table if not exists general_info_table(userId integer PRIMARY KEY,filter_msg_flag integer, tone1_pos integer, tone1_name text, tone1_uri text, tone2_pos integer, tone2_name text, tone2_uri text, all_day_remind_flag integer, remind_start_time text, remind_end_time text, font_size_pos integer, font_name text )");
		db.execSQL("create table if not exists privacy_info_table(userId integer PRIMARY KEY,add_me_flag integer, search_me_flag integer, look_me_flag integer )");
		// forum_id alone is the primary key, so one row exists per forum id, whatever its userId.
		db.execSQL("create table if not exists forum_table(userId integer KEY,forum_id integer PRIMARY KEY, forum_name text, forum_last_speaker_id integer, forum_last_speaker_name text, forum_last_speaker_url text, forum_last_content text, forum_background text, forum_background_local_path text, forum_role integer )");
		db.execSQL("create table if not exists forum_speaker_table(forum_speaker_id integer PRIMARY KEY, forum_speaker_name text, forum_speaker_avatar_url text, forum_speaker_avatar_path text )");
		db.execSQL("create table if not exists forum_topic_table(forum_topic_id integer PRIMARY KEY, forum_id integer, forum_topic_author_id integer, forum_topic_author_name text, forum_topic_author_url text, forum_topic_content text, forum_topic_imgCount integer, forum_topic_time text, forum_topic_type integer )");
		db.execSQL("create table if not exists forum_image_table(forum_image_id integer PRIMARY KEY, forum_topic_id integer, forum_image_url text, forum_image_path text, forum_image_thumb_url text, forum_image_thumb_path text )");
		db.execSQL("create table if not exists forum_comment_table(forum_comment_id integer PRIMARY KEY, forum_topic_id integer, forum_comment_author_id integer, forum_comment_author_name text, forum_comment_reply_id integer, forum_comment_reply_name text, forum_comment_content text, forum_comment_time text )");
		db.execSQL("create table if not exists forum_speaker_info_table(forum_speaker_info_id integer PRIMARY KEY, forum_speaker_info_name text, forum_speaker_info_avatar_url text, forum_speaker_info_avatar_path text, forum_speaker_info_background_url text, forum_speaker_info_background_path text, forum_speaker_info_is_changed_bg integer )");
		db.execSQL("create table if not exists forum_notice_comment_table(forum_notice_comment_id integer PRIMARY KEY, forum_topic_id integer, forum_notice_comment_author_id integer, forum_notice_comment_author_name text, forum_notice_comment_reply_id integer, forum_notice_comment_reply_name text, forum_notice_comment_content text, forum_notice_comment_time text, forum_notice_comment_isread text, forum_notice_comment_avatar text, forum_notice_comment_reply_comment_id integer, userId integer, forum_id integer, forum_notice_comment_topic_content_type integer, forum_notice_comment_topic_content text )");
		db.execSQL("create table if not exists pubaccount_info_table(contact_id integer, pubaccount_info_visible integer, userId integer )");
		// Sessions are unique by the text key, not by userId.
		db.execSQL("create table if not exists message_sync_session_table(userId integer, message_sync_session_index integer, message_sync_session_type integer, message_sync_session_topic_id integer, message_sync_session_key text PRIMARY KEY )");
		// These two index statements lack "if not exists", so onCreate succeeds only when the
		// indexes are absent. onUpgrade ensures that by dropping their tables first. The
		// statements must also come after message_table and message_state_table are created.
		db.execSQL("create index idx_id on message_table(message_id)");
		db.execSQL("create index idx_id1 on message_state_table(message_id)");
		// forum_notice_topic_id alone is the primary key, so a notice topic id is stored once even
		// across users.
		db.execSQL("create table if not exists forum_notice_topic_table(userId integer KEY, forum_id integer KEY, forum_notice_topic_id integer PRIMARY KEY, forum_notice_topic_isread integer )");
		db.execSQL("create table if not exists recharge_table(userId integer PRIMARY KEY, recharge_expire_date text )");
		db.execSQL("create table if not exists new_contact_notice_table(userId integer, new_contact_id integer )");
		// Keyed by mac_address_key, so each key holds one cancel counter and one last cancel date.
		db.execSQL("create table if not exists version_info_table(mac_address_key text PRIMARY KEY, cancel_update_count integer ,last_cancel_date text )");
		// Holds four URL columns per row_id.
		db.execSQL("create table if not exists tab_url_info_table(row_id integer PRIMARY KEY, url_1 text, url_2 text, url_3 text, url_4 text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping must come before onCreate. Otherwise the "create if not exists" statements
		// would keep the old column layouts, and the index creation would fail on the existing
		// indexes.
		dropAllTables(db);
		onCreate(db);
		Log.info("zed", "db update");
	}

}
