package com.obnolio.xiaoxuntong.cq.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Singleton holding per-user general settings, backed by general_info_table rows keyed by userId.
 */
public class GeneralSettings {
   
   private static GeneralSettings instance = null;
   /**
    * getInstance keeps this static field at the current session's user, building the instance
    * again when the user changes. load, save and countRows therefore act on that user.
    */
   private static long userId = 0;
   
   private int filterMsgFlag = 0;
   private int tone1Pos = 0;
   private String tone1Name = "";
   private String tone1Uri = "";
   private int tone2Pos = 0;
   private String tone2Name = "";
   private String tone2Uri = "";
   private int allDayRemindFlag = 0;
   private String remindStartTime = "08:00";
   private String remindEndTime = "20:00";
   private int fontSizePos = 1;
   private String fontName = "";
   
   /**
    * These flags change only through their setters and reset; this class never reads them
    * otherwise.
    */
   private boolean loaded = false;
   private boolean ready = false;
   
   private SQLiteDatabase database = null;
   
   private GeneralSettings() {
      database = DatabaseHelper.getDatabase();
      // On first creation, loads the existing row for the user, or inserts one holding the field
      // initial values.
      if (countRows() > 0) {
         load();
      } else {
         insertDefault();
      }
   }
   
   /**
    * The order must match the column list in insertDefault's INSERT. Every value is passed as a
    * string.
    */
   private Object[] buildValues() {
      return new String[] {
            userId + "",
            filterMsgFlag + "",
            tone1Pos + "",
            tone1Name,
            tone1Uri,
            tone2Pos + "",
            tone2Name,
            tone2Uri,
            allDayRemindFlag + "",
            remindStartTime,
            remindEndTime,
            fontSizePos + "",
            fontName
      };
   }
   
   public static GeneralSettings getInstance() {
      // Set before construction because the constructor queries by userId through countRows.
      long currentUserId = UserDirectoryManager.getInstance().getSession().getUserId();
      if (instance == null || currentUserId != userId) {
         userId = currentUserId;
         instance = new GeneralSettings();
      } 
      return instance;
   }

   public void setFilterMsgFlag(int filterMsgFlag) {
      this.filterMsgFlag = filterMsgFlag;
   }

   public void applyFontSize(Context context, TextView textView) {
      if (textView != null && context != null) {
         // fontSizePos values 0, 1 and 2 select small, middle and big. Any other value leaves the
         // text appearance unchanged.
         if (fontSizePos == 2) {
            textView.setTextAppearance(context, Style.MsgFontBig);   
         } else if(fontSizePos == 1) {
            textView.setTextAppearance(context, Style.MsgFontMiddle);
         } else if(fontSizePos == 0) {
            textView.setTextAppearance(context, Style.MsgFontSmall);
         }
      }
   }
   
