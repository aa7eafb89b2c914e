/*
 * Records unread topic notices for the current user in forum_notice_topic_table, with a read flag
 * per row. The save methods write rows only for forums that ForumDao knows. The count methods size
 * query results to give unread totals per forum, across all forums, or outside one forum, and the
 * mark methods set the flag to 1. As in the comment DAO, the static userId is refreshed from the
 * session on every getInstance, so fetch the instance before each use.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.protocol.TopicNotice;
import com.obnolio.protocol.TopicReference;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class ForumTopicNoticeDao {
    private static ForumTopicNoticeDao instance = null;
    private SQLiteDatabase database = null;
    private static long userId;
    private long[] topicIds = null;

    private ForumTopicNoticeDao() {
        database = DatabaseHelper.getDatabase();
    }
    public static ForumTopicNoticeDao getInstance(){
        if(instance == null){
            instance = new ForumTopicNoticeDao();
        }
        // Refreshed on every call, so writes and counts follow the session current at the latest
        // fetch.
        userId = UserDirectoryManager.getInstance().getSession().getUserId();
        return instance;
    }
    public int countUnreadTopicNotices(long forumId) {
        Log.notice("dcc","getUnReadNoticeCount");
        Cursor cursor = database.rawQuery("select * from forum_notice_topic_table where forum_notice_topic_isread=? and userId=? and forum_id=? ", new String[]{"0", "" + userId,forumId+""});
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }
    public void saveTopicNotice(TopicReference topicRef){
        ContentValues cv = new ContentValues();
        // The ContentValues are built before the check but written only when the forum is known.
        // replace overwrites a conflicting row and sets it back to unread.
        if(ForumDao.getInstance().findForum(topicRef.forumID)!=null) {
            cv.put("forum_notice_topic_id",topicRef.topicID);
            cv.put("userId",userId);
            cv.put("forum_id",topicRef.forumID);
            cv.put("forum_notice_topic_isread",0);
            database.replace("forum_notice_topic_table", null, cv);
        }
    }
    public void saveTopicNotices(final TopicNotice[] topicNotices){
        topicIds = null;
        // One slot per notice, left 0 for notices in unknown forums, for example {t1, 0, t3} when
        // the second notice's forum is unknown.
        topicIds = new long[topicNotices.length];
        for(int i=0;i<topicNotices.length;i++){
            TopicNotice notice = topicNotices[i];
            if(ForumDao.getInstance().findForum(notice.forumID)!=null) {
                topicIds[i] = notice.topicID;
                ContentValues cv = new ContentValues();
                cv.put("forum_notice_topic_id",notice.topicID);
                cv.put("userId",userId);
                cv.put("forum_id",notice.forumID);
                cv.put("forum_notice_topic_isread",0);
                database.replace("forum_notice_topic_table", null, cv);
            }
        }
    }
    public int countAllUnreadTopicNotices() {
        Log.notice("dcc","getAllUnReadNoticeCount");
        Cursor cursor = database.rawQuery("select * from forum_notice_topic_table where forum_notice_topic_isread=? and userId=?", new String[]{"0", "" + userId});
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }
    public int countUnreadTopicNoticesInOtherForums(long forumId){
        Log.notice("dcc","getUnReadNoticeCountInOtherForums");
        // Excludes only the given forum; -1 has no special meaning here.
        Cursor cursor = database.rawQuery("select * from forum_notice_topic_table where forum_notice_topic_isread=? and userId=? and forum_id<>? ", new String[]{"0", "" + userId,forumId+""});
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }
    public void markAllTopicNoticesRead(){
        ContentValues cv = new ContentValues();
        cv.put("forum_notice_topic_isread", 1);
        // Marks every topic notice of the user as read, across all forums.
        database.update("forum_notice_topic_table", cv, "userId=?", new String[]{userId+""});
    }
    public void markForumTopicNoticesRead(long forumId){
        ContentValues cv = new ContentValues();
        cv.put("forum_notice_topic_isread", 1);
        database.update("forum_notice_topic_table", cv, "forum_id=? and userId=?", new String[]{forumId+"",userId+""});
    }
    public long[] getTopicIds(){
        return topicIds;
    }
}
