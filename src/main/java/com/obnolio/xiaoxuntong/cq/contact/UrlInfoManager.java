/*
 * Lazily created single instance that keeps one ServerUrlInfo in memory, loaded from
 * tab_url_info_table when the instance is built. Callers edit the returned object and then call
 * saveUrlInfo to write it back. Saving always replaces with row_id 0, so every save targets the
 * same key.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class UrlInfoManager {
	
	private static UrlInfoManager instance;
    private SQLiteDatabase database = null;
    private ServerUrlInfo urlInfo;

    private UrlInfoManager() {
    	urlInfo = new ServerUrlInfo();
    	database = DatabaseHelper.getDatabase();
    	loadUrlInfo();
    }

    public static UrlInfoManager getInstance() {
        if (instance == null) {
        	instance = new UrlInfoManager();
        }
        return instance;
    }
    
    public ServerUrlInfo getUrlInfo() {
    	return urlInfo;
    }
    
    /**
     * Reads only the first row, by column position: id, then the four URLs. With no rows, the
     * fields keep their current values.
     */
    public ServerUrlInfo loadUrlInfo() {
    	
    	Cursor cursor = database.rawQuery("select * from tab_url_info_table", null);
		if (cursor != null){
			if (cursor.moveToNext()){
				urlInfo.setRowId(cursor.getInt(0));
				urlInfo.setUrl1(cursor.getString(1));
				urlInfo.setUrl2(cursor.getString(2));
				urlInfo.setUrl3(cursor.getString(3));
				urlInfo.setUrl4(cursor.getString(4));
			}
			cursor.close();
		}
		
    	return urlInfo;
    }
    
    public void saveUrlInfo(){
    	ContentValues values = new ContentValues();
    	values.put("row_id", 0);
    	values.put("url_1",urlInfo.getUrl1());
    	values.put("url_2",urlInfo.getUrl2());
    	values.put("url_3",urlInfo.getUrl3());
    	values.put("url_4",urlInfo.getUrl4());
		database.replace("tab_url_info_table", null, values);
    }
}
