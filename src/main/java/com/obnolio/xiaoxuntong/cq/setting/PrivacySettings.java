package com.obnolio.xiaoxuntong.cq.setting;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Singleton holding per-user privacy flags, backed by privacy_info_table. The constructor neither
 * loads nor inserts a row, so callers call load or save.
 */
public class PrivacySettings {
   
   private static PrivacySettings instance = null;
   private static long userId = 0;
   
   private int addMeFlag = 0;
   private int searchMeFlag = 0;
   private int lookMeFlag = 0;
   
   private SQLiteDatabase database = null;
   
   
   private PrivacySettings() {
      database = DatabaseHelper.getDatabase();
   }
   
   public static PrivacySettings getInstance() {
      if (instance == null) {
         instance = new PrivacySettings();
      } 
      // Refreshed on every call, after construction, so every query uses the current session's
      // user.
      userId = UserDirectoryManager.getInstance().getSession().getUserId();
      return instance;
   }
   
   
   public void setAddMeFlag(int addMeFlag) {
      this.addMeFlag = addMeFlag;
   }


   /**
    * The order must match the column list in insertDefault. All values are passed as strings.
    */
   private Object[] buildValues() {
      return new String[] {
            userId + "",
            addMeFlag + "",
            searchMeFlag + "",
            lookMeFlag + ""
      };
   }

   public void insertDefault() {
      String sql = "insert into privacy_info_table(userId, add_me_flag, search_me_flag, look_me_flag) values(?,?,?,?)";
      database.execSQL(sql, buildValues());
   }
   
   public void setSearchMeFlag(int searchMeFlag) {
      this.searchMeFlag = searchMeFlag;
   }


   public void save() {
      Cursor cursor = database.rawQuery("select * from privacy_info_table where userId=?", new String[] {userId + ""});
      // Updates the user's row if one exists. Otherwise it inserts a row holding the current flag
      // values.
      if (cursor != null && cursor.getCount() != 0) {
         ContentValues contentValues = new ContentValues();
         contentValues.put("add_me_flag", addMeFlag);
         contentValues.put("search_me_flag", searchMeFlag);
         contentValues.put("look_me_flag", lookMeFlag);
         database.update("privacy_info_table", contentValues, "userId=?", new String[] {userId + ""});
      } else {
         insertDefault();
      }
      if (cursor != null) {
       cursor.close();
      }
   }


   public void setLookMeFlag(int lookMeFlag) {
      this.lookMeFlag = lookMeFlag;
   }


   public void load() {
      Cursor cursor = database.rawQuery("select * from privacy_info_table where userId=?", new String[] {userId + ""});
      if (cursor != null) {
         while(cursor.moveToNext()) {
            // Column 0 is userId, and indices 1 to 3 follow the INSERT order. The last matching
            // row wins. With no row, the flags stay unchanged.
            addMeFlag = cursor.getInt(1);
            searchMeFlag = cursor.getInt(2);
            lookMeFlag = cursor.getInt(3);
         }
         if (cursor != null) {
          cursor.close();
         }
      }
   }


   public int getAddMeFlag() {
      return addMeFlag;
   }


   public int getSearchMeFlag() {
      return searchMeFlag;
   }


   public int getLookMeFlag() {
      return lookMeFlag;
   }
   
   public void reset() {
      // The next getInstance creates a fresh instance and sets userId again, so the 0 lasts only
      // until then.
      instance = null;
      userId = 0;
      
      addMeFlag = 0;
      searchMeFlag = 0;
      lookMeFlag = 0;
   }
}