   public void setTone1Name(String tone1Name) {
      this.tone1Name = tone1Name;
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public int getFilterMsgFlag() {
      return filterMsgFlag;
   }

   public void setTone2Name(String tone2Name) {
      this.tone2Name = tone2Name;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public void setTone1Pos(int tone1Pos) {
      this.tone1Pos = tone1Pos;
   }

   public int getTone1Pos() {
      return tone1Pos;
   }

   public void setRemindStartTime(String remindStartTime) {
      this.remindStartTime = remindStartTime;
   }

   public void setTone2Pos(int tone2Pos) {
      this.tone2Pos = tone2Pos;
   }

   public String getTone1Name() {
      return tone1Name;
   }

   public void setRemindEndTime(String remindEndTime) {
      this.remindEndTime = remindEndTime;
   }

   public void setAllDayRemindFlag(int allDayRemindFlag) {
      this.allDayRemindFlag = allDayRemindFlag;
   }

   public int getTone2Pos() {
      return tone2Pos;
   }

   public void setFontName(String fontName) {
      this.fontName = fontName;
   }

   public void setFontSizePos(int fontSizePos) {
      this.fontSizePos = fontSizePos;
   }

   public String getTone2Name() {
      return tone2Name;
   }

   public void setTone1Uri(String tone1Uri) {
      this.tone1Uri = tone1Uri;
   }

   public int getAllDayRemindFlag() {
      return allDayRemindFlag;
   }

   public void setTone2Uri(String tone2Uri) {
      this.tone2Uri = tone2Uri;
   }

   public String getRemindStartTime() {
      return remindStartTime;
   }

   public String getRemindEndTime() {
      return remindEndTime;
   }

   public int getFontSizePos() {
      return fontSizePos;
   }

   public String getFontName() {
      return fontName;
   }

   public void insertDefault() {
      String sql = "insert into general_info_table(userId, filter_msg_flag, tone1_pos, tone1_name, tone1_uri, tone2_pos, tone2_name, tone2_uri, all_day_remind_flag, remind_start_time, remind_end_time, font_size_pos, font_name) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
      database.execSQL(sql, buildValues());
   }
   
   public int countRows() {
      // Only the number of rows for the user is used from this query.
      Cursor cursor = database.rawQuery("select * from general_info_table where userId=?", new String[] {userId + ""});
      int rows = 0;
      if (cursor !=null) {
         rows = cursor.getCount();
      }
      if (cursor != null) {
         cursor.close();
      }
      return rows;
   }
   
   public void save() {
      Log.notice("saveData", "userId=" + userId);
      Cursor cursor = database.rawQuery("select * from general_info_table where userId=?", new String[] {userId + ""});
      // Updates the existing row for the user. When there is none, a row is inserted instead.
      if (cursor != null && cursor.getCount() != 0) {
       ContentValues contentValues = new ContentValues();
       contentValues.put("filter_msg_flag", filterMsgFlag);
       contentValues.put("tone1_pos", tone1Pos);
       contentValues.put("tone1_name", tone1Name);
       contentValues.put("tone1_uri", tone1Uri);
       contentValues.put("tone2_pos", tone2Pos);
       contentValues.put("tone2_name", tone2Name);
       contentValues.put("tone2_uri", tone2Uri);
       contentValues.put("all_day_remind_flag", allDayRemindFlag);
       contentValues.put("remind_start_time", remindStartTime);
       contentValues.put("remind_end_time", remindEndTime);
       contentValues.put("font_size_pos", fontSizePos);
       contentValues.put("font_name", fontName);
       database.update("general_info_table", contentValues, "userId=?", new String[] {userId + ""});
      } else {  
       Log.notice("saveData", "cursor.getCount()=" + cursor.getCount());
       // The inserted row takes the current field values, because buildValues reads the fields
       // rather than fixed defaults.
       insertDefault();
      }
      if (cursor != null) {
         cursor.close();
      }
   }
   
   public void load() {
      Cursor cursor = database.rawQuery("select * from general_info_table where userId=?", new String[] {userId + ""});
      if (cursor != null) {
         while(cursor.moveToNext()) {
             // Indices assume column 0 is userId and the rest follow the INSERT column order. If
             // several rows match, the last one wins. If none match, the fields keep their values.
             filterMsgFlag = cursor.getInt(1);
             Log.notice("dcc=", "filterMsgFlag=" + filterMsgFlag);
             tone1Pos = cursor.getInt(2);
             tone1Name = cursor.getString(3);
             tone1Uri = cursor.getString(4);
             tone2Pos = cursor.getInt(5);
             tone2Name = cursor.getString(6);
             tone2Uri = cursor.getString(7);
             allDayRemindFlag = cursor.getInt(8);
             remindStartTime = cursor.getString(9);
             remindEndTime = cursor.getString(10);
             fontSizePos = cursor.getInt(11);
             Log.notice("dcc=", "fontSizePos=" + fontSizePos);
             fontName = cursor.getString(12);
         }
         if (cursor != null) {
            cursor.close();
         }
      }
   }
   
   public boolean isLoaded() {
      return loaded;
   }

   public boolean isReady() {
      return ready;
   }
   
   public String getTone1Uri() {
      return tone1Uri;
   }

   public String getTone2Uri() {
      return tone2Uri;
   }
   
   public void reset() {
      filterMsgFlag = 0;
      tone1Pos = 0;
      tone1Name = "";
      tone1Uri = "";
      tone2Pos = 0;
      tone2Name = "";
      tone2Uri = "";
      allDayRemindFlag = 0;
      remindStartTime = "08:00";
      // After reset the end time is 23:00, while a newly built instance starts with 20:00.
      remindEndTime = "23:00";
      fontSizePos = 1;
      fontName = "";
      
      loaded = false;
      ready = false;
      
      // The next getInstance builds a new object that loads or inserts the row for the
      // then-current user. This object keeps its reset values.
      instance = null;
   }
}
