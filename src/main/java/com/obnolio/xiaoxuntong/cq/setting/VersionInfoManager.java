/*
 * Holds the cancel-update count and last cancel date stored in version_info_table for one MAC
 * address. Call setMacAddress before load, which reads the matching row into the fields. After the
 * setters, save writes the three current values back with a replace.
 */
package com.obnolio.xiaoxuntong.cq.setting;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class VersionInfoManager {
	private static VersionInfoManager instance = null;
	
	private SQLiteDatabase database;
	private String macAddress;
	private int cancelUpdateCount;
	private String lastCancelDate;
	
	private VersionInfoManager() {
		
		database = DatabaseHelper.getDatabase();
	}
	
	public static VersionInfoManager getInstance() {
		if (instance == null) {
			instance = new VersionInfoManager();
		}
		return instance;
	}

	public void setCancelUpdateCount(int cancelUpdateCount) {
		this.cancelUpdateCount = cancelUpdateCount;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	/**
	 * 保存版本信息
	 */
	public void save() {
		ContentValues values = new ContentValues();
		values.put("mac_address_key", macAddress);
		values.put("cancel_update_count", cancelUpdateCount);
		values.put("last_cancel_date", lastCancelDate);
		// replace inserts a row, or deletes and rewrites an existing one only when the values
		// clash with a unique or primary key on the table.
		database.replace("version_info_table", null, values);
	}

	/**
	 * 设置最近取消升级日期
	 */
	public void setLastCancelDate(String lastCancelDate) {
		this.lastCancelDate = lastCancelDate;
	}
	
	/**
	 * 装载版本信息
	 */
	public void load() {
		Cursor c = database.rawQuery("select * from version_info_table where mac_address_key=?", new String[]{macAddress});
		// With no row for this address, the fields fall back to zero cancels and the date
		// 1900-01-01, so the getters still return values.
		if (c == null || c.getCount() <= 0) {
			cancelUpdateCount = 0;
			lastCancelDate = "1900-01-01";
			if (c != null) {
				c.close();
			}
		} else {
			while (c.moveToNext()) {
				// If several rows match, the loop leaves the values of the last one.
				cancelUpdateCount = c.getInt(1);
				lastCancelDate = c.getString(2);
			}
			c.close();
		}
	}
	
	/**
	 * 获取取消升级次数
	 */
	public int getCancelUpdateCount() {
		return cancelUpdateCount;
	}

	/**
	 * 获取最后一次取消升级日期
	 */
	public String getLastCancelDate() {
		return lastCancelDate;
	}
}
