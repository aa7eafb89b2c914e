/*
 * Keeps one process-wide UserInfo session and derives the current user's storage paths from its
 * user id, each rooted at CqUtils.getAppDirectory() plus a User_<id> folder. initDatabase loads
 * the session from the given database. createUserDirs then makes the folders on disk, so it needs
 * a loaded id above zero. deleteUserInfo and getLatestUserId act on user_info_table through
 * DatabaseHelper.getDatabase, so the database must already be open. release drops the singleton,
 * and the next getInstance builds a new UserInfo.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class UserDirectoryManager{
	private static UserDirectoryManager instance;
	
	private UserInfo session;
	/**
	 * Set by initDatabase but not read by any method in this class.
	 */
	private boolean initialized;
	
	private UserDirectoryManager(){
		session = new UserInfo();
		initialized = false;
	}
	
	/**
	 * Lazily creates the instance on first call. A call after release builds a new one with a
	 * newly constructed UserInfo.
	 */
	public static UserDirectoryManager getInstance(){
		if (instance == null){
			instance = new UserDirectoryManager();
		}
		return instance;
	}
	
	public String getAvatarDir(long userId){
		// For userId 42 this yields <app dir>User_42/avatar/. The value -1 marks "no user" and
		// gives null.
		return userId != -1 ? CqUtils.getAppDirectory() + "User_" + userId + File.separator + "avatar" + File.separator : null;
	}
	
	public void initDatabase(SQLiteDatabase database){
		session.loadFromDatabase(database);
		initialized = true;
	}
	
	public String getMyselfDir(long userId){
		return getAvatarDir(userId) + "myself" + File.separator;
	}
	
	public void createUserDirs(){
		// Ids of zero or below are skipped, and no folder is created unless the app root itself
		// can be ensured first.
		if (session.getUserId() > 0){
			if (CqUtils.ensureDirectory(CqUtils.getAppDirectory())){
				CqUtils.ensureDirectory(getUserDir());
				CqUtils.ensureDirectory(getAudioDir());
				CqUtils.ensureDirectory(getPicDir());
				CqUtils.ensureDirectory(getUserAvatarDir());
				CqUtils.ensureDirectory(getUserMyselfDir());
				CqUtils.ensureDirectory(getForumDir());
				CqUtils.ensureDirectory(getForumPicDir());
				CqUtils.ensureDirectory(getForumAvatarDir());
				CqUtils.ensureDirectory(getForumUploadDir());
				CqUtils.ensureDirectory(getCacheDir());
			}
		}
	}
	
	public UserInfo getSession(){
		return session;
	}
	
	public String getUserDir(){
		return session.getUserId() != -1 ? CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator : null;
	}
	
	public String getAudioDir(){
		return session.getUserId() != -1 ? CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "audio" + File.separator : null;
	}

	public String getPicDir(){
		return session.getUserId() != -1 ? CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "pic" + File.separator : null;
	}
	
	public String getUserAvatarDir(){
		return session.getUserId() != -1 ? CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "avatar" + File.separator : null;
	}
	
	public String getUserMyselfDir(){
		return session.getUserId() != -1 ? getUserAvatarDir() + "myself" + File.separator : null;
	}
	
	public String getForumDir(){
		// Unlike the other getters, the forum paths have no trailing separator and are built even
		// when the id is -1. Callers must add File.separator before appending a file name.
		return CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "forum";
	}
	
	public String getForumPicDir(){
		return CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "forum" + File.separator + "pic";
	}
	
	public String getForumAvatarDir(){
		return CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "forum" + File.separator + "avatar";
	}
	
	public String getForumUploadDir(){
		return CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "forum" + File.separator + "upload";
	}
	
	public String getCacheDir(){
		return session.getUserId() != -1 ? CqUtils.getAppDirectory() + "User_" + session.getUserId() + File.separator + "cache" + File.separator : null;
	}
	
	public void release(){
		instance = null;
	}
	//delete user_info_table info
	public void deleteUserInfo(){
		// Removes only the current session user's rows, with the id bound as a string parameter.
		DatabaseHelper.getDatabase().execSQL("delete from user_info_table where userId=? ",new String[] {session.getUserId()+""});
	}
	public long getLatestUserId(){
		long userId = -1;
		// Sorts the text column time in descending lexicographic order and reads only the first
		// row. It returns -1 when the table is empty or the cursor is null.
		Cursor cursor = DatabaseHelper.getDatabase().rawQuery("select userId from user_info_table order by time desc ", null);
		if(cursor != null){
		if(cursor.moveToNext()){
			userId = cursor.getLong(0);
		}
		cursor.close();
		}
		return userId;
	}
}
