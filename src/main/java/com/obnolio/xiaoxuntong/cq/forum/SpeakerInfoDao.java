package com.obnolio.xiaoxuntong.cq.forum;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Profile row for one speaker, keyed by speakerId in forum_speaker_info_table.
 */
public class SpeakerInfoDao {
	private String name;
	private String avatarUrl;
	private String bio;
	private String backgroundUrl;
	private String backgroundPath;
	private int isChangedBg = 0;
	private SQLiteDatabase database = null;
	private long speakerId;

	public SpeakerInfoDao(long uid) {
		speakerId = uid;
		database = DatabaseHelper.getDatabase();
	}

	public long getSpeakerId() {
		return speakerId;
	}

	public void setIsChangedBg(int isChangedBg) {
		this.isChangedBg = isChangedBg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	/**
	 * If several rows match, the last one wins. With no row, the fields keep their current values.
	 */
	public void loadInfo() {
		Cursor cursor = database
				.rawQuery(
						"select * from forum_speaker_info_table where forum_speaker_info_id=?",
						new String[] { speakerId + "" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				name = cursor.getString(1);
				avatarUrl = cursor.getString(2);
				bio = cursor.getString(3);
				backgroundUrl = cursor.getString(4);
				backgroundPath = cursor.getString(5);
				isChangedBg = cursor.getInt(6);
			}
			cursor.close();
		}
	}

	public void setBackgroundPath(String path) {
		backgroundPath = path;
	}

	/**
	 * Only id, name, avatar and background url are put. An existing row for this id is updated in
	 * place, so columns not listed here keep their earlier values.
	 */
	public void saveInfo() {
		Log.notice("dcc", "saveGetInfoData()");
		ContentValues values = new ContentValues();
		values.put("forum_speaker_info_id", speakerId);
		values.put("forum_speaker_info_name", name);
		values.put("forum_speaker_info_avatar_url", avatarUrl);
		values.put("forum_speaker_info_background_url", backgroundUrl);
		if (database.update("forum_speaker_info_table", values, "forum_speaker_info_id=?",
				new String[] { speakerId + "" }) == 0) {
			database.replace("forum_speaker_info_table", null, values);
		}
	}

	/**
	 * The counterpart of saveInfo: writes only the background path and changed flag. When replace
	 * hits an existing row for this id, the other columns do not keep their earlier values.
	 */
	public void saveChangedBackground() {
		Log.notice("dcc", "saveChangeBgData()");
		ContentValues values = new ContentValues();
		values.put("forum_speaker_info_id", speakerId);
		values.put("forum_speaker_info_background_path", backgroundPath);
		values.put("forum_speaker_info_is_changed_bg", isChangedBg);
		database.replace("forum_speaker_info_table", null, values);
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public int getIsChangedBg() {
		return isChangedBg;
	}

}
