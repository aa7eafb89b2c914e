/*
 * Holds the logged-in user's profile and settings and maps them to a row of user_info_table, found
 * by phone number on load and by userId on update. loadFromDatabase falls back to the most
 * recently saved credentials when no phone number is set. It then fills the profile from the
 * matching row, or sets userId to -1 when none exists, and saveToDatabase inserts or updates the
 * same columns. The class list is flattened to a "||"-joined string for storage, and tipFlag packs
 * bit flags that saveTipFlag can persist on their own.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class UserInfo {
	/**
	 * 0 until loaded; loadFromDatabase sets -1 when no row matches the phone number.
	 */
	long userId = 0L;
	byte sex;
	int exp;
	int level;
	String password = "";
	String phoneNumber = "";
	String userName = "";
	String signature = "";
	String avatarPath = "";

	Vector<String> classList = new Vector<String>();
	String birthday;
	Bitmap avatarBitmap;
	String childName = "";
	byte childSex;
	private String avatarUrl = null;
	private int identityFlag = 0;
	/**
	 * Starts true and resetFields restores it; it is never written to the database.
	 */
	private boolean complete = true;

	String[] classTagArray = null;
	Date[] dateArray = null;
	int pendingIdentity = 0;
	int tipFlag;
	int needLogin;
	Date time;
	private String adTime;

	public int getPendingIdentity() {
		return pendingIdentity;
	}

	public void setSex(byte s) {
		this.sex = s;
	}

	public void setPendingIdentity(int i) {
		this.pendingIdentity = i;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setAvatarBitmap(Bitmap avatar) {
		// Stored rounded, matching what loading from avatarPath produces.
		this.avatarBitmap = BitmapUtils.roundCorners(avatar);
	}

	public void setPassword(String password) {
		// A null argument keeps the previous value.
		if (null != password)
			this.password = password;
	}

	public void setTime(Date d) {
		this.time = d;
	}

	public void loadFromDatabase(SQLiteDatabase database) {
		// With no phone number set, the phone number and password come from the row with the
		// latest time before the lookup runs.
		if (phoneNumber == null || "".equals(phoneNumber)) {
			HashMap<String, String> lastInfo = findSavedCredentials();
			if (lastInfo != null) {
				phoneNumber = lastInfo.get("phoneNumber");
				password = lastInfo.get("password");
			}
		}
		// Looks up by phone number; if several rows match, only the first is read.
		Cursor c = database.rawQuery(
				"select * from user_info_table where "
						+ "phoneNumber=? ",
				new String[] { phoneNumber });

		// -1 marks that no stored user matches; every other field keeps its previous value.
		if (c.getCount() == 0) {
			userId = -1;
		} else {
			// The stored list replaces the in-memory one rather than being appended.
			if (classList == null) {
				classList = new Vector<String>();
			} else {
				classList.clear();
			}
			c.moveToFirst();
			userId = c.getLong(c.getColumnIndex("userId"));
			phoneNumber = c.getString(c.getColumnIndex("phoneNumber"));
			userName = c.getString(c.getColumnIndex("userName"));
			sex = (byte) c.getInt(c.getColumnIndex("sex"));
			exp = c.getInt(c.getColumnIndex("exp"));
			birthday = c.getString(c.getColumnIndex("birthday"));
			level = c.getInt(c.getColumnIndex("level"));
			signature = c.getString(c.getColumnIndex("signature"));
			childName = c.getString(c.getColumnIndex("child_name"));
			childSex = (byte) c.getInt(c.getColumnIndex("child_sex"));
			tipFlag = c.getInt(c.getColumnIndex("tip_flag"));
			needLogin = c.getInt(c.getColumnIndex("need_login"));
			// Time is stored as text in yyyyMMdd HHmmss, the pattern saveToDatabase formats with;
			// an empty value leaves time unchanged.
			String timeStr = c.getString(c.getColumnIndex("time"));
			if (timeStr != null && !"".equals(timeStr)) {
				time = CqUtils.parseDate(timeStr, "yyyyMMdd HHmmss");
			}
			String classList = c.getString(c
					.getColumnIndex("child_class_info"));

			// Entries are stored joined by "||"
			while (classList.contains("||")) {
				this.classList.add(classList.substring(0,
						classList.indexOf("||")));
				classList = classList.substring(classList.indexOf("||") + 2);
			}
			this.classList.add(classList);

			this.avatarPath = c.getString(c.getColumnIndex("avatar"));
			// Decodes only when a path is stored; otherwise avatarBitmap keeps its previous value.
			if (null != avatarPath && !avatarPath.equals("")) {
				avatarBitmap = BitmapUtils.decodeBitmap(avatarPath, 128);
				avatarBitmap = BitmapUtils.roundCorners(avatarBitmap);
			}
			avatarUrl = c.getString(c.getColumnIndex("avatar_url"));
			identityFlag = c.getInt(c.getColumnIndex("identity"));
			adTime = c.getString(c.getColumnIndex("ad_time"));
		}
		c.close();
	}

	public void saveToDatabase(SQLiteDatabase database, boolean isNew) {
		// Example: [A, B, C] becomes "A||B||C", the format loadFromDatabase splits; a null or
		// empty list is stored as an empty string.
		String classStr = "";
		if (classList != null && !classList.isEmpty()) {
			classStr = classList.get(0);
			if (classList.size() > 1) {
				for (int i = 1; i < classList.size(); i++) {
					classStr += "||" + classList.get(i);
				}
			}
		}
		if (isNew) {
			// New rows start with tip_flag 0 regardless of tipFlag. Values are bound by position,
			// so the column list and the array must stay in the same order.
			database.execSQL(
					"insert into user_info_table"
							+ "(userId,userName,password,phoneNumber"
							+ ",sex,exp,level,birthday,signature,child_name,child_sex,child_class_info,avatar,avatar_url,tip_flag, need_login, time, identity, ad_time)"
							+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { userId, userName, password, phoneNumber,
							sex, exp, level, birthday, signature, childName,
							childSex, classStr, avatarPath, avatarUrl, 0, needLogin, CqUtils
							.formatDateWithPattern(time, "yyyyMMdd HHmmss"), identityFlag, adTime});
		} else {
			ContentValues values = new ContentValues();
			values.put("userName", this.userName);
			values.put("password", this.password);
			values.put("phoneNumber", this.phoneNumber);
			values.put("sex", this.sex);
			values.put("exp", this.exp);
			values.put("level", this.level);
			values.put("birthday", this.birthday);
			values.put("signature", this.signature);
			values.put("child_name", this.childName);
			values.put("child_sex", this.childSex);
			values.put("child_class_info", classStr);
			values.put("avatar", this.avatarPath);
			values.put("avatar_url", this.avatarUrl);
			values.put("tip_flag", this.tipFlag);
			values.put("need_login", needLogin);
			values.put("time", CqUtils
					.formatDateWithPattern(time, "yyyyMMdd HHmmss"));
			values.put("identity", identityFlag);
			values.put("ad_time", adTime);
			// The update targets userId, so userId must be loaded or set first; the phone number
			// itself can change through this path.
			database.update("user_info_table", values,
					"userId=?", new String[] { "" + userId });
		}

	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setClassList(String[] clz) {
		// Null sets the list to null, which saveToDatabase stores as an empty string; otherwise
		// the contents are replaced by the array's entries in order.
		if (clz == null) {
			classList = null;
		} else {
			if (classList == null) {
				classList = new Vector<String>();
			}
			classList.clear();
			for (int i = 0; i < clz.length; i++) {
				classList.add(clz[i]);
			}
		}
	}

	public String getPassword() {
		return password;
	}

	public void setChildSex(byte sex) {
		this.childSex = sex;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setPhoneNumber(String phoneNumber) {
		if (null != phoneNumber)
			this.phoneNumber = phoneNumber;
	}

	/**
	 * Writes only tip_flag for the current userId and leaves the other columns untouched.
	 */
	public void saveTipFlag(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("tip_flag", tipFlag);
		db.update("user_info_table", values, "userId=?",
				new String[] { "" + userId });
	}

	public long getUserId() {
		return userId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUserName(String userName) {
		if (null != userName)
			this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public void setSignature(String signature) {
		if (null != signature) {
			this.signature = signature;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setAvatarPath(String str) {
		if (null != str) {
			this.avatarPath = str;
		}
	}

	public void setIdentityFlag(int identityFlag) {
		this.identityFlag = identityFlag;
	}

	public byte getSex() {
		return sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getLevel() {
		return level;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getSignature() {
		return signature;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarPath() {
		return avatarPath;
	}
	
	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}

	public Bitmap getAvatarBitmap() {
		// Decodes lazily from avatarPath on the first request and caches the result; because
		// resetFields clears the cache, the next call decodes again.
		if (null == avatarBitmap && avatarPath != null && !avatarPath.equals("")) {
			avatarBitmap = BitmapUtils.decodeBitmap(avatarPath, 128);
			avatarBitmap = BitmapUtils.roundCorners(avatarBitmap);
		}
		return avatarBitmap;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getChildName() {
		return childName;
	}

	public byte getChildSex() {
		return childSex;
	}

	public Vector<String> getClassList() {
		return classList;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * tipFlag bits: 1 set means the favorites tip was read, and 16 set means voice messages play
	 * on the loudspeaker (the chat's speaker mode, its only reader). For 17, the tip is not
	 * pending and the loudspeaker is on.
	 */
	public boolean isTipPending() {
		return ((tipFlag & 1) == 0);
	}

	public void markTipRead() {
		// Sets bit 1 in memory only; saveTipFlag or the update branch of saveToDatabase persists
		// it.
		tipFlag |= 1;
	}
	
	public boolean isAdShown() {
		return ((tipFlag & 16) == 16);
	}

	public void markAdShown() {
		// Sets bit 16 in memory only; for example, 1 becomes 17.
		tipFlag |= 16;
	}
	
	public void clearAdShown() {
		// Clears only bit 16; tipFlag 17 becomes 1, so the tip-read bit survives.
		tipFlag &= ~(16);
	}

	public int getNeedLogin() {
		return needLogin;
	}

	/**
	 * Resets profile fields, tipFlag and the class list, but keeps userId, phoneNumber, password,
	 * identityFlag and adTime.
	 */
	public void resetFields() {
		userName = "";
		sex = 0;
		exp = 0;
		level = 0;
		signature = "";
		avatarPath = "";
		avatarBitmap = null;
		birthday = "";
		classTagArray = null;
		dateArray = null;
		pendingIdentity = 0;
		tipFlag = 0;
		needLogin = 0;
		childName = "";
		childSex = 0;
		if (classList != null) {
			classList.clear();
		}
		avatarUrl = null;
		time = null;
		complete = true;
	}

	/**
	 * Returns the phone number and password from the row with the latest time text, or null when
	 * the table is empty. The yyyyMMdd HHmmss format makes text order match time order, so
	 * "20240102 000000" sorts after "20231231 235959".
	 */
	public HashMap<String, String> findSavedCredentials() {
		HashMap<String, String> ou = null;
		SQLiteDatabase sqLiteDatabase = DatabaseHelper.getDatabase();
		String sql = "select phoneNumber, password from user_info_table "
				+ "order by time desc ";
		Cursor c = sqLiteDatabase.rawQuery(sql, null);
		if (c != null && c.getCount() > 0) {
			ou = new HashMap<String, String>();
			// Only the first row, the newest, is read.
			if (c.moveToNext()) {
				String phoneNumber = c.getString(0);
				String password = c.getString(1);
				ou.put("phoneNumber", phoneNumber);
				ou.put("password", password);
			}

		}
		c.close();
		return ou;
	}

	public int getIdentityFlag() {
		return identityFlag;
	}

	public boolean isComplete() {
		return complete;
	}

	public String getAdTime() {
		return adTime;
	}
}
