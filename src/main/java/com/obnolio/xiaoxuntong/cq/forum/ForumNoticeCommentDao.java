/*
 * Stores reply notices for the current user in forum_notice_comment_table of the shared SQLCipher
 * database and reads them back as Post objects. saveNotice and saveNotices write incoming
 * ReplyNotice or ForumComment data, and the load methods fill one shared entries list that
 * getEntries exposes. The count, mark-read and delete methods work on the same table. Every query
 * is scoped by the static userId, which getInstance refreshes from the session on each call, so
 * fetch the instance through getInstance before use. Wherever a method checks for it, a forum id
 * of -1 means all forums.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.protocol.ForumComment;
import com.obnolio.protocol.ReplyNotice;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ForumNoticeCommentDao {
    private static ForumNoticeCommentDao instance = null;
    /**
     * Shared result list. loadUnreadNotices clears and refills it, the read-page loaders append to
     * it, and loadNewUnreadNotices inserts at its front, so the order of calls decides its
     * contents.
     */
    private List<Post> entries = null;
    private SQLiteDatabase database = null;
    /**
     * Static and overwritten by every getInstance call, so all methods act for whichever session
     * was current at the latest call.
     */
    private static long userId;
    /**
     * Filled by saveNotices with the reply ids it stored, in the same positions as its input
     * array.
     */
    private long[] noticeIds = null;

    private ForumNoticeCommentDao() {
        entries = new ArrayList<Post>();
        database = DatabaseHelper.getDatabase();
    }
    public static ForumNoticeCommentDao getInstance(){
        if(instance == null){
            instance = new ForumNoticeCommentDao();
        }
        // Runs on every call, not just on creation, so a change of session is picked up the next
        // time the instance is fetched.
        userId = UserDirectoryManager.getInstance().getSession().getUserId();
        return instance;
    }
    // a forumId of -1 stands for all forums
    public int loadReadNoticePage(long forumId, long lastNoticeId){
        Log.notice("dcc","getReadNoticeListNextPage");
        Cursor cursor = null;
        // Keyset paging over read rows: only ids below lastNoticeId, newest first, at most 10.
        // With lastNoticeId 500 and read ids 499 down to 470, this returns ids 499 to 490, and the
        // caller passes 490 for the next page.
        if(forumId == -1) {
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and " +
                    "forum_notice_comment_id < ? order by forum_notice_comment_id desc limit 0 , 10", new String[]{"1", "" + userId,""+lastNoticeId});
        }
        else{
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=? and " +
                    "forum_notice_comment_id < ? order by forum_notice_comment_id desc limit 0 , 10", new String[]{"1", "" + userId, forumId+"",""+lastNoticeId});
        }
        int total = 0;
        if (cursor != null) {
            // The row count is returned so the caller can tell that a short page (fewer than 10
            // rows) means no older read notices are left.
            total = cursor.getCount();
            while(cursor.moveToNext()){
                // Relies on the table's column order: columns 0 to 10 map to the Post fields
                // below, 13 is the read flag and 14 the topic content type; 11 and 12 are not
                // read.
                long id = cursor.getLong(0);
                long topicId = cursor.getLong(1);
                long followerId = cursor.getLong(2);
                String followerName = cursor.getString(3);
                long originalUserId = cursor.getLong(4);
                String originalUserName = cursor.getString(5);
                String avatar = cursor.getString(6);
                String replyDate = cursor.getString(7);
                String content = cursor.getString(8);
                String topicContent = cursor.getString(9);
                long replyCommentId = cursor.getLong(10);
                int isRead = cursor.getInt(13);
                String topicContentType = cursor.getString(14);
                boolean read = false;
                if(isRead == 1){
                    read = true;
                }
                // The Post gets the forumId argument, not the row's stored forum id, so with -1
                // every post carries -1. The date is parsed with the same pattern that saveNotice
                // writes.
                Post post = new Post(followerId,followerName,topicContent,topicId,replyCommentId,id,avatar,CqUtils.parseDate(replyDate, "yyyy-MM-dd HH:mm:ss"),content,forumId,originalUserId,originalUserName,read,topicContentType);
                // Appends without clearing, so successive pages build up after whatever
                // loadUnreadNotices put in the list.
                entries.add(post);
            }
            cursor.close();
        }
        return total;
    }
    public String getAuthorName(long authorId){
        // Prefers the locally cached contact and returns its getAddress value. It returns null
        // when the id is not in ContactCache, so callers fall back to the name sent in the notice.
        ContactInfo contact = ContactCache.getInstance().findContactById(authorId);
        if (contact == null) {
            return null;
        }
        return contact.getAddress();
    }
    public void updateAvatar(long authorId, String avatar){
        // update avatar
        ContentValues authorCV = new ContentValues();
        authorCV.put("forum_notice_comment_avatar", avatar);
        // Matches every row from this author for the current user, so older notices from the same
        // follower show the newest avatar too.
        String whereClause = "forum_notice_comment_author_id=? and userId=?";
        String[] whereArgs = { authorId + "", userId + "" };
        database.update("forum_notice_comment_table", authorCV, whereClause, whereArgs);
    }
    public void saveNotice(ReplyNotice replyNotice){
        // Notices for forums that ForumDao does not know are dropped without any write.
        if(ForumDao.getInstance().findForum(replyNotice.forumID)!=null) {
            ContentValues cv = new ContentValues();
            cv.put("forum_notice_comment_id",replyNotice.replyID);
            cv.put("forum_topic_id", replyNotice.topicID);
            cv.put("forum_notice_comment_author_id",replyNotice.followerID);//replyAuthorId
            String authorName = getAuthorName(replyNotice.followerID);
            if(authorName == null) {
                authorName = replyNotice.followerName;
            }
            cv.put("forum_notice_comment_author_name",authorName);//replyAuthorName
            // Only a reply to a comment (commentID above 0) records that comment's author id and
            // name; a reply straight to a topic leaves those columns unset.
            if(replyNotice.commentID > 0) {
                cv.put("forum_notice_comment_reply_id", replyNotice.commentAuthorID);//original Author Id
                String name = getAuthorName(replyNotice.commentAuthorID);
                if(name == null) {
                    name = replyNotice.commentAuthorName;
                }
                cv.put("forum_notice_comment_reply_name", name);
            }
            cv.put("forum_notice_comment_content",replyNotice.content);
            String replyDate = CqUtils.formatDateWithPattern(replyNotice.date, "yyyy-MM-dd HH:mm:ss");
            cv.put("forum_notice_comment_time", replyDate);
            // New notices always start unread. The flag is stored as "0", and the queries filter
            // on it with the strings "0" and "1".
            cv.put("forum_notice_comment_isread", "0");
            cv.put("forum_notice_comment_avatar", replyNotice.followerAvatarURL);//avatar
            cv.put("forum_notice_comment_reply_comment_id", replyNotice.commentID);
            // Takes the user id straight from the session rather than from the static field; the
            // two match right after getInstance.
            cv.put("userId",UserDirectoryManager.getInstance().getSession().getUserId());
            cv.put("forum_id", replyNotice.forumID);
            // Topics with graphics are flagged "1" and plain ones "0"; the loaders pass this
            // string to Post as the topic content type.
            if(replyNotice.topicWithGfx){
                cv.put("forum_notice_comment_topic_content_type", "1");
            }else{
                cv.put("forum_notice_comment_topic_content_type", "0");
            }
            cv.put("forum_notice_comment_topic_content",replyNotice.topicContent);
            // replace inserts the row, or on a unique-key conflict removes the clashing row first,
            // so a notice that clashes comes back unread.
            database.replace("forum_notice_comment_table", null, cv);
            // Copies a non-empty avatar URL to the author's earlier notices; a null or empty URL
            // leaves the older rows unchanged.
            if (replyNotice.followerAvatarURL != null
                    && !"".equals(replyNotice.followerAvatarURL)) {
                updateAvatar(replyNotice.followerID, replyNotice.followerAvatarURL);
            }
        }
    }
    public void saveNotices(ForumComment[] replies){
        noticeIds = null;
        // A fresh array on each call, with one slot per reply; slots for replies in unknown forums
        // stay 0. With three replies where the second one's forum is unknown, it ends as {id1, 0,
        // id3}.
        noticeIds = new long[replies.length];
        for (int i = 0; i < replies.length; i++) {
            ForumComment repl = replies[i];
            if(ForumDao.getInstance().findForum(repl.forumID)!=null) {
                noticeIds[i] = repl.replyID;

                // Uses the same column mapping as saveNotice, but does not copy the avatar to
                // older rows.
                ContentValues cv = new ContentValues();
                cv.put("forum_notice_comment_id",repl.replyID);
                cv.put("forum_topic_id", repl.topicID);
                cv.put("forum_notice_comment_author_id",repl.followerID);//replyAuthorId
                String authorName = getAuthorName(repl.followerID);
                if(authorName == null) {
                    authorName = repl.followerName;
                }
                cv.put("forum_notice_comment_author_name",authorName);//replyAuthorName
                if(repl.commentID > 0) {
                    cv.put("forum_notice_comment_reply_id", repl.commentAuthorID);//original Author Id
                    String name = getAuthorName(repl.commentAuthorID);
                    if(name == null) {
                        name = repl.commentAuthorName;
                    }
                    cv.put("forum_notice_comment_reply_name", name);
                }
                cv.put("forum_notice_comment_content",repl.content);
                String replyDate = CqUtils.formatDateWithPattern(repl.date, "yyyy-MM-dd HH:mm:ss");
                cv.put("forum_notice_comment_time", replyDate);
                cv.put("forum_notice_comment_isread", "0");
                cv.put("forum_notice_comment_avatar", repl.followerAvatarURL);//avatar
                cv.put("forum_notice_comment_reply_comment_id", repl.commentID);
                cv.put("userId",UserDirectoryManager.getInstance().getSession().getUserId());
                cv.put("forum_id", repl.forumID);
                if(repl.topicWithGfx){
                    cv.put("forum_notice_comment_topic_content_type", "1");
                }else{
                    cv.put("forum_notice_comment_topic_content_type", "0");
                }
                cv.put("forum_notice_comment_topic_content",repl.topicContent);
                database.replace("forum_notice_comment_table", null, cv);
            }
        }
    }
    public int countReadNoticePage(long forumId, long lastNoticeId){
        Log.notice("dcc","getReadNoticeListCountNextPage");
        // Runs the same query as one forum-specific page of loadReadNoticePage and returns only
        // its size, so the result ranges from 0 to 10. There is no -1 branch, so -1 matches only
        // rows stored with forum id -1.
        Cursor cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=? and " +
                "forum_notice_comment_id < ? order by forum_notice_comment_id desc limit 0 , 10", new String[]{"1", "" + userId ,forumId+"",""+lastNoticeId});
        int count = 0;
        if(cursor != null){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
    public List<Post> getEntries(){
        return entries;
    }
    public List<Post> loadUnreadNotices(long forumId){
        Log.notice("dcc","getUnReadNoticeList");
        Cursor cursor = null;
        // Selects every unread row, newest first, with no page limit; -1 drops the forum filter.
        if(forumId ==-1){
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? order by forum_notice_comment_id desc ", new String[]{"0", "" + userId});
        }
        else{
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=?  order by forum_notice_comment_id desc ", new String[]{"0", "" + userId,forumId+""});
        }
        if (cursor != null) {
            // Clears the shared list before filling it, so this call starts a fresh listing. The
            // returned list is the entries field itself.
            entries.clear();
            while(cursor.moveToNext()){
                long id = cursor.getLong(0);
                long topicId = cursor.getLong(1);
                long followerId = cursor.getLong(2);
                String followerName = cursor.getString(3);
                long originalUserId = cursor.getLong(4);
                String originalUserName = cursor.getString(5);
                String avatar = cursor.getString(6);
                String replyDate = cursor.getString(7);
                String content = cursor.getString(8);
                String topicContent = cursor.getString(9);
                long replyCommentId = cursor.getLong(10);
                int isRead = cursor.getInt(13);
                String topicContentType = cursor.getString(14);
                boolean read = false;
                if(isRead == 1){
                    read = true;
                }
                Post post = new Post(followerId,followerName,topicContent,topicId,replyCommentId,id,avatar,CqUtils.parseDate(replyDate, "yyyy-MM-dd HH:mm:ss"),content,forumId,originalUserId,originalUserName,read,topicContentType);
                entries.add(post);
            }
            cursor.close();
        }
        return entries;
    }
    public int countUnreadNotices() {
        Log.notice("dcc","getUnReadNoticeListTotalCount");
        // Counts unread notices across all forums by the size of the full result.
        Cursor cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? order by forum_notice_comment_id desc ", new String[]{"0", "" + userId });
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }
    public void markForumRead(long forumId){
        ContentValues cv = new ContentValues();
        cv.put("forum_notice_comment_isread", 1);
        // Sets every notice of the forum to read, including ones already read. This method does
        // not treat -1 as all forums.
        database.update("forum_notice_comment_table", cv, "forum_id=? and userId=?", new String[]{forumId+"",userId+""});
    }
    public List<Post> loadNewUnreadNotices(long forumId){
        Log.notice("dcc","getUnReadNoticeListWhenNewNotice");
        // Has no -1 branch, so the query always filters by the given forum id.
        Cursor cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=?  order by forum_notice_comment_id desc ", new String[]{"0", "" + userId,forumId+""});
        if (cursor != null) {
            int count =0;
            while(cursor.moveToNext()){
                long id = cursor.getLong(0);
                long topicId = cursor.getLong(1);
                long followerId = cursor.getLong(2);
                String followerName = cursor.getString(3);
                long originalUserId = cursor.getLong(4);
                String originalUserName = cursor.getString(5);
                String avatar = cursor.getString(6);
                String replyDate = cursor.getString(7);
                String content = cursor.getString(8);
                String topicContent = cursor.getString(9);
                long replyCommentId = cursor.getLong(10);
                int isRead = cursor.getInt(13);
                String topicContentType = cursor.getString(14);
                boolean read = false;
                if(isRead == 1){
                    read = true;
                }
                Post post = new Post(followerId,followerName,topicContent,topicId,replyCommentId,id,avatar,CqUtils.parseDate(replyDate, "yyyy-MM-dd HH:mm:ss"),content,forumId,originalUserId,originalUserName,read,topicContentType);
                // Inserting at increasing indexes keeps the query's newest-first order at the head
                // of the list: existing [A, B] plus new X, Y gives [X, Y, A, B].
                entries.add(count,post);
                count++;
            }
            cursor.close();
        }
        return entries;
    }
    public long[] getNoticeIds(){
        return noticeIds;
    }
    public void deleteNotice(long replyId){
        // Removes this reply id for the current user only.
        database.execSQL("delete from forum_notice_comment_table where forum_notice_comment_id=? and userId=?",new String[]{replyId+"",userId+""});
    }
    public void deleteNoticesForForum(long forumId){
        // With -1, deletes every notice the user has, read or not.
        if(forumId == -1){
            database.execSQL("delete from forum_notice_comment_table where userId=?",new String[]{userId+""});
        }
        else{
            database.execSQL("delete from forum_notice_comment_table where userId=? and forum_id=? ",new String[]{userId+"",forumId+""});
        }

    }
    public int loadReadNoticePageByForum(long forumId){
        Log.notice("dcc","getReadNoticeListNextPage");
        // Loads the first page of read notices for one forum with no lower id bound, up to the 10
        // newest; the last id can then be passed to loadReadNoticePage. Like the other read
        // loaders, it appends to the shared list.
        Cursor cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=? order by forum_notice_comment_id desc limit 0 , 10", new String[]{"1", "" + userId,forumId+""});
        int total = 0;
        if (cursor != null) {
            total = cursor.getCount();
            while(cursor.moveToNext()){
                long id = cursor.getLong(0);
                long topicId = cursor.getLong(1);
                long followerId = cursor.getLong(2);
                String followerName = cursor.getString(3);
                long originalUserId = cursor.getLong(4);
                String originalUserName = cursor.getString(5);
                String avatar = cursor.getString(6);
                String replyDate = cursor.getString(7);
                String content = cursor.getString(8);
                String topicContent = cursor.getString(9);
                long replyCommentId = cursor.getLong(10);
                int isRead = cursor.getInt(13);
                String topicContentType = cursor.getString(14);
                boolean read = false;
                if(isRead == 1){
                    read = true;
                }
                Post post = new Post(followerId,followerName,topicContent,topicId,replyCommentId,id,avatar,CqUtils.parseDate(replyDate, "yyyy-MM-dd HH:mm:ss"),content,forumId,originalUserId,originalUserName,read,topicContentType);
                entries.add(post);
            }
            cursor.close();
        }
        return total;
    }
    public void deleteNoticesForTopic(long topicId){
        // Deletes all of the current user's notices tied to this topic.
        database.execSQL("delete from forum_notice_comment_table where forum_topic_id=? and userId=?",new String[]{topicId+"",userId+""});
    }
    public UnreadNoticeSummary getUnreadSummary(long forumId){
        Log.notice("dcc","getUnReadNoticeCountAndAvatar");
        Cursor cursor1 = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=?  order by forum_notice_comment_id desc ", new String[]{"0", "" + userId,forumId+""});
        int unreadCount=0;
        UnreadNoticeSummary summary = null;
        // Returns null when the forum has no unread notice. Otherwise the summary holds the count
        // of all unread rows and the string in column 9 of the newest one.
        if (cursor1 != null && cursor1.getCount()>0 && cursor1.moveToNext()) {
            String userIcon = cursor1.getString(9);
            unreadCount = cursor1.getCount();
            summary = new UnreadNoticeSummary(unreadCount,userIcon);
        }
        cursor1.close();
        return summary;
    }
    public int countUnreadInOtherForums(long forumId){
        Log.notice("dcc","getUnReadNoticeCountInOtherForums");
        // Counts unread notices in every forum except the given one; -1 has no special meaning
        // here.
        Cursor cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id<>?  order by forum_notice_comment_id desc ", new String[]{"0", "" + userId,forumId+""});
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }
    public int countUnreadByForum(long forumId){
        Log.notice("dcc","getUnReadNoticeCountByForumId");
        Cursor cursor =null;
        // Gives the same result as countUnreadNotices when forumId is -1; otherwise it is limited
        // to that forum.
        if(forumId==-1){
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? order by forum_notice_comment_id desc ", new String[]{"0", "" + userId});
        }else{
            cursor = database.rawQuery("select * from forum_notice_comment_table where forum_notice_comment_isread=? and userId=? and forum_id=?  order by forum_notice_comment_id desc ", new String[]{"0", "" + userId,forumId+""});
        }
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }

    public int countAllReadByForum(long forumId){
        Log.notice("dcc","getAllReadNoticeCountByForumId");
        Cursor cursor =null;
        if(forumId==-1){
            // Applies no read-flag filter, so this counts every stored notice, read or unread, in
            // the forum, or in all forums for -1.
            cursor = database.rawQuery("select * from forum_notice_comment_table where userId=? order by forum_notice_comment_id desc ", new String[]{"" + userId});
        }else{
            cursor = database.rawQuery("select * from forum_notice_comment_table where userId=? and forum_id=?  order by forum_notice_comment_id desc ", new String[]{"" + userId,forumId+""});
        }
        int unreadCount = 0;
        if (cursor != null) {
            unreadCount = cursor.getCount();
            cursor.close();
        }
        return unreadCount;
    }

}
