package com.obnolio.xiaoxuntong.cq.setting;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Singleton for per-user recharge data. The expiry date is stored in recharge_table as yyyy-MM-dd
 * text.
 */
public class RechargeSettings {

   private static RechargeSettings instance = null;
   private static long userId = 0;
   
   private MemberInfo info = null;
   private SQLiteDatabase database = null;
   
   private RechargeSettings() {
      database = DatabaseHelper.getDatabase();
      // MemberInfo takes the userId current at first creation. Later getInstance calls change
      // userId but not this object.
      info = new MemberInfo(userId);
   }

   public static RechargeSettings getInstance() {
      userId = UserDirectoryManager.getInstance().getSession().getUserId();
      if (instance == null) {
         instance = new RechargeSettings();
      }
      return instance;
   }
   
   public void saveExpireDate(Date expireDate) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("userId", userId);
      contentValues.put("recharge_expire_date", CqUtils.formatDateWithPattern(expireDate, "yyyy-MM-dd"));
      // replace overwrites an existing row only when a unique constraint on recharge_table covers
      // userId. Otherwise it adds another row.
      database.replace("recharge_table", null,  contentValues);
   }

   public MemberInfo getInfo() {
      return info;
   }

   public String loadExpireDate() {
      String expireDate = null;
      Cursor cursor = database.rawQuery("select * from recharge_table where userId=?", new String[] {userId + ""});
      if (cursor != null) {
         // Only the first matching row is read, with column 1 holding the date text. The parsed
         // date is also copied into info. Returns null when no row matches.
         if (cursor.moveToNext()) {
            expireDate = cursor.getString(1);
            info.setExpireDate(CqUtils.parseDate(expireDate, "yyyy-MM-dd"));
         }
         cursor.close();
      }
      return expireDate;
   }

   public void reset() {
      // After reset, getInfo on this object returns null. The next getInstance builds a new
      // object.
      info = null;
      instance = null;
   }
}
